package com.zalvitor.taxidriver.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the taxi company's backend (not available here), for the card processor's
 * tokenisation call and for the card-registration pages the app opens. A small HTTP server on
 * 127.0.0.1; state lives in memory and every answer is computed from the request. The address
 * list (addresses.txt: name|city|lat|lng[|pickup points]) and help texts (help.json) lie beside it.
 *
 * Wire format. ApiClient POSTs JSON to base + path (header X-Signature, not checked). Every body
 * holds "params":{"token","language"} and the payload of its RequestFactory builder:
 *   check; login {client}; sms/request {key,value:phone}; sms/verify {credentials:{first:phone,second:code}};
 *   help; profile {profile}; logout; cars {car:{location}}; pickup {location}; search {key,value:text};
 *   favorites; favorites/add, favorites/remove {points:[address]}; estimate, order {points,options};
 *   order/status; order/cancel {key,value}; preorder/delete {count}; rides; promocodes;
 *   promocodes/submit {key,value:code}; comment {key:help id,value:text}; areas; advert; report;
 *   rate {rating:{stars,comment}}; payment {response:{status,cardId,cardToken}}; card/token;
 *   card/record {token:{token:request key}}; ecard {value:{value:number},text:{text:pin}}.
 * Reply: {"status":{"success","action"},"data":[item],"commands":[{"name"}],"message":{"type","text","title"},
 *   "error":{"sessionExpired"}}; item has the JSON shape of the model class the caller reads.
 * Login's item is {"token","config"}: the session token and the AppConfig.
 * Card processor: POST v0.1/customers/{clientId}/payment-instruments, "Authorization: Bearer {accessToken}",
 *   {type,card:{name,number,expiry_month,expiry_year,cvv}} -> {token,card:{last_4_digits,type}};
 *   401 wrong token, 400 invalid card, 409 card already stored.
 * Card pages (GET): card/index.php?key&user_token (form) -> card/pay.php -> 302 card/backref.php?RT=00OK|05NOK;
 *   card/timeout.php. An e-card's PIN is the last four digits of its number.
 */
public class TaxiServer {
    private static final String[] STAGES = {"SEARCHING", "ALLOCATED", "ARRIVED", "ONGOING", "PAYMENT_REQUEST", "RATE"};
    private static final String[] CAR_TYPES = {"CLASSIC", "COMBI", "MAXI"};
    private static final String[] MODELS = {"Skoda Octavia", "Skoda Octavia Combi", "VW Transporter"};
    private static final String[] DRIVERS = {"Peter Kovacs", "Anna Nagy", "Gabor Toth"};
    private static final Map<String, String> PROMOS = Map.of("WELCOME1", "10% off your next ride", "NIGHTCAB", "20% off rides after 10 pm");

    private static class Account {
        final String phone;
        JsonObject profile;
        Order order;
        final Map<String, JsonElement> favorites = new LinkedHashMap<>();
        final Map<String, Object> promos = new LinkedHashMap<>();
        final List<Object> preorders = new ArrayList<>(), history = new ArrayList<>();
        final Set<String> cards = new HashSet<>(), numbers = new HashSet<>();

        Account(String phone) {
            this.phone = phone;
        }
    }

    private static class Session {
        Account account;
        String accessToken;
    }

    private static class Order {
        final int id, type;
        final JsonArray points;
        final List<double[]> pts;
        int stage;

        Order(int id, int type, JsonArray points, List<double[]> pts) {
            this.id = id;
            this.type = type;
            this.points = points;
            this.pts = pts;
        }
    }

    private static class CardRecord {
        final Account account;
        Map<String, Object> card;
        int checks;

        CardRecord(Account account) {
            this.account = account;
        }
    }

    private final Gson gson = new Gson();
    private final List<String[]> places = new ArrayList<>();
    private final JsonElement help;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, CardRecord> records = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private String base;
    private int orders;
    /** How the app adds a bank card: "URL" (registration page) or "INAPP" (card processor). */
    public volatile String cardMethod = "URL";

    public TaxiServer() throws IOException {
        for (String line : read("addresses.txt").split("\n"))
            if (!line.isBlank() && !line.startsWith("#")) places.add(line.trim().split("\\|"));
        help = JsonParser.parseString(read("help.json"));
    }

