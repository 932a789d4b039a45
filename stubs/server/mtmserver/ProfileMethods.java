// Part of the SOAP server replacement (see SoapServer): profile, e-mail and password changes,
// feedback, news, conversations with the agency.
package mtmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ProfileMethods {

    private final Store store;

    ProfileMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
        methods.put("GetAnnouncements", this::getAnnouncements);
        methods.put("SaveProfileData", this::saveProfileData);
        methods.put("SendVerificationCode", this::sendVerificationCode);
        methods.put("UpdateEmailAddress", this::updateEmailAddress);
        methods.put("UpdatePassword", this::updatePassword);
        methods.put("SendFeedback", this::sendFeedback);
        methods.put("GetConversations", this::getConversations);
        methods.put("SaveConversations", this::saveConversations);
        methods.put("GetConversationsMessage", this::getConversationsMessage);
        methods.put("SaveConversationsMessage", this::saveConversationsMessage);
    }

    /** The announcements running today of the rider's agencies, newest first. */
    private String getAnnouncements(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        List<Map<String, String>> news = new ArrayList<>();
        String today = store.today().format(Store.YYYYMMDD);
        for (Map<String, String> item : store.all("announcement")) {
            boolean member = rider != null && store.memberships(rider).stream()
                    .anyMatch(m -> m.split("\\|")[0].equals(item.get("costcenterId")));
            if (member && item.get("start").compareTo(today) <= 0 && item.get("end").compareTo(today) >= 0) {
                news.add(item);
            }
        }
        if (news.isEmpty()) {
            return Xml.reply("GetAnnouncementsListResponse", "OK", "No Record(s) Found.");
        }
        news.sort(Comparator.comparing((Map<String, String> item) -> item.get("start") + item.get("time")).reversed());
        StringBuilder items = new StringBuilder();
        for (Map<String, String> item : news) {
            items.append(Xml.wrap("AnnouncementData",
                    Xml.el("CostcenterId", item.get("costcenterId")),
                    Xml.el("MessageSubject", item.get("subject")),
                    Xml.el("MessageDesc", item.get("desc")),
                    Xml.el("MessageStart", Store.timestamp(item.get("start"), "00:00")),
                    Xml.el("MessageDate", Store.timestamp(item.get("start"), item.get("time"))),
                    Xml.el("Logoimage1", store.logo(r, store.find("costcenter", "id", item.get("costcenterId"))))));
        }
        return Xml.reply("GetAnnouncementsListResponse", "OK", news.size() + " Record(s) Found.", items.toString());
    }

    /** Names, client number and the memberships ("id|P", "id|F" or "id|PF", at most one paratransit). */
    private String saveProfileData(SoapServer.Request r) {
        String root = "SaveProfileXMLResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        if (rider == null || !rider.get("email").equalsIgnoreCase(r.text("sUserName"))) {
            return Xml.reply(root, "FAIL", "Unknown user.");
        }
        if (r.text("sFirstName").isEmpty() || r.text("sLastName").isEmpty()) {
            return Xml.reply(root, "FAIL", "Please enter the passenger's first and last name.");
        }
        if (positive(r.text("sClientId")) == null) {
            return Xml.reply(root, "FAIL", "Invalid client #.");
        }
        List<String> memberships = new ArrayList<>();
        int para = 0;
        for (String key : r.text("sCostCenterList").split(",")) {
            if (key.isBlank()) {
                continue;
            }
            String[] parts = key.trim().split("\\|");
            Map<String, String> costCenter = store.find("costcenter", "id", parts[0]);
            if (parts.length != 2 || costCenter == null || !parts[1].matches("P|F|PF")
                    || !costCenter.get("catalog").contains(parts[1])) {
                return Xml.reply(root, "FAIL", "Unknown city/service " + key.trim() + ".");
            }
            if (parts[1].contains("P")) {
                para++;
                memberships.add(0, key.trim());
            } else {
                memberships.add(key.trim());
            }
        }
        if (memberships.isEmpty()) {
            return Xml.reply(root, "FAIL", "Please select at least one city/service.");
        }
        if (para > 1) {
            return Xml.reply(root, "FAIL", "Please select only one Paratransit City/Service.");
        }
        rider.put("fname", r.text("sFirstName"));
        rider.put("lname", r.text("sLastName"));
        rider.put("patronId", positive(r.text("sClientId")).toString());
        rider.put("memberships", String.join(",", memberships));
        return Xml.reply(root, "OK", "Profile updated successfully");
    }

    /** Mails the code the app made to the new address and keeps it for UpdateEmailAddress. */
    private String sendVerificationCode(SoapServer.Request r) {
        String root = "EmailDataResponse";
        Map<String, String> rider = store.find("rider", "email", r.text("sOldEmailId"));
        String newEmail = r.text("sNewEmailId");
        if (rider == null) {
            return Xml.reply(root, "FAIL", "Unknown user.");
        }
        if (!newEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Xml.reply(root, "FAIL", "Please enter a valid email address.");
        }
        if (store.find("rider", "email", newEmail) != null) {
            return Xml.reply(root, "FAIL", "The email address " + newEmail + " is already registered.");
        }
        if (!r.text("nRandomNo").matches("\\d{6}")) {
            return Xml.reply(root, "FAIL", "Invalid verification code.");
        }
        store.all("emailchange").removeIf(change -> change.get("alertUserId").equals(rider.get("alertUserId")));
        store.add("emailchange", Store.record("alertUserId", rider.get("alertUserId"), "email", newEmail, "code", r.text("nRandomNo")));
        store.mail(newEmail, "Your verification code",
                "Enter this code in the app to confirm your new email address: " + r.text("nRandomNo"));
        return Xml.reply(root, "OK", "A verification code has been sent to " + newEmail + ".");
    }

    /** Changes the log-in e-mail when the code matches the one sent to that address. */
    private String updateEmailAddress(SoapServer.Request r) {
        String root = "UpdateEmailIdResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertuserId"));
        Map<String, String> change = store.find("emailchange", "alertUserId", r.text("nAlertuserId"));
        if (rider == null || change == null || !rider.get("email").equalsIgnoreCase(r.text("sOldEmailId"))
                || !change.get("email").equalsIgnoreCase(r.text("sNewEmailId")) || !change.get("code").equals(r.text("nRandomNo"))) {
            return Xml.reply(root, "FAIL", "Invalid verification code.");
        }
        if (store.find("rider", "email", change.get("email")) != null) {
            return Xml.reply(root, "FAIL", "The email address " + change.get("email") + " is already registered.");
        }
        store.all("emailchange").remove(change);
        rider.put("email", change.get("email"));
        return Xml.reply(root, "OK", "Email updated successfully");
    }

    private String updatePassword(SoapServer.Request r) {
        String root = "UpdatePasswordResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertuserId"));
        String password = r.get("sNewPassword") == null ? "" : r.get("sNewPassword");
        if (rider == null) {
            return Xml.reply(root, "FAIL", "Unknown user.");
        }
        if (password.length() < 4) {
            return Xml.reply(root, "FAIL", "Password should be minimum 4 characters.");
        }
        rider.put("password", password);
        return Xml.reply(root, "OK", "Your password has been changed.");
    }

    /** Keeps the feedback and writes it to the log, for the agency. */
    private String sendFeedback(SoapServer.Request r) {
        String root = "SendFeedbackResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        String text = r.text("sFeedbackMessage");
        if (rider == null) {
            return Xml.reply(root, "FAIL", "Unknown user.");
        }
        if (text.replaceFirst("^\\([^)]*\\):", "").isBlank()) {
            return Xml.reply(root, "FAIL", "Please enter your feedback.");
        }
        store.add("feedback", Store.record("alertUserId", rider.get("alertUserId"), "costCenterId", r.text("sCostCenter"),
                "text", text, "created", store.now().format(Store.TIMESTAMP)));
        SoapServer.LOG.info("Feedback from " + rider.get("email") + " for agency " + r.text("sCostCenter") + ": " + text);
        return Xml.reply(root, "OK", "Thank you! Your feedback has been sent.");
    }

    /** The rider's open ("o") or closed ("c") conversations with the agency, newest first. */
    private String getConversations(SoapServer.Request r) {
        String root = "GetConversationsListResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        if (rider == null) {
            return Xml.reply(root, "FAIL", "Unknown user.");
        }
        boolean open = !"c".equalsIgnoreCase(r.text("sOpenClosed"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> conversation : store.findAll("conversation", "alertUserId", rider.get("alertUserId"))) {
            if (conversation.get("costCenterId").equals(r.text("sCostCenter")) && conversation.get("closedDate").isEmpty() == open) {
                found.add(conversation);
            }
        }
        if (found.isEmpty()) {
            return Xml.reply(root, "OK", "No Record(s) Found.");
        }
        found.sort(Comparator.comparing((Map<String, String> c) -> Integer.parseInt(c.get("id"))).reversed());
        StringBuilder items = new StringBuilder();
        for (Map<String, String> conversation : found) {
            Map<String, String> last = null;
            for (Map<String, String> message : store.findAll("message", "conversationId", conversation.get("id"))) {
                if (last == null || Integer.parseInt(message.get("id")) > Integer.parseInt(last.get("id"))) {
                    last = message;
                }
            }
            items.append(Xml.wrap("Conversations",
                    Xml.el("ConversationID", conversation.get("id")),
                    Xml.el("UserIdentifier", conversation.get("alertUserId")),
                    Xml.el("Subject", conversation.get("subject")),
                    Xml.el("CreatedBy", conversation.get("createdBy")),
                    Xml.el("CreatedOn", Store.timestamp(conversation.get("date"), conversation.get("time"))),
                    Xml.el("SourceDevice", conversation.get("sourceDevice")),
                    Xml.el("Application", conversation.get("application")),
                    Xml.el("CostCenterId", conversation.get("costCenterId")),
                    Xml.el("ClosedOn", open ? "" : Store.timestamp(conversation.get("closedDate"), conversation.get("closedTime"))),
                    Xml.el("LastMessageOn", last == null ? "" : Store.timestamp(last.get("date"), last.get("time"))),
                    Xml.el("LastMessage", last == null ? "" : last.get("text"))));
        }
        return Xml.reply(root, "OK", found.size() + " Record(s) Found.", items.toString());
    }

    private String saveConversations(SoapServer.Request r) {
        String root = "SaveConversationsListResponse";
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        if (rider == null || store.find("costcenter", "id", r.text("sCostCenterID")) == null) {
            return Xml.reply(root, "FAIL", "Unknown user or agency.", Xml.el("ConversationId", "0"));
        }
        if (r.text("sSubject").isEmpty()) {
            return Xml.reply(root, "FAIL", "Please enter a subject.", Xml.el("ConversationId", "0"));
        }
        String id = Integer.toString(store.nextId("conversation", "id"));
        store.add("conversation", Store.record("id", id, "alertUserId", rider.get("alertUserId"),
                "costCenterId", r.text("sCostCenterID"), "subject", r.text("sSubject"), "createdBy", r.text("sCreatedBy"),
                "sourceDevice", r.text("sSourceDevice"), "application", r.text("sApplication"),
                "date", store.today().format(Store.YYYYMMDD), "time", store.now().toLocalTime().withNano(0).toString(),
                "closedDate", "", "closedTime", ""));
        return Xml.reply(root, "OK", "Conversation created.", Xml.el("ConversationId", id));
    }

    /** The messages after the cursor, oldest first; the agency's ones are marked read as they go out. */
    private String getConversationsMessage(SoapServer.Request r) {
        String root = "GetConversationsMessageListResponse";
        Map<String, String> conversation = conversationOf(r, "sEmailId", "email");
        if (conversation == null) {
            return Xml.reply(root, "FAIL", "Conversation not found.");
        }
        Integer after = positive(r.text("nAfterMessageID"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> message : store.findAll("message", "conversationId", conversation.get("id"))) {
            if (Integer.parseInt(message.get("id")) > (after == null ? 0 : after)) {
                found.add(message);
            }
        }
        if (found.isEmpty()) {
            return Xml.reply(root, "OK", "No Record(s) Found.");
        }
        found.sort(Comparator.comparing((Map<String, String> m) -> Integer.parseInt(m.get("id"))));
        StringBuilder items = new StringBuilder();
        for (Map<String, String> message : found) {
            if (!"A".equalsIgnoreCase(message.get("createdBy")) && message.get("readOn").isEmpty()) {
                message.put("readOn", store.now().format(Store.TIMESTAMP));
            }
            items.append(Xml.wrap("MessageList",
                    Xml.el("MessageId", message.get("id")),
                    Xml.el("ConversationID", conversation.get("id")),
                    Xml.el("ConversationsMessage", message.get("text")),
                    Xml.el("CreatedBy", message.get("createdBy")),
                    Xml.el("CreatedOn", Store.timestamp(message.get("date"), message.get("time"))),
                    Xml.el("ReadOn", message.get("readOn"))));
        }
        return Xml.reply(root, "OK", found.size() + " Record(s) Found.", items.toString());
    }

    private String saveConversationsMessage(SoapServer.Request r) {
        String root = "SaveConversationsMessageListResponse";
        Map<String, String> conversation = conversationOf(r, "nAlertUserId", "alertUserId");
        if (conversation == null) {
            return Xml.reply(root, "FAIL", "Conversation not found.", Xml.el("MessageId", "0"));
        }
        if (!conversation.get("closedDate").isEmpty()) {
            return Xml.reply(root, "FAIL", "This conversation is closed.", Xml.el("MessageId", "0"));
        }
        if (r.text("sConversationMessage").isEmpty()) {
            return Xml.reply(root, "FAIL", "Please enter a message.", Xml.el("MessageId", "0"));
        }
        String id = Integer.toString(store.nextId("message", "id"));
        store.add("message", Store.record("id", id, "conversationId", conversation.get("id"),
                "createdBy", r.text("sCreatedBy"), "text", r.text("sConversationMessage"),
                "date", store.today().format(Store.YYYYMMDD), "time", store.now().toLocalTime().withNano(0).toString(), "readOn", ""));
        return Xml.reply(root, "OK", "Message saved.", Xml.el("MessageId", id));
    }

    /** The conversation nConversationID when it belongs to the rider the parameter names. */
    private Map<String, String> conversationOf(SoapServer.Request r, String param, String riderField) {
        Map<String, String> rider = store.find("rider", riderField, r.text(param));
        Map<String, String> conversation = store.find("conversation", "id", r.text("nConversationID"));
        if (rider == null || conversation == null || !conversation.get("alertUserId").equals(rider.get("alertUserId"))) {
            return null;
        }
        return conversation;
    }

    /** The number when the text is a whole number above zero, else null. */
    private static Integer positive(String text) {
        try {
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
