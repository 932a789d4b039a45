// Part of the SOAP server replacement (see SoapServer): profile, e-mail and password changes, feedback, news, conversations with the agency.
package mtmserver;

import java.util.Map;

class ProfileMethods {

    private final Store store;

    ProfileMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
    }
}