    /** Starts on a free port and returns the base URL, ending with "/". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for this phone number, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(digits(phone));
    }

    /** A signed-in account with a complete profile, as after sign-up: returns its session token. */
    public synchronized String signIn(String phone, String firstName, String surname, String email) {
        Session s = new Session();
        s.account = accounts.computeIfAbsent(digits(phone), Account::new);
        s.account.profile = gson.toJsonTree(m("firstName", firstName, "surname", surname, "email", email)).getAsJsonObject();
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        return token;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = TaxiServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        try {
            if (path.startsWith("card/") && path.endsWith(".php")) page(ex, path.substring(5), query(ex.getRequestURI().getRawQuery()));
            else if (path.startsWith("v0.1/customers/")) tokenise(ex, path.split("/")[2], ex.getRequestHeaders().getFirst("Authorization"), JsonParser.parseString(body));
            else send(ex, 200, "application/json", gson.toJson(answer(path, JsonParser.parseString(body))));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonElement q) {
        String token = str(q, "params", "token");
        if (path.equals("check")) return ok(null);
        if (path.equals("login")) return login(token, q);
        Session s = sessions.get(token);
        // Cars near a position are public: the map polls them before sign-in and after logout too.
        if (path.equals("cars") && (s == null || s.account == null)) return cars(q);
        if (s == null) return expired(false, toast("Your session has expired"));
        Account a = s.account;
        switch (path) {
            case "sms/request": {
                String phone = digits(str(q, "value"));
                if (phone.length() < 9) return fail("Wrong phone number");
                if (a != null && a.phone.equals(phone)) return reply(true, "GET_USER_DATA", "NOTHING", null, null);
                codes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
                return ok(null);
            }
            case "sms/verify": {
                String phone = digits(str(q, "credentials", "first"));
                if (!codes.containsKey(phone) || !codes.get(phone).equals(str(q, "credentials", "second")))
                    return reply(false, "NOTHING", "NOTHING", null, null);
                s.account = accounts.computeIfAbsent(phone, Account::new);
                return ok(null);
            }
            case "help":
                return ok(help);
            case "logout":
                sessions.remove(token);
                return expired(true, m("type", "CONFIRM", "title", "Log out", "text", "You have been logged out."));
        }
        if (a == null) return fail("Please sign in first");
        switch (path) {
            case "profile": {
                JsonElement p = at(q, "profile");
                String email = str(p, "email");
                if (blank(str(p, "firstName")) || blank(str(p, "surname")) || email == null || !email.contains("@"))
                    return fail("Please give your name and e-mail address");
                a.profile = p.getAsJsonObject();
                return ok(null);
            }
            case "cars": {
                if (a.order != null) return reply(true, "NOTHING", "START_POLLING", null, null);
                return cars(q);
            }
            case "pickup": {
                double[] p = ll(at(q, "location"));
                String[] near = nearest(p);
                List<Object> points = new ArrayList<>();
                if (near.length > 4 && km(p, pos(near)) < 0.5) {
                    String[] doors = near[4].split(",");
                    for (int i = 0; i < doors.length; i++)
                        points.add(address("P_RESTRICTED", near, pos(near)[0] + 0.0006 * Math.cos(i), pos(near)[1] + 0.0006 * Math.sin(i), doors[i]));
                } else {
                    points.add(address("P_VALID", near, p[0], p[1], null));
                }
                return ok(m("points", points));
            }
            case "search": {
                String text = String.valueOf(str(q, "value")).toLowerCase(Locale.ROOT);
                List<Object> points = new ArrayList<>();
                for (String[] place : places)
                    if (points.size() < 10 && (place[0] + " " + place[1]).toLowerCase(Locale.ROOT).contains(text))
                        points.add(address("P_VALID", place, pos(place)[0], pos(place)[1], null));
                return ok(m("points", points));
            }
            case "favorites":
                return ok(m("addresses", a.favorites.values()));
            case "favorites/add":
            case "favorites/remove": {
                JsonElement address = q.getAsJsonObject().getAsJsonArray("points").get(0);
                String id = str(address, "place", "id");
                if (id == null) return fail("This address cannot be saved");
                if (path.endsWith("add")) a.favorites.put(id, address);
                else if (a.favorites.remove(id) == null) return fail("This address is not a favourite");
                return ok(null);
            }
            case "estimate": {
                List<double[]> pts = points(q);
                if (pts == null || pts.size() < 2) return fail("Please choose the pickup and drop-off addresses");
                return ok(m("prices", prices(length(pts)), "route", m("duration", duration(length(pts)), "points", path(pts))));
            }
            case "order":
                return order(a, q);
            case "order/status": {
                Order o = a.order;
                if (o == null) return ok(m("action", m("name", "NOTHING")));
                Object info = orderInfo(o);
                String action = o.stage == 5 ? "NOTHING" : "START_POLLING";
                if (o.stage < 4) o.stage++;
                return ok(m("action", m("name", action), "order", info));
            }
            case "order/cancel":
                // stage is already one on from the status last reported: cancelling ends with ALLOCATED
                if (a.order == null || a.order.stage > 2) return fail("The order can no longer be cancelled");
                a.order = null;
                return reply(true, "RESTART", "RESTART", null, null);
            case "payment": {
                Order o = a.order;
                if (o == null || o.stage != 4) return fail("There is nothing to pay");
                if ("OK".equals(str(q, "response", "status")) && !a.cards.contains(str(q, "response", "cardToken")) && !a.cards.contains(str(q, "response", "cardId")))
                    return fail("Unknown card");
                o.stage = 5;
                a.history.add(m("time", m("millis", System.currentTimeMillis()), "price", prices(length(o.pts)), "route", route(o),
                        "details", m("car", m("model", MODELS[o.type], "plate", plate(o)), "driver", m("name", DRIVERS[o.id % 3], "rating", rating(o)))));
                return ok(null);
            }
            case "rate": {
                int stars = at(q, "rating", "stars").getAsInt();
                if (a.order == null || a.order.stage != 5) return fail("There is no ride to rate");
                if (stars < 1 || stars > 5) return fail("Please give one to five stars");
                a.order = null;
                return ok(null);
            }
            case "rides":
                return ok(m("data", m("future", a.preorders, "history", a.history)));
            case "preorder/delete": {
                int i = at(q, "count").getAsInt();
                if (i < 0 || i >= a.preorders.size()) return fail("No such ride");
                a.preorders.remove(i);
                return ok(null);
            }
            case "promocodes":
                return ok(m("data", a.promos.values()));
            case "promocodes/submit": {
                String code = String.valueOf(str(q, "value")).toUpperCase(Locale.ROOT);
                if (!PROMOS.containsKey(code)) return fail("Wrong promo code");
                if (a.promos.containsKey(code)) return fail("This promo code is already yours");
                a.promos.put(code, m("title", code, "subtitle", PROMOS.get(code), "validUntil", m("millis", System.currentTimeMillis() + 30L * 86400000)));
                return ok(null);
            }
            case "comment":
                return blank(str(q, "value")) ? fail("Please write a message") : ok(null);
            case "areas": {
                Map<String, double[]> sums = new LinkedHashMap<>();
                for (String[] place : places) {
                    double[] sum = sums.computeIfAbsent(place[1], c -> new double[3]);
                    sum[0] += pos(place)[0];
                    sum[1] += pos(place)[1];
                    sum[2]++;
                }
                List<Object> areas = new ArrayList<>();
                for (double[] sum : sums.values()) areas.add(m("location", loc(sum[0] / sum[2], sum[1] / sum[2])));
                return ok(m("areas", areas));
            }
            case "advert": {
                if (a.order == null) return ok(m("items", new Object[0]));
                return ok(m("items", new Object[]{m("type", "TEXT", "value", "Welcome to " + nearest(a.order.pts.get(0))[1]),
                        m("type", "COMMENT", "value", "A taxi is on its way to " + str(a.order.points.get(0), "place", "address", "name"))}));
            }
            case "report":
                return ok(null);
            case "card/token":
                s.accessToken = UUID.randomUUID().toString();
                return ok(m("data", m("accessToken", s.accessToken, "clientId", a.phone)));
            case "card/record": {
                CardRecord r = records.get(str(q, "token", "token"));
                if (r == null || r.account != a) return ok(m("result", m("status", "FAILED", "message", "No card registration")));
                if (r.card == null || r.checks++ == 0) return ok(m("result", m("status", "PENDING")));
                records.values().remove(r);
                return ok(m("result", m("status", "SUCCESS", "card", r.card)));
            }
            case "ecard": {
                String number = String.valueOf(str(q, "value", "value")), pin = String.valueOf(str(q, "text", "text"));
                String refusal = null;
                if (!number.matches("\\d{8,19}") || !pin.matches("\\d{4}") || !number.endsWith(pin)) refusal = "Wrong card number or PIN";
                else if (!a.cards.add(number)) refusal = "This card is already added";
                // the app shows the reply's message and reads the FAILED result
                if (refusal != null) return reply(false, "NOTHING", "NOTHING", m("result", m("status", "FAILED", "message", refusal)), toast(refusal));
                return ok(m("result", m("status", "SUCCESS", "card", m("token", number, "number", number, "expiry", expiry(), "type", "TAXICARD",
                        "holder", str(a.profile, "firstName") + " " + str(a.profile, "surname")))));
            }
            default:
                return fail("Unknown call: " + path);
        }
    }

    private Object login(String token, JsonElement q) {
        Session s = sessions.get(token);
        if (s == null) sessions.put(token = UUID.randomUUID().toString(), s = new Session());
        String action = s.account == null ? "REGISTER_USER" : s.account.profile == null ? "GET_USER_DATA" : "START";
        String version = String.valueOf(str(q, "client", "appVersion"));
        Object message = null;
        if (!version.matches("\\d+\\..*") || Integer.parseInt(version.split("\\.")[0]) < 10) {
            action = "MESSAGE";
            message = m("type", "CONFIRM", "title", "Update", "text", "Please update the app.");
        }
        Object config = m("orderOptions", new Object[]{m("typeName", "CLASSIC", "icon", "Classic"), m("typeName", "COMBI", "icon", "Combi"), m("typeName", "MAXI", "icon", "Maxi")},
                "paymentMethods", new Object[]{m("type", "BANKCARD", "method", cardMethod, "url", base + "card/"), m("type", "TAXICARD", "method", "INAPP")},
                "historyMode", false);
        return reply(true, action, "NOTHING", m("token", token, "config", config), message);
    }

    private Object cars(JsonElement q) {
        double[] p = ll(at(q, "car", "location"));
        double[] first = nearbyPoint(p, 0);
        return ok(m("cars", nearby(p), "zoom", true, "routes", new Object[]{m("duration", duration(length(List.of(first, p))), "points", path(List.of(first, p)))}));
    }

    private Object order(Account a, JsonElement q) {
        List<double[]> pts = points(q);
        if (pts == null || pts.isEmpty()) return fail("Please choose a pickup address");
        JsonArray points = q.getAsJsonObject().getAsJsonArray("points");
        int type = Math.max(0, Arrays.asList(CAR_TYPES).indexOf(str(q, "options", "carType", "name")));
        Order o = new Order(++orders, type, points, pts);
        JsonElement time = at(q, "options", "scheduledTime", "millis");
        if (time != null) {
            if (time.getAsLong() < System.currentTimeMillis()) return fail("Please choose a time in the future");
            a.preorders.add(m("details", m("time", m("millis", time.getAsLong()), "paymentType", "ONLINE".equals(str(q, "options", "paymentType")) ? "ONLINE" : "ONBOARD_CASH"),
                    "price", prices(length(pts)), "route", route(o)));
            return reply(true, "NOTHING", "SHOW_PREORDERS", null, null);
        }
        if (a.order != null) return fail("You already have an active order");
        a.order = o;
        return reply(true, "NOTHING", "START_POLLING", null, null);
    }

    /** The order as the app sees it at its stage: the car comes, waits, drives to the drop-off. */
    private Object orderInfo(Order o) {
        double[] pickup = o.pts.get(0), dropoff = o.pts.get(o.pts.size() - 1);
        double[] car = o.stage == 0 ? nearbyPoint(pickup, 0) : o.stage == 1 ? new double[]{pickup[0] + 0.01, pickup[1] + 0.01}
                : o.stage == 2 ? pickup : o.stage == 3 ? new double[]{(pickup[0] + dropoff[0]) / 2, (pickup[1] + dropoff[1]) / 2} : dropoff;
        List<double[]> ahead = o.stage < 2 ? List.of(car, pickup) : List.of(car, dropoff);
        double toPickup = o.stage < 2 ? length(ahead) : 0;
        return m("status", STAGES[o.stage], "routePoints", o.points, "prices", prices(length(o.pts)),
                "arrivalTime", duration(toPickup), "eta", duration(toPickup + (o.stage < 2 ? length(o.pts) : length(ahead))),
                "trackPoints", path(ahead), "cars", o.stage == 0 ? nearby(pickup) : List.of(car(o.id, CAR_TYPES[o.type], car)),
                "rideDetails", o.stage == 0 ? null : m("driver", m("name", DRIVERS[o.id % 3], "rating", rating(o), "phone", m("number", "+3630" + (1000000 + o.id))),
                        "car", m("plate", plate(o), "model", MODELS[o.type])));
    }

    private void page(HttpExchange ex, String file, Map<String, String> p) throws IOException {
        String html;
        switch (file) {
            case "index.php": {
                Session s = sessions.get(p.get("user_token"));
                if (s == null || s.account == null || p.get("key") == null) {
                    html = "<p>Please sign in to the app again.</p>";
                    break;
                }
                records.put(p.get("key"), new CardRecord(s.account));
                html = "<form action=\"pay.php\"><input type=\"hidden\" name=\"key\" value=\"" + p.get("key") + "\">"
                        + "<input name=\"number\" placeholder=\"Card number\"><input name=\"expiry\" placeholder=\"MM/YY\">"
                        + "<input name=\"cvc\" placeholder=\"CVC\"><button>Register</button></form>"
                        + "<script>setTimeout(function(){location='timeout.php'},300000)</script>";
                break;
            }
            case "pay.php": {
                CardRecord r = records.get(p.get("key"));
                String number = digits(p.get("number"));
                boolean good = r != null && luhn(number) && String.valueOf(p.get("expiry")).matches("(0[1-9]|1[0-2])/\\d\\d")
                        && String.valueOf(p.get("cvc")).matches("\\d{3,4}");
                if (good) {
                    r.card = m("token", UUID.randomUUID().toString(), "number", "xxxx-xxxx-xxxx-" + number.substring(number.length() - 4),
                            "expiry", p.get("expiry"), "paymentType", "BANKCARD");
                    r.account.cards.add((String) r.card.get("token"));
                } else {
                    records.remove(p.get("key"));
                }
                ex.getResponseHeaders().set("Location", "backref.php?RT=" + (good ? "00OK" : "05NOK"));
                send(ex, 302, "text/html", "");
                return;
            }
            case "backref.php":
                html = String.valueOf(p.get("RT")).endsWith("NOK") ? "<p>The card was refused.</p>" : "<p>The card is being registered.</p>";
                break;
            case "timeout.php":
                html = "<p>The page has expired.</p>";
                break;
            default:
                send(ex, 404, "text/plain", "Not found");
                return;
        }
        send(ex, 200, "text/html", "<html><body>" + html + "</body></html>");
    }

    private void tokenise(HttpExchange ex, String clientId, String auth, JsonElement q) throws IOException {
        Account a = accounts.get(clientId);
        boolean authorized = a != null && sessions.values().stream().anyMatch(s -> s.account == a && s.accessToken != null && ("Bearer " + s.accessToken).equals(auth));
        String number = digits(str(q, "card", "number"));
        int month = String.valueOf(str(q, "card", "expiry_month")).matches("\\d{1,2}") ? Integer.parseInt(str(q, "card", "expiry_month")) : 0;
        int code = !authorized ? 401 : !luhn(number) || month < 1 || month > 12 || !String.valueOf(str(q, "card", "cvv")).matches("\\d{3,4}") ? 400
                : a.numbers.contains(number) ? 409 : 200;
        if (code != 200) {
            send(ex, code, "application/json", gson.toJson(m("error_code", code == 401 ? "NOT_AUTHORIZED" : code == 409 ? "CONFLICT" : "INVALID")));
            return;
        }
        String token = UUID.randomUUID().toString();
        a.cards.add(token);
        a.numbers.add(number);
        send(ex, 200, "application/json", gson.toJson(m("token", token, "type", "card",
                "card", m("last_4_digits", number.substring(number.length() - 4), "type", number.startsWith("4") ? "VISA" : "MASTERCARD"))));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> reply(boolean success, String action, String command, Object item, Object message) {
        return m("status", m("success", success, "action", action), "data", item == null ? new Object[0] : new Object[]{item},
                "commands", new Object[]{m("name", command)}, "message", message, "error", m("sessionExpired", false));
    }

    private static Object ok(Object item) {
        return reply(true, "NOTHING", "NOTHING", item, null);
    }

    private static Object fail(String text) {
        return reply(false, "NOTHING", "NOTHING", null, toast(text));
    }

    private static Object toast(String text) {
        return m("type", "TOAST", "text", text);
    }

    /** A reply whose error flags the session as ended. */
    private static Object expired(boolean success, Object message) {
        Map<String, Object> r = reply(success, "RESTART", "RESTART", null, message);
        r.put("error", m("sessionExpired", true));
        return r;
    }

    private static JsonElement at(JsonElement e, String... path) {
        for (String key : path) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(key);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonElement e, String... path) {
        JsonElement v = at(e, path);
        return v == null ? null : v.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return map;
    }

    private static boolean luhn(String n) {
        if (!n.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static String expiry() {
        return String.format(Locale.US, "%1$tm/%1$ty", System.currentTimeMillis() + 2 * 365L * 86400000);
    }

    private static String plate(Order o) {
        return "TX-" + (100 + o.id);
    }

    private static double rating(Order o) {
        return 4 + (o.id % 10) / 10.0;
    }

    private static double[] ll(JsonElement location) {
        return location == null ? null : new double[]{at(location, "lat").getAsDouble(), at(location, "lng").getAsDouble()};
    }

    private static Object loc(double lat, double lng) {
        return m("lat", lat, "lng", lng);
    }

    private static double[] pos(String[] place) {
        return new double[]{Double.parseDouble(place[2]), Double.parseDouble(place[3])};
    }

    /** The positions of the addresses; null when one has none. */
    private static List<double[]> points(JsonElement q) {
        List<double[]> pts = new ArrayList<>();
        JsonElement points = at(q, "points");
        if (points == null) return null;
        for (JsonElement point : points.getAsJsonArray()) {
            double[] p = ll(at(point, "place", "location"));
            if (p == null) return null;
            pts.add(p);
        }
        return pts;
    }

    private String[] nearest(double[] p) {
        String[] best = places.get(0);
        for (String[] place : places) if (km(p, pos(place)) < km(p, pos(best))) best = place;
        return best;
    }

    private static Object address(String type, String[] place, double lat, double lng, String pickupPoint) {
        String name = place[0];
        return m("type", type, "place", m("id", pickupPoint == null ? name : name + " / " + pickupPoint, "address", m("name", name),
                "pickupPoint", m("name", pickupPoint == null ? name : pickupPoint), "details", m("title", name, "subtitle", place[1]),
                "reference", m("id", name), "location", loc(lat, lng)));
    }

    private static Object car(int id, String type, double[] p) {
        return m("id", id, "carType", type, "location", m("lat", p[0], "lng", p[1], "bearing", (id * 77) % 360));
    }

    private static double[] nearbyPoint(double[] p, int i) {
        double d = 0.003 * (i + 1), angle = 2 * Math.PI * i / 3 + 0.5;
        return new double[]{p[0] + d * Math.cos(angle), p[1] + d * Math.sin(angle)};
    }

    /** Three free cars around the position. */
    private static List<Object> nearby(double[] p) {
        List<Object> cars = new ArrayList<>();
        for (int i = 0; i < 3; i++) cars.add(car(i + 1, CAR_TYPES[i], nearbyPoint(p, i)));
        return cars;
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Road length: the straight lines between the points times 1.3. */
    private static double length(List<double[]> pts) {
        double sum = 0;
        for (int i = 1; i < pts.size(); i++) sum += km(pts.get(i - 1), pts.get(i));
        return sum * 1.3;
    }

    /** Driving time at 30 km/h. */
    private static Object duration(double km) {
        return m("seconds", Math.round(km / 30 * 3600));
    }

    /** The lowest and highest fare: 700 Ft plus 300 Ft a kilometre, and 20% more. */
    private static Object prices(double km) {
        double low = Math.round((700 + 300 * km) / 10) * 10, high = Math.round(low * 1.2 / 10) * 10;
        return new Object[]{m("label", String.format(Locale.US, "%.0f Ft", low), "value", low, "precision", 0),
                m("label", String.format(Locale.US, "%.0f Ft", high), "value", high, "precision", 0)};
    }

    /** The path drawn on the map: four steps along each leg. */
    private static List<Object> path(List<double[]> pts) {
        List<Object> path = new ArrayList<>();
        for (int i = 0; i < pts.size(); i++)
            for (int step = 0; step < (i == pts.size() - 1 ? 1 : 4); step++) {
                double[] a = pts.get(i), b = pts.get(Math.min(i + 1, pts.size() - 1));
                path.add(m("location", loc(a[0] + (b[0] - a[0]) * step / 4, a[1] + (b[1] - a[1]) * step / 4)));
            }
        return path;
    }

    private static Object route(Order o) {
        return m("points", o.points, "path", path(o.pts), "distance", m("text", String.format(Locale.US, "%.1f km", length(o.pts))));
    }
}
