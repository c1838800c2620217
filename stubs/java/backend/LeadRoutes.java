package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the backend server's lead endpoints: customer leads (flatmate-potentials, their
 * actions under fm-potential-actions) and house-source leads (house-potentials, their actions
 * under house-potential-action(s)). A lead is private (type 1, followed by one employee) or
 * public (type 2, followed by nobody); the private list is the caller's own. An action of type 5
 * gives a private lead up to the public list, any other action is a follow-up; transfer takes a
 * public lead over. The starting leads come from order.json (seeded with the work orders).
 */
final class LeadRoutes {

    private LeadRoutes() {
    }

    static void register(BackendStandIn b) {
        Kind customer = new Kind("customerLeads", "recourceType", "tfpId", "lastTrackUserName");
        Kind house = new Kind("houseLeads", "sourceType", "housePotentialId", "trackUserName");
        routes(b, customer, "flatmate-potentials", "flatmate-potentials", "fm-potential-actions", "fm-potential-actions");
        routes(b, house, "house-potentials", "house-potential", "house-potential-action", "house-potential-actions");
    }

    /** What the two kinds of lead name differently. */
    private static final class Kind {
        final String name;
        final String typeKey;
        final String actionKey;
        final String trackNameKey;

        Kind(String name, String typeKey, String actionKey, String trackNameKey) {
            this.name = name;
            this.typeKey = typeKey;
            this.actionKey = actionKey;
            this.trackNameKey = trackNameKey;
        }
    }

