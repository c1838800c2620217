package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the backend server's endpoints that only the other version's screens call (those
 * that nothing on the main line opens, reached by their Intent): the message sound switches,
 * the reservation list and cancelling an online reservation, the online listing of houses on
 * channels and the agents' commission, the rental campaign, the old house and contract details
 * and the tenant contract form (the stored contract it
 * starts from, its channels, the bill preview and the new contract). Their starting data comes
 * from backend/other.json; what a list counts or a screen shows as a state is computed from the
 * store.
 */
final class OtherVersionScreenRoutes {

    private OtherVersionScreenRoutes() {
    }

    static void register(BackendStandIn b) {
        // other.json is seeded by OtherVersionRoutes, registered before this.
        // One sound state a message template (status 1 sound on, 2 off).
        b.route("GET", "mpcs/msg/sound-state", true, call -> BackendStandIn.ok(b.collection("msgSoundStates")));
        b.route("PUT", "mpcs/msg/sound-state", true, call -> {
            JsonObject v = BackendStandIn.params(call);
            JsonObject state = null;
            for (JsonElement e : b.collection("msgSoundStates")) {
                if (e.getAsJsonObject().get("templateId").getAsInt() == v.get("templateId").getAsInt()) {
                    state = e.getAsJsonObject();
                }
            }
            if (state == null) {
                state = new JsonObject();
                state.addProperty("templateId", v.get("templateId").getAsInt());
                b.collection("msgSoundStates").add(state);
            }
            state.addProperty("status", v.get("status").getAsInt());
            return BackendStandIn.ok(new JsonObject());
        });

        // ReserveActivity: the open reservations (ReservationRoutes), filtered by the list's
        // query: status (1 waits for the tenant online, 2 confirmed, 99 all), payWay (20 online,
        // 0 offline, 99 all), bizType, cityId, recordUserId and searchKey.
        b.route("GET", "pre-contract-list", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.collection("contracts")) {
                JsonObject c = e.getAsJsonObject();
                if (!ContractRoutes.isReservation(c) || c.has("bolt")) {
                    continue;
                }
                JsonObject h = b.find("houses", ContractRoutes.num(c, "houseId"));
                boolean online = ContractRoutes.num(c, "onlineStatus") == 1;
                String key = call.query("searchKey");
                if (!any(call, "status", online ? "1" : "2") || !any(call, "payWay", online ? "20" : "0")
                        || !any(call, "bizType", ContractRoutes.str(c, "bizType"))
                        || !any(call, "cityId", h == null ? "" : ContractRoutes.str(h, "cityId"))
                        || !any(call, "recordUserId", ContractRoutes.str(c, "sginUserId"))
                        || key != null && !key.isEmpty() && !(ContractRoutes.str(c, "addressFull").contains(key)
                        || ContractRoutes.str(c, "firstName").contains(key) || ContractRoutes.str(c, "mobilePhone").contains(key))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String s : new String[]{"aptAddress", "bizTypeDes", "conTypeDes", "houseNo", "recordUserName",
                        "remark", "rentDate", "restRentDate", "estateName"}) {
                    row.addProperty(s, "");
                }
                for (String s : new String[]{"contractNum", "firstName", "mobilePhone", "idNum", "rentStart", "rentEnd"}) {
                    row.addProperty(s, ContractRoutes.str(c, s));
                }
                for (String s : new String[]{"bizType", "houseId", "roomId", "paidType", "paymentCycle", "conType"}) {
                    row.addProperty(s, ContractRoutes.num(c, s));
                }
                row.addProperty("contractId", c.get("id").getAsInt());
                row.addProperty("recordId", c.get("id").getAsInt());
                row.addProperty("recordUserId", ContractRoutes.num(c, "sginUserId"));
                row.addProperty("recordDate", ContractRoutes.str(c, "sginTime"));
                row.addProperty("fullAddress", ContractRoutes.str(c, "addressFull"));
                row.addProperty("cityId", h == null ? 0 : ContractRoutes.num(h, "cityId"));
                row.addProperty("rentPrice", c.has("price") ? c.get("price").getAsDouble() : 0);
                row.addProperty("paid", ContractRoutes.str(c, "paid").isEmpty() ? 0 : c.get("paid").getAsDouble());
                row.addProperty("deposit", ContractRoutes.str(c, "paid").isEmpty() ? 0 : c.get("paid").getAsDouble());
                row.addProperty("preConcertStatus", online ? 1 : 2);
                row.addProperty("preConcertStatusDes", online ? "待租客确认" : "已确认");
                row.addProperty("reserveFlag", online ? 20 : 0);
                // The day the lease starts, by which the reservation is to be signed.
                row.addProperty("signTime", ContractRoutes.str(c, "rentStart"));
                rows.add(row);
            }
            return BackendStandIn.ok(BackendStandIn.page(rows, call));
        });
        // ReserveDetailActivity: cancelling an online reservation the tenant has not paid for.
        b.route("DELETE", "online-reserve/(\\d+)", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            if (c == null || !ContractRoutes.isReservation(c) || ContractRoutes.num(c, "onlineStatus") != 1) {
                return BackendStandIn.error(400, "400", "该预定不可取消");
            }
            b.collection("contracts").remove(c);
            return BackendStandIn.ok(new JsonObject());
        });
        // PromotionOnlineOfflineActivity: the channels the company has opened (status 1),
        // the houses and rooms with their listing on a channel ("housePromotions": listed 1 or 0,
        // commissionValue), the counts a tab shows, listing or delisting and setting commissions.
        b.route("GET", "users/wuba-account", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("channelAccounts")) {
                if (any(call, "status", e.getAsJsonObject().get("status").getAsString())) {
                    found.add(e);
                }
            }
            return BackendStandIn.ok(found);
        });
        b.route("GET", "house-promotion-list", true, call -> {
            int channel = Integer.parseInt(call.query("channelType"));
            JsonArray rows = new JsonArray();
            for (JsonObject place : places(b, call)) {
                if (any(call, "promotionTag", String.valueOf(tag(b, place, channel)))) {
                    rows.add(promotionRow(b, place));
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(rows, call));
        });
        b.route("GET", "house-states/house-promotions-count", true, call -> {
            int channel = Integer.parseInt(call.query("channelId"));
            int[] counts = new int[4];
            for (JsonObject place : places(b, null)) {
                counts[tag(b, place, channel)]++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("channelId", channel);
            reply.addProperty("promotionCount", counts[1]);
            reply.addProperty("toBePromotedCount", counts[2]);
            reply.addProperty("toBeCompletedCount", counts[3]);
            return BackendStandIn.ok(reply);
        });
        b.route("POST", "house-states/batch-update", true, call -> {
            JsonObject v = BackendStandIn.params(call);
            for (JsonElement t : v.getAsJsonArray("publishTypes")) {
                for (JsonElement h : v.getAsJsonArray("roomBasicInfos")) {
                    promotion(b, h.getAsJsonObject(), t.getAsInt()).addProperty("listed", v.get("isListed").getAsInt());
                }
            }
            // The house or room itself is then listed or not (the share screen reads it).
            for (JsonElement e : v.getAsJsonArray("roomBasicInfos")) {
                JsonObject named = e.getAsJsonObject();
                JsonObject own = named.has("roomId") && named.get("roomId").getAsInt() != 0
                        ? b.find("rooms", named.get("roomId").getAsInt()) : b.find("houses", named.get("houseId").getAsInt());
                if (own != null) {
                    own.add("isListed", v.get("isListed"));
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("POST", "set-house-commission", true, call -> {
            JsonObject v = BackendStandIn.params(call);
            for (JsonElement h : v.getAsJsonArray("list")) {
                promotion(b, h.getAsJsonObject(), v.get("type").getAsInt()).add("commissionValue", v.get("commissionValue"));
            }
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("POST", "house-commission/set-by-condition", true, call -> {
            JsonObject v = BackendStandIn.params(call);
            int channel = v.get("channelType").getAsInt();
            for (JsonObject place : places(b, call)) {
                if (tag(b, place, channel) == v.get("promotionTag").getAsInt()) {
                    promotion(b, place, channel).add("commissionValue", v.get("commissionValue"));
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("GET", "store-share-info", true, call -> {
            JsonObject info = new JsonObject();
            info.addProperty("agentId", call.account.get("id").getAsInt());
            info.addProperty("agentType", 1);
            info.addProperty("firstName", ContractRoutes.str(call.account, "firstName"));
            info.addProperty("shareImgUrl", "");
            info.addProperty("wxaUserName", "");
            JsonObject reply = new JsonObject();
            reply.add("data", info);
            return BackendStandIn.ok(reply);
        });

        // PromotionActivity, PromotionHouseActivity: the rental campaign ("campaign"), its
        // discounts, the vacant houses and rooms with their enrolment ("campaignHouses": houseId,
        // roomId, discountId) and enrolling or withdrawing them (activityType 0).
        b.route("GET", "manage/activity-detail", true, call -> {
            JsonObject reply = b.store().getAsJsonObject("campaign").deepCopy();
            boolean open = reply.get("enrollAvailable").getAsInt() == 1;
            // 1 opens the house picker, 2 the enrolled houses, 3 a grey button; 0 shows the button.
            reply.addProperty("btnFlag", open ? 1 : 3);
            reply.addProperty("btnHiddenFlag", 0);
            return BackendStandIn.ok(reply);
        });
        b.route("GET", "manage/activity-discounts", true, call -> BackendStandIn.ok(b.collection("campaignDiscounts")));
        b.route("GET", "idleFishVacancyHouseSearch", true, call -> {
            // activityStatus 1: the vacant places that can enrol, 2: those enrolled.
            boolean enrolled = "2".equals(call.query("activityStatus"));
            JsonArray rows = new JsonArray();
            int attend = 0;
            int total = 0;
            for (JsonObject place : places(b, call)) {
                JsonObject discount = enrolment(b, place);
                attend += discount == null ? 0 : 1;
                total++;
                if (enrolled && discount == null || !enrolled && ContractRoutes.num(place, "houseStatus") != 1) {
                    continue;
                }
                JsonObject row = houseRow(b, place);
                if (discount != null) {
                    row.addProperty("activityStr", ContractRoutes.str(discount, "discountDes"));
                }
                rows.add(row);
            }
            JsonObject reply = BackendStandIn.page(rows, call);
            reply.addProperty("attendNum", attend);
            reply.addProperty("attendTotal", total);
            return BackendStandIn.ok(reply);
        });
        b.route("POST", "manage/batch-update", true, call -> {
            JsonObject v = BackendStandIn.params(call);
            int discount = v.get("activityType").getAsInt();
            JsonArray houses = b.collection("campaignHouses");
            for (JsonElement e : v.getAsJsonArray("houseRoomsList")) {
                JsonObject place = e.getAsJsonObject();
                JsonObject old = null;
                for (JsonElement h : houses) {
                    if (same(h.getAsJsonObject(), place)) {
                        old = h.getAsJsonObject();
                    }
                }
                houses.remove(old);
                if (discount != 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("houseId", ContractRoutes.num(place, "houseId"));
                    entry.addProperty("roomId", ContractRoutes.num(place, "roomId"));
                    entry.addProperty("discountId", discount);
                    houses.add(entry);
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });

        // The other version's house detail (house.detail.HouseDetailActivity): a house, or a room
        // of a shared house, from "houses" and "rooms" (HouseRoutes), and its business state
        // (decorateStatus 0 lettable, 1 being fitted out).
        b.route("GET", "houses/house-details-info", true, call -> {
            JsonObject house = b.find("houses", call.query("houseId"));
            if (house == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            JsonObject room = "2".equals(call.query("bizStatus")) ? b.find("rooms", call.query("roomId")) : null;
            return BackendStandIn.ok(houseDetail(b, house, room));
        });
        b.route("PUT", "(houses|rooms)/(\\d+)/action-decorate", true, call -> {
            JsonObject own = b.find(call.match.group(1), call.match.group(2));
            if (own == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            own.add("decorateStatus", BackendStandIn.params(call).get("decorate"));
            return BackendStandIn.ok(new JsonObject());
        });

        // The other version's contract detail (contract.ui.activity.detail.ContractDetailActivity):
        // a contract of "contracts" (ContractRoutes) with its state and the actions it allows.
        b.route("GET", "contracts/(\\d+)/detail", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            return c == null ? BackendStandIn.error(404, "404", "合同不存在") : BackendStandIn.ok(contractDetail(b, c));
        });

        // new_contract TenantContractActivity: the channels a house can be signed on online
        // (the ordinary electronic contract, and each opened channel the house is listed on), and
        // this week's contracts signed through the XianYu channel (15) against its target of 7.
        b.route("GET", "contracts/online-channels", true, call -> {
            JsonObject place = new JsonObject();
            place.addProperty("houseId", Integer.parseInt(call.query("houseId")));
            place.addProperty("roomId", Integer.parseInt(call.query("roomId")));
            JsonArray channels = new JsonArray();
            channels.add(channel(0, "新签电子合同", 1));
            for (JsonElement e : b.collection("channelAccounts")) {
                JsonObject account = e.getAsJsonObject();
                int type = account.get("type").getAsInt();
                if (account.get("status").getAsInt() == 1) {
                    channels.add(channel(type, ContractRoutes.str(account, "name"), tag(b, place, type) == 1 ? 1 : 0));
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(channels));
        });
        b.route("GET", "contracts/fish-order-count", true, call -> {
            java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
            int reached = 0;
            for (JsonElement e : b.collection("contracts")) {
                JsonObject c = e.getAsJsonObject();
                String signed = ContractRoutes.str(c, "sginTime");
                if (ContractRoutes.num(c, "channelType") == 15 && !signed.isEmpty()
                        && !java.time.LocalDate.parse(signed.substring(0, 10)).isBefore(monday)) {
                    reached++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("targetNum", FISH_TARGET);
            reply.addProperty("reachNum", reached);
            reply.addProperty("diffNum", Math.max(0, FISH_TARGET - reached));
            return BackendStandIn.ok(reply);
        });
        // The bills a contract of the form would have (ContractRoutes' bills), one preview entry
        // each; hasDeposit 1 when the first is the deposit.
        b.route("POST", "contracts/show-payment-list", true, call -> {
            JsonArray preview = new JsonArray();
            JsonArray bills = ContractRoutes.bills(contractValues(BackendStandIn.params(call)));
            for (JsonElement e : bills) {
                JsonObject bill = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("amount", bill.get("payment").getAsDouble());
                item.addProperty("typeName", ContractRoutes.str(bill, "typeName"));
                JsonArray payments = new JsonArray();
                payments.add(item);
                JsonObject entry = new JsonObject();
                entry.addProperty("title", ContractRoutes.str(bill, "typeName"));
                entry.addProperty("amount", bill.get("payment").getAsDouble());
                entry.add("payments", payments);
                for (String f : new String[]{"rentStart", "rentEnd", "deadLine"}) {
                    entry.add(f, bill.get(f));
                }
                preview.add(entry);
            }
            JsonObject reply = new JsonObject();
            reply.add("paymentPreviewList", preview);
            reply.addProperty("hasDeposit", bills.size() > 0 && ContractRoutes.num(bills.get(0).getAsJsonObject(), "payType") == 3 ? 1 : 0);
            return BackendStandIn.ok(reply);
        });
        // A new tenant contract of the form (contract and flatmate): stored with its bills as
        // quick_save stores one (ContractRoutes); contractType 1 is electronic.
        b.route("POST", "fm-contracts", true, call -> {
            JsonObject sent = BackendStandIn.params(call);
            JsonObject c = contractValues(sent.getAsJsonObject("contract"));
            if (!c.has("rentStart") || !c.has("rentEnd") || c.get("houseId").getAsInt() == 0) {
                return BackendStandIn.error(400, "400", "合同信息不完整");
            }
            JsonObject mate = sent.getAsJsonObject("flatmate");
            for (String f : TENANT_FIELDS) {
                if (mate != null && mate.has(f)) {
                    c.add(f, mate.get(f));
                }
            }
            int id = b.nextId("contracts");
            c.addProperty("id", id);
            c.addProperty("contractId", id);
            c.addProperty("billType", 1);
            c.addProperty("constate", 1);
            c.addProperty("preing", ContractRoutes.num(sent, "contractType") == 1 ? 1 : 0);
            if (ContractRoutes.str(c, "contractNum").isEmpty()) {
                c.addProperty("contractNum", String.format("HT%06d", id));
            }
            JsonObject house = ContractRoutes.houseOf(b, c);
            if (house != null) {
                c.addProperty("addressFull", ContractRoutes.str(house, "addressFull"));
            }
            b.collection("contracts").add(c);
            for (JsonElement e : ContractRoutes.bills(c)) {
                JsonObject bill = e.getAsJsonObject();
                bill.addProperty("id", b.nextId("bills"));
                bill.addProperty("contractId", id);
                bill.addProperty("houseId", ContractRoutes.num(c, "houseId"));
                bill.addProperty("roomId", ContractRoutes.num(c, "roomId"));
                bill.addProperty("billType", 1);
                bill.addProperty("address", ContractRoutes.str(c, "addressFull"));
                bill.addProperty("firstName", ContractRoutes.str(c, "firstName"));
                b.collection("bills").add(bill);
            }
            JsonObject model = new JsonObject();
            for (String f : new String[]{"houseId", "roomId", "bizType", "paymentCycle", "rentType", "paidType", "receType"}) {
                model.addProperty(f, ContractRoutes.num(c, f));
            }
            for (String f : new String[]{"rentStart", "rentEnd", "sginTime"}) {
                model.addProperty(f, ContractRoutes.str(c, f));
            }
            model.addProperty("conRentEnd", ContractRoutes.str(c, "rentEnd"));
            model.addProperty("contractId", id);
            // No approval step for the company's contracts.
            model.addProperty("fmCheck", 0);
            JsonObject flatmate = new JsonObject();
            flatmate.addProperty("flatmateId", id);
            flatmate.addProperty("houseId", ContractRoutes.num(c, "houseId"));
            flatmate.addProperty("roomId", ContractRoutes.num(c, "roomId"));
            flatmate.addProperty("bizType", ContractRoutes.num(c, "bizType"));
            flatmate.addProperty("firstName", ContractRoutes.str(c, "firstName"));
            JsonObject reply = new JsonObject();
            reply.add("contractResModel", model);
            reply.add("flatmateResModel", flatmate);
            return BackendStandIn.ok(reply);
        });
        // The stored contract the form starts from (SignForm signing a reservation, and the reset,
        // renewal and edit forms): the contract and its tenant as the form's ContractParam reads
        // them, the end as conRentEnd and the deposits and fees as lists.
        b.route("GET", "fm-contracts/(\\d+)", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            if (c == null) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            JsonObject contract = new JsonObject();
            for (String f : new String[]{"id", "houseId", "roomId", "bizType", "buildingId", "rentType", "price", "paid", "paidType",
                    "paymentCycle", "depositType", "advanceType", "advance", "receType", "sginUserId", "tagId", "billType",
                    "contractNum", "rentStart", "remark", "addressFull", "sginTime", "actSginTime", "reserveTime"}) {
                if (c.has(f)) {
                    contract.add(f, c.get(f));
                }
            }
            contract.addProperty("conRentEnd", ContractRoutes.str(c, "rentEnd"));
            for (String f : new String[]{"depositCon", "feeCon"}) {
                String text = ContractRoutes.str(c, f);
                contract.add(f, text.isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(text));
            }
            int type = ContractRoutes.contractType(c);
            contract.addProperty("contractType", type);
            JsonObject flatmate = new JsonObject();
            flatmate.addProperty("flatmateId", c.get("id").getAsInt());
            for (String f : TENANT_FIELDS) {
                if (c.has(f)) {
                    flatmate.add(f, c.get(f));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("contractType", type);
            reply.add("contract", contract);
            reply.add("flatmate", flatmate);
            return BackendStandIn.ok(reply);
        });
    }

    /**
     * A contract of the other version's form as the contract routes keep one: its end (sent as
     * conRentEnd) as rentEnd, its deposits and fees as JSON text.
     */
    private static JsonObject contractValues(JsonObject sent) {
        JsonObject c = sent.deepCopy();
        if (!c.has("rentEnd") && c.has("conRentEnd")) {
            c.add("rentEnd", c.get("conRentEnd"));
        }
        for (String f : new String[]{"depositCon", "feeCon"}) {
            if (c.has(f) && c.get(f).isJsonArray()) {
                c.addProperty(f, c.get(f).toString());
            }
        }
        return c;
    }

    /** The tenant's fields, kept on the contract and sent as the form's flatmate. */
    private static final String[] TENANT_FIELDS = {"firstName", "mobilePhone", "idNum", "idNumType", "gender"};

    /** The XianYu channel's weekly target of signed contracts. */
    private static final int FISH_TARGET = 7;

    private static JsonObject channel(int type, String name, int online) {
        JsonObject c = new JsonObject();
        c.addProperty("channelType", type);
        c.addProperty("channelName", name);
        c.addProperty("type", type);
        c.addProperty("onlineFlag", online);
        c.addProperty("enabled", 1);
        c.addProperty("published", online);
        return c;
    }

    private static JsonObject contractDetail(BackendStandIn b, JsonObject c) {
        JsonObject d = c.deepCopy();
        // 1 let now, 2 moving in later, 3 moved out, 4 waiting for the tenant's online signing
        // (as the contract list counts them, ContractRoutes).
        int state = ContractRoutes.state(c);
        d.addProperty("status", state);
        d.addProperty("statusStr", ContractRoutes.STATES[state]);
        d.addProperty("contractType", ContractRoutes.contractType(c));
        d.addProperty("btnDel", 1);
        d.addProperty("btnReset", state == 3 ? 0 : 1);
        d.addProperty("btnRenew", state == 1 ? 1 : 0);
        d.addProperty("btnCheckOut", state == 1 ? 1 : 0);
        d.addProperty("btnPay", 0);
        d.addProperty("binding", 0);
        d.addProperty("flatmateId", c.get("id").getAsInt());
        JsonObject house = ContractRoutes.houseOf(b, c);
        if (house != null) {
            d.addProperty("addressFull", ContractRoutes.str(house, "addressFull"));
        }
        for (String s : new String[]{"contractImage", "livingCosts", "roomItems", "scatts", "rentContainFee", "addFee", "depositFee"}) {
            d.add(s, new JsonArray());
        }
        return d;
    }

    private static JsonObject houseDetail(BackendStandIn b, JsonObject house, JsonObject room) {
        int houseId = house.get("id").getAsInt();
        int roomId = room == null ? 0 : room.get("id").getAsInt();
        JsonObject place = place(b, house, room);
        JsonObject own = room == null ? house : room;

        JsonObject address = new JsonObject();
        address.addProperty("houseId", houseId);
        address.addProperty("roomId", roomId);
        address.addProperty("bizType", ContractRoutes.num(house, "bizType"));
        for (String[] f : new String[][]{{"buildingId", "buildingId"}, {"cityId", "cityId"}, {"areaId", "townId"},
                {"districtId", "districtId"}, {"estateId", "estateId"}}) {
            address.addProperty(f[0], ContractRoutes.num(house, f[1]));
        }
        address.addProperty("isListed", ContractRoutes.num(own, "isListed"));
        for (String[] f : new String[][]{{"areaName", "townName"}, {"districtName", "districtName"}, {"estateName", "estateName"},
                {"room", "room"}, {"building", "building"}, {"address", "address"}, {"cityName", "cityName"}}) {
            address.addProperty(f[0], ContractRoutes.str(house, f[1]));
        }
        address.addProperty("serialNum", room == null ? "" : ContractRoutes.str(room, "serialNum"));
        address.addProperty("addressFull", ContractRoutes.str(place, "addressFull"));
        address.addProperty("houseInfoStr", ContractRoutes.str(place, "addressFull"));

        JsonObject info = new JsonObject();
        info.addProperty("houseId", houseId);
        for (String s : new String[]{"bathRooms", "bedRooms", "livingRooms", "decorateStatus", "lendHouseUserId"}) {
            info.addProperty(s, ContractRoutes.num(house, s));
        }
        info.addProperty("decorate", "");
        info.addProperty("desc", ContractRoutes.str(house, "description"));
        info.addProperty("housingType", ContractRoutes.num(house, "bedRooms") + "室" + ContractRoutes.num(house, "livingRooms") + "厅"
                + ContractRoutes.num(house, "bathRooms") + "卫");
        info.addProperty("space", ContractRoutes.str(house, "space") + "㎡");
        info.addProperty("floor", ContractRoutes.str(house, "floor") + "/" + ContractRoutes.str(house, "totalFloor"));
        info.addProperty("totalFloor", ContractRoutes.str(house, "totalFloor"));

        JsonObject price = new JsonObject();
        price.addProperty("bizType", room == null ? 1 : 2);
        price.addProperty("houseId", houseId);
        price.addProperty("roomId", roomId);
        price.addProperty("rentRange", own.has("price") ? own.get("price").getAsString() + "元/月" : "");
        price.add("longTermRentInfoList", new JsonArray());

        JsonObject source = new JsonObject();
        for (String s : new String[]{"wifiName", "wifiPassword", "shuiNumber", "dianNumber", "meiNumber"}) {
            source.add(s, house.get(s));
        }

        JsonArray images = new JsonArray();
        for (JsonElement e : b.collection("images")) {
            JsonObject image = e.getAsJsonObject();
            if (ContractRoutes.num(image, "houseId") == houseId && (room == null || ContractRoutes.num(image, "roomId") == roomId)) {
                images.add(image);
            }
        }
        JsonArray labels = new JsonArray();
        for (JsonElement e : b.collection("rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (ContractRoutes.num(r, "houseId") == houseId) {
                JsonObject label = new JsonObject();
                label.addProperty("roomId", r.get("id").getAsInt());
                label.addProperty("houseId", houseId);
                label.addProperty("serialNum", ContractRoutes.str(r, "serialNum"));
                labels.add(label);
            }
        }
        JsonObject single = new JsonObject();
        single.addProperty("roomId", roomId);
        single.addProperty("houseId", houseId);
        single.addProperty("serialNum", room == null ? "" : ContractRoutes.str(room, "serialNum"));
        single.addProperty("space", room == null ? "" : ContractRoutes.str(room, "space") + "㎡");
        single.addProperty("status", room == null ? "" : ContractRoutes.str(room, "status"));
        single.addProperty("decorateStatus", room == null ? 0 : ContractRoutes.num(room, "decorateStatus"));

        JsonObject detail = new JsonObject();
        detail.add("houseBasicInfo", address);
        detail.add("houseInfo", info);
        detail.add("houseRentPriceInfo", price);
        detail.add("houseSource", source);
        detail.add("imagesInfos", images);
        detail.add("roomSerialInfos", labels);
        detail.add("singleRoomInfo", single);
        return detail;
    }

    // ------------------------------------------------------------------ houses and rooms

    /**
     * The places that can be let: a shared house's (bizType 2) rooms, any other house itself,
     * with houseStatus 5 when let (status 4, see HouseRoutes) and 1 when vacant; filtered by the
     * query's searchKey (address) and bizType when there is one.
     */
    private static java.util.List<JsonObject> places(BackendStandIn b, BackendStandIn.Call call) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : b.collection("houses")) {
            JsonObject h = e.getAsJsonObject();
            java.util.List<JsonObject> own = new java.util.ArrayList<>();
            if (ContractRoutes.num(h, "bizType") == 2) {
                for (JsonElement r : b.collection("rooms")) {
                    if (ContractRoutes.num(r.getAsJsonObject(), "houseId") == ContractRoutes.num(h, "id")) {
                        own.add(place(b, h, r.getAsJsonObject()));
                    }
                }
            } else {
                own.add(place(b, h, null));
            }
            for (JsonObject place : own) {
                String key = call == null ? null : call.query("searchKey");
                if (call != null && (key != null && !key.isEmpty() && !ContractRoutes.str(place, "addressFull").contains(key)
                        || !any(call, "bizType", ContractRoutes.str(place, "bizType")))) {
                    continue;
                }
                found.add(place);
            }
        }
        return found;
    }

    private static JsonObject place(BackendStandIn b, JsonObject house, JsonObject room) {
        JsonObject ids = new JsonObject();
        ids.addProperty("houseId", house.get("id").getAsInt());
        ids.addProperty("roomId", room == null ? 0 : room.get("id").getAsInt());
        JsonObject place = ContractRoutes.houseOf(b, ids);
        JsonObject own = room == null ? house : room;
        place.addProperty("houseStatus", ContractRoutes.num(own, "status") == 4 ? 5 : 1);
        place.add("price", own.get("price"));
        place.addProperty("houseInfoStr", ContractRoutes.num(house, "bedRooms") + "室" + ContractRoutes.num(house, "livingRooms") + "厅 "
                + (own.has("space") ? own.get("space").getAsString() : "") + "㎡");
        return place;
    }

    private static boolean same(JsonObject a, JsonObject place) {
        return ContractRoutes.num(a, "houseId") == ContractRoutes.num(place, "houseId")
                && ContractRoutes.num(a, "roomId") == ContractRoutes.num(place, "roomId");
    }

    /** The place's listing on a channel, added (not listed) when it has none yet. */
    private static JsonObject promotion(BackendStandIn b, JsonObject place, int channel) {
        for (JsonElement e : b.collection("housePromotions")) {
            JsonObject p = e.getAsJsonObject();
            if (same(p, place) && p.get("channel").getAsInt() == channel) {
                return p;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("houseId", ContractRoutes.num(place, "houseId"));
        p.addProperty("roomId", ContractRoutes.num(place, "roomId"));
        p.addProperty("channel", channel);
        p.addProperty("listed", 0);
        b.collection("housePromotions").add(p);
        return p;
    }

    /** What a listing misses: the rent. Empty when complete. */
    private static String uncompleted(JsonObject place) {
        return place.get("price") == null || place.get("price").isJsonNull() ? "未填写租金" : "";
    }

    /** The list tab of a place on a channel: 1 listed, 2 ready to list, 3 to be completed first. */
    private static int tag(BackendStandIn b, JsonObject place, int channel) {
        for (JsonElement e : b.collection("housePromotions")) {
            JsonObject p = e.getAsJsonObject();
            if (same(p, place) && p.get("channel").getAsInt() == channel && p.get("listed").getAsInt() == 1) {
                return 1;
            }
        }
        return uncompleted(place).isEmpty() ? 2 : 3;
    }

    /** A listing row: the place with its state on each channel (1 listed, 3 not) and commission. */
    private static JsonObject promotionRow(BackendStandIn b, JsonObject place) {
        JsonObject row = new JsonObject();
        row.addProperty("bizType", ContractRoutes.num(place, "bizType"));
        row.addProperty("houseId", ContractRoutes.num(place, "houseId"));
        row.addProperty("roomId", ContractRoutes.num(place, "roomId"));
        row.addProperty("addressFull", ContractRoutes.str(place, "addressFull"));
        row.addProperty("houseInfoStr", ContractRoutes.str(place, "houseInfoStr"));
        row.addProperty("houseStatus", ContractRoutes.num(place, "houseStatus"));
        row.addProperty("vacantDays", 0);
        row.addProperty("uncompletedItem", uncompleted(place));
        String[] fields = {"xianyuState", "lianjiaState", "jingdongState", "tappState", "tappAgentState"};
        int[] channels = {15, 35, 60, 70, 75};
        for (int i = 0; i < fields.length; i++) {
            row.addProperty(fields[i], tag(b, place, channels[i]) == 1 ? 1 : 3);
        }
        for (JsonElement e : b.collection("housePromotions")) {
            JsonObject p = e.getAsJsonObject();
            // The commission is the distribution shop's (75).
            if (same(p, place) && p.get("channel").getAsInt() == 75 && p.has("commissionValue")) {
                row.add("commissionValue", p.get("commissionValue"));
            }
        }
        return row;
    }

    /** The discount a place is enrolled with in the campaign, or null. */
    private static JsonObject enrolment(BackendStandIn b, JsonObject place) {
        for (JsonElement e : b.collection("campaignHouses")) {
            if (same(e.getAsJsonObject(), place)) {
                for (JsonElement d : b.collection("campaignDiscounts")) {
                    if (d.getAsJsonObject().get("discountId").getAsInt() == e.getAsJsonObject().get("discountId").getAsInt()) {
                        return d.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A house row of the campaign's lists (the house list's HouseItemRep). */
    private static JsonObject houseRow(BackendStandIn b, JsonObject place) {
        JsonObject row = new JsonObject();
        for (String s : new String[]{"address1", "address2", "cell", "buildingAndCell", "estateName", "houseType", "serialNum"}) {
            row.addProperty(s, "");
        }
        row.addProperty("houseId", ContractRoutes.num(place, "houseId"));
        row.addProperty("roomId", ContractRoutes.num(place, "roomId"));
        row.addProperty("bizType", ContractRoutes.num(place, "bizType"));
        row.addProperty("addressFull", ContractRoutes.str(place, "addressFull"));
        row.addProperty("houseAddressStr", ContractRoutes.str(place, "addressFull"));
        row.addProperty("houseInfoStr", ContractRoutes.str(place, "houseInfoStr"));
        row.addProperty("houseStatus", ContractRoutes.num(place, "houseStatus"));
        row.addProperty("vacantDays", 0);
        if (place.has("price") && !place.get("price").isJsonNull()) {
            row.add("price", place.get("price"));
        }
        return row;
    }

    /** True when the query has no such filter, asks for all (99) or names this value. */
    private static boolean any(BackendStandIn.Call call, String name, String value) {
        String wanted = call.query(name);
        return wanted == null || wanted.isEmpty() || "99".equals(wanted) || wanted.equals(value);
    }
}
