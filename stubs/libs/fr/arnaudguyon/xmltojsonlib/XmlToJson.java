// A working replacement for the XmlToJson library, written for this app: turns an XML string into
// {"root": ...}; repeated siblings become a JSONArray, a single element a JSONObject, a leaf its
// text as a String ("" when empty); whitespace-only text is ignored; attributes become keys.
// toJson() is null when the XML can't be parsed.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlToJson {

    private static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {

        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            JSONObject json;
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();
                String name = parser.getName();
                json = new JSONObject();
                json.put(name, readElement(parser));
            } catch (Exception e) {
                json = null;
            }
            return new XmlToJson(json);
        }

        private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException, JSONException {
            Map<String, List<Object>> children = new LinkedHashMap<>();
            JSONObject element = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (!children.containsKey(name)) {
                        children.put(name, new ArrayList<>());
                    }
                    children.get(name).add(readElement(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    break;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("unexpected end of document");
                }
            }
            String content = text.toString().trim().isEmpty() ? "" : text.toString();
            if (children.isEmpty() && element.length() == 0) {
                return content;
            }
            for (Map.Entry<String, List<Object>> child : children.entrySet()) {
                List<Object> values = child.getValue();
                element.put(child.getKey(), values.size() == 1 ? values.get(0) : new JSONArray(values));
            }
            if (!content.isEmpty()) {
                element.put(CONTENT, content);
            }
            return element;
        }
    }
}
