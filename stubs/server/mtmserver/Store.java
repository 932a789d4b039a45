// Part of the SOAP server replacement (see SoapServer): its in-memory state, seeded from seed.txt.
package mtmserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Records by kind ("costcenter", "rider", "trip", ...), each a map of field to text, as seed.txt
 * gives them: one record a line, "kind" then tab-separated field=value pairs. A date field may be
 * written relative to the day the server starts: "today", "today+3", "today-10", and a timestamp
 * with a time of day: "today-2 08:25:04".
 */
public class Store {

    public static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    public static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US);

    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** What the real service would e-mail, oldest first. */
    public final List<String> mails = new ArrayList<>();

    public static Store seeded() throws IOException {
        Store store = new Store();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                Map<String, String> record = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    record.put(parts[i].substring(0, eq), store.resolve(parts[i].substring(eq + 1)));
                }
                store.add(parts[0], record);
            }
        }
        return store;
    }

    /** Relative dates become yyyyMMdd; with a time of day ("today-2 08:25:04"), MM/dd/yyyy hh:mm:ss AM. */
    private String resolve(String value) {
        if (!value.startsWith("today")) {
            return value;
        }
        String[] parts = value.split(" ", 2);
        int days = parts[0].length() > 5 ? Integer.parseInt(parts[0].substring(5).replace("+", "")) : 0;
        LocalDate date = today().plusDays(days);
        return parts.length == 1 ? date.format(YYYYMMDD) : date.atTime(LocalTime.parse(parts[1])).format(TIMESTAMP);
    }

    public LocalDateTime now() {
        return LocalDateTime.now();
    }

    public LocalDate today() {
        return now().toLocalDate();
    }

    public List<Map<String, String>> all(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The first record of the kind whose field equals the value, ignoring case; null if none. */
    public Map<String, String> find(String kind, String field, String value) {
        for (Map<String, String> record : all(kind)) {
            if (value != null && value.trim().equalsIgnoreCase(record.get(field))) {
                return record;
            }
        }
        return null;
    }

    public List<Map<String, String>> findAll(String kind, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : all(kind)) {
            if (value != null && value.trim().equalsIgnoreCase(record.get(field))) {
                found.add(record);
            }
        }
        return found;
    }

    public Map<String, String> add(String kind, Map<String, String> record) {
        all(kind).add(record);
        return record;
    }

    /** One more than the highest numeric value of the field among the kind's records. */
    public int nextId(String kind, String field) {
        int max = 0;
        for (Map<String, String> record : all(kind)) {
            try {
                max = Math.max(max, Integer.parseInt(record.get(field)));
            } catch (NumberFormatException | NullPointerException ignored) {
                // records without a number don't count
            }
        }
        return max + 1;
    }

    /** A record from field, value pairs. */
    public static Map<String, String> record(String... fieldsAndValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    /** A rider's memberships as "costCenterId|type" (P, F or PF), the paratransit one first. */
    public List<String> memberships(Map<String, String> rider) {
        List<String> memberships = new ArrayList<>();
        for (String membership : rider.getOrDefault("memberships", "").split(",")) {
            if (!membership.isBlank()) {
                memberships.add(membership.trim());
            }
        }
        return memberships;
    }

    /** The agency's logo address, on this server. */
    public String logo(SoapServer.Request request, Map<String, String> costCenter) {
        return request.baseUrl() + "/logos/" + costCenter.get("id") + ".png";
    }

    /** A yyyyMMdd date as the app shows timestamps: MM/dd/yyyy hh:mm:ss AM, at the given HH:mm. */
    public static String timestamp(String yyyymmdd, String time) {
        return LocalDate.parse(yyyymmdd, YYYYMMDD).atTime(LocalTime.parse(time)).format(TIMESTAMP);
    }

    public String newSession(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userName);
        return token;
    }

    public boolean isSession(String token) {
        return token != null && sessions.containsKey(token.trim());
    }

    /** The user name the session was opened for; null for an unknown token. */
    public String sessionUser(String token) {
        return token == null ? null : sessions.get(token.trim());
    }

    /** Writes what the real service would e-mail to the log and keeps it. */
    public void mail(String to, String subject, String body) {
        String mail = "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        mails.add(mail);
        SoapServer.LOG.info("Mail\n" + mail);
    }
}
