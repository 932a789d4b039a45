// A working replacement for ksoap2's HttpTransportSE, written for this app: posts a SOAP 1.1
// envelope over HttpURLConnection and reads the reply into the envelope. Connection failures
// come out as the JDK's own exceptions (ConnectException, SocketTimeoutException, ...).
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequest().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream body = in) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(body, null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                // Bodies with any status, 4xx and 5xx too, are parsed as an envelope, and only a
                // failed parse with a non-200 status becomes a plain IOException. ksoap2 throws
                // its HttpResponseException, which keeps the status code, for statuses other than
                // 200 and 500.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}
