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
        methods.put("ValidateUser", this::validateUser);
        methods.put("RegisterDeviceToken", this::registerDeviceToken);
    }

    private String validateUser(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "email", r.text("sEmailId"));
        if (rider == null || !rider.get("password").equals(r.get("sPassword"))) {
            return Xml.reply("ValidateUserResponse", "FAIL", "The email or password you entered is incorrect.");
        }
        StringBuilder costCenters = new StringBuilder();
        for (String membership : store.memberships(rider)) {
            Map<String, String> costCenter = store.find("costcenter", "id", membership.split("\\|")[0]);
            String type = membership.split("\\|")[1];
            costCenters.append(Xml.wrap("CostCenter",
                    Xml.el("Id", costCenter.get("id")),
                    Xml.el("Name", costCenter.get("name")),
                    Xml.el("Para", type.contains("P") ? "Y" : "N"),
                    Xml.el("Fixed", type.contains("F") ? "Y" : "N"),
                    Xml.el("LogoImage1", store.logo(r, costCenter)),
                    Xml.el("MessagesOn", costCenter.get("messagesOn")),
                    Xml.el("CancelType", costCenter.get("cancelType")),
                    Xml.el("ParaCancelAheadSecs", costCenter.get("paraCancelAheadSecs")),
                    Xml.el("Lat", costCenter.get("lat")),
                    Xml.el("Lon", costCenter.get("lon"))));
        }
        return Xml.reply("ValidateUserResponse", "OK", "Login successful.",
                Xml.el("AlertId", rider.get("alertUserId")),
                Xml.el("FName", rider.get("fname")),
                Xml.el("LName", rider.get("lname")),
                Xml.el("PatronId", rider.get("patronId")),
                costCenters.length() == 0 ? "" : Xml.wrap("CostCenterList", costCenters.toString()));
    }

    private String registerDeviceToken(SoapServer.Request r) {
        String token = r.text("sAppDeviceToken");
        if (!token.isEmpty() && store.findAll("devicetoken", "token", token).stream()
                .noneMatch(t -> t.get("alertUserId").equals(r.text("nAlertUserId")))) {
            store.add("devicetoken", Store.record("alertUserId", r.text("nAlertUserId"), "token", token));
        }
        return "Device token registered successfully.";
    }
}
