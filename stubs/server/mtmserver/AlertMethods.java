// Part of the SOAP server replacement (see SoapServer): trip alerts: the list, adding and editing, deleting, the fixed-route network, the alert history.
package mtmserver;

import java.util.Map;

class AlertMethods {

    private final Store store;

    AlertMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
    }
}
