package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the backend server's smart-device endpoints (inteligent/...): device type counts,
 * the estates and house kinds that hold devices, the lock and meter lists with their status
 * filters, remote opening, power and water switches, status reads, lock authorisations, meter info,
 * recharges and recharge records. The devices report through here, so a switch or a recharge
 * changes what the next status or info read returns. Starting data: backend/device.json.
 */
final class DeviceRoutes {

    private DeviceRoutes() {
    }

    /** Device type id (as DeviceTypeEnum numbers them) by the path segment of its endpoints. */
    private static final Map<String, Integer> TYPES = new LinkedHashMap<>();

    /** The id field each device type's rows and replies carry. */
    private static final Map<Integer, String> ID_FIELDS = new LinkedHashMap<>();

    static {
        TYPES.put("locks", 1);
        TYPES.put("ele-meters", 2);
        TYPES.put("water-meters", 3);
        TYPES.put("hot-water-meters", 4);
        ID_FIELDS.put(1, "lockId");
        ID_FIELDS.put(2, "elemeterId");
        ID_FIELDS.put(3, "watermeterId");
        ID_FIELDS.put(4, "watermeterId");
    }

    private static final String METERS = "(ele-meters|water-meters|hot-water-meters)";

    static void register(BackendStandIn b) {
        b.seed("device.json");

        b.route("GET", "inteligent/device-type", true, call -> {
            JsonArray counts = new JsonArray();
            for (JsonElement e : b.collection("deviceTypes")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                int total = 0, online = 0, lowPower = 0;
                for (JsonObject d : devices(b, type.get("id").getAsInt())) {
                    total++;
                    online += d.get("onoffline").getAsInt() == 1 ? 1 : 0;
                    lowPower += d.has("lowPowerFlag") && d.get("lowPowerFlag").getAsInt() != 1 ? 1 : 0;
                }
                type.addProperty("totalNum", total);
                type.addProperty("onLineNum", online);
                type.addProperty("offLineNum", total - online);
                type.addProperty("lowPowerNum", lowPower);
                counts.add(type);
            }
            return BackendStandIn.ok(BackendStandIn.list(counts));
        });
        // The estates holding devices of a type, for one business type (1 whole, 2 shared, 3 building).
        b.route("GET", "inteligent/estates", true, call -> {
            java.util.List<JsonObject> held = new java.util.ArrayList<>();
            for (JsonObject d : devices(b, Integer.parseInt(call.query("deviceTypeId")))) {
                if (String.valueOf(d.get("bizType").getAsInt()).equals(call.query("bizType"))) {
                    held.add(d);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(estatesOf(held)));
        });
        b.route("GET", "inteligent/house-types", true, call -> {
            int[] byBiz = new int[4];
            for (JsonObject d : devices(b, Integer.parseInt(call.query("deviceTypeId")))) {
                byBiz[d.get("bizType").getAsInt()]++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("aptCount", byBiz[1]);
            reply.addProperty("roomCount", byBiz[2]);
            reply.addProperty("buildingHouseCount", byBiz[3]);
            return BackendStandIn.ok(reply);
        });
        b.route("GET", "inteligent/(locks|ele-meters|water-meters|hot-water-meters)", true, call -> deviceList(b, call));
        b.route("GET", "inteligent/(locks|ele-meters|water-meters|hot-water-meters)/(\\d+)", true, call -> {
            JsonObject d = device(b, call);
            return d == null ? BackendStandIn.error(404, "404", "设备不存在") : BackendStandIn.ok(d.deepCopy());
        });
        b.route("PUT", "inteligent/locks/(\\d+)/remote-open", true, call -> {
            JsonObject lock = device(b, call);
            if (lock == null) {
                return BackendStandIn.error(404, "404", "设备不存在");
            }
            if (lock.get("onoffline").getAsInt() != 1) {
                return BackendStandIn.error(400, "400", "设备已离线");
            }
            JsonObject opening = new JsonObject();
            opening.addProperty("id", b.nextId("lockOpenings"));
            opening.addProperty("lockId", lock.get("lockId").getAsInt());
            opening.addProperty("userId", call.account.get("id").getAsInt());
            opening.addProperty("openTime", System.currentTimeMillis());
            b.collection("lockOpenings").add(opening);
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("PUT", "inteligent/" + METERS + "/(\\d+)/switch-(on|off)", true, call -> {
            JsonObject meter = device(b, call);
            if (meter == null) {
                return BackendStandIn.error(404, "404", "设备不存在");
            }
            if (meter.get("onoffline").getAsInt() != 1) {
                return BackendStandIn.error(400, "400", "设备已离线");
            }
            // tripState 1 supplies, 2 is cut off.
            meter.addProperty("tripState", "on".equals(call.match.group(3)) ? 1 : 2);
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("GET", "inteligent/" + METERS + "/(\\d+)/converge-info", true, call -> {
            JsonObject meter = device(b, call);
            if (meter == null) {
                return BackendStandIn.error(404, "404", "设备不存在");
            }
            JsonObject info = meter.deepCopy();
            info.addProperty("addressFull", meter.get("address2").getAsString());
            info.addProperty("onofflineStr", meter.get("onoffline").getAsInt() == 1 ? "在线" : "离线");
            info.addProperty("prePaymentStr", meter.get("prePayment").getAsInt() == 1 ? "预付费" : "后付费");
            boolean ele = "ele-meters".equals(call.match.group(1));
            info.addProperty("tripStateStr", meter.get("tripState").getAsInt() == 1 ? (ele ? "正常供电" : "正常供水") : (ele ? "断电" : "断水"));
            return BackendStandIn.ok(info);
        });
        // A recharge adds the amount to the tenant's balance and buys amount / price units.
        b.route("POST", "inteligent/" + METERS + "/(\\d+)/charge", true, call -> {
            JsonObject meter = device(b, call);
            if (meter == null) {
                return BackendStandIn.error(404, "404", "设备不存在");
            }
            JsonObject p = BackendStandIn.params(call);
            double amount = p.has("amount") ? p.get("amount").getAsDouble() : 0;
            if (amount <= 0) {
                return BackendStandIn.error(400, "400", "充值金额必须大于0");
            }
            double price = meter.get("price").getAsDouble();
            double balance = meter.get("flatmateBalance").getAsDouble() + amount;
            meter.addProperty("flatmateBalance", balance);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", b.nextId("meterCharges"));
            charge.addProperty("deviceId", meter.get("id").getAsInt());
            charge.addProperty("totalAmount", amount);
            charge.addProperty("totalNum", Math.round(amount / price * 100) / 100.0);
            charge.addProperty("price", price);
            charge.addProperty("balance", balance);
            charge.addProperty("chargeType", 2);
            charge.addProperty("chargeTypeStr", "管理员充值");
            charge.addProperty("flatmateName", meter.get("flatmateName").getAsString());
            charge.addProperty("createTime", System.currentTimeMillis());
            charge.addProperty("chargeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            b.collection("meterCharges").add(charge);
            JsonObject reply = new JsonObject();
            reply.addProperty("price", price);
            reply.addProperty("totalAmount", amount);
            reply.add("totalNum", charge.get("totalNum"));
            reply.add("chargeId", charge.get("id"));
            return BackendStandIn.ok(reply);
        });
        // The meter's recharges from startDate to endDate (days, both included), newest first.
        b.route("GET", "inteligent/" + METERS + "/(\\d+)/charge-record", true, call -> {
            JsonObject meter = device(b, call);
            if (meter == null) {
                return BackendStandIn.error(404, "404", "设备不存在");
            }
            String start = call.query("startDate");
            String end = call.query("endDate");
            JsonArray found = new JsonArray();
            JsonArray charges = b.collection("meterCharges");
            for (int i = charges.size() - 1; i >= 0; i--) {
                JsonObject c = charges.get(i).getAsJsonObject();
                String day = c.get("chargeTime").getAsString().substring(0, 10);
                if (c.get("deviceId").getAsInt() == meter.get("id").getAsInt()
                        && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                    found.add(c);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });

        // Lock authorisations.
        b.route("GET", "inteligent/locks/(\\d+)/auth-type", true, call -> BackendStandIn.ok(BackendStandIn.list(b.collection("lockAuthTypes"))));
        b.route("GET", "inteligent/locks/(\\d+)/auth-list", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("lockAuths")) {
                JsonObject auth = e.getAsJsonObject();
                if (auth.get("lockId").getAsString().equals(call.match.group(1))) {
                    found.add(shownAuth(b, auth));
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        b.route("POST", "inteligent/locks/(\\d+)/auth", true, call -> {
            JsonObject p = BackendStandIn.params(call);
            for (String field : new String[]{"openType", "phone", "name"}) {
                if (!p.has(field) || p.get(field).getAsString().isEmpty()) {
                    return BackendStandIn.error(400, "400", "缺少" + field);
                }
            }
            for (JsonElement e : b.collection("lockAuths")) {
                JsonObject other = e.getAsJsonObject();
                if (other.get("lockId").getAsString().equals(call.match.group(1))
                        && other.get("phone").getAsString().equals(p.get("phone").getAsString())) {
                    return BackendStandIn.error(400, "400", "该手机号已授权");
                }
            }
            JsonObject auth = new JsonObject();
            int authId = 0;
            for (JsonElement e : b.collection("lockAuths")) {
                authId = Math.max(authId, e.getAsJsonObject().get("authId").getAsInt());
            }
            auth.addProperty("authId", authId + 1);
            auth.addProperty("lockId", Integer.parseInt(call.match.group(1)));
            auth.addProperty("openType", p.get("openType").getAsInt());
            auth.addProperty("status", 0);
            b.collection("lockAuths").add(fillAuth(auth, p));
            return BackendStandIn.ok(shownAuth(b, auth));
        });
        b.route("PUT", "inteligent/locks/(\\d+)/auth/(\\d+)", true, call -> {
            JsonObject auth = auth(b, call);
            return auth == null ? BackendStandIn.error(404, "404", "授权不存在") : BackendStandIn.ok(shownAuth(b, fillAuth(auth, BackendStandIn.params(call))));
        });
        // Status 0 is in force, 1 frozen.
        b.route("PUT", "inteligent/locks/(\\d+)/auth/(\\d+)/(frozen|unfrozen)", true, call -> {
            JsonObject auth = auth(b, call);
            if (auth == null) {
                return BackendStandIn.error(404, "404", "授权不存在");
            }
            auth.addProperty("status", "frozen".equals(call.match.group(3)) ? 1 : 0);
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("DELETE", "inteligent/locks/(\\d+)/auth/(\\d+)", true, call -> {
            JsonObject auth = auth(b, call);
            if (auth == null) {
                return BackendStandIn.error(404, "404", "授权不存在");
            }
            b.collection("lockAuths").remove(auth);
            return BackendStandIn.ok(new JsonObject());
        });
    }

    /** The devices of one type. */
    private static java.util.List<JsonObject> devices(BackendStandIn b, int typeId) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : b.collection("devices")) {
            if (e.getAsJsonObject().get("deviceTypeId").getAsInt() == typeId) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The device named by the path: its type's segment (group 1) and its type's id (group 2). */
    private static JsonObject device(BackendStandIn b, BackendStandIn.Call call) {
        String segment = call.match.group(1);
        String id = segment.matches("\\d+") ? segment : call.match.group(2);
        int type = segment.matches("\\d+") ? 1 : TYPES.get(segment);
        for (JsonObject d : devices(b, type)) {
            if (d.get(ID_FIELDS.get(type)).getAsString().equals(id)) {
                return d;
            }
        }
        return null;
    }

    /**
     * One page of a type's devices that pass the filters (estateId, bizType, onoffline, tripState,
     * lowPower: 1 low, 2 normal), grouped by estate: each group counts its devices on all pages.
     */
    private static BackendStandIn.Reply deviceList(BackendStandIn b, BackendStandIn.Call call) {
        int type = TYPES.get(call.match.group(1));
        JsonArray matching = new JsonArray();
        for (JsonObject d : devices(b, type)) {
            String lowPower = call.query("lowPower");
            if (same(d, "estateId", call.query("estateId")) && same(d, "bizType", call.query("bizType"))
                    && same(d, "onoffline", call.query("onoffline")) && same(d, "tripState", call.query("tripState"))
                    && (lowPower == null || (d.get("lowPowerFlag").getAsInt() == 1) == "2".equals(lowPower))) {
                matching.add(d);
            }
        }
        JsonObject page = BackendStandIn.page(matching, call);
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : page.getAsJsonArray("data")) {
            JsonObject d = e.getAsJsonObject();
            int estateId = d.get("estateId").getAsInt();
            JsonObject group = groups.get(estateId);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", estateId);
                group.addProperty("name", d.get("estateName").getAsString());
                int count = 0;
                for (JsonElement m : matching) {
                    count += m.getAsJsonObject().get("estateId").getAsInt() == estateId ? 1 : 0;
                }
                group.addProperty("count", count);
                group.add("childList", new JsonArray());
                groups.put(estateId, group);
            }
            group.getAsJsonArray("childList").add(d.deepCopy());
        }
        JsonArray data = new JsonArray();
        groups.values().forEach(data::add);
        page.add("data", data);
        return BackendStandIn.ok(page);
    }

    private static boolean same(JsonObject item, String field, String wanted) {
        return wanted == null || (item.has(field) && item.get(field).getAsString().equals(wanted));
    }

    private static JsonObject auth(BackendStandIn b, BackendStandIn.Call call) {
        for (JsonElement e : b.collection("lockAuths")) {
            JsonObject auth = e.getAsJsonObject();
            if (auth.get("lockId").getAsString().equals(call.match.group(1)) && auth.get("authId").getAsString().equals(call.match.group(2))) {
                return auth;
            }
        }
        return null;
    }

    /** Takes the editable values of a request: name, phone, permission to authorise, period. */
    private static JsonObject fillAuth(JsonObject auth, JsonObject p) {
        for (String field : new String[]{"name", "phone", "enabledAuthFlag"}) {
            if (p.has(field)) {
                auth.add(field, p.get(field));
            }
        }
        auth.addProperty("start", millis(p, "startStr", auth.has("start") ? auth.get("start").getAsLong() : 0));
        auth.addProperty("end", millis(p, "endStr", auth.has("end") ? auth.get("end").getAsLong() : 0));
        return auth;
    }

    private static long millis(JsonObject p, String field, long otherwise) {
        if (!p.has(field) || p.get(field).isJsonNull()) {
            return otherwise;
        }
        String text = p.get(field).getAsString();
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return Long.parseLong(text);
    }

    /** An authorisation as the list shows it: its open type's name and its period as text. */
    private static JsonObject shownAuth(BackendStandIn b, JsonObject auth) {
        JsonObject shown = auth.deepCopy();
        for (JsonElement e : b.collection("lockAuthTypes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == auth.get("openType").getAsInt()) {
                shown.add("openTypeStr", e.getAsJsonObject().get("name"));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        shown.addProperty("startStr", auth.get("start").getAsLong() == 0 ? "" : format.format(new Date(auth.get("start").getAsLong())));
        shown.addProperty("endStr", auth.get("end").getAsLong() == 0 ? "" : format.format(new Date(auth.get("end").getAsLong())));
        return shown;
    }

    /** The estates (id, name) that these devices or meters stand in, each once, in their order. */
    static JsonArray estatesOf(Iterable<JsonObject> items) {
        Map<Integer, JsonObject> estates = new LinkedHashMap<>();
        for (JsonObject item : items) {
            JsonObject estate = new JsonObject();
            estate.addProperty("id", item.get("estateId").getAsInt());
            estate.addProperty("name", item.get("estateName").getAsString());
            estates.putIfAbsent(item.get("estateId").getAsInt(), estate);
        }
        JsonArray found = new JsonArray();
        estates.values().forEach(found::add);
        return found;
    }
}
