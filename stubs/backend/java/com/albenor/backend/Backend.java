// A stand-in for the clinic chain's server, which cannot be had. It answers the app's HTTP API by path,
// whatever the host, on 127.0.0.1:80 (http) and :443 (https), from stubs/backend/data.json and what the
// app sent before (in-memory state). The /stub/... paths stand for the SMS, mail and push messages the
// phone's owner would read (sign-up OTP, reset password, service-start OTP, queued pushes) plus a few
// dumps and switches for tests. See ../shared/api.md (beside the project) for the API.
package com.albenor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static final List<String> MASTER = List.of("citylist", "arealist", "statelist", "expertlist", "offerlist",
            "offerservicelist", "servicelist", "subservicelist", "ratelist", "packagelist", "packageservicelist");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Random RND = new SecureRandom();
    private static boolean started;
    private static Path dir;                 // the stubs/ folder
    private static JSONObject data;          // the data file
    // state: customers by id, records in order, and what the stand-in "sent"
    private static final Map<String, JSONObject> customers = new LinkedHashMap<>();
    private static final List<JSONObject> appointments = new ArrayList<>(), feedback = new ArrayList<>(),
            pedometer = new ArrayList<>();
    private static final Set<String> verified = new HashSet<>();              // verified mobiles
    private static final Map<String, JSONObject> otps = new HashMap<>();      // mobile -> {otp, at}
    private static final Map<String, String> mailed = new HashMap<>();        // customer id -> new password
    private static final Map<String, String> appOtps = new HashMap<>();       // appointment id -> OTP
    private static final Map<String, JSONArray> pushes = new HashMap<>();     // regid -> [{message}]
    private static String version;
    private static volatile boolean offline;   // /stub/offline?set=1: the app's requests go unanswered, as with no connection
    private static int nextCustomer, nextAppointment;

    public static void main(String[] args) {
        start();
        System.out.println(started ? "backend stand-in on 127.0.0.1:80 and :443, data " + dir.resolve("backend/data.json")
                : "port 80 or 443 taken: a stand-in is already running");
    }

    /** Binds 80 and 443 once; if a port is taken it assumes a running stand-in and returns quietly. */
    public static synchronized void start() {
        if (started) return;
        try {
            serve();
        } catch (BindException e) {
            // a stand-in (of this or another class loader / process) already answers
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    private static void serve() throws Exception {
        String hosts = System.getProperty("jdk.net.hosts.file");
        dir = Path.of(System.getProperty("backend.stubs",
                hosts != null ? Path.of(hosts).toAbsolutePath().getParent().toString() : "stubs"));
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(dir.resolve("tls.jks").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        reset();
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", Backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            s.start();
        }
        started = true;
    }

    private static synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(Files.readString(dir.resolve("backend/data.json")));
        customers.clear(); appointments.clear(); feedback.clear(); pedometer.clear();
        verified.clear(); otps.clear(); mailed.clear(); appOtps.clear(); pushes.clear();
        version = data.getString("store_version");
        nextCustomer = 1001; nextAppointment = 5001;
        for (JSONObject c : all("customers")) {
            customers.put(c.getString("id"), c);
            verified.add(c.getString("mobile"));
            nextCustomer = Math.max(nextCustomer, Integer.parseInt(c.getString("id")) + 1);
            if (!c.has("refcode")) c.put("refcode", refcode(c));
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (offline && !path.startsWith("/stub/")) { x.close(); return; }
        byte[] body;
        String type = "text/html; charset=UTF-8";
        int code = 200;
        try {
            if (path.toLowerCase().matches(".*\\.(png|jpe?g)")) {
                body = Files.readAllBytes(dir.resolve("backend/placeholder.png"));
                type = "image/png";
            } else {
                String s;
                synchronized (Backend.class) { s = answer(path, query(x.getRequestURI().getRawQuery())); }
                if (s == null) { code = 404; s = "not found"; }
                body = s.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();   // a repeated name: the last one wins
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)).trim());
        }
        return q;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static String answer(String p, Map<String, String> q) throws Exception {
        String key = p.replaceFirst("^/app/apinew/get(.*)\\.php$", "$1");
        if (MASTER.contains(key)) return master(key);
        return switch (p) {
            case "/app/apinew/getcustomerotp.php" -> sendOtp(q.getOrDefault("custmobile", ""));
            case "/app/apinew/customerotp_verification.php" -> verifyOtp(q.getOrDefault("custotp", ""));
            case "/app/apinew/customer_reg1.php" -> register(q);
            case "/app/apinew/customer_genupdate.php" -> genUpdate(q);
            case "/app/apinew/getcustlogin.php" -> login(q);
            case "/app/apinew/customer_password_reset.php" -> resetPassword(q.getOrDefault("custmobile", ""));
            case "/APP/apinew/getcustprofile.php" -> profile(q.getOrDefault("custid", ""));
            case "/apinew/customer_update.php" -> updateProfile(q);
            case "/APP/apinew/get_ewallet_point.php" -> wallet(q.getOrDefault("custid", ""));
            case "/api/getrefcode.php" -> customers.containsKey(q.get("customerid")) ? customers.get(q.get("customerid")).getString("refcode") : "";
            case "/api/getrefcodeinstalled.php" -> customers.containsKey(q.get("customerid")) ? String.valueOf(customers.get(q.get("customerid")).optInt("installs")) : "0";
            case "/api/getcenternames.php", "/portal/apinew/getcenternames.php", "/portal/api/getcenternames.php" -> centres(q.getOrDefault("cityname", ""));
            case "/api/getservicenames.php" -> centreServices(q.getOrDefault("centrename", ""));
            case "/apinew/appointment_insertcenter.php", "/portal/apinew/appointment_insertcenter.php" -> book(q, true);
            case "/app/apinew/appointment_insert.php" -> book(q, false);
            case "/app/apinew/getpromo_offers1.php" -> promo(q);
            case "/app/apinew/getmyappointment.php" -> myAppointments(q.getOrDefault("custid", ""));
            case "/app/apinew/getappointment_service.php" -> appointmentServices(q.getOrDefault("appontid", ""));
            case "/app/apinew/appointment_cancel.php" -> cancel(q);
            case "/app/apinew/getappotp.php" -> appOtp(q.getOrDefault("appid", ""));
            case "/app/apinew/getappointmentstatus_updatenotification.php" -> startService(q);
            case "/app/apinew/appointment_servicecomplete.php" -> complete(q);
            case "/app/apinew/getmyappointment_started.php" -> started(q.getOrDefault("custid", ""));
            case "/APP/apinew/appointment_upsale_insert.php" -> upsale(q);
            case "/SALONAPP/api/customer_rating_insert.php" -> rating(q);
            case "/APP/apinew/pedometer_insert.php" -> pedometerInsert(q);
            case "/app/apinew/pedometer_today.php" -> pedometerToday(q.getOrDefault("custid", ""));
            case "/app/apinew/pedometer_yesterday.php" -> pedometerWeek(q.getOrDefault("custid", ""));
            case "/APP/apinew/appointment_gnotification.php" -> reminder(q);
            case "/store/apps/details" -> "<html><body><div itemprop=\"softwareVersion\">" + version + "</div></body></html>";
            // --- what the phone's owner would read (SMS, mail, pushes), and test switches ---
            case "/stub/otp" -> stubOtp(q);
            case "/stub/password" -> { JSONObject c = byLogin(q.getOrDefault("login", "")); yield c == null ? null : mailed.get(c.getString("id")); }
            case "/stub/appotp" -> appOtps.get(q.getOrDefault("appid", ""));
            case "/stub/pushes" -> { JSONArray a = pushes.remove(q.getOrDefault("regid", "")); yield (a == null ? new JSONArray() : a).toString(); }
            case "/stub/offline" -> { offline = q.getOrDefault("set", "").equals("1"); yield String.valueOf(offline); }
            case "/stub/version" -> { if (q.containsKey("set")) version = q.get("set"); yield version; }
            case "/stub/data" -> dump(q);
            default -> null;
        };
    }

    // ---------- master data ----------

    private static String master(String key) throws JSONException {
        JSONArray a = new JSONArray();
        String name;
        switch (key) {
            case "citylist" -> { name = "city_info";
                for (JSONObject o : all("cities")) a.put(obj("vlcc_city_id", o.getString("id"), "vlcc_city_name", o.getString("name"))); }
            case "arealist" -> { name = "area_info";
                for (JSONObject o : all("areas")) a.put(obj("vlcc_area_name", o.getString("name"), "vlcc_area_id", o.getString("id"),
                        "vlcc_city_id", o.getString("city"), "vlcc_state_id", find("cities", o.getString("city")).getString("state"),
                        "vlcc_pincode", o.getString("pincode"))); }
            case "statelist" -> { name = "state_info";
                for (JSONObject o : all("states")) a.put(obj("vlcc_state_id", o.getString("id"), "vlcc_state_name", o.getString("name"))); }
            case "expertlist" -> { name = "expert_info";
                for (JSONObject o : all("experts")) a.put(obj("vlcc_expert_id", o.getString("id"), "vlcc_expert_name", o.getString("name"),
                        "vlcc_center_id", o.getString("centre"), "xxhdpi", o.getString("pic"))); }
            case "offerlist" -> { name = "offer_info";
                for (JSONObject o : all("offers")) a.put(obj("xxhdpi", o.getString("pic"), "rflag", o.getString("rflag"),
                        "vlcc_offers_name", o.getString("name"), "vlcc_offers_id", o.getString("id"))); }
            case "offerservicelist" -> { name = "offerservice_info";
                for (JSONObject o : all("offers")) for (String s : strings(o, "subservices"))
                    a.put(obj("vlcc_offers_id", o.getString("id"), "vlcc_sub_services_id", s)); }
            case "servicelist" -> { name = "service_info";
                for (JSONObject o : all("services")) if (o.getBoolean("home")) a.put(obj("xxhdpi", o.getString("pic"),
                        "vlcc_service_id", o.getString("id"), "vlcc_service_name", o.getString("name"), "vlcc_services_desc", o.getString("desc"))); }
            case "subservicelist" -> { name = "sservice_info";
                for (JSONObject o : all("subservices")) a.put(obj("vlcc_sub_services_id", o.getString("id"), "vlcc_sub_services_name", o.getString("name"),
                        "vlcc_services_id", o.getString("service"), "vlcc_sub_services_time", o.getString("minutes"), "vlcc_sub_services_desc", o.getString("desc"))); }
            case "ratelist" -> { name = "sservice_rinfo";
                for (JSONObject o : all("subservices")) a.put(obj("vlcc_sub_services_id", o.getString("id"), "vlcc_services_rate_amount", o.getString("rate"))); }
            case "packagelist" -> { name = "package_info";
                for (JSONObject o : all("packages")) { String pic = o.getString("pic");
                    a.put(obj("mdpi", pic, "hdpi", pic, "xhdpi", pic, "xxhdpi", pic, "vlcc_package_name", o.getString("name"),
                            "vlcc_package_rate", o.getString("rate"), "vlcc_package_id", o.getString("id"),
                            "vlcc_package_time", o.getString("minutes"), "vlcc_services_desc", o.getString("desc"))); } }
            default -> { name = "psservice_info";   // packageservicelist
                for (JSONObject o : all("packages")) for (String s : strings(o, "subservices"))
                    a.put(obj("vlcc_package_id", o.getString("id"), "vlcc_sub_services_id", s)); }
        }
        return new JSONObject().put(name, a).toString();
    }

    // ---------- sign-up, login, profile ----------

    private static String otpReply(String resp, String id) throws JSONException {
        return new JSONObject().put("cust_otpresponse", new JSONArray().put(obj("resp", resp, "customerID", id))).toString();
    }

    private static String sendOtp(String mobile) throws JSONException {
        JSONObject c = byLogin(mobile);
        String id = c == null ? "0" : c.getString("id");
        if (!mobile.matches("\\d{10}")) return otpReply("0", id);
        if (verified.contains(mobile)) return otpReply("1", id);
        String otp;
        do otp = String.format("%06d", RND.nextInt(1_000_000)); while (otpOwner(otp) != null);
        otps.put(mobile, new JSONObject().put("otp", otp).put("at", System.currentTimeMillis()));
        return otpReply("2", id);
    }

    private static String otpOwner(String otp) throws JSONException {
        for (Map.Entry<String, JSONObject> e : otps.entrySet()) if (e.getValue().getString("otp").equals(otp)) return e.getKey();
        return null;
    }

    private static String verifyOtp(String otp) throws JSONException {
        String mobile = otpOwner(otp);
        if (mobile == null) return otpReply("0", "0");
        if (System.currentTimeMillis() - otps.get(mobile).getLong("at") > data.getInt("otp_life_minutes") * 60_000L) return otpReply("2", "0");
        otps.remove(mobile);
        verified.add(mobile);
        JSONObject c = byLogin(mobile);
        return otpReply("1", c == null ? "0" : c.getString("id"));
    }

    private static String register(Map<String, String> q) throws JSONException {
        String email = q.getOrDefault("loginname", ""), mobile = q.getOrDefault("custmobile", ""), status, id = "0";
        if (!email.contains("@") || !mobile.matches("\\d{10}") || q.getOrDefault("custpassword", "").isEmpty()
                || q.getOrDefault("custname", "").isEmpty()) status = "failed";
        else if (byLogin(email) != null) status = "exits";
        else if (byLogin(mobile) != null) status = "mexits";
        else {
            id = String.valueOf(nextCustomer++);
            JSONObject c = obj("id", id, "name", q.get("custname"), "email", email, "mobile", mobile, "password", q.get("custpassword"),
                    "gender", q.getOrDefault("custgender", ""), "status", "Active", "devcid", regid(q.get("custdevcid")),
                    "photo", "customer.png", "referred_by", "");
            c.put("points", 0).put("installs", 0).put("refcode", refcode(c));
            for (JSONObject owner : customers.values()) if (owner.getString("refcode").equalsIgnoreCase(q.getOrDefault("refcode", ""))) {
                owner.put("installs", owner.optInt("installs") + 1).put("points", owner.optInt("points") + data.getInt("referral_points"));
                c.put("referred_by", owner.getString("id"));
            }
            customers.put(id, c);
            status = "success";
        }
        return new JSONObject().put("custreg_info", obj("custreg_status", status, "custinfoid", id)).toString();
    }

    private static String refcode(JSONObject c) throws JSONException {
        String letters = c.getString("name").replaceAll("[^A-Za-z]", "").toUpperCase();
        return letters.substring(0, Math.min(4, letters.length())) + c.getString("id");
    }

    private static String regid(String s) {
        return s == null || s.isEmpty() || s.equals("null") ? "" : s;
    }

    private static String genUpdate(Map<String, String> q) throws JSONException {
        JSONObject c = customers.get(q.getOrDefault("custid", ""));
        if (c != null) for (String k : new String[] {"age", "heightft", "heightinch", "weight"}) c.put(k, q.getOrDefault(k, ""));
        return new JSONObject().put("query_response", new JSONArray().put(obj("resp", c == null ? "0" : "1"))).toString();
    }

    private static String login(Map<String, String> q) throws JSONException {
        JSONObject c = byLogin(q.getOrDefault("custlogin", ""));
        if (c == null || !c.getString("password").equals(q.getOrDefault("custpassword", ""))) return "0";
        return new JSONObject().put("custlogin_info", new JSONArray().put(
                obj("vlcc_customer_id", c.getString("id"), "vlcc_customer_status", c.getString("status")))).toString();
    }

    private static String resetPassword(String login) throws JSONException {
        JSONObject c = byLogin(login);
        if (c == null) return "0";
        String pw = String.format("%08d", RND.nextInt(100_000_000));
        c.put("password", pw);
        mailed.put(c.getString("id"), pw);
        return "1";
    }

    private static String profile(String id) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject c = customers.get(id);
        if (c != null) {
            JSONObject area = find("areas", c.optString("area")), city = find("cities", c.optString("city")), state = find("states", c.optString("state"));
            String dob = "null";
            try { dob = LocalDate.parse(c.optString("dob")).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)); } catch (Exception ignored) { }
            a.put(obj("vlcc_customer_id", id, "vlcc_customer_name", c.getString("name"), "vlcc_customer_email", c.getString("email"),
                    "vlcc_customer_mobile", c.getString("mobile"), "vlcc_customer_photo", c.getString("photo"),
                    "vlcc_customer_add1", c.optString("add1"), "vlcc_customer_add2", c.optString("add2"), "vlcc_customer_add3", c.optString("add3"),
                    "vlcc_customer_gender", c.optString("gender"), "vlcc_customer_dob", dob,
                    "vlcc_area_id", c.optString("area"), "vlcc_area_name", area == null ? "" : area.getString("name"),
                    "vlcc_city_id", c.optString("city"), "vlcc_city_name", city == null ? "" : city.getString("name"),
                    "vlcc_state_id", c.optString("state"), "vlcc_state_name", state == null ? "" : state.getString("name"),
                    "vlcc_pincode", c.optString("pincode"), "vlcc_customer_age", c.optString("age"),
                    "vlcc_customer_heightft", c.optString("heightft"), "vlcc_customer_heightinch", c.optString("heightinch"),
                    "vlcc_customer_weight", c.optString("weight")));
        }
        return new JSONObject().put("customer_info", a).toString();
    }

    private static String updateProfile(Map<String, String> q) throws JSONException {
        JSONObject c = customers.get(q.getOrDefault("custid", ""));
        String email = q.getOrDefault("custemail", "");
        JSONObject owner = byLogin(email);
        if (c == null || !email.contains("@") || owner != null && owner != c || q.getOrDefault("custname", "").isEmpty()) return "Failed";
        JSONObject area = find("areas", q.getOrDefault("custarea", ""));
        c.put("name", q.get("custname")).put("email", email).put("add1", q.getOrDefault("custadd1", "")).put("add2", q.getOrDefault("custadd2", ""))
                .put("gender", q.getOrDefault("custgender", "")).put("dob", q.getOrDefault("custdob", ""))
                .put("area", q.getOrDefault("custarea", "")).put("city", q.getOrDefault("custcity", "")).put("state", q.getOrDefault("custstate", ""))
                .put("pincode", !q.getOrDefault("custpin", "").isEmpty() ? q.get("custpin") : area == null ? "" : area.getString("pincode"));
        if (q.getOrDefault("custenumber", "").matches("\\d{10}")) c.put("mobile", q.get("custenumber"));
        if (!regid(q.get("regid")).isEmpty()) c.put("devcid", q.get("regid"));
        return "Profile updated";
    }

    private static String wallet(String id) throws JSONException {
        JSONArray a = new JSONArray();
        if (customers.containsKey(id)) a.put(obj("ewallet_epoint", String.valueOf(customers.get(id).optInt("points"))));
        return new JSONObject().put("cust_ewalletpoint", a).toString();
    }

    // ---------- booking ----------

    private static String centres(String cityId) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : all("centres")) if (o.getString("city").equals(cityId))
            a.put(obj("vlcc_center_name", o.getString("name"), "vlcc_center_id", o.getString("id")));
        return new JSONObject().put("center_info", a).toString();
    }

    private static String centreServices(String centreId) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject centre = find("centres", centreId);
        if (centre != null) for (String id : strings(centre, "services"))
            a.put(obj("vlcc_service_name", find("services", id).getString("name"), "vlcc_service_id", id));
        return new JSONObject().put("service_info", a).toString();
    }

    /** appdtl items `id~type~price~nop~amount~time@...` as rows {name, rate, ttime, nop} priced from the data; null if any is unknown. */
    private static JSONArray items(String appdtl, boolean atCentre) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String item : appdtl.split("@")) {
            String[] f = item.split("~");
            if (f.length < 2) return null;
            String table = switch (f[1]) {
                case "package" -> "packages";
                case "offer" -> "offers";
                default -> atCentre ? "services" : "subservices";   // "service" (or "null" from a centre screen)
            };
            JSONObject o = find(table, f[0].trim());
            if (o == null) return null;
            int nop = Math.max(1, f.length > 3 ? parseInt(f[3], 1) : 1);
            rows.put(new JSONObject().put("item", o.getString("id")).put("type", f[1]).put("name", o.getString("name"))
                    .put("rate", o.optInt("rate") * nop).put("ttime", o.optInt("minutes") * nop).put("nop", nop));
        }
        return rows;
    }

    private static int total(JSONArray rows, String key) throws JSONException {
        int t = 0;
        for (int i = 0; i < rows.length(); i++) t += rows.getJSONObject(i).getInt(key);
        return t;
    }

    private static int discount(String code, int total, String city) throws JSONException {
        for (JSONObject p : all("promos")) if (p.getString("code").equalsIgnoreCase(code)) {
            if (total < p.getInt("min_cart") || p.has("cities") && !strings(p, "cities").contains(city)) return 0;
            int d = p.getString("type").equals("percent") ? total * p.getInt("value") / 100 : p.getInt("value");
            return Math.min(d, p.optInt("max", d));
        }
        return 0;
    }

    private static String promo(Map<String, String> q) throws JSONException {
        JSONArray rows = items(q.getOrDefault("appdtl", ""), false);
        int d = customers.containsKey(q.getOrDefault("custid", "")) && rows != null
                ? discount(q.getOrDefault("promocode", ""), total(rows, "rate"), q.getOrDefault("appcity", "")) : 0;
        return new JSONObject().put("promo_info", new JSONArray().put(obj("promo_amount", String.valueOf(d)))).toString();
    }

    private static String appInfo(String id) throws JSONException {
        return new JSONObject().put("app_info", new JSONArray().put(obj("appontid", id))).toString();
    }

    /** appointment_insertcenter (date yyyy-MM-dd) and appointment_insert (yyyy/MM/dd, at home). */
    private static String book(Map<String, String> q, boolean atCentre) throws JSONException {
        JSONObject c = customers.get(q.getOrDefault("customerid", ""));
        String time = q.getOrDefault("aptime", ""), cityId = q.getOrDefault("custcity", "");
        LocalDate date = null;
        try { date = LocalDate.parse(q.getOrDefault("appdate", ""), DateTimeFormatter.ofPattern(atCentre ? "yyyy-MM-dd" : "yyyy/MM/dd")); } catch (Exception ignored) { }
        JSONObject centre = atCentre ? find("centres", q.getOrDefault("centerid", "")) : null;
        JSONArray rows = items(q.getOrDefault("appdtl", ""), atCentre);
        int spend = atCentre ? 0 : parseInt(q.getOrDefault("custwpoint", "0"), -1);
        if (c == null || date == null || date.isBefore(LocalDate.now()) || rows == null || atCentre && centre == null
                || !time.matches("(\\d{1,2}:\\d{2})?") || !atCentre && time.isEmpty() || spend < 0 || spend > c.optInt("points"))
            return appInfo("failed");
        for (JSONObject a : appointments)
            if (a.getString("custid").equals(c.getString("id")) && a.getString("date").equals(date.toString())
                    && a.getString("time").equals(time) && !a.getString("status").equals("Cancelled")) return appInfo("exits");
        if (atCentre) cityId = centre.getString("city");
        String expert = "0";
        for (JSONObject e : all("experts"))
            if (expert.equals("0") && (atCentre ? e.getString("centre").equals(centre.getString("id")) : e.getString("city").equals(cityId))) expert = e.getString("id");
        int total = total(rows, "rate"), off = atCentre ? 0 : discount(q.getOrDefault("promocode", ""), total, cityId);
        if (off > total) off = 0;
        String id = String.valueOf(nextAppointment++);
        JSONObject a = obj("id", id, "custid", c.getString("id"), "at", atCentre ? "1" : "0", "centre", atCentre ? centre.getString("id") : "",
                "expert", expert, "date", date.toString(), "time", time, "status", "Pending", "sstatus", "Pending",
                "pstatus", q.getOrDefault("pstatus", "0"), "pmode", q.getOrDefault("pmode", ""), "orderid", q.getOrDefault("orderid", ""),
                "promocode", q.getOrDefault("promocode", ""), "name", q.getOrDefault("custname", ""), "mobile", q.getOrDefault("custmobile", ""),
                "email", q.getOrDefault("custemail", ""), "add1", q.getOrDefault("custadd1", ""), "add2", q.getOrDefault("custadd2", ""),
                "add3", q.getOrDefault("custadd3", ""), "pincode", q.getOrDefault("custpin", ""), "area", q.getOrDefault("custarea", ""),
                "city", cityId, "state", q.getOrDefault("custstate", ""), "booked", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")),
                "feedbackflag", "0");
        a.put("tamount", total - off).put("discount", off).put("custwpoint", spend).put("txnamount", Math.max(0, total - off - spend))
                .put("ttime", total(rows, "ttime")).put("services", rows);
        c.put("points", c.optInt("points") - spend);
        appointments.add(a);
        return appInfo(id);
    }

    private static JSONObject appointment(String id) throws JSONException {
        for (JSONObject a : appointments) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private static String myAppointments(String custid) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject a : appointments) if (a.getString("custid").equals(custid)) mine.add(a);
        mine.sort(Comparator.comparing((JSONObject a) -> a.optString("date") + " " + a.optString("time") + " " + a.optString("id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject a : mine) {
            LocalDate d = LocalDate.parse(a.getString("date"));
            out.put(obj("DiffDate", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), d)), "appointment_at", a.getString("at"),
                    "vlcc_appointment_id", a.getString("id"), "vlcc_expert_id", a.getString("expert"), "appointment_date", d.format(SHOWN),
                    "appointment_tslot", a.getString("time"), "appointment_sstatus", a.getString("sstatus"), "appointment_status", a.getString("status"),
                    "appointment_tamount", a.getString("tamount"), "appointment_pstatus", a.getString("pstatus"),
                    "custapp_name", a.getString("name"), "custapp_mobile", a.getString("mobile"), "custapp_add1", a.getString("add1"),
                    "custapp_add2", a.getString("add2"), "vlcc_pincode", a.getString("pincode"), "appointment_ptime", a.getString("booked"),
                    "feedbackflag", a.getString("feedbackflag")));
        }
        return new JSONObject().put("myapp_info", out).toString();
    }

    private static String appointmentServices(String id) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject a = appointment(id);
        if (a != null) for (int i = 0; i < a.getJSONArray("services").length(); i++) {
            JSONObject r = a.getJSONArray("services").getJSONObject(i);
            out.put(obj("appointment_services", r.getString("name"), "appointment_ttime", r.getString("ttime"),
                    "appointment_rate", r.getString("rate"), "appointment_nop", r.getString("nop")));
        }
        return new JSONObject().put("myapp_servicedtl", out).toString();
    }

    private static String cancel(Map<String, String> q) throws JSONException {
        JSONObject a = appointment(q.getOrDefault("appointmentid", ""));
        if (a == null || !"Cancelled".equals(q.get("appointmentstatus")) || !a.getString("status").equals("Pending")
                || !a.getString("sstatus").equals("Pending")) return "0";
        a.put("status", "Cancelled");
        return "1";
    }

    private static String appOtp(String id) throws JSONException {
        JSONObject a = appointment(id);
        if (a == null || !a.getString("status").equals("Pending")) return "0";
        appOtps.put(id, String.format("%04d", RND.nextInt(10_000)));
        return "1";
    }

    private static String startService(Map<String, String> q) throws JSONException {
        String id = q.getOrDefault("appointmentid", "");
        JSONObject a = appointment(id);
        if (a == null || !"Started".equals(q.get("appointmentstatus")) || appOtps.get(id) == null
                || !appOtps.get(id).equals(q.get("appointmentotp")) || !a.getString("status").equals("Pending")) return "0";
        appOtps.remove(id);
        a.put("sstatus", "Started");
        push(a.getString("custid"), "message1", "Your service for appointment " + id + " has started.");
        return "1";
    }

    private static String complete(Map<String, String> q) throws JSONException {
        JSONObject a = appointment(q.getOrDefault("appointmentid", ""));
        if (a == null || !"Completed".equals(q.get("appointmentstatus")) || !a.getString("status").equals("Pending")) return "0";
        a.put("status", "Completed").put("sstatus", "Completed");
        push(a.getString("custid"), "message2", "Your visit " + a.getString("id") + " is complete. Please tell us how it went.");
        return "1";
    }

    private static String started(String custid) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : appointments) if (a.getString("custid").equals(custid) && a.getString("sstatus").equals("Started"))
            for (int i = 0; i < a.getJSONArray("services").length(); i++)
                out.put(obj("appointment_services", a.getJSONArray("services").getJSONObject(i).getString("name"), "vlcc_appointment_id", a.getString("id")));
        return new JSONObject().put("app_infodtl", out).toString();
    }

    private static String upsale(Map<String, String> q) throws JSONException {
        JSONObject a = appointment(q.getOrDefault("appontid", ""));
        JSONArray rows = items(q.getOrDefault("serviceid", "") + "~service", false);
        if (a == null || rows == null || !a.getString("status").equals("Pending")) return "failed";
        JSONObject r = rows.getJSONObject(0);
        a.getJSONArray("services").put(r);
        a.put("tamount", a.getInt("tamount") + r.getInt("rate")).put("ttime", a.getInt("ttime") + r.getInt("ttime"));
        return "1";
    }

    private static String rating(Map<String, String> q) throws JSONException {
        JSONObject r = new JSONObject(q).put("date", LocalDate.now().toString());
        feedback.add(r);
        JSONObject a = appointment(q.getOrDefault("appid", ""));
        if (a != null) a.put("feedbackflag", "1");
        return "1";
    }

    // ---------- pedometer, reminders ----------

    private static String pedometerInsert(Map<String, String> q) throws JSONException {
        String custid = q.getOrDefault("customerid", ""), today = LocalDate.now().toString();
        pedometer.removeIf(r -> r.optString("custid").equals(custid) && r.optString("date").equals(today));
        pedometer.add(obj("custid", custid, "date", today, "steps", String.valueOf(parseInt(q.getOrDefault("custsteps", ""), 0)),
                "calories", q.getOrDefault("custcalories", ""), "loginname", q.getOrDefault("loginname", "")));
        return "1";
    }

    private static int steps(String custid, LocalDate day) throws JSONException {
        for (JSONObject r : pedometer) if (r.getString("custid").equals(custid) && r.getString("date").equals(day.toString())) return r.getInt("steps");
        return 0;
    }

    private static String label(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH));
    }

    private static String pedometerToday(String custid) throws JSONException {
        LocalDate t = LocalDate.now(), y = t.minusDays(1);
        return new JSONObject().put("pedomtoday_info", new JSONArray().put(obj("vlcc_pedometer_stepsy", String.valueOf(steps(custid, y)),
                "vlcc_pedometer_datey", label(y), "vlcc_pedometer_stepst", String.valueOf(steps(custid, t)), "vlcc_pedometer_date", label(t)))).toString();
    }

    private static String pedometerWeek(String custid) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = LocalDate.now().minusDays(i);
            out.put(obj("vlcc_pedometer_steps", String.valueOf(steps(custid, d)), "vlcc_pedometer_date", label(d)));
        }
        return new JSONObject().put("pedomtoyesday_info", out).toString();
    }

    /** Queues a reminder push for the customer's next pending appointment on the device the customer registered. */
    private static String reminder(Map<String, String> q) throws JSONException {
        JSONObject c = customers.get(q.getOrDefault("custid", "")), next = null;
        if (c == null || c.optString("devcid").isEmpty()) return "0";
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-ddHH:mm"));
        for (JSONObject a : appointments)
            if (a.getString("custid").equals(c.getString("id")) && a.getString("status").equals("Pending")
                    && (a.getString("date") + a.getString("time")).compareTo(now) >= 0
                    && (next == null || (a.getString("date") + a.getString("time")).compareTo(next.getString("date") + next.getString("time")) < 0)) next = a;
        if (next == null) return "0";
        String in = q.getOrDefault("appointmenttime", "").equals("30m") ? "30 minutes" : "3 hours";
        String msg = "Reminder: your appointment " + next.getString("id") + " on " + LocalDate.parse(next.getString("date")).format(SHOWN)
                + (next.getString("time").isEmpty() ? "" : " at " + next.getString("time")) + " is in " + in + ".";
        push(c.getString("id"), "message", msg);
        return "1";
    }

    /** Queues a push (its data under key) for the device the customer registered, if any. */
    private static void push(String custid, String key, String msg) throws JSONException {
        JSONObject c = customers.get(custid);
        if (c != null && !c.optString("devcid").isEmpty()) pushes.computeIfAbsent(c.getString("devcid"), k -> new JSONArray()).put(obj(key, msg));
    }

    // ---------- /stub: what the phone's owner would read, and test switches ----------

    /** /stub/otp?mobile=M: the OTP "sent" by SMS; with &expire=1 it is first aged past its life. */
    private static String stubOtp(Map<String, String> q) throws JSONException {
        JSONObject o = otps.get(q.getOrDefault("mobile", ""));
        if (o == null) return null;
        if (q.containsKey("expire")) o.put("at", System.currentTimeMillis() - data.getInt("otp_life_minutes") * 60_000L - 1000);
        return o.getString("otp");
    }

    /** /stub/data?table=customers|appointments|feedback|pedometer[&field=value...]: the matching records. */
    private static String dump(Map<String, String> q) throws JSONException {
        Collection<JSONObject> rows = switch (q.getOrDefault("table", "")) {
            case "customers" -> customers.values();
            case "appointments" -> appointments;
            case "feedback" -> feedback;
            case "pedometer" -> pedometer;
            default -> null;
        };
        if (rows == null) return null;
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            boolean match = true;
            for (Map.Entry<String, String> e : q.entrySet())
                if (!e.getKey().equals("table") && !r.optString(e.getKey()).equals(e.getValue())) match = false;
            if (match) out.put(r);
        }
        return out.toString();
    }

    // ---------- helpers ----------

    private static JSONObject obj(String... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    private static List<JSONObject> all(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> strings(JSONObject o, String key) throws JSONException {
        List<String> l = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    private static JSONObject find(String key, String id) throws JSONException {
        for (JSONObject o : all(key)) if (o.getString("id").equals(id)) return o;
        return null;
    }

    /** The customer whose e-mail (any case) or mobile is this login. */
    private static JSONObject byLogin(String login) throws JSONException {
        for (JSONObject c : customers.values())
            if (!login.isEmpty() && (c.getString("email").equalsIgnoreCase(login) || c.getString("mobile").equals(login))) return c;
        return null;
    }

    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }
}
