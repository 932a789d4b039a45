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
}
