package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend server's reservation endpoints: the workbench's reservation list (the
 * reminders endpoint with actionType 5), a reservation with its tenant and house
 * (integrated-contracts), the online reservation, and revoking a reservation with the refund of
 * its deposit (bolt; BillRoutes' refund-deposit answers what it settles). A reservation is a
 * contract of "contracts" with constate 0, stored by contracts/quick_save (ContractRoutes);
 * signing it (quick_save again, constate 1) turns it into a contract, revoking it keeps it with
 * its settlement under "bolt" and leaves the settlement as a 退定 bill.
 */
final class ReservationRoutes {

    private ReservationRoutes() {
    }

    static void register(BackendStandIn b) {
        // Only the reservations (actionType 5); the other reminders are left to the routes after this one.
        b.route("GET", "dashboards", true, call -> {
            if (!"5".equals(call.query("actionType"))) {
                return null;
            }
            JsonArray rows = new JsonArray();
            LocalDate today = LocalDate.now();
            for (JsonObject c : reservations(b)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", c.get("id").getAsInt());
                row.addProperty("contractId", c.get("id").getAsInt());
                row.addProperty("firstName", ContractRoutes.str(c, "firstName"));
                row.addProperty("address", ContractRoutes.str(c, "addressFull"));
                row.addProperty("amount", paid(c));
                row.addProperty("payTypeDesc", "定金");
                // Due: the day the lease is to start, by which the reservation is to be signed.
                String due = ContractRoutes.str(c, "rentStart");
                long days = ChronoUnit.DAYS.between(today, LocalDate.parse(due));
                row.addProperty("noticeDate", due);
                row.addProperty("noticePeriod", days);
                row.addProperty("noticeDayStr", days >= 0 ? days + "天后签约" : "逾期" + (-days) + "天");
                rows.add(row);
            }
            return BackendStandIn.ok(BackendStandIn.page(rows, call));
        });
        b.route("GET", "integrated-contracts/(\\d+)", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            if (c == null) {
                return BackendStandIn.error(404, "404", "预定不存在");
            }
            boolean open = isOpen(c);
            JsonObject contract = c.deepCopy();
            // 1 shows the button, 2 hides it: a reservation still open can be signed or revoked.
            contract.addProperty("btnBolt", open ? 1 : 2);
            contract.addProperty("btnCreate", open ? 1 : 2);
            // The other version's detail (ReserveDetailActivity): 1 waits for the tenant online, 2 confirmed.
            contract.addProperty("preConcertStatus", c.has("onlineStatus") && c.get("onlineStatus").getAsInt() == 1 ? 1 : 2);
            contract.addProperty("recordId", c.get("id").getAsInt());
            JsonObject flatmate = new JsonObject();
            for (String s : new String[]{"firstName", "mobilePhone", "idNum", "idNumType", "houseId", "roomId", "bizType"}) {
                flatmate.add(s, c.get(s));
            }
            flatmate.addProperty("contractId", c.get("id").getAsInt());
            JsonObject house = ContractRoutes.houseOf(b, c);
            JsonObject reply = new JsonObject();
            reply.add("contract", contract);
            reply.add("flatmate", flatmate);
            reply.add("house", house == null ? new JsonObject() : house);
            return BackendStandIn.ok(reply);
        });
        // An online reservation waits for the tenant to pay the deposit online (onlineStatus 1).
        b.route("POST", "online-reserve", true, call -> {
            JsonObject c = BackendStandIn.params(call);
            if (!c.has("houseId") || !c.has("rentStart") || !c.has("mobilePhone")) {
                return BackendStandIn.error(400, "400", "预定信息不完整");
            }
            int id = b.nextId("contracts");
            c.addProperty("id", id);
            c.addProperty("contractId", id);
            c.addProperty("onlineStatus", 1);
            JsonObject house = ContractRoutes.houseOf(b, c);
            if (house != null) {
                c.addProperty("addressFull", ContractRoutes.str(house, "addressFull"));
            }
            b.collection("contracts").add(c);
            return BackendStandIn.ok(c.deepCopy());
        });
        b.route("POST", "contracts/(\\d+)/bolt", true, call -> {
            JsonObject c = b.find("contracts", call.match.group(1));
            if (c == null || !isOpen(c)) {
                return BackendStandIn.error(400, "400", "该预定不可撤销");
            }
            JsonObject settlement = BackendStandIn.params(call);
            double refund = 0;
            for (JsonElement e : settlement.getAsJsonArray("prList")) {
                JsonObject item = e.getAsJsonObject();
                // hasPay 2 is paid out to the tenant, 1 received from them.
                refund += item.get("amount").getAsDouble() * (item.get("hasPay").getAsInt() == 2 ? 1 : -1);
            }
            settlement.addProperty("refund", refund);
            c.add("bolt", settlement);
            BillRoutes.settleRevoke(b, c, settlement);
            return BackendStandIn.ok(new JsonObject());
        });
    }

    /**
     * What revoking an open reservation settles: the deposit received, to be paid back. The
     * refund-deposit route (BillRoutes) answers it while the reservation has no 退定 bill yet.
     */
    static JsonObject settlement(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("contractId", c.get("id").getAsInt());
        r.addProperty("paymentId", 0);
        r.addProperty("bankId", 0);
        r.addProperty("payee", ContractRoutes.str(c, "firstName"));
        r.addProperty("accountNo", "");
        r.addProperty("firstName", ContractRoutes.str(c, "firstName"));
        r.addProperty("address", ContractRoutes.str(c, "addressFull"));
        r.addProperty("rentStart", ContractRoutes.str(c, "rentStart"));
        r.addProperty("paidDeposit", paid(c));
        JsonArray items = new JsonArray();
        if (paid(c) > 0) {
            JsonObject deposit = new JsonObject();
            deposit.addProperty("typeId", DEPOSIT);
            deposit.addProperty("amount", paid(c));
            deposit.addProperty("hasPay", 2);
            items.add(deposit);
        }
        r.add("prList", items);
        return r;
    }

    /** The bill type of the deposit in the company's bill list. */
    private static final int DEPOSIT = 2;

    /** A reservation neither signed nor revoked. */
    static boolean isOpen(JsonObject c) {
        return ContractRoutes.isReservation(c) && !c.has("bolt");
    }

    private static List<JsonObject> reservations(BackendStandIn b) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.collection("contracts")) {
            if (isOpen(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The deposit (定金) received for a reservation. */
    static double paid(JsonObject c) {
        String paid = ContractRoutes.str(c, "paid");
        return paid.isEmpty() ? 0 : Double.parseDouble(paid);
    }
}
