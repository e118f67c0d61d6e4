// Stand-in for the point partner API of the engine server: one-time barcode numbers
// (PointPartner/OneTimeBarcode), the device compatibility check (PointPartner/CompatibilityCheck),
// the mail magazine subscription (PointPartner/MailMagazinePermission) and a member's points
// (MemberInformation/GetPoint; pointRequests() counts them). Apps, members and device
// models come from stubs/data/point-partner.json; the bearer token is checked with SignIn.userOf.
// holderOf(number) and subscriptions(user) tell a run or test what a member was issued and subscribed to;
// maintenance(true) makes OneTimeBarcode answer 503, as the server does during a maintenance.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PointPartner {
    /** How far the client clock may be from the server's, in milliseconds. */
    static final long CLOCK_TOLERANCE = 5 * 60 * 1000;
    /** How long a barcode number stays current, in milliseconds. */
    static final long RENEW_AFTER = 10 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Map<String, String>> subscriptions = new HashMap<>();
    private static Data data;
    private static final Map<String, String> holders = new HashMap<>();
    private static int pointRequests;
    private static boolean maintenance;

    private PointPartner() {
    }

    static void register(StandInServer server) {
        server.route("/engine/api/PointPartner/OneTimeBarcode/20170515", PointPartner::oneTimeBarcode);
        server.route("/engine/api/PointPartner/CompatibilityCheck/20150525", PointPartner::compatibilityCheck);
        server.route("/engine/api/PointPartner/MailMagazinePermission/20140701", PointPartner::mailMagazine);
        server.route("/engine/api/MemberInformation/GetPoint/20160519", PointPartner::points);
    }

    /** The magazines a member subscribed to: magazine id → subscription id. */
    public static synchronized Map<String, String> subscriptions(String user) {
        return new LinkedHashMap<>(subscriptions.getOrDefault(user, Map.of()));
    }

    /** The member a barcode number was issued to, or null. */
    public static synchronized String holderOf(String barcodeNumber) {
        return holders.get(barcodeNumber);
    }

    /** How many points requests have come in. */
    public static synchronized int pointRequests() {
        return pointRequests;
    }

    /** On: barcode numbers are answered 503 (Service Unavailable). */
    public static synchronized void maintenance(boolean on) {
        maintenance = on;
    }

    private static synchronized void oneTimeBarcode(HttpExchange exchange) throws IOException {
        if (maintenance) {
            StandInServer.reply(exchange, 503, "text/plain", "under maintenance");
            return;
        }
        Map<String, String> form = StandInServer.fields(StandInServer.body(exchange));
        String user = member(exchange);
        if (user == null || !app(exchange, form.get("app-id"), form.get("app-key"))) {
            return;
        }
        JsonObject reply = new JsonObject();
        Date now = new Date();
        if (!clockClose(form.get("client-clock"), now)) {
            reply.add("result_status", value("FAILURE"));
            reply.add("result_detail", value("CLIENT_CLOCK"));
            StandInServer.json(exchange, 200, reply.toString());
            return;
        }
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            number.append(RANDOM.nextInt(10));
        }
        holders.put(number.toString(), user);
        SimpleDateFormat format = dateFormat();
        reply.add("result_status", value("SUCCESS"));
        reply.addProperty("barcode_number", number.toString());
        reply.addProperty("issue_at", format.format(now));
        reply.addProperty("renew_after", format.format(new Date(now.getTime() + RENEW_AFTER)));
        reply.addProperty("points_usable", data().members.get(user).points_usable);
        StandInServer.json(exchange, 200, reply.toString());
    }

    private static synchronized void compatibilityCheck(HttpExchange exchange) throws IOException {
        String request = StandInServer.body(exchange);
        String user = member(exchange);
        JsonObject body = JsonParser.parseString(request).getAsJsonObject();
        if (user == null || !app(exchange, string(body, "appId"), string(body, "appKey"))) {
            return;
        }
        String model = body.has("deviceModelInfo") ? string(body.getAsJsonObject("deviceModelInfo"), "model") : null;
        Device device = data().devices.getOrDefault(model, data().devices.get("*"));
        JsonObject reply = new JsonObject();
        reply.addProperty("resultStatus", "SUCCESS");
        reply.addProperty("compatibilityStatus", device.status);
        reply.addProperty("compatibilityMessage", device.message);
        StandInServer.json(exchange, 200, reply.toString());
    }

    private static synchronized void mailMagazine(HttpExchange exchange) throws IOException {
        String user = member(exchange);
        if (user == null) {
            return;
        }
        String list = StandInServer.fields(StandInServer.body(exchange)).get("mail_magazine_info_list");
        NodeList subscribe;
        try {
            subscribe = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(String.valueOf(list).getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("subscribe");
        } catch (Exception e) {
            SignIn.error(exchange, 400, "invalid_request", "mail_magazine_info_list is not a magazine list");
            return;
        }
        // one result per magazine; a member without a mail address cannot subscribe (result code 2)
        boolean mail = data().members.get(user).mail != null;
        JsonArray results = new JsonArray();
        for (int i = 0; i < subscribe.getLength(); i++) {
            Element entry = (Element) subscribe.item(i);
            String magazine = entry.getElementsByTagName("magazine_id").item(0).getTextContent();
            String subscription = entry.getElementsByTagName("subscription_id").item(0).getTextContent();
            if (mail) {
                subscriptions.computeIfAbsent(user, u -> new LinkedHashMap<>()).put(magazine, subscription);
            }
            JsonObject result = new JsonObject();
            result.addProperty("magazine_id", magazine);
            result.addProperty("subscription_id", subscription);
            result.addProperty("result_code", mail ? "0" : "2");
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", results);
        StandInServer.json(exchange, 200, reply.toString());
    }

    private static synchronized void points(HttpExchange exchange) throws IOException {
        pointRequests++;
        String user = member(exchange);
        if (user != null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("total_points", data().members.get(user).points);
            StandInServer.json(exchange, 200, reply.toString());
        }
    }

    /** The member the bearer token belongs to, or null once an invalid token has been answered. */
    static String member(HttpExchange exchange) throws IOException {
        String user = SignIn.userOf(StandInServer.bearer(exchange));
        if (user == null || !data().members.containsKey(user)) {
            SignIn.error(exchange, 401, "invalid_token", "access token is invalid or expired");
            return null;
        }
        return user;
    }

    /** Whether the app id and key match; an unknown app is answered here. */
    static boolean app(HttpExchange exchange, String appId, String appKey) throws IOException {
        String key = appId == null ? null : data().apps.get(appId);
        if (key == null || !key.equals(appKey)) {
            SignIn.error(exchange, 400, "invalid_client", "app id or app key is invalid");
            return false;
        }
        return true;
    }

    private static boolean clockClose(String clientClock, Date now) {
        try {
            return clientClock != null
                    && Math.abs(dateFormat().parse(clientClock).getTime() - now.getTime()) <= CLOCK_TOLERANCE;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The API's date format, in the server's time zone. */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format;
    }

    static JsonObject value(String value) {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("value", value);
        return wrapped;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static synchronized Data data() {
        if (data == null) {
            // Members' points are read from the data file once and nothing here ever changes them,
            // so GetPoint and the barcode's points_usable report the same fixed balance for the
            // whole run, unlike a live points service, whose balance follows what the member earns
            // and spends.
            data = new Gson().fromJson(StandInServer.readData("point-partner.json"), Data.class);
        }
        return data;
    }

    /** stubs/data/point-partner.json: app id → key, members, device model ("*" any other) → verdict. */
    private static final class Data {
        Map<String, String> apps;
        Map<String, Member> members;
        Map<String, Device> devices;
    }

    private static final class Member {
        int points;
        int points_usable;
        String mail;
    }

    private static final class Device {
        int status;
        String message;
    }
}
