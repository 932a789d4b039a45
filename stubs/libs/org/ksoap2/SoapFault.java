// A working replacement for ksoap2's SoapFault, written for this app: a soap:Fault reply, thrown
// by SoapSerializationEnvelope.getResponse().
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

import java.io.IOException;

public class SoapFault extends IOException {

    /**
     * Only faultcode and faultstring are filled here; ksoap2's SoapFault also carries faultactor
     * and a detail element.
     */
    public String faultcode;
    public String faultstring;

    public SoapFault(Object fault) {
        super(text(fault, "faultstring"));
        faultcode = text(fault, "faultcode");
        faultstring = getMessage();
    }

    private static String text(Object fault, String name) {
        if (fault instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) fault;
            for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                if (name.equals(soapObject.getPropertyName(i)) && soapObject.getProperty(i) != null) {
                    return soapObject.getProperty(i).toString();
                }
            }
        }
        return null;
    }
}
