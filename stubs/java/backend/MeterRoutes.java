package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the backend server's manual meter-reading endpoints: the cost (meter) types, the
 * meters of a type with their last reading, a meter's reading history and the batch that records
 * readings (each assigned to a contract's bill or left unassigned). The meters (costMeters) and
 * their readings (costRecords) start from backend/device.json. The estate drawer lists the
 * estates that hold meters.
 */
final class MeterRoutes {

    private MeterRoutes() {
    }

    static void register(BackendStandIn b) {
        b.route("GET", "cost_types", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("costTypes")) {
                if (call.query("status") == null || e.getAsJsonObject().get("status").getAsString().equals(call.query("status"))) {
                    found.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        // The meter screen's estate drawer: the estates holding meters of a business type.
        b.route("GET", "users/estates", true, call -> {
            List<JsonObject> held = new ArrayList<>();
            for (JsonObject meter : meters(b)) {
                if (same(meter, "bizType", call.query("bizType"))) {
                    held.add(meter);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(DeviceRoutes.estatesOf(held)));
        });
        // With costTypeId: one meter's readings, newest first (the history). Without: the meters of
        // a kind ("type") with their last reading, filtered by estate, business type and whether
        // they were read this month (existCurrentMonth 1 not yet, 2 read).
        b.route("GET", "costrecords", true, call -> {
            JsonArray found = new JsonArray();
            if (call.query("costTypeId") != null) {
                for (JsonObject meter : meters(b)) {
                    if (same(meter, "houseId", call.query("houseId")) && same(meter, "roomId", call.query("roomId"))
                            && same(meter, "costTypeId", call.query("costTypeId"))) {
                        List<JsonObject> readings = readings(b, meter);
                        for (int i = readings.size() - 1; i >= 0; i--) {
                            found.add(shown(b, meter, readings, i));
                        }
                    }
                }
                return BackendStandIn.ok(BackendStandIn.page(found, call));
            }
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            List<JsonObject> meters = meters(b);
            meters.sort((x, y) -> x.get("estateId").getAsInt() - y.get("estateId").getAsInt());
            for (JsonObject meter : meters) {
                List<JsonObject> readings = readings(b, meter);
                boolean readThisMonth = !readings.isEmpty()
                        && readings.get(readings.size() - 1).get("currDate").getAsString().startsWith(month);
                String exist = call.query("existCurrentMonth");
                if (same(costType(b, meter), "type", call.query("type")) && same(meter, "estateId", call.query("estateId"))
                        && same(meter, "bizType", call.query("bizType"))
                        && (exist == null || "0".equals(exist) || readThisMonth == "2".equals(exist))) {
                    found.add(shown(b, meter, readings, readings.size() - 1));
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        // Records the readings of "req"; each is a meter's reading on a day after its last one.
        b.route("POST", "cost_records/batch", true, call -> {
            JsonArray req = BackendStandIn.params(call).getAsJsonArray("req");
            if (req == null || req.size() == 0) {
                return BackendStandIn.error(400, "400", "没有抄表数据");
            }
            JsonArray stored = new JsonArray();
            for (JsonElement e : req) {
                JsonObject r = e.getAsJsonObject();
                JsonObject meter = null;
                for (JsonObject m : meters(b)) {
                    if (same(m, "houseId", r.get("houseId").getAsString()) && same(m, "roomId", r.get("roomId").getAsString())
                            && same(m, "costTypeId", r.get("costTypeId").getAsString())) {
                        meter = m;
                    }
                }
                if (meter == null) {
                    return BackendStandIn.error(404, "404", "仪表不存在");
                }
                if (!r.has("scale") || r.get("scale").isJsonNull() || !r.has("currDate") || r.get("currDate").isJsonNull()) {
                    return BackendStandIn.error(400, "400", "请输入仪表读数");
                }
                List<JsonObject> readings = readings(b, meter);
                String day = r.get("currDate").getAsString();
                if (!readings.isEmpty() && day.compareTo(readings.get(readings.size() - 1).get("currDate").getAsString()) <= 0) {
                    return BackendStandIn.error(400, "400", "抄表日期须晚于上次抄表日期");
                }
                JsonObject reading = new JsonObject();
                reading.addProperty("id", b.nextId("costRecords"));
                reading.addProperty("costMeterId", meter.get("id").getAsInt());
                reading.addProperty("currDate", day);
                reading.addProperty("preDate", readings.isEmpty() ? null : readings.get(readings.size() - 1).get("currDate").getAsString());
                reading.addProperty("scale", r.get("scale").getAsDouble());
                reading.addProperty("contractId", r.has("contractId") ? r.get("contractId").getAsInt() : 0);
                reading.addProperty("createUserId", call.account.get("id").getAsInt());
                b.collection("costRecords").add(reading);
                readings.add(reading);
                stored.add(shown(b, meter, readings, readings.size() - 1));
            }
            return BackendStandIn.ok(stored.get(0));
        });
    }

    private static List<JsonObject> meters(BackendStandIn b) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.collection("costMeters")) {
            found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** A meter's readings, oldest first. */
    private static List<JsonObject> readings(BackendStandIn b, JsonObject meter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.collection("costRecords")) {
            if (e.getAsJsonObject().get("costMeterId").getAsInt() == meter.get("id").getAsInt()) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((x, y) -> x.get("currDate").getAsString().compareTo(y.get("currDate").getAsString()));
        return found;
    }

    private static JsonObject costType(BackendStandIn b, JsonObject meter) {
        return b.find("costTypes", meter.get("costTypeId").getAsInt());
    }

    /**
     * A meter with its reading at index (none when index is -1): the usage since the reading before
     * (scaleDiff), its amount, whether it went to a contract's bill (distStatus 1 assigned, 2 not),
     * and the contract the last reading went to (preContractId).
     */
    private static JsonObject shown(BackendStandIn b, JsonObject meter, List<JsonObject> readings, int index) {
        JsonObject costType = costType(b, meter);
        JsonObject shown = meter.deepCopy();
        shown.remove("id");
        shown.addProperty("id", 0);
        shown.add("typeName", costType.get("typeName"));
        shown.add("unit", costType.get("unit"));
        shown.add("unitPrice", costType.get("unitPrice"));
        shown.addProperty("status", 0);
        if (index < 0) {
            shown.addProperty("scaleDiff", 0);
            return shown;
        }
        JsonObject reading = readings.get(index);
        double scale = reading.get("scale").getAsDouble();
        double diff = index == 0 ? 0 : Math.abs(scale - readings.get(index - 1).get("scale").getAsDouble());
        diff = Math.round(diff * 1000) / 1000.0;
        shown.add("id", reading.get("id"));
        shown.add("currDate", reading.get("currDate"));
        shown.add("preDate", reading.get("preDate"));
        shown.addProperty("scale", scale);
        shown.addProperty("currScale", scale);
        shown.addProperty("scaleDiff", diff);
        shown.addProperty("payment", Math.round(diff * costType.get("unitPrice").getAsDouble() * 100) / 100.0);
        shown.addProperty("contractId", reading.get("contractId").getAsInt());
        shown.addProperty("distStatus", reading.get("contractId").getAsInt() != 0 ? 1 : 2);
        shown.addProperty("preContractId", readings.get(readings.size() - 1).get("contractId").getAsInt());
        return shown;
    }

    private static boolean same(JsonObject item, String field, String wanted) {
        return wanted == null || (item != null && item.has(field) && item.get(field).getAsString().equals(wanted));
    }
}
