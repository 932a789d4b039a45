// Working replacement for the app's SOAP web service (namespace http://tempuri.org/), written for
// this project's tests and for running the app here: a plain JDK HTTP server on a loopback port that
// answers every web method the app calls from real in-memory state (see Store and the *Methods files).
package mtmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {

    /** A web method: gets the request's parameters (by local name, any case) and returns the result text. */
    public interface Method {
        String call(Request request) throws Exception;
    }

    /** The parameters of one call; names are matched ignoring case, a nil value is null. */
    public static class Request {
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String baseUrl;

        Request(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The value trimmed, "" when absent or nil. */
        public String text(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        /** This server's own address, e.g. for picture links. */
        public String baseUrl() {
            return baseUrl;
        }
    }

    static final Logger LOG = Logger.getLogger("mtmserver");

    private final HttpServer http;
    private final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Store store;

    public SoapServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "mtmserver");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        new AccountMethods(store).register(methods);
        new TripMethods(store).register(methods);
        new AlertMethods(store).register(methods);
        new ProfileMethods(store).register(methods);
    }

    /** Starts a server with the seed data on the given port (0 = any free port). */
    public static SoapServer start(int port) throws IOException {
        SoapServer server = new SoapServer(port, Store.seeded());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The service address the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/mtm.asmx";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String methodName = "";
        String result;
        try {
            Request request = new Request("http://127.0.0.1:" + port());
            methodName = parse(body, request);
            Method method = methods.get(methodName);
            if (method == null) {
                result = "ERROR: Unknown method " + methodName + ".";
            } else if (!methodName.equalsIgnoreCase("SaveSessiondId") && request.has("sToken")
                    && !store.isSession(request.get("sToken"))) {
                result = "ERROR: Invalid session token.";
            } else {
                synchronized (store) {
                    result = method.call(request);
                }
            }
        } catch (Exception e) {
            result = "ERROR: " + e;
        }
        LOG.info(methodName + " -> " + result);
        send(exchange, 200, "text/xml; charset=utf-8", envelope(methodName, result));
    }

    /** Reads the method element of the SOAP body into the request; returns the method's name. */
    static String parse(String body, Request request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element soapBody = firstChild(document.getDocumentElement(), "Body");
        Element method = firstChild(soapBody, null);
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element param = (Element) n;
                boolean nil = "true".equals(param.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                        || "true".equals(param.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"));
                request.params.put(param.getLocalName(), nil ? null : param.getTextContent());
            }
        }
        return method.getLocalName();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No " + (localName == null ? "method" : localName) + " element");
    }

    static String envelope(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + Xml.escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: port from the first argument or -Dmtm.server.port, default 8085. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mtm.server.port", "8085"));
        SoapServer server = start(port);
        System.out.println("SOAP server replacement listening at " + server.url());
        Thread.currentThread().join();
    }
}