    private static void routes(BackendStandIn b, Kind kind, String read, String write, String act, String actions) {
        b.route("GET", read, true, call -> {
            String type = call.query(kind.typeKey);
            String key = call.query("searchKey");
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection(kind.name)) {
                JsonObject lead = e.getAsJsonObject();
                if ((type == null || (text(lead, kind.typeKey).equals(type)
                        && (!"1".equals(type) || lead.get("trackUserId").getAsInt() == employeeId(call))))
                        && (key == null || hasText(lead, key))) {
                    found.add(view(b, kind, lead));
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("GET", read + "/(\\d+)", true, call -> withLead(b, kind, call, lead -> lead));
        b.route("POST", write, true, call -> {
            JsonObject lead = BackendStandIn.params(call);
            lead.addProperty("id", b.nextId(kind.name));
            lead.addProperty("createTime", System.currentTimeMillis());
            if (!lead.has(kind.typeKey)) {
                lead.addProperty(kind.typeKey, 1);
            }
            lead.addProperty("trackUserId", "1".equals(text(lead, kind.typeKey)) ? employeeId(call) : 0);
            b.collection(kind.name).add(lead);
            return BackendStandIn.ok(view(b, kind, lead));
        });
        b.route("PUT", write + "/(\\d+)", true, call -> withLead(b, kind, call, lead -> {
            for (java.util.Map.Entry<String, JsonElement> e : BackendStandIn.params(call).entrySet()) {
                lead.add(e.getKey(), e.getValue());
            }
            return lead;
        }));
        b.route("PUT", write + "/transfer/(\\d+)", true, call -> withLead(b, kind, call, lead -> {
            lead.addProperty(kind.typeKey, 1);
            lead.addProperty("trackUserId", employeeId(call));
            return lead;
        }));
        b.route("POST", act, true, call -> {
            JsonObject request = BackendStandIn.params(call);
            JsonObject lead = b.find(kind.name, text(request, kind.actionKey));
            if (lead == null) {
                return BackendStandIn.error(404, "404", "线索不存在");
            }
            int type = request.get("actionType").getAsInt();
            String comment = text(request, "comment");
            Date now = new Date();
            if (type == 5) {
                lead.addProperty(kind.typeKey, 2);
                lead.addProperty("trackUserId", 0);
            } else {
                lead.addProperty("lastTrackComment", comment);
                lead.addProperty("lastTrackTime", now.getTime());
            }
            JsonObject action = new JsonObject();
            action.addProperty("id", b.nextId("leadActions"));
            action.addProperty("lead", kind.name);
            action.addProperty("tfpId", lead.get("id").getAsInt());
            action.addProperty("actionType", type);
            action.addProperty("trackUserId", employeeId(call));
            action.addProperty("trackTime", now.getTime());
            action.addProperty("comment", comment);
            action.addProperty("postName", "");
            action.addProperty("lastTrackUserName", employeeName(b, employeeId(call)));
            action.addProperty("trackDateFormat", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
            action.addProperty("actionFormat", employeeName(b, employeeId(call)) + "：" + comment);
            b.collection("leadActions").add(action);
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("GET", actions + "/(\\d+)", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("leadActions")) {
                JsonObject action = e.getAsJsonObject();
                if (text(action, "lead").equals(kind.name) && text(action, "tfpId").equals(call.match.group(1))) {
                    found.add(action);
                }
            }
            return BackendStandIn.ok(found);
        });
    }

    private interface LeadChange {
        JsonObject apply(JsonObject lead);
    }

    private static BackendStandIn.Reply withLead(BackendStandIn b, Kind kind, BackendStandIn.Call call, LeadChange change) {
        JsonObject lead = b.find(kind.name, call.match.group(1));
        if (lead == null) {
            return BackendStandIn.error(404, "404", "线索不存在");
        }
        return BackendStandIn.ok(view(b, kind, change.apply(lead)));
    }

    /**
     * A lead as the server returns it: the stored fields, the name of its follower and, for a
     * house lead, the texts of its channel, layout, state, priority and status.
     */
    private static JsonObject view(BackendStandIn b, Kind kind, JsonObject lead) {
        JsonObject view = lead.deepCopy();
        view.addProperty(kind.trackNameKey, employeeName(b, lead.get("trackUserId").getAsInt()));
        if ("houseLeads".equals(kind.name)) {
            JsonObject settings = b.store().getAsJsonObject("settings");
            view.addProperty("channelStr", dictionary(settings, "channel", text(lead, "channel")));
            view.addProperty("houseModelStr", dictionary(settings, "potentialhousemodel", text(lead, "houseModel")));
            view.addProperty("houseStateStr", dictionary(settings, "potentialhousestate", text(lead, "houseState")));
            String priority = text(lead, "priority");
            view.addProperty("priorityStr", "10".equals(priority) ? "很紧急" : "5".equals(priority) ? "紧急" : "普通");
            view.addProperty("statusStr", "2".equals(text(lead, "status")) ? "已完成" : "跟进中");
        }
        // The app reads these as texts that are never missing.
        for (String key : new String[]{"fullName", "mobilePhone", "demandDay", "demandDistrict", "demandPoint", "demandHouseType",
                "photoUrl", "photoUrlFull", "rentStart", "name", "phone", "houseRemark", "otherInfo"}) {
            if (!view.has(key) || view.get(key).isJsonNull()) {
                view.addProperty(key, "");
            }
        }
        return view;
    }

    private static String dictionary(JsonObject settings, String name, String key) {
        JsonObject entries = settings.getAsJsonObject(name);
        return entries != null && entries.has(key) ? entries.get(key).getAsString() : "";
    }

    private static int employeeId(BackendStandIn.Call call) {
        return call.account.has("employeeId") ? call.account.get("employeeId").getAsInt() : 0;
    }

    private static String employeeName(BackendStandIn b, int employeeId) {
        for (JsonElement e : b.collection("employees")) {
            if (e.getAsJsonObject().get("employeeId").getAsInt() == employeeId) {
                return e.getAsJsonObject().get("firstName").getAsString();
            }
        }
        return "";
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        // 1 and 1.0 are the same number, as a JSON body may send either.
        String s = value.getAsString();
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Whether one of the lead's texts (name, phone, address...) holds the searched text. */
    private static boolean hasText(JsonObject lead, String key) {
        for (java.util.Map.Entry<String, JsonElement> e : lead.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains(key)) {
                return true;
            }
        }
        return false;
    }
}
