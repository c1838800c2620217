package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server: an HTTP server on 127.0.0.1 (a free port) that answers
 * the REST endpoints the app calls from an in-memory store. The company's data (employees,
 * dictionaries, preferences, departments) comes from backend/seed.json; accounts are added by the
 * caller. What a write stores is what later reads return. Point the app at {@link #baseUrl()} with
 * BaseHttpMethod.getInstance().setBaseUrl(...). The seed files' dates are written for {@link #SEED_DAY}
 * and move on load by the days from it to today, so every seed date keeps its distance from today.
 */
public class BackendStandIn {

    /** Error code the app reads as "this number has no account yet". */
    public static final String NOT_REGISTERED = "1015";

    /** Error code of a wrong password or SMS code. */
    public static final String WRONG_CREDENTIALS = "1002";

    /** Error code of a wrong picture code. */
    public static final String WRONG_CAPTCHA = "1003";

    /** Error code of registering a number that has an account. */
    public static final String ALREADY_REGISTERED = "1016";

    private static final String TOKEN_HEADER = "XXX-BRARATO-TOKEN";

    private final Gson gson = new Gson();
    private final JsonObject store;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private int nextUserId = 1000;

    /** The day the seed files' dates were written for. */
    public static final LocalDate SEED_DAY = LocalDate.of(2026, 12, 17);

    private static final Pattern SEED_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( [\\d:]+)?");

    public BackendStandIn() {
        store = readSeed("seed.json");
        registerSessionRoutes();
        registerCodeRoutes();
        registerHomeRoutes();
        // Before the other groups' routes: it answers the reservations of the reminders endpoint.
        ReservationRoutes.register(this);
        WorkbenchRoutes.register(this);
        WalletRoutes.register(this);
        DeviceRoutes.register(this);
        MeterRoutes.register(this);
        ContractRoutes.register(this);
        HouseRoutes.register(this);
        ApprovalRoutes.register(this);
        BillRoutes.register(this);
        WorkOrderRoutes.register(this);
        LeadRoutes.register(this);
        AccountRoutes.register(this);
        MessageRoutes.register(this);
        OtherVersionRoutes.register(this);
        OtherVersionScreenRoutes.register(this);
    }

    /**
     * Adds an account: an employee (userType 3, status 1) linked to the seed's employee with
     * this phone number when there is one.
     */
    public JsonObject addAccount(String mobile, String password) {
        return addAccount(mobile, password, 3, 1);
    }

    public synchronized JsonObject addAccount(String mobile, String password, int userType, int status) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("mobilePhone", mobile);
        user.addProperty("userName", mobile);
        user.addProperty("userType", userType);
        user.addProperty("status", status);
        for (JsonElement e : store.getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (mobile.equals(employee.get("mobilePhone").getAsString())) {
                user.addProperty("employeeId", employee.get("employeeId").getAsInt());
                user.addProperty("firstName", employee.get("firstName").getAsString());
                user.addProperty("companyId", 1);
            }
        }
        accounts.put(mobile, user);
        passwords.put(mobile, password);
        return user;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        uploads.start();
        return baseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        uploads.stop();
    }

    private final UploadStandIn uploads = new UploadStandIn();

    /** The Qiniu storage stand-in whose upload tokens this server issues. */
    public UploadStandIn uploads() {
        return uploads;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    /** The data the server holds, by collection name. */
    public JsonObject store() {
        return store;
    }

    private volatile long lastRequestAt;

    /** When the last request came in (System.currentTimeMillis), 0 before the first. */
    public long lastRequestAt() {
        return lastRequestAt;
    }

    /** "METHOD path" of every request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The account a token was issued to, or null. */
    public synchronized JsonObject accountOf(String token) {
        String mobile = tokens.get(token);
        return mobile == null ? null : accounts.get(mobile);
    }

    // ------------------------------------------------------------------ routing

    /** A request as the handlers see it. */
    protected static class Call {
        public String method;
        public String path;
        public Map<String, List<String>> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public JsonElement body;
        public JsonObject account;
        public Matcher match;
        public Map<String, String> requestHeaders = new HashMap<>();
        /** Headers to add to the reply. */
        public Map<String, String> headers = new HashMap<>();
        /** A non-JSON reply body (a picture); null for JSON. */
        public byte[] rawBody;

        public String header(String name) {
            return requestHeaders.get(name.toLowerCase());
        }

        public String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** What a handler returns: a status and a JSON body (null for an empty body). */
    protected static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    protected interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    /** Adds an endpoint; path is a regular expression over the path below /api/v1/. */
    protected void route(String method, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, path, signedIn, handler));
    }

    protected static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    protected static Reply error(int status, String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    /** The list envelope the app's CommonResponse reads. */
    protected static JsonObject list(JsonArray items) {
        JsonObject body = new JsonObject();
        body.add("data", items);
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = new Call();
        try {
            reply = dispatch(exchange, call);
        } catch (RuntimeException e) {
            reply = error(500, "500", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (call.rawBody != null) {
            bytes = call.rawBody;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        }
        for (Map.Entry<String, String> h : call.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private synchronized Reply dispatch(HttpExchange exchange, Call call) throws IOException {
        call.method = exchange.getRequestMethod();
        String fullPath = exchange.getRequestURI().getPath();
        call.path = fullPath.startsWith("/api/v1/") ? fullPath.substring("/api/v1/".length()) : fullPath;
        parseParams(exchange.getRequestURI().getRawQuery(), call.query);
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!text.isEmpty()) {
            if (text.startsWith("{") || text.startsWith("[")) {
                call.body = JsonParser.parseString(text);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> form = new HashMap<>();
                parseParams(text, form);
                for (Map.Entry<String, List<String>> e : form.entrySet()) {
                    call.form.put(e.getKey(), e.getValue().get(0));
                }
            }
        }
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            call.requestHeaders.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        requests.add(call.method + " " + call.path);
        lastRequestAt = System.currentTimeMillis();
        call.account = accountOf(exchange.getRequestHeaders().getFirst(TOKEN_HEADER));
        for (Route route : routes) {
            Matcher m = route.path.matcher(call.path);
            if (route.method.equals(call.method) && m.matches()) {
                if (route.signedIn && call.account == null) {
                    return error(401, "401", "未登录");
                }
                call.match = m;
                // A handler that answers null leaves the request to the routes after it.
                Reply reply = route.handler.handle(call);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return error(404, "404", "no such endpoint: " + call.method + " " + call.path);
    }

    private static void parseParams(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String issueToken(String mobile) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        return token;
    }

    // ------------------------------------------------------------------ session endpoints

    private void registerSessionRoutes() {
        route("POST", "sys/login", false, call -> {
            String mobile = call.form.get("mobile");
            JsonObject user = accounts.get(mobile);
            // type 1 logs in with the password, type 2 with the SMS code sent to the number.
            boolean byPassword = "1".equals(call.form.get("type"));
            String secret = byPassword ? call.form.get("password") : call.form.get("code");
            String expected = byPassword ? passwords.get(mobile) : smsCodes().get(mobile);
            if (user == null && (byPassword || (secret != null && secret.equals(expected)))) {
                return error(400, NOT_REGISTERED, "该手机号尚未注册");
            }
            if (secret == null || !secret.equals(expected)) {
                return error(400, WRONG_CREDENTIALS, "账号或密码错误");
            }
            JsonObject reply = user.deepCopy();
            reply.addProperty("access_token", issueToken(mobile));
            reply.addProperty("expires_in", 7200);
            return ok(reply);
        });
        route("POST", "sys/refresh_token", true, call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", issueToken(call.account.get("mobilePhone").getAsString()));
            reply.addProperty("expires_in", 7200);
            return ok(reply);
        });
        route("POST", "sys/logout", true, call -> {
            tokens.values().removeIf(m -> m.equals(call.account.get("mobilePhone").getAsString()));
            return ok(null);
        });
        route("GET", "users/pmsion-info", true, call -> {
            JsonObject permissions = store.getAsJsonObject("permissions");
            String mobile = call.account.get("mobilePhone").getAsString();
            JsonObject own = permissions.has(mobile) ? permissions.getAsJsonObject(mobile) : permissions.getAsJsonObject("default");
            return ok(own);
        });
        route("GET", "users/0/auto_employee", true, call -> {
            String key = call.query("searchKey");
            JsonArray found = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("employees")) {
                JsonObject employee = e.getAsJsonObject();
                // searchKey "1" asks for every employee; anything else matches name or phone.
                if (key == null || "1".equals(key)
                        || employee.get("firstName").getAsString().contains(key)
                        || employee.get("mobilePhone").getAsString().contains(key)) {
                    found.add(employee);
                }
            }
            return ok(list(found));
        });
        route("GET", "commons/getsettings_hashlist", true, call -> {
            JsonObject hashes = new JsonObject();
            for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("settings").entrySet()) {
                hashes.addProperty(e.getKey(), md5(gson.toJson(e.getValue())));
            }
            return ok(hashes);
        });
        route("GET", "commons/settings_list", true, call -> {
            JsonObject settings = store.getAsJsonObject("settings");
            JsonObject reply = new JsonObject();
            List<String> types = call.query.get("typeList");
            if (types != null) {
                for (String type : types) {
                    for (String one : type.split(",")) {
                        if (settings.has(one)) {
                            reply.add(one, settings.get(one));
                        }
                    }
                }
            }
            return ok(reply);
        });
        route("GET", "users/preferences", true, call -> ok(store.get("preferences")));
        route("GET", "commons/areas_list", true, call -> {
            JsonObject areas = store.getAsJsonObject("areas");
            JsonObject reply = new JsonObject();
            List<String> cities = call.query.get("cityList");
            if (cities != null) {
                for (String city : cities) {
                    for (String one : city.split(",")) {
                        if (areas.has(one)) {
                            reply.add(one, areas.get(one));
                        }
                    }
                }
            }
            return ok(reply);
        });
        route("GET", "departments/department-level-list", true, call -> ok(store.get("departLevels")));
        route("GET", "users/get_upload_token", true, call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("uptoken", uploads.issueToken("brarato"));
            return ok(reply);
        });
        route("POST", "mpcs/jpush-device", true, call -> {
            JsonObject devices = store.getAsJsonObject("pushDevices");
            devices.add(call.account.get("mobilePhone").getAsString(), call.body);
            return ok(new JsonObject());
        });
    }

    // ------------------------------------------------------------------ codes, registration

    private void registerCodeRoutes() {
        route("GET", "commons/getcheck-code-img-(\\d+)", false, call -> {
            String session = "SID=" + UUID.randomUUID().toString().replace("-", "");
            String code = String.valueOf(1000 + random.nextInt(9000));
            captchas.put(session, code);
            lastCaptcha = code;
            call.headers.put("Set-Cookie", session + "; Path=/");
            call.rawBody = captchaImage(code);
            return ok(null);
        });
        route("GET", "sys/verify_and_send_code", false, call -> {
            String expected = captchas.remove(call.header("cookie"));
            if (expected == null || !expected.equalsIgnoreCase(call.query("code"))) {
                return error(400, WRONG_CAPTCHA, "图片验证码错误");
            }
            sendCode(call.query("mobile"));
            return ok(new JsonObject());
        });
        route("GET", "sys/send_voice_code", false, call -> {
            sendCode(call.query("mobile"));
            return ok(new JsonObject());
        });
        route("GET", "sys/verify_code", false, call -> {
            String mobile = call.query("mobile");
            String expected = smsCodes.get(mobile);
            if (expected == null || !expected.equals(call.query("code"))) {
                return error(400, WRONG_CREDENTIALS, "验证码错误");
            }
            verified.add(mobile);
            JsonObject user = accounts.get(mobile);
            JsonObject reply = new JsonObject();
            reply.addProperty("exist", user == null ? 0 : 1);
            reply.addProperty("status", user == null ? 0 : user.get("status").getAsInt());
            reply.addProperty("userType", user == null ? 0 : user.get("userType").getAsInt());
            return ok(reply);
        });
        route("POST", "sys/regist", false, call -> {
            String mobile = call.form.get("mobile");
            if (!smsCodes.containsKey(mobile)) {
                return error(400, WRONG_CREDENTIALS, "请先获取验证码");
            }
            if (accounts.containsKey(mobile)) {
                return error(400, ALREADY_REGISTERED, "该手机号已注册");
            }
            // A new number becomes a company applicant (userType 1) that still has to apply.
            JsonObject reply = addAccount(mobile, null, 1, 1).deepCopy();
            reply.addProperty("access_token", issueToken(mobile));
            reply.addProperty("expires_in", 7200);
            return ok(reply);
        });
        route("POST", "sys/reset_password", false, call -> {
            String mobile = call.form.get("mobile");
            if (!verified.remove(mobile) || !accounts.containsKey(mobile)) {
                return error(400, WRONG_CREDENTIALS, "验证码错误");
            }
            passwords.put(mobile, call.form.get("password"));
            return ok(accounts.get(mobile));
        });
        route("PUT", "users/(\\d+)/applyfd", true, call -> {
            JsonObject user = call.account;
            if (user.get("id").getAsLong() != Long.parseLong(call.match.group(1))) {
                return error(403, "403", "无权操作");
            }
            // The application waits for approval: status 4.
            user.addProperty("status", 4);
            store.getAsJsonObject("applications").add(user.get("mobilePhone").getAsString(), call.body);
            JsonObject reply = user.deepCopy();
            reply.addProperty("uid", user.get("id").getAsString());
            reply.addProperty("password", "");
            return ok(reply);
        });
    }

    // ------------------------------------------------------------------ dashboard, messages

    private void registerHomeRoutes() {
        route("GET", "reports/dashboard-statistics", true, call -> {
            JsonArray houses = collection("houses");
            int rented = 0;
            for (JsonElement e : houses) {
                // status 4 is a let house (HouseRoutes); every other status counts as vacant.
                if (e.getAsJsonObject().has("status") && e.getAsJsonObject().get("status").getAsInt() == 4) {
                    rented++;
                }
            }
            JsonObject operate = new JsonObject();
            operate.addProperty("allhouse", String.valueOf(houses.size()));
            operate.addProperty("zaizu", String.valueOf(rented));
            operate.addProperty("kongzhi", String.valueOf(houses.size() - rented));
            JsonObject service = new JsonObject();
            service.addProperty("repairCount", openOrders("repairs"));
            service.addProperty("clearCount", openOrders("cleans"));
            // The workbench's 预约看房 sheet shows reserveCount and opens the viewing appointments.
            service.addProperty("reserveCount", openOrders("viewOrders"));
            JsonArray devices = new JsonArray();
            for (JsonElement t : collection("deviceTypes")) {
                JsonObject type = t.getAsJsonObject();
                int total = 0, online = 0, lowPower = 0;
                for (JsonElement d : collection("devices")) {
                    JsonObject device = d.getAsJsonObject();
                    if (device.get("deviceTypeId").getAsInt() == type.get("id").getAsInt()) {
                        total++;
                        online += device.has("onoffline") && device.get("onoffline").getAsInt() == 1 ? 1 : 0;
                        lowPower += device.has("lowPowerFlag") && device.get("lowPowerFlag").getAsInt() == 1 ? 1 : 0;
                    }
                }
                JsonObject count = type.deepCopy();
                count.addProperty("totalNum", total);
                count.addProperty("onLineNum", online);
                count.addProperty("offLineNum", total - online);
                count.addProperty("lowPowerNum", lowPower);
                devices.add(count);
            }
            int pending = 0;
            for (JsonElement e : collection("contractReviews")) {
                pending += e.getAsJsonObject().get("status").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject reply = new JsonObject();
            reply.add("operateCount", operate);
            reply.add("serviceCount", service);
            reply.add("financeCount", BillRoutes.financeCounts(this));
            reply.add("noticeCount", new JsonObject());
            reply.add("appNoticeCount", BillRoutes.todoCounts(this));
            reply.add("approvalCount", new JsonObject());
            reply.add("inteligentDeviceCount", devices);
            reply.addProperty("approvalPendingCount", pending);
            return ok(reply);
        });
        route("GET", "mpcs/msg-channel/count-list", true, call -> {
            JsonArray counts = new JsonArray();
            for (JsonElement e : collection("messageChannels")) {
                JsonObject channel = e.getAsJsonObject();
                int unread = 0;
                for (JsonElement m : collection("messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    // status 1 is an unread message, as the app's message list reads it.
                    if (msg.get("msgBizType").getAsInt() == channel.get("msgBizType").getAsInt()
                            && msg.get("status").getAsInt() == 1) {
                        unread++;
                    }
                }
                JsonObject count = channel.deepCopy();
                count.addProperty("msgCount", unread);
                counts.add(count);
            }
            return ok(counts);
        });
    }

    /** The work orders of a collection not yet finished (status 2 or 5, see WorkOrderRoutes). */
    private int openOrders(String name) {
        int open = 0;
        for (JsonElement e : collection(name)) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            open += status == 2 || status == 5 ? 0 : 1;
        }
        return open;
    }

    /** A list the server holds, created empty when first asked for. */
    protected JsonArray collection(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** Adds the collections of /backend/&lt;resource&gt; (a group's starting data) to the store. */
    protected void seed(String resource) {
        JsonObject data = readSeed(resource);
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            // A collection another group's data started joins it (reservations join the contracts).
            if (store.has(e.getKey()) && store.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                store.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
            } else {
                store.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The data of /backend/&lt;resource&gt;, its dates moved to today as {@link #seedDate} moves them. */
    static JsonObject readSeed(String resource) {
        InputStream in = BackendStandIn.class.getResourceAsStream("/backend/" + resource);
        return moved(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
    }

    private static JsonElement moved(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : e.getAsJsonObject().entrySet()) {
                member.setValue(moved(member.getValue()));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, moved(e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsLong() > 1_000_000_000_000L) {
            // A time in milliseconds (the leads' createTime).
            return new JsonPrimitive(e.getAsLong() + ChronoUnit.DAYS.between(SEED_DAY, LocalDate.now()) * 86_400_000L);
        } else if (e.isJsonPrimitive() && SEED_DATE.matcher(e.getAsString()).matches()) {
            return new JsonPrimitive(seedDate(e.getAsString()));
        }
        return e;
    }

    /** A seed file's date (yyyy-MM-dd, maybe with a time) as the stand-in holds it: moved by the days from SEED_DAY to today. */
    public static String seedDate(String date) {
        return LocalDate.parse(date.substring(0, 10)).plusDays(ChronoUnit.DAYS.between(SEED_DAY, LocalDate.now())) + date.substring(10);
    }

    /** The next free id of a collection: one more than the highest id it holds. */
    protected synchronized int nextId(String name) {
        int max = 0;
        for (JsonElement e : collection(name)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** The item of a collection with this id, or null. */
    protected JsonObject find(String name, Object id) {
        for (JsonElement e : collection(name)) {
            JsonElement own = e.getAsJsonObject().get("id");
            if (own != null && !own.isJsonNull() && own.getAsString().equals(String.valueOf(id))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Removes the item with this id from a collection; false when there was none. */
    protected boolean remove(String name, Object id) {
        JsonObject item = find(name, id);
        return item != null && collection(name).remove(item);
    }

    /** The request's values: query, form and JSON object body together (body wins). */
    protected static JsonObject params(Call call) {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<String>> e : call.query.entrySet()) {
            all.addProperty(e.getKey(), e.getValue().get(0));
        }
        for (Map.Entry<String, String> e : call.form.entrySet()) {
            all.addProperty(e.getKey(), e.getValue());
        }
        if (call.body != null && call.body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : call.body.getAsJsonObject().entrySet()) {
                all.add(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    /**
     * One page of items in the list envelope: pageNum (from 1) and pageSize from the query,
     * with count, the number of items on all pages. Without pageSize, all items.
     */
    protected static JsonObject page(JsonArray items, Call call) {
        int pageNum = call.query("pageNum") == null ? 1 : Integer.parseInt(call.query("pageNum"));
        int pageSize = call.query("pageSize") == null ? items.size() : Integer.parseInt(call.query("pageSize"));
        JsonArray data = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) {
            data.add(items.get(i));
        }
        JsonObject body = list(data);
        body.addProperty("pageNum", pageNum);
        body.addProperty("count", items.size());
        return body;
    }

    private void sendCode(String mobile) {
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
    }

    /** A PNG picture of the code, as the picture-code endpoint returns it. */
    private static byte[] captchaImage(String code) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(java.awt.Color.BLACK);
        g.drawString(code, 20, 20);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The code shown in the last picture code served. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    private final java.util.Random random = new java.util.Random();
    private final Map<String, String> captchas = new HashMap<>();
    private final java.util.Set<String> verified = new java.util.HashSet<>();
    private String lastCaptcha;

    /** Last SMS code sent to each number. */
    public synchronized Map<String, String> smsCodes() {
        return smsCodes;
    }

    private final Map<String, String> smsCodes = new HashMap<>();
}
