package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the backend server's work-order endpoints: viewing appointments (view-order/),
 * repairs (repair/) and cleaning (clean/). The three share one shape: a list filtered by
 * searchType (1 open, 2 finished or closed), a detail, updates of the handler, visit time,
 * urgency and status, notes, and the action log each change writes. Repairs and cleaning are
 * added from the app; the appointments, repair items and cleaning types come from order.json.
 */
final class WorkOrderRoutes {

    private WorkOrderRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("order.json");
        kind(b, "view-order", "viewOrders", "view-order-status", "view-order-state", "viewState");
        kind(b, "repair", "repairs", "repair-status", "repair-state", "repairState");
        kind(b, "clean", "cleans", "status", "priority", "priority");
        b.route("GET", "repair/item-mapping", true, call -> BackendStandIn.ok(b.collection("repairItems")));
        b.route("GET", "clean/type", true, call -> BackendStandIn.ok(b.collection("cleanTypes")));
        b.route("POST", "repair/add", true, call -> add(b, "repairs", call, "orderDate", "orderTime"));
        b.route("POST", "clean", true, call -> add(b, "cleans", call, "applyDate", "applyTime"));
    }

    /** The routes of one kind of work order below its path prefix. */
    private static void kind(BackendStandIn b, String prefix, String name, String statusPath, String statePath, String stateField) {
        b.route("GET", prefix + "/list", true, call -> {
            boolean finished = "2".equals(call.query("searchType"));
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection(name)) {
                int status = e.getAsJsonObject().get("status").getAsInt();
                // 2 is done and 5 closed: those are the finished tab's; the rest are open.
                if (finished == (status == 2 || status == 5)) {
                    found.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("GET", prefix + "/list/(\\d+)", true, call -> withOrder(b, name, call, order -> order));
        b.route("PUT", prefix + "/" + statusPath + "/(\\d+)", true, call -> change(b, name, call, "status", "任务状态"));
        b.route("PUT", prefix + "/" + statePath + "/(\\d+)", true, call -> change(b, name, call, stateField, "紧急程度"));
        b.route("PUT", prefix + "/visit-time/(\\d+)", true, call -> change(b, name, call, "visitTime", "预计上门时间"));
        b.route("PUT", prefix + "/assign/(\\d+)", true, call -> withOrder(b, name, call, order -> {
            int employeeId = BackendStandIn.params(call).get("trackUserId").getAsInt();
            JsonObject employee = employee(b, employeeId);
            order.addProperty("trackUserId", employeeId);
            order.addProperty("trackUserName", employee == null ? null : employee.get("firstName").getAsString());
            log(b, name, order, call, "将跟进人修改为" + (employee == null ? employeeId : employee.get("firstName").getAsString()));
            return order;
        }));
        b.route("POST", prefix + "/track/(\\d+)", true, call -> withOrder(b, name, call, order -> {
            log(b, name, order, call, BackendStandIn.params(call).get("comment").getAsString());
            return order;
        }));
        b.route("GET", prefix + "/(\\d+)/actions", true, call -> withOrder(b, name, call, order -> {
            JsonArray actions = new JsonArray();
            for (JsonElement e : b.collection("workOrderActions")) {
                JsonObject action = e.getAsJsonObject();
                if (action.get("orderType").getAsString().equals(name) && action.get("orderId").getAsInt() == order.get("id").getAsInt()) {
                    actions.add(action);
                }
            }
            return actions;
        }));
    }

    private interface OrderChange {
        JsonElement apply(JsonObject order);
    }

    private static BackendStandIn.Reply withOrder(BackendStandIn b, String name, BackendStandIn.Call call, OrderChange change) {
        JsonObject order = b.find(name, call.match.group(1));
        if (order == null) {
            return BackendStandIn.error(404, "404", "工单不存在");
        }
        return BackendStandIn.ok(change.apply(order));
    }

    /** Sets one field from the request body and writes the change to the action log. */
    private static BackendStandIn.Reply change(BackendStandIn b, String name, BackendStandIn.Call call, String field, String label) {
        return withOrder(b, name, call, order -> {
            JsonElement value = BackendStandIn.params(call).get(field);
            if (value == null) {
                return null;
            }
            order.add(field, value);
            log(b, name, order, call, "将" + label + "修改为" + value.getAsString());
            return order;
        });
    }

    /** Stores a repair or cleaning order sent from the app: open, normal urgency, no handler. */
    private static BackendStandIn.Reply add(BackendStandIn b, String name, BackendStandIn.Call call, String dateKey, String timeKey) {
        JsonObject order = BackendStandIn.params(call);
        order.addProperty("id", b.nextId(name));
        order.addProperty("userName", order.has("applyName") ? order.get("applyName").getAsString() : null);
        order.add("orderDate", order.get(dateKey));
        order.add("orderTime", order.get(timeKey));
        order.addProperty("status", 1);
        order.addProperty("repairs".equals(name) ? "repairState" : "priority", 1);
        order.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String address = address(b, order);
        if (address != null) {
            order.addProperty("addressFull", address);
        }
        if ("repairs".equals(name)) {
            nameRepairItems(b, order);
        } else {
            for (JsonElement e : b.collection("cleanTypes")) {
                if (order.has("cleanType") && e.getAsJsonObject().get("type").getAsInt() == order.get("cleanType").getAsInt()) {
                    order.add("cleanTypeName", e.getAsJsonObject().get("typeName"));
                }
            }
        }
        b.collection(name).add(order);
        return BackendStandIn.ok(order);
    }

    /** The names of the repair's area, type and item, from the repair item tree. */
    private static void nameRepairItems(BackendStandIn b, JsonObject order) {
        for (JsonElement area : b.collection("repairItems")) {
            if (!matches(area, order, "repairAreaId")) continue;
            order.add("repairAreaName", area.getAsJsonObject().get("name"));
            for (JsonElement type : area.getAsJsonObject().getAsJsonArray("child")) {
                if (!matches(type, order, "repairTypeId")) continue;
                order.add("repairTypeName", type.getAsJsonObject().get("name"));
                for (JsonElement item : type.getAsJsonObject().getAsJsonArray("child")) {
                    if (matches(item, order, "repairItemId")) {
                        order.add("repairItemName", item.getAsJsonObject().get("name"));
                    }
                }
            }
        }
    }

    /**
     * The address of the order's house or room: a row of the houses that carries its own houseId,
     * roomId and address, or else the house with that id, written as the house list writes it
     * (estate, building, room number, room letter).
     */
    private static String address(BackendStandIn b, JsonObject order) {
        String houseId = text(order, "houseId");
        String roomId = order.has("roomId") ? text(order, "roomId") : "0";
        for (JsonElement e : b.collection("houses")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("houseId") && text(row, "houseId").equals(houseId) && text(row, "roomId").equals(roomId) && row.has("addressFull")) {
                return text(row, "addressFull");
            }
        }
        JsonObject house = b.find("houses", houseId);
        if (house == null) {
            return null;
        }
        if (house.has("addressFull")) {
            return text(house, "addressFull");
        }
        JsonObject room = b.find("rooms", roomId);
        return text(house, "estateName") + text(house, "building") + text(house, "room") + "室"
                + (room == null ? "" : "-" + text(room, "serialNum"));
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    private static boolean matches(JsonElement node, JsonObject order, String key) {
        return order.has(key) && node.getAsJsonObject().get("id").getAsString().equals(order.get(key).getAsString());
    }

    private static JsonObject employee(BackendStandIn b, int employeeId) {
        for (JsonElement e : b.collection("employees")) {
            if (e.getAsJsonObject().get("employeeId").getAsInt() == employeeId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An entry of the order's action log, by the signed-in employee. */
    private static void log(BackendStandIn b, String name, JsonObject order, BackendStandIn.Call call, String comment) {
        JsonObject action = new JsonObject();
        Date now = new Date();
        action.addProperty("id", b.nextId("workOrderActions"));
        action.addProperty("orderType", name);
        action.addProperty("orderId", order.get("id").getAsInt());
        action.addProperty("trackUserId", call.account.has("employeeId") ? call.account.get("employeeId").getAsInt() : 0);
        action.addProperty("trackUserName", call.account.has("firstName") ? call.account.get("firstName").getAsString() : "");
        action.addProperty("trackTime", now.getTime());
        action.addProperty("trackDateFormat", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        action.addProperty("comment", comment);
        action.addProperty("postName", "");
        b.collection("workOrderActions").add(action);
    }
}
