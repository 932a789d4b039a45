// Part of the SOAP server replacement (see SoapServer): server time, sessions, log-in, registration,
// password reset, device tokens.
package mtmserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class AccountMethods {

    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
        methods.put("GetServerTime", r -> store.now().format(Store.TIMESTAMP));
        methods.put("SaveSessiondId", r -> store.newSession(r.text("sUserName")));
        methods.put("ValidateUser", this::validateUser);
        methods.put("RegisterDeviceToken", this::registerDeviceToken);
        methods.put("RegisterDeviceTokenRemove", this::registerDeviceTokenRemove);
        methods.put("GetCostCenterList", this::getCostCenterList);
        methods.put("RegisterEmail", this::registerEmail);
        methods.put("ResetCredentials", this::resetCredentials);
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

    /** Forgets the user's device token; succeeds for an unknown one too. */
    private String registerDeviceTokenRemove(SoapServer.Request r) {
        store.all("devicetoken").removeIf(t -> t.get("alertUserId").equals(r.text("nAlertUserId"))
                && t.get("token").equals(r.text("sAppDeviceToken")));
        return "Device token removed successfully.";
    }

    /** The agencies and services one can sign up for, keyed "id|P", "id|F" or "id|PF". */
    private String getCostCenterList(SoapServer.Request r) {
        StringBuilder costCenters = new StringBuilder();
        for (Map<String, String> costCenter : store.all("costcenter")) {
            costCenters.append(Xml.wrap("CostCenter",
                    Xml.el("CostCenter", costCenter.get("id") + "|" + costCenter.get("catalog")),
                    Xml.el("Name", costCenter.get("name")),
                    Xml.el("CancelType", costCenter.get("cancelType")),
                    Xml.el("ParaCancelAheadSecs", costCenter.get("paraCancelAheadSecs")),
                    Xml.el("LogoImage1", store.logo(r, costCenter)),
                    Xml.el("Lat", costCenter.get("lat")),
                    Xml.el("Lon", costCenter.get("lon"))));
        }
        if (costCenters.length() == 0) {
            return Xml.reply("GetCostCenterListResponse", "FAIL", "No cities or services are open for sign-up.");
        }
        return Xml.reply("GetCostCenterListResponse", "OK", "", costCenters.toString());
    }

    /** Signs a rider up with a generated password, mailed to the address; the kind of each agency comes from the catalog. */
    private String registerEmail(SoapServer.Request r) {
        String email = r.text("sEmail");
        if (store.find("rider", "email", email) != null) {
            return Xml.reply("RegisterEmailResponse", "FAIL", "An account already exists for this email.");
        }
        List<String> memberships = new ArrayList<>();
        for (String id : r.text("sCostCenter").split(",")) {
            Map<String, String> costCenter = store.find("costcenter", "id", id);
            if (costCenter != null) {
                memberships.add(costCenter.get("id") + "|" + costCenter.get("catalog"));
            }
        }
        memberships.sort(Comparator.comparing(m -> m.contains("P") ? 0 : 1));
        String password = newPassword();
        store.add("rider", Store.record("alertUserId", String.valueOf(store.nextId("rider", "alertUserId")),
                "email", email, "password", password, "fname", r.text("sFirstName"), "lname", r.text("sLastName"),
                "patronId", String.valueOf(Integer.parseInt(r.text("nClientId"))), "memberships", String.join(",", memberships)));
        store.mail(email, "Your new account", "Welcome, " + r.text("sFirstName") + ".\nYour temporary password: " + password);
        return Xml.reply("RegisterEmailResponse", "OK", "Registration complete.\\nA temporary password has been sent to " + email + ".");
    }

    /** Sets a new password for the address and mails it. */
    private String resetCredentials(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "email", r.text("sEmailId"));
        if (rider == null) {
            return Xml.reply("ResetCredentialsResponse", "FAIL", "No account found for this email address.");
        }
        String password = newPassword();
        rider.put("password", password);
        store.mail(rider.get("email"), "Your password was reset", "Your new password: " + password);
        return Xml.reply("ResetCredentialsResponse", "OK", "A new password has been sent to your email address.");
    }

    private String newPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return password.append('#').append(random.nextInt(10)).toString();
    }
}
