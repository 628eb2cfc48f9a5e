// Stand-in for the outside web services the app reaches: Google Directions
// (maps.googleapis.com/maps/api/directions/json), the FCM legacy send endpoint
// (fcm.googleapis.com/fcm/send) and the JNE shipping-cost endpoint (ongkir.local/cost).
// stubs/hosts points those hosts at this machine; the HTTPS certificate is target/standin.jks.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs one HTTP and one HTTPS server per JVM for three endpoints and answers from computed data.
 * Directions come from straight-line distances, FCM sends are recorded in a system property, and
 * JNE costs come from a fixed tariff table. Tests read the recorded messages with fcmMessages and
 * clear them with reset.
 */
public class WebStandIn {

    // Robolectric may load this class once per sandbox, so the JVM-wide state (started, and the
    // FCM messages, one JSON per line) lives in system properties, which every copy shares.
    private static final String STARTED = "standin.web";
    private static final String FCM = "standin.web.fcm";
    /** Route speed for the duration: 30 km/h in metres per second. */
    private static final double SPEED = 30000 / 3600.0;
    private static final String[] SERVICES = {"OKE", "REG", "CTC"};
    /** Per destination province (Lordero's own first): rupiah per started kg and etd in days, for each of SERVICES. */
    private static final Object[][] TARIF = {
            {"Jawa Timur", 7000, "2-3", 9000, "1-2", 12000, "1-1"},
            {"Jawa Tengah", 12000, "3-4", 15000, "2-3", 19000, "1-2"},
            {"Jawa Barat", 15000, "3-5", 19000, "2-3", 24000, "1-2"},
            {"Bali", 17000, "3-5", 21000, "2-4", 27000, "1-2"},
    };

