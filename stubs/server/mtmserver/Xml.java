// Part of the SOAP server replacement (see SoapServer): builds the inner XML documents it returns.
package mtmserver;

public class Xml {

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An element holding escaped text; null gives an empty element. */
    public static String el(String name, Object value) {
        return "<" + name + ">" + escape(value == null ? null : value.toString()) + "</" + name + ">";
    }

    /** An element holding already built elements. */
    public static String wrap(String name, String... children) {
        return "<" + name + ">" + String.join("", children) + "</" + name + ">";
    }

    /** The usual reply: a root with Result and Message, then the given elements. */
    public static String reply(String root, String result, String message, String... children) {
        return "<" + root + ">" + el("Result", result) + el("Message", message) + String.join("", children) + "</" + root + ">";
    }
}
