package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend server's contract endpoints: the tenant and owner contract lists, a
 * contract's detail, party, images and bills, saving a contract (quick_save, which also creates
 * its bills), the bill and contract previews, blocked dates, the party edit, renewal and delete.
 * Contracts live in the "contracts" collection with the fields the app sends and reads (billType 1
 * is a tenant contract, 5 an owner contract); their bills in "bills". The company's starting
 * contracts come from backend/contract.json.
 */
final class ContractRoutes {

    private ContractRoutes() {
    }

    /** Request values that the server keeps as numbers (form posts send every value as text). */
    private static final Set<String> NUMBERS = new HashSet<>(Arrays.asList(
            "houseId", "roomId", "buildingId", "bizType", "billType", "constate", "yearType", "gender",
            "rentType", "paymentCycle", "depositType", "advanceType", "advance", "price", "paidType",
            "receType", "paid", "sginUserId", "tagId", "preing", "bankId", "idNumType", "country",
            "occupation", "contractId", "reseting"));

    static void register(BackendStandIn b) {
        b.seed("contract.json");

        b.route("GET", "fm-contract-list", true, call -> BackendStandIn.ok(BackendStandIn.page(listOf(b, call, 1), call)));
        b.route("GET", "fl-contract-list", true, call -> BackendStandIn.ok(BackendStandIn.page(listOf(b, call, 5), call)));

        b.route("GET", "contracts/(\\d+)", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            return c == null ? BackendStandIn.error(404, "404", "合同不存在") : BackendStandIn.ok(detail(b, c));
        });
        b.route("GET", "contracts/(\\d+)/person", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            return c == null ? BackendStandIn.error(404, "404", "合同不存在") : BackendStandIn.ok(person(c));
        });
        b.route("PUT", "contract-person/(\\d+)", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            if (c == null) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            for (Map.Entry<String, JsonElement> e : BackendStandIn.params(call).entrySet()) {
                c.add(e.getKey(), e.getValue());
            }
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("GET", "contract_images", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("contractImages")) {
                if (e.getAsJsonObject().get("bizId").getAsString().equals(call.query("contractId"))) {
                    found.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        b.route("GET", "payments", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("bills")) {
                JsonObject bill = e.getAsJsonObject();
                if (call.query("contractId") == null || bill.get("contractId").getAsString().equals(call.query("contractId"))) {
                    if (call.query("status") == null || bill.get("status").getAsString().equals(call.query("status"))) {
                        found.add(bill);
                    }
                }
            }
            int offset = call.query("offset") == null ? 0 : Integer.parseInt(call.query("offset"));
            int limit = call.query("limit") == null ? found.size() : Integer.parseInt(call.query("limit"));
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
                data.add(found.get(i));
            }
            JsonObject reply = BackendStandIn.list(data);
            reply.addProperty("count", found.size());
            return BackendStandIn.ok(reply);
        });

        b.route("POST", "contracts/quick_save", true, call -> {
            JsonObject values = values(call);
            // A reset (reseting 1) saves over the contract it names: its old terms and bills go.
            JsonObject old = num(values, "reseting") == 1 ? b.find("contracts", num(values, "contractId")) : null;
            if (old != null) {
                String overlap = overlap(b, values, old);
                if (overlap != null) {
                    return BackendStandIn.error(400, "400", overlap);
                }
                removeBills(b, old.get("id").getAsString());
                for (String key : new ArrayList<>(old.keySet())) {
                    if (!key.equals("id")) {
                        old.remove(key);
                    }
                }
                return save(b, values, old);
            }
            // Signing a reservation (constate 0, see ReservationRoutes) turns it into this contract.
            JsonObject booked = values.has("contractId") ? b.find("contracts", values.get("contractId").getAsString()) : null;
            return save(b, values, booked != null && isReservation(booked) && num(values, "constate") == 1 ? booked : null);
        });
        b.route("POST", "contracts/(\\d+)/renew", true, call -> {
            JsonObject old = b.find("contracts", call.match.group(1));
            if (old == null) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            // A renewal is a new contract of the same party and house that starts after the old one.
            JsonObject values = old.deepCopy();
            for (String computed : new String[]{"id", "contractId", "checkout", "contractNum"}) {
                values.remove(computed);
            }
            for (Map.Entry<String, JsonElement> e : values(call).entrySet()) {
                values.add(e.getKey(), e.getValue());
            }
            values.addProperty("tagId", 5);
            values.addProperty("parentId", old.get("id").getAsInt());
            return save(b, values, null);
        });
        b.route("DELETE", "contracts/(\\d+)", true, call -> {
            String id = call.match.group(1);
            if (!b.remove("contracts", id)) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            removeBills(b, id);
            return BackendStandIn.ok(new JsonObject());
        });

        // The house search of the contract forms (HouseService.search) and their delivery defaults
        // (GoodsDeliveryService.getRoomItems), over the house routes' "houses" and "rooms" and the
        // "houseAssets" collection.
        b.route("GET", "users/0/auto_houselist", true, call -> {
            // searchType 3 (owner contract) lists whole houses; 4 and 5 entire houses and the rooms
            // of shared ones. status 4 marks what a tenant contract lets today.
            JsonArray found = new JsonArray();
            String key = call.query("searchKey");
            boolean owner = "3".equals(call.query("searchType"));
            for (JsonElement e : b.collection("houses")) {
                JsonObject h = e.getAsJsonObject();
                List<JsonObject> places = new ArrayList<>();
                if (owner || num(h, "bizType") != 2) {
                    places.add(place(b, num(h, "id"), 0));
                } else {
                    for (JsonElement r : b.collection("rooms")) {
                        if (num(r.getAsJsonObject(), "houseId") == num(h, "id")) {
                            places.add(place(b, num(h, "id"), num(r.getAsJsonObject(), "id")));
                        }
                    }
                }
                for (JsonObject item : places) {
                    if (key != null && str(item, "addressFull").contains(key)) {
                        item.addProperty("status", let(b, item) ? 4 : 1);
                        found.add(item);
                    }
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        b.route("GET", "house-asset-info-details/obtain-resource", true, call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("houseAssets")) {
                JsonObject a = e.getAsJsonObject();
                if (num(a, "houseId") == num(q, "houseId") && num(a, "roomId") == num(q, "roomId")
                        && num(a, "type") == num(q, "type")) {
                    found.add(a);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        b.route("GET", "houses/(\\d+)/shielddates", true, call -> {
            // The periods already let on this house (bizType 1) or room (bizType 2), other than
            // the contract being edited.
            String id = call.match.group(1);
            String bizType = call.query("bizType");
            String billType = call.query("billType");
            JsonArray dates = new JsonArray();
            for (JsonElement e : b.collection("contracts")) {
                JsonObject c = e.getAsJsonObject();
                String key = "2".equals(bizType) && "1".equals(billType) ? "roomId" : "houseId";
                if (str(c, key).equals(id) && str(c, "billType").equals(billType)
                        && !c.get("id").getAsString().equals(call.query("contractId"))) {
                    JsonObject range = new JsonObject();
                    range.addProperty("startDate", str(c, "rentStart"));
                    range.addProperty("endDate", str(c, "rentEnd"));
                    range.addProperty("stageType", 1);
                    dates.add(range);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(dates));
        });
        b.route("POST", "contracts/show-payment-group", true, call -> {
            JsonObject v = values(call);
            JsonArray groups = new JsonArray();
            JsonArray bills = bills(v);
            JsonArray before = new JsonArray();
            JsonArray later = new JsonArray();
            for (JsonElement e : bills) {
                // The deposit and the first rent fall due before moving in.
                (e.getAsJsonObject().get("payNum").getAsInt() <= 1 ? before : later).add(e);
            }
            groups.add(group(0, "入住前应付", before));
            if (later.size() > 0) {
                groups.add(group(1, "后续账单", later));
            }
            return BackendStandIn.ok(groups);
        });
        b.route("POST", "contracts/preview-online-apply", true, call -> {
            JsonObject v = values(call);
            JsonObject house = houseOf(b, v);
            String html = "<html><body><h1>房屋租赁合同</h1>"
                    + "<p>出租房屋：" + (house == null ? "" : str(house, "addressFull")) + "</p>"
                    + "<p>承租人：" + str(v, "firstName") + " " + str(v, "mobilePhone") + "</p>"
                    + "<p>租期：" + str(v, "rentStart") + " 至 " + str(v, "rentEnd") + "</p>"
                    + "<p>月租金：" + str(v, "price") + " 元</p></body></html>";
            JsonObject reply = new JsonObject();
            reply.addProperty("k", "html");
            reply.addProperty("v", html);
            return BackendStandIn.ok(reply);
        });
    }

    // ------------------------------------------------------------------ saving

    /** Stores a contract made of these values (a new one, or the one with the given id) and its bills. */
    private static BackendStandIn.Reply save(BackendStandIn b, JsonObject values, JsonObject into) {
        if (!values.has("rentStart") || !values.has("rentEnd") || !values.has("houseId")) {
            return BackendStandIn.error(400, "400", "合同信息不完整");
        }
        if (into == null) {
            String overlap = overlap(b, values, null);
            if (overlap != null) {
                return BackendStandIn.error(400, "400", overlap);
            }
        }
        JsonObject house = houseOf(b, values);
        JsonObject c = into == null ? new JsonObject() : into;
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        int id = into == null ? b.nextId("contracts") : c.get("id").getAsInt();
        c.addProperty("id", id);
        c.addProperty("contractId", id);
        if (!c.has("billType")) {
            c.addProperty("billType", 1);
        }
        if (house != null) {
            c.addProperty("addressFull", str(house, "addressFull"));
            c.addProperty("buildingId", house.get("buildingId").getAsInt());
        }
        if (!c.has("contractNum") || str(c, "contractNum").isEmpty()) {
            c.addProperty("contractNum", String.format("HT%06d", id));
        }
        if (c.has("sginTime")) {
            c.addProperty("actSginTime", str(c, "sginTime"));
        }
        if (into == null) {
            b.collection("contracts").add(c);
        }
        JsonArray stored = b.collection("bills");
        // A reservation has no bills until it is signed.
        for (JsonElement e : isReservation(c) ? new JsonArray() : bills(c)) {
            JsonObject bill = e.getAsJsonObject();
            bill.addProperty("id", b.nextId("bills"));
            bill.addProperty("contractId", id);
            bill.addProperty("houseId", c.get("houseId").getAsInt());
            bill.addProperty("roomId", num(c, "roomId"));
            bill.addProperty("bizType", num(c, "bizType"));
            bill.addProperty("billType", num(c, "billType"));
            bill.addProperty("address", str(c, "addressFull"));
            bill.addProperty("firstName", str(c, "firstName"));
            stored.add(bill);
        }
        JsonObject reply = c.deepCopy();
        reply.addProperty("contractId", id);
        return BackendStandIn.ok(reply);
    }

    /**
     * Why a contract of these values can't be stored: its period overlaps another contract of the
     * same side on the same house or room (other than the one it replaces); null when it can.
     */
    private static String overlap(BackendStandIn b, JsonObject v, JsonObject replaced) {
        LocalDate start = LocalDate.parse(str(v, "rentStart"));
        LocalDate end = LocalDate.parse(str(v, "rentEnd"));
        if (end.isBefore(start)) {
            return "合同结束时间不能早于开始时间";
        }
        for (JsonElement e : b.collection("contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (c != replaced && num(c, "billType") == Math.max(1, num(v, "billType")) && num(c, "houseId") == num(v, "houseId")
                    && num(c, "roomId") == num(v, "roomId") && num(c, "checkout") != 1
                    && !LocalDate.parse(str(c, "rentStart")).isAfter(end) && !LocalDate.parse(str(c, "rentEnd")).isBefore(start)) {
                return "该房源在" + str(c, "rentStart") + "至" + str(c, "rentEnd") + "已有合同";
            }
        }
        return null;
    }

    private static void removeBills(BackendStandIn b, String contractId) {
        JsonArray bills = b.collection("bills");
        for (int i = bills.size() - 1; i >= 0; i--) {
            if (bills.get(i).getAsJsonObject().get("contractId").getAsString().equals(contractId)) {
                bills.remove(i);
            }
        }
    }

    /** The request's values with the numeric ones as numbers. */
    private static JsonObject values(BackendStandIn.Call call) {
        JsonObject v = BackendStandIn.params(call);
        for (String key : NUMBERS) {
            if (v.has(key) && v.get(key).isJsonPrimitive() && v.get(key).getAsJsonPrimitive().isString()) {
                String text = v.get(key).getAsString();
                if (text.matches("-?\\d+")) {
                    v.addProperty(key, Long.parseLong(text));
                } else if (text.matches("-?\\d*\\.\\d+")) {
                    v.addProperty(key, Double.parseDouble(text));
                } else if (text.isEmpty()) {
                    v.remove(key);
                }
            }
        }
        return v;
    }

    // ------------------------------------------------------------------ bills

    /**
     * The bills of a contract: the deposit (payType 3, the sum of depositCon's items) and one rent
     * bill (payType 1) per payment period of paymentCycle months from rentStart to rentEnd, each
     * of price times its months (a short last period pays its days at a 30-day month). The first
     * rent falls due on rentStart, later ones advance days before their period (advanceType 1) or
     * on day advance of the month before.
     */
    static JsonArray bills(JsonObject c) {
        JsonArray bills = new JsonArray();
        LocalDate start = LocalDate.parse(str(c, "rentStart"));
        LocalDate end = LocalDate.parse(str(c, "rentEnd"));
        double price = c.has("price") ? c.get("price").getAsDouble() : 0;
        int cycle = Math.max(1, num(c, "paymentCycle"));
        double deposit = 0;
        if (c.has("depositCon") && !str(c, "depositCon").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(str(c, "depositCon")).getAsJsonArray()) {
                JsonElement p = e.getAsJsonObject().get("price");
                deposit += p == null || p.isJsonNull() ? 0 : p.getAsDouble();
            }
        }
        if (deposit > 0) {
            bills.add(bill(3, 0, "押金", deposit, start, start, end));
        }
        int n = 1;
        // Each period is counted from rentStart, so a start on the 29th to 31st does not drift after February.
        for (LocalDate from = start; !from.isAfter(end); from = start.plusMonths((long) n * cycle), n++) {
            LocalDate full = start.plusMonths((long) n * cycle).minusDays(1);
            LocalDate to = full.isAfter(end) ? end : full;
            double amount;
            if (to.equals(full)) {
                amount = price * cycle;
            } else {
                long months = ChronoUnit.MONTHS.between(from, to.plusDays(1));
                long days = ChronoUnit.DAYS.between(from.plusMonths(months), to.plusDays(1));
                amount = price * months + price * days / 30;
            }
            LocalDate due = from;
            if (n > 1 && num(c, "advanceType") == 1) {
                due = from.minusDays(num(c, "advance"));
            } else if (n > 1 && num(c, "advance") > 0) {
                LocalDate before = from.minusMonths(1);
                due = before.withDayOfMonth(Math.min(num(c, "advance"), before.lengthOfMonth()));
            }
            bills.add(bill(1, n, "租金", Math.round(amount * 100) / 100.0, due, from, to));
        }
        return bills;
    }

    private static JsonObject bill(int payType, int payNum, String name, double amount, LocalDate due, LocalDate from, LocalDate to) {
        JsonObject bill = new JsonObject();
        bill.addProperty("payType", payType);
        bill.addProperty("payNum", payNum);
        bill.addProperty("typeName", name);
        bill.addProperty("payTypeStr", name);
        bill.addProperty("description", name);
        bill.addProperty("payment", amount);
        bill.addProperty("leftPayment", amount);
        bill.addProperty("payed", 0);
        bill.addProperty("deadLine", due.toString());
        bill.addProperty("rentStart", from.toString());
        bill.addProperty("rentEnd", to.toString());
        bill.addProperty("status", 2);
        bill.addProperty("paySource", 1);
        bill.addProperty("hasPay", 0);
        bill.addProperty("diffDay", "");
        bill.add("recordList", new JsonArray());
        return bill;
    }

    private static JsonObject group(int type, String title, JsonArray payments) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("title", title);
        group.add("payments", payments);
        return group;
    }

    // ------------------------------------------------------------------ replies

    /**
     * The list's filters: status (99 all; 1 let now, 2 moving in later, 3 moved out, 4 waiting
     * for the tenant's online signing), contractType (99 all, 1 electronic, 2 paper), bizType (0
     * all), searchKey over address, name and phone, and signUserId.
     */
    private static JsonArray listOf(BackendStandIn b, BackendStandIn.Call call, int billType) {
        JsonArray found = new JsonArray();
        String status = call.query("status");
        String type = call.query("contractType");
        String biz = call.query("bizType");
        String key = call.query("searchKey");
        String signer = call.query("signUserId");
        for (JsonElement e : b.collection("contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "billType") != billType || isReservation(c)) {
                continue;
            }
            if (status != null && !"99".equals(status) && !status.equals(String.valueOf(state(c)))) {
                continue;
            }
            if (type != null && !"99".equals(type) && !type.equals(num(c, "preing") == 1 ? "1" : "2")) {
                continue;
            }
            if (biz != null && !"0".equals(biz) && !biz.equals(String.valueOf(num(c, "bizType")))) {
                continue;
            }
            if (signer != null && !signer.isEmpty() && !signer.equals(String.valueOf(num(c, "sginUserId")))) {
                continue;
            }
            if (key != null && !key.isEmpty() && !(str(c, "addressFull").contains(key)
                    || str(c, "firstName").contains(key) || str(c, "mobilePhone").contains(key))) {
                continue;
            }
            found.add(listItem(c));
        }
        return found;
    }

    /**
     * 1 let now, 2 moving in later, 3 moved out (checked out, or its lease has ended), 4 waiting
     * for the tenant to sign online.
     */
    static int state(JsonObject c) {
        if (num(c, "checkout") == 1) {
            return 3;
        }
        if (num(c, "preing") == 1) {
            return 4;
        }
        if (!str(c, "rentEnd").isEmpty() && LocalDate.parse(str(c, "rentEnd")).isBefore(LocalDate.now())) {
            return 3;
        }
        return LocalDate.parse(str(c, "rentStart")).isAfter(LocalDate.now()) ? 2 : 1;
    }

    static final String[] STATES = {"", "在租中", "将搬入", "已退租", "待租客确认"};

    /** 1 electronic (signed online), 3 paper, as the contract screens label them. */
    static int contractType(JsonObject c) {
        return num(c, "preing") == 1 ? 1 : 3;
    }

    private static JsonObject listItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String s : new String[]{"aptAddress", "bindingDes", "birthday", "bizTypeDes", "checkOutReason",
                "contractTypeStr", "countryDes", "email", "estateName", "genderDes", "houseNo", "idNum",
                "occupationDes", "recordDate", "recordUserName", "remark", "rentDate", "restRentDate",
                "signUserName", "tagDes", "conRentEnd"}) {
            item.addProperty(s, "");
        }
        item.addProperty("contractId", c.get("id").getAsInt());
        item.addProperty("contractNum", str(c, "contractNum"));
        item.addProperty("fullAddress", str(c, "addressFull"));
        item.addProperty("firstName", str(c, "firstName"));
        item.addProperty("mobilePhone", str(c, "mobilePhone"));
        item.addProperty("houseId", num(c, "houseId"));
        item.addProperty("roomId", num(c, "roomId"));
        item.addProperty("bizType", num(c, "bizType"));
        // aptBizType is the contract side the app checks the view permission for: 1 tenant, 5 owner.
        item.addProperty("aptBizType", num(c, "billType"));
        item.addProperty("gender", num(c, "gender"));
        item.addProperty("rentStart", str(c, "rentStart"));
        item.addProperty("rentEnd", str(c, "rentEnd"));
        item.addProperty("signDate", str(c, "sginTime"));
        item.addProperty("signUserId", num(c, "sginUserId"));
        item.addProperty("rentPrice", c.has("price") ? c.get("price").getAsDouble() : 0);
        item.addProperty("paymentCycle", num(c, "paymentCycle"));
        item.addProperty("contractType", contractType(c));
        // 5 waits for the company's approval (its review: reviewContractId), 4 for the tenant's
        // online signing (onlineContractId); see ApprovalRoutes.
        item.addProperty("conType", num(c, "conType"));
        item.addProperty("reviewContractId", num(c, "reviewContractId"));
        item.add("onlineContractId", c.get("onlineContractId"));
        item.addProperty("conTypeStatus", STATES[state(c)]);
        item.addProperty("checkoutFlag", num(c, "checkout"));
        return item;
    }

    private static JsonObject detail(BackendStandIn b, JsonObject c) {
        JsonObject d = c.deepCopy();
        int state = state(c);
        d.addProperty("actionStatus", state);
        d.addProperty("actionStatusStr", STATES[state]);
        d.addProperty("electronic", num(c, "preing") == 1 ? 2 : 1);
        // What can be done with a contract follows its state: a checked-out one only leaves the list.
        d.addProperty("btnDel", 1);
        d.addProperty("btnReset", state == 3 ? 0 : 1);
        d.addProperty("btnRenew", state == 1 ? 1 : 0);
        d.addProperty("btnCheckout", state == 1 ? 1 : 0);
        JsonObject house = houseOf(b, c);
        if (house != null) {
            d.addProperty("addressFull", str(house, "addressFull"));
        }
        return d;
    }

    private static JsonObject person(JsonObject c) {
        JsonObject p = new JsonObject();
        for (String s : new String[]{"photoUrl", "firstName", "idNum", "email", "mobilePhone", "guId", "telephoneCode",
                "payee", "bankNo", "company", "birthday", "photoUrlFull"}) {
            p.addProperty(s, str(c, s));
        }
        for (String s : new String[]{"houseId", "billType", "bizType", "gender", "occupation", "country", "idNumType",
                "bankId", "roomId", "binding", "personType"}) {
            p.addProperty(s, num(c, s));
        }
        p.addProperty("id", c.get("id").getAsInt());
        p.add("imageList", new JsonArray());
        return p;
    }

    // ------------------------------------------------------------------ helpers

    /** A reservation (constate 0) rather than a signed contract (constate 1). */
    static boolean isReservation(JsonObject c) {
        return c.has("constate") && num(c, "constate") == 0;
    }

    /** Whether a tenant contract lets this house or room today. */
    private static boolean let(BackendStandIn b, JsonObject h) {
        for (JsonElement e : b.collection("contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "billType") == 1 && num(c, "houseId") == num(h, "houseId") && num(c, "roomId") == num(h, "roomId")
                    && state(c) == 1) {
                return true;
            }
        }
        return false;
    }

    /** The house (or room) a contract's values name, as the house search shows it; null when there is none. */
    static JsonObject houseOf(BackendStandIn b, JsonObject v) {
        return b.find("houses", num(v, "houseId")) == null ? null : place(b, num(v, "houseId"), num(v, "roomId"));
    }

    /** A house, or one of its rooms, with its address as the house list writes it. */
    private static JsonObject place(BackendStandIn b, int houseId, int roomId) {
        JsonObject h = b.find("houses", houseId);
        JsonObject room = roomId == 0 ? null : b.find("rooms", roomId);
        JsonObject item = new JsonObject();
        item.addProperty("id", roomId == 0 ? houseId : roomId);
        item.addProperty("houseId", houseId);
        item.addProperty("roomId", roomId);
        item.addProperty("bizType", num(h, "bizType"));
        item.addProperty("buildingId", num(h, "buildingId"));
        item.addProperty("addressFull", str(h, "estateName") + str(h, "building") + str(h, "room") + "室"
                + (room == null ? "" : "-" + str(room, "serialNum")));
        return item;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            return 0;
        }
        return (int) Double.parseDouble(e.getAsString());
    }
}