    /**
     * Starts the server, HTTP on 80 and HTTPS on 443, once per JVM, on the address that the hosts
     * file (stubs/hosts, 127.0.0.1) gives the services' names.
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) return;
        try {
            InetAddress lo = InetAddress.getByName("fcm.googleapis.com");
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks")), pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/maps/api/directions/json", WebStandIn::directions);
                s.createContext("/fcm/send", WebStandIn::fcm);
                s.createContext("/cost", WebStandIn::ongkir);
                s.start();
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(STARTED, "yes");
    }

    /** Every message /fcm/send accepted since the start or the last reset, oldest first. */
    public static List<JSONObject> fcmMessages() {
        List<JSONObject> list = new ArrayList<>();
        for (String s : System.getProperty(FCM, "").split("\n")) {
            if (s.isEmpty()) continue;
            try {
                list.add(new JSONObject(s));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    public static void reset() {
        System.clearProperty(FCM);
    }

    /** One route along an L: from the origin along its latitude to the destination's longitude, then to the destination. */
    private static void directions(HttpExchange x) throws IOException {
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        try {
            double[] a = latLon(q.get("origin")), b = latLon(q.get("destination"));
            // Distance is great-circle along the two legs, not along roads, and duration is that
            // distance at SPEED. For example, 10 km gives 1200 s, shown as "20 mins".
            double[][] pts = {a, {a[0], b[1]}, b};
            double meters = 0;
            for (int i = 1; i < pts.length; i++) meters += haversine(pts[i - 1], pts[i]);
            long m = Math.round(meters), s = Math.round(meters / SPEED), min = Math.max(1, Math.round(s / 60.0));
            JSONObject leg = new JSONObject()
                    .put("distance", new JSONObject().put("value", m)
                            .put("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0)))
                    .put("duration", new JSONObject().put("value", s)
                            .put("text", min < 60 ? min + (min == 1 ? " min" : " mins") : min / 60 + " hours " + min % 60 + " mins"));
            JSONObject route = new JSONObject().put("overview_polyline", new JSONObject().put("points", encode(pts)))
                    .put("legs", new JSONArray().put(leg));
            answer(x, 200, new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString());
        } catch (RuntimeException | JSONException e) {
            answer(x, 200, "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}");
        }
    }

    private static void fcm(HttpExchange x) throws IOException {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // Any value that begins with key= passes, whereas Firebase's endpoint checks the server
        // key and rejects an unknown one.
        if (auth == null || !auth.startsWith("key=")) {
            answer(x, 401, "{\"error\":\"Unauthorized\"}");
            return;
        }
        JSONObject m;
        try {
            m = new JSONObject(body(x));
            JSONObject d = m.getJSONObject("data");
            // Only exactly {to, data:{title, body}} is accepted, whereas the real endpoint also
            // takes other fields such as notification or priority.
            if (m.length() != 2 || m.getString("to").isEmpty() || d.length() != 2 || !d.has("title") || !d.has("body")) {
                throw new JSONException("not {to, data:{title, body}}");
            }
        } catch (JSONException e) {
            answer(x, 400, "{\"error\":\"InvalidMessage\"}");
            return;
        }
        // Messages are only recorded here and never delivered to a device.
        synchronized (System.getProperties()) {
            System.setProperty(FCM, System.getProperty(FCM, "") + m + "\n");
        }
        long id = System.nanoTime() & Long.MAX_VALUE;
        answer(x, 200, "{\"multicast_id\":" + id + ",\"success\":1,\"failure\":0,\"canonical_ids\":0,"
                + "\"results\":[{\"message_id\":\"0:" + System.currentTimeMillis() + "%" + Long.toHexString(id) + "\"}]}");
    }

    /** Form fields origin and destination (city_id in the app's kota.json), weight (grams) and courier=jne. */
    private static void ongkir(HttpExchange x) throws IOException {
        Map<String, String> f = form(body(x));
        try {
            JSONArray kota = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/kota.json")), UTF_8))
                    .getJSONObject("terater").getJSONArray("results");
            String dari = null, ke = null;
            for (int i = 0; i < kota.length(); i++) {
                JSONObject k = kota.getJSONObject(i);
                if (k.getString("city_id").equals(f.get("origin"))) dari = k.getString("province");
                if (k.getString("city_id").equals(f.get("destination"))) ke = k.getString("province");
            }
            Object[] t = null;
            for (Object[] r : TARIF) if (r[0].equals(ke)) t = r;
            long gram = Long.parseLong(f.get("weight"));
            if (dari == null || t == null || gram <= 0 || !"jne".equals(f.get("courier"))) {
                throw new IllegalArgumentException();
            }
            // Weight is rounded up to whole kg, so 1001 g is 2 kg, and each cost is kg times the
            // fixed tariff for the destination's province. The origin only has to be a known city.
            long kg = (gram + 999) / 1000;
            JSONArray costs = new JSONArray();
            for (int i = 0; i < SERVICES.length; i++) {
                costs.put(new JSONObject().put("service", SERVICES[i]).put("cost", new JSONArray()
                        .put(new JSONObject().put("value", kg * (Integer) t[1 + 2 * i]).put("etd", t[2 + 2 * i]))));
            }
            JSONObject status = new JSONObject().put("code", 200).put("description", "OK");
            JSONObject jne = new JSONObject().put("code", "jne").put("costs", costs);
            answer(x, 200, new JSONObject().put("rajaongkir", new JSONObject().put("status", status)
                    .put("results", new JSONArray().put(jne))).toString());
        } catch (RuntimeException | JSONException e) {
            answer(x, 400, "{\"rajaongkir\":{\"status\":{\"code\":400,"
                    + "\"description\":\"Bad request: unknown origin or destination, or bad weight or courier\"}}}");
        }
    }

    private static double[] latLon(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline: each coordinate in 1e-5 degrees, as a delta from the previous point. */
    private static String encode(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long lat0 = 0, lon0 = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(sb, lat - lat0);
            encode(sb, lon - lon0);
            lat0 = lat;
            lon0 = lon;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
        sb.append((char) (v + 63));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String body(HttpExchange x) throws IOException {
        return new String(x.getRequestBody().readAllBytes(), UTF_8);
    }

    private static void answer(HttpExchange x, int code, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
