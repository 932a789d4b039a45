// Part of the SOAP server replacement (see SoapServer): server time, sessions, log-in, registration,
// password reset, device tokens.
package mtmserver;

import java.util.Map;

class AccountMethods {

    private final Store store;

    AccountMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
        methods.put("GetServerTime", r -> store.now().format(Store.TIMESTAMP));
        methods.put("SaveSessiondId", r -> store.newSession(r.text("sUserName")));
    }
}
