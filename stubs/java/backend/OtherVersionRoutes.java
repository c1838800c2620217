package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Stands in for the backend server's endpoints of the other version's screens, opened by their
 * Intent: a house's or room's status changes (dirty, repair, lock) and the status they read back,
 * the vacant-room quick check, a house's share information and images, listing a house on a
 * channel, and the move-out settlement approvals.
 *
 * Store: the houses and rooms of HouseRoutes carry their "dirty", "lockHouse" and
 * "repairingHouse" state; "images" (houseId, roomId, name, imageUrl); "unrents" (a settlement
 * statement of a contract of "contracts": its records, the employee who asked for it and when;
 * the approval stored on it once given). Seeds: backend/other.json.
 */
final class OtherVersionRoutes {

    private OtherVersionRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("other.json");

        // ---------------------------------------------------------- status of a house or room

        // actionType 1 dirty, 2 lock, 3 repair; actionFlag 1 sets it, 0 clears it.
        b.route("PUT", "(houses|rooms)/(\\d+)/action", true, call -> {
            JsonObject own = b.find(call.match.group(1), call.match.group(2));
            if (own == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            JsonObject q = BackendStandIn.params(call);
            boolean set = q.get("actionFlag").getAsInt() == 1;
            switch (q.get("actionType").getAsInt()) {
                case 1:
                    own.addProperty("dirty", set);
                    break;
                case 2:
                    if (set) {
                        JsonObject lock = new JsonObject();
                        lock.addProperty("lock", true);
                        lock.addProperty("allTimeLock", HouseRoutes.str(q, "startTime").isEmpty());
                        lock.addProperty("lockStartTime", time(q, "startTime"));
                        lock.addProperty("lockEndTime", time(q, "endTime"));
                        lock.addProperty("lockReason", HouseRoutes.str(q, "actionReason"));
                        own.add("lockHouse", lock);
                    } else {
                        own.remove("lockHouse");
                    }
                    break;
                case 3:
                    if (set) {
                        JsonObject repair = new JsonObject();
                        repair.addProperty("repairing", true);
                        repair.addProperty("repairStartTime", time(q, "startTime"));
                        repair.addProperty("repairEndTime", time(q, "endTime"));
                        repair.addProperty("repairReason", HouseRoutes.str(q, "actionReason"));
                        own.add("repairingHouse", repair);
                    } else {
                        own.remove("repairingHouse");
                    }
                    break;
                default:
                    return BackendStandIn.error(400, "400", "未知操作");
            }
            return BackendStandIn.ok(statusOf(b, own, call.match.group(1).equals("rooms")));
        });

        b.route("GET", "house-status/simple-info", true, call -> {
            boolean room = "2".equals(call.query("bizType"));
            JsonObject own = room ? b.find("rooms", call.query("roomId")) : b.find("houses", call.query("houseId"));
            return own == null ? BackendStandIn.error(404, "404", "房源不存在") : BackendStandIn.ok(statusOf(b, own, room));
        });

        // ---------------------------------------------------------- vacant rooms

        // The vacant (status 1) entire houses and rooms of shared houses that answer the query
        // (bizType, city, bedrooms, search text), a page of them, with count.
        b.route("GET", "vacantRoom/app-quickSearch", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("houses")) {
                JsonObject house = e.getAsJsonObject();
                if (house.get("bizType").getAsInt() == 2) {
                    for (JsonElement r : b.collection("rooms")) {
                        JsonObject room = r.getAsJsonObject();
                        if (HouseRoutes.str(room, "houseId").equals(HouseRoutes.str(house, "id"))) {
                            vacantRow(b, house, room, call, found);
                        }
                    }
                } else {
                    vacantRow(b, house, null, call, found);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });

        // ---------------------------------------------------------- sharing a house

        b.route("GET", "house-share-info", true, call -> {
            JsonObject house = b.find("houses", call.query("houseId"));
            JsonObject room = "0".equals(call.query("roomId")) ? null : b.find("rooms", call.query("roomId"));
            if (house == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            JsonObject own = room == null ? house : room;
            JsonObject data = new JsonObject();
            data.add("bizType", house.get("bizType"));
            data.add("estateId", house.get("estateId"));
            data.add("estateName", house.get("estateName"));
            data.add("areaName", house.get("townName"));
            data.addProperty("addressFull", address(house, room));
            data.add("bedRooms", house.get("bedRooms"));
            data.addProperty("houseType", HouseRoutes.str(house, "bedRooms") + "室" + HouseRoutes.str(house, "livingRooms") + "厅"
                    + HouseRoutes.str(house, "bathRooms") + "卫");
            double space = own.has("space") ? own.get("space").getAsDouble() : 0;
            data.addProperty("space", space);
            data.addProperty("spaceStr", HouseRoutes.str(own, "space") + "㎡");
            data.addProperty("price", own.has("price") ? own.get("price").getAsDouble() : 0);
            data.addProperty("priceStr", HouseRoutes.str(own, "price") + "元/月");
            data.addProperty("tappHouseId", house.get("id").getAsInt());
            data.addProperty("tappRoomId", room == null ? 0 : room.get("id").getAsInt());
            data.addProperty("tappCompanyId", String.valueOf(call.account.has("companyId") ? call.account.get("companyId").getAsInt() : 0));
            // What the listing still lacks: 1 a price, 2 a space, 4 a picture, 8 a description.
            int completed = 0;
            StringBuilder missing = new StringBuilder();
            completed += part(own.has("price"), 1, "租金", missing);
            completed += part(own.has("space"), 2, "面积", missing);
            completed += part(!imagesOf(b, house, room).isEmpty(), 4, "图片", missing);
            completed += part(!HouseRoutes.str(house, "description").isEmpty(), 8, "描述", missing);
            data.addProperty("completedItem", completed);
            data.addProperty("uncompletedItem", missing.length() == 0 ? "" : "请完善房源的" + missing);
            // Listed on the channel: 1; not listed: 2.
            int listed = own.has("isListed") && own.get("isListed").getAsInt() == 1 ? 1 : 2;
            data.addProperty("tappState", listed);
            data.addProperty("tappAgentState", listed);
            JsonObject employee = employeeOf(b, call.account);
            data.addProperty("userName", HouseRoutes.str(employee, "firstName"));
            data.addProperty("userPhone", HouseRoutes.str(employee, "mobilePhone"));
            data.addProperty("userHeadImgUrl", HouseRoutes.str(employee, "photo"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return BackendStandIn.ok(reply);
        });

        b.route("GET", "houses/house-images", true, call -> {
            JsonObject house = b.find("houses", call.query("houseId"));
            JsonObject room = "0".equals(call.query("roomId")) ? null : b.find("rooms", call.query("roomId"));
            JsonArray images = new JsonArray();
            for (JsonObject image : imagesOf(b, house, room)) {
                JsonObject item = new JsonObject();
                item.add("name", image.get("name"));
                item.add("imageUrl", image.get("imageUrl"));
                images.add(item);
            }
            return BackendStandIn.ok(images);
        });

        // Listing (house-states/batch-update) is answered by OtherVersionScreenRoutes.

        // ---------------------------------------------------------- move-out settlements

        // verifyFlag 0: the statements waiting for approval, 1: those approved or rejected; with
        // the status, applicant, approver, bizType and city asked for; a page of them.
        b.route("GET", "contracts/unrent/list", true, call -> {
            JsonObject q = BackendStandIn.params(call);
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : b.collection("unrents")) {
                JsonObject row = unrent(b, e.getAsJsonObject());
                int status = row.get("unrentStatus").getAsInt();
                if ("0".equals(HouseRoutes.str(q, "verifyFlag")) != (status == 1)
                        || !wanted(q, "unrentStatus", row, "unrentStatus")
                        || !wanted(q, "unrentEmployeeId", row, "unrentEmployeeId")
                        || !wanted(q, "approvalEmployeeId", row, "approvalEmployeeId")
                        || !wanted(q, "bizType", row, "bizType")
                        || !wanted(q, "cityId", row, "cityId")) {
                    continue;
                }
                rows.add(row);
            }
            // Newest first unless the oldest are asked for first (unrentCommitTimeOrder 2).
            java.util.Comparator<JsonObject> byTime = java.util.Comparator.comparing(r -> HouseRoutes.str(r, "unrentCommitTime"));
            rows.sort("2".equals(HouseRoutes.str(q, "unrentCommitTimeOrder")) ? byTime : byTime.reversed());
            JsonArray items = new JsonArray();
            rows.forEach(items::add);
            return BackendStandIn.ok(BackendStandIn.page(items, call));
        });

        b.route("GET", "contracts/unrent/(\\d+)", true, call -> {
            JsonObject stored = b.find("unrents", call.match.group(1));
            return stored == null ? BackendStandIn.error(404, "404", "结算单不存在") : BackendStandIn.ok(unrent(b, stored));
        });

        // unrentStatus 2 passes, 4 rejects; only a statement still waiting can be decided.
        b.route("PUT", "contracts/unrent-approval", true, call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonObject stored = b.find("unrents", HouseRoutes.str(q, "unrentId"));
            if (stored == null) {
                return BackendStandIn.error(404, "404", "结算单不存在");
            }
            if (stored.has("approval")) {
                return BackendStandIn.error(400, "400", "结算单已审批");
            }
            JsonObject approval = new JsonObject();
            approval.add("unrentStatus", q.get("unrentStatus"));
            approval.add("approvalRemark", q.has("approvalRemark") ? q.get("approvalRemark") : JsonNull.INSTANCE);
            approval.addProperty("approvalTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            JsonObject employee = employeeOf(b, call.account);
            approval.add("approvalEmployeeId", employee == null ? JsonNull.INSTANCE : employee.get("employeeId"));
            approval.addProperty("approvalEmployee", HouseRoutes.str(employee, "firstName"));
            stored.add("approval", approval);
            return BackendStandIn.ok(new JsonObject());
        });
    }

    /** HouseStatusInfoRep of a house or room. */
    private static JsonObject statusOf(BackendStandIn b, JsonObject own, boolean room) {
        JsonObject status = new JsonObject();
        status.add("id", own.get("id"));
        status.add("houseId", room ? own.get("houseId") : own.get("id"));
        status.addProperty("roomId", room ? own.get("id").getAsInt() : 0);
        status.addProperty("dirty", own.has("dirty") && own.get("dirty").getAsBoolean());
        for (String key : new String[]{"lockHouse", "repairingHouse", "contractId"}) {
            if (own.has(key)) {
                status.add(key, own.get(key));
            }
        }
        return status;
    }

    /** A date (yyyy-MM-dd) sent as the start of that day in milliseconds; 0 when none. */
    private static long time(JsonObject q, String key) {
        String day = HouseRoutes.str(q, key);
        return day.isEmpty() ? 0 : LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Adds the HouseItemRep of a vacant house or room when it answers the query. */
    private static void vacantRow(BackendStandIn b, JsonObject house, JsonObject room, BackendStandIn.Call call, JsonArray into) {
        JsonObject own = room == null ? house : room;
        if (own.get("status").getAsInt() != 1) {
            return;
        }
        String bizType = call.query("bizType");
        if (bizType != null && !bizType.isEmpty() && !bizType.equals(HouseRoutes.str(house, "bizType"))) {
            return;
        }
        String cityId = call.query("cityId");
        if (cityId != null && !cityId.isEmpty() && !cityId.equals(HouseRoutes.str(house, "cityId"))) {
            return;
        }
        String bedRooms = call.query("bedRooms");
        if (bedRooms != null && !bedRooms.isEmpty()
                && !java.util.Arrays.asList(bedRooms.replace(" ", "").split(",")).contains(HouseRoutes.str(house, "bedRooms"))) {
            return;
        }
        String address = address(house, room);
        String key = call.query("searchKey");
        if (key != null && !key.isEmpty() && !address.contains(key)) {
            return;
        }
        JsonObject row = new JsonObject();
        row.add("houseId", house.get("id"));
        row.addProperty("roomId", room == null ? 0 : room.get("id").getAsInt());
        for (String k : new String[]{"bizType", "estateId", "estateName", "building", "room", "floor", "bedRooms", "livingRooms", "bathRooms"}) {
            if (house.has(k)) {
                row.add(k, house.get(k));
            }
        }
        for (String k : new String[]{"price", "space", "roomType", "serialNum", "orientation"}) {
            if (own.has(k)) {
                row.add(k, own.get(k));
            }
        }
        row.addProperty("houseAddressStr", address);
        row.addProperty("addressFull", address);
        row.addProperty("houseInfoStr", HouseRoutes.str(house, "bedRooms") + "室" + HouseRoutes.str(house, "livingRooms") + "厅 "
                + HouseRoutes.str(own, "space") + "㎡ " + HouseRoutes.str(own, "price") + "元/月");
        // Being set up (repair) while vacant: 1.
        row.addProperty("decorate", own.has("repairingHouse") ? 1 : 0);
        row.addProperty("vacantDays", vacantDays(b, house, room));
        into.add(row);
    }

    /** Days since the last contract of the house or room ended; 0 when it never had one. */
    private static long vacantDays(BackendStandIn b, JsonObject house, JsonObject room) {
        String lastEnd = "";
        for (JsonElement e : b.collection("contracts")) {
            JsonObject c = e.getAsJsonObject();
            String end = c.has("stopDate") ? HouseRoutes.str(c, "stopDate") : HouseRoutes.str(c, "rentEnd");
            String roomId = HouseRoutes.str(c, "roomId").isEmpty() ? "0" : HouseRoutes.str(c, "roomId");
            if (HouseRoutes.str(c, "houseId").equals(HouseRoutes.str(house, "id"))
                    && roomId.equals(room == null ? "0" : HouseRoutes.str(room, "id")) && end.compareTo(lastEnd) > 0) {
                lastEnd = end;
            }
        }
        return lastEnd.isEmpty() ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(lastEnd), LocalDate.now()));
    }

    /** Estate, building, room number and, for a room, its serial letter. */
    private static String address(JsonObject house, JsonObject room) {
        return HouseRoutes.str(house, "estateName") + HouseRoutes.str(house, "building") + HouseRoutes.str(house, "room") + "室"
                + (room == null ? "" : "-" + HouseRoutes.str(room, "serialNum"));
    }

    private static java.util.List<JsonObject> imagesOf(BackendStandIn b, JsonObject house, JsonObject room) {
        java.util.List<JsonObject> images = new java.util.ArrayList<>();
        for (JsonElement e : b.collection("images")) {
            JsonObject image = e.getAsJsonObject();
            boolean match = room == null
                    ? house != null && HouseRoutes.str(image, "houseId").equals(HouseRoutes.str(house, "id"))
                    : HouseRoutes.str(image, "roomId").equals(HouseRoutes.str(room, "id"));
            if (match) {
                images.add(image);
            }
        }
        return images;
    }

    private static int part(boolean done, int bit, String name, StringBuilder missing) {
        if (!done) {
            missing.append(missing.length() == 0 ? "" : "、").append(name);
        }
        return done ? bit : 0;
    }

    /** The seed's employee of a signed-in account, or null. */
    private static JsonObject employeeOf(BackendStandIn b, JsonObject account) {
        for (JsonElement e : b.collection("employees")) {
            if (account != null && HouseRoutes.str(e.getAsJsonObject(), "employeeId").equals(HouseRoutes.str(account, "employeeId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the row has the value the query asks for under name; no value asks for any. */
    private static boolean wanted(JsonObject q, String name, JsonObject row, String key) {
        String value = HouseRoutes.str(q, name);
        return value.isEmpty() || value.equals("0") && name.equals("bizType") || value.equals(HouseRoutes.str(row, key));
    }

    /**
     * A settlement statement as the list and detail read it (UnRentListResponse,
     * SettleApproveDetailResponse): the stored one with its contract's tenant, address and term,
     * its total (money in minus money out) and its state (1 waiting until an approval is stored).
     */
    private static JsonObject unrent(BackendStandIn b, JsonObject stored) {
        JsonObject row = stored.deepCopy();
        row.remove("approval");
        row.add("unrentId", stored.get("id"));
        JsonObject contract = b.find("contracts", HouseRoutes.str(stored, "contractId"));
        row.addProperty("firstName", HouseRoutes.str(contract, "firstName"));
        row.addProperty("mobilePhone", HouseRoutes.str(contract, "mobilePhone"));
        row.addProperty("address", HouseRoutes.str(contract, "addressFull"));
        row.addProperty("rentStart", HouseRoutes.str(contract, "rentStart"));
        row.addProperty("conRentEnd", HouseRoutes.str(contract, "rentEnd"));
        row.addProperty("rentCycle", HouseRoutes.str(contract, "rentStart") + "至" + HouseRoutes.str(contract, "rentEnd"));
        row.addProperty("bizType", contract != null && contract.has("bizType") ? contract.get("bizType").getAsInt() : 1);
        JsonObject house = contract == null ? null : b.find("houses", HouseRoutes.str(contract, "houseId"));
        row.addProperty("cityId", HouseRoutes.str(house, "cityId"));
        double total = 0;
        for (JsonElement e : stored.getAsJsonArray("unrentRecords")) {
            JsonObject record = e.getAsJsonObject();
            total += (record.get("hasPay").getAsInt() == 1 ? 1 : -1) * record.get("amount").getAsDouble();
        }
        row.addProperty("payment", Math.round(total * 100) / 100.0);
        row.addProperty("hasPay", total >= 0 ? 1 : 2);
        JsonObject employee = null;
        for (JsonElement e : b.collection("employees")) {
            if (HouseRoutes.str(e.getAsJsonObject(), "employeeId").equals(HouseRoutes.str(stored, "unrentEmployeeId"))) {
                employee = e.getAsJsonObject();
            }
        }
        row.addProperty("unrentEmployee", HouseRoutes.str(employee, "firstName"));
        row.addProperty("applyEmployee", HouseRoutes.str(employee, "firstName"));
        int status = 1;
        if (stored.has("approval")) {
            JsonObject approval = stored.getAsJsonObject("approval");
            for (String key : approval.keySet()) {
                row.add(key, approval.get(key));
            }
            status = approval.get("unrentStatus").getAsInt();
        }
        row.addProperty("unrentStatus", status);
        row.addProperty("unrentStatusName", status == 1 ? "待审批" : status == 2 ? "已通过" : "已驳回");
        return row;
    }
}
