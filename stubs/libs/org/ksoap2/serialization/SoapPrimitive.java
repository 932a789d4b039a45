// A working replacement for ksoap2's SoapPrimitive, written for this app: a text-only element of
// a reply; toString() gives its text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
