// A working replacement for ksoap2's SoapSerializationEnvelope, written for this app: writes a
// SoapObject request (Integer as d:int, String as d:string, null as i:null) and turns the reply
// into SoapObject/SoapPrimitive values for getResponse().
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the method element carries a default xmlns, so its children are in that namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The single child of the response element (SoapPrimitive or SoapObject), null when it has
     * none, or the response element itself when it has several.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            return null;
        }
        // With several properties, ksoap2 gives a Vector of them; this stub gives the SoapObject
        // itself.
        return response.getPropertyCount() == 1 ? response.getProperty(0) : response;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            out.append("<").append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace()))
                    .append("\" id=\"o0\" c:root=\"1\">");
        } else {
            out.append("<n0:").append(request.getName()).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
                    .append(escape(request.getNamespace())).append("\">");
        }
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                out.append("<").append(name).append(" i:null=\"true\" />");
            } else {
                // Only Integer gets its own XSD type here. Any other value, Boolean or Long
                // included, is written as its toString() under d:string, whereas ksoap2's default
                // mapping marks booleans and longs as d:boolean and d:long.
                String type = value instanceof Integer ? "d:int" : "d:string";
                out.append("<").append(name).append(" i:type=\"").append(type).append("\">")
                        .append(escape(value.toString())).append("</").append(name).append(">");
            }
        }
        out.append(dotNet ? "</" : "</n0:").append(request.getName()).append(">");
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject element = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (element == null) {
                    element = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                element.addProperty(childName, readBody(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return element != null ? element : new SoapPrimitive(text.toString());
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
