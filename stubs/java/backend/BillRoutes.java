package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Stands in for the backend server's bill endpoints: the workbench reminders (dashboards), bill
 * detail and its payments, collecting and paying, refunds, void and undo, reminder messages, bills
 * added to a contract, and the check-out settlement (reckon, stop-rent). Bills live in the
 * "bills" collection, each tied to a contract of "contracts"; a bill holds its fee records and the
 * payments made on it. Its amounts, its state and the reminders are worked out from those on
 * every read.
 */
final class BillRoutes {

    /** Bill states as the app reads them: 2 pending, 1 done, 6 voided. */
    static final int PENDING = 2;
    static final int DONE = 1;
    static final int VOID = 6;

    /** A reminder's id is its type times this plus the id of its bill or contract. */
    static final int NOTICE_BASE = 100000;

    private final BackendStandIn b;

    private BillRoutes(BackendStandIn b) {
        this.b = b;
    }

    /**
     * Adds the contracts and bills of backend/bill.json to those the contract routes seeded (ids
     * from 101), so both groups work on the same collections.
     */
    static void register(BackendStandIn b) {
        for (java.util.Map.Entry<String, JsonElement> e : BackendStandIn.readSeed("bill.json").entrySet()) {
            b.collection(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
        new BillRoutes(b).routes();
    }

    /**
     * The bills, each in the shape these routes work on: a bill saved with a contract
     * (ContractRoutes) gets its one fee record and its direction (to collect, or to pay on an
     * owner's contract) the first time. Its status, leftPayment and payed are written back from
     * its records and payments, as the contract's bill list reads them.
     */
    private JsonArray bills() {
        JsonArray bills = b.collection("bills");
        for (JsonElement e : bills) {
            JsonObject bill = e.getAsJsonObject();
            if (!bill.has("records")) {
                int hasPay = contract(bill) != null && contract(bill).get("billType").getAsInt() == 5 ? 2 : 1;
                bill.addProperty("hasPay", hasPay);
                bill.addProperty("paymentType", bill.has("payType") ? bill.get("payType").getAsInt() : 1);
                JsonArray records = new JsonArray();
                JsonObject record = record(bill.has("payType") && bill.get("payType").getAsInt() == 3 ? 2 : 1, hasPay,
                        bill.get("payment").getAsDouble(), str(bill, "rentStart"), str(bill, "rentEnd"));
                records.add(record);
                bill.add("records", records);
                // The bill detail tags its header and its fee rows by name, so the two differ.
                if (str(bill, "typeName").equals(str(record, "typeName"))) {
                    int n = bill.has("payNum") ? bill.get("payNum").getAsInt() : 0;
                    bill.addProperty("typeName", n > 0 ? "第" + n + "期" + str(bill, "typeName") : str(bill, "typeName") + "账单");
                }
            }
            bill.addProperty("status", status(bill));
            bill.addProperty("leftPayment", leftPayment(bill));
            bill.addProperty("payed", round(payment(bill) - leftPayment(bill)));
        }
        return bills;
    }

    /** A route whose handler sees the bills in shape, and whose changes are written back after it. */
    private void route(String method, String path, BackendStandIn.Handler handler) {
        b.route(method, path, true, call -> {
            bills();
            BackendStandIn.Reply reply = handler.handle(call);
            bills();
            return reply;
        });
    }

    private void routes() {
        route("GET", "dashboards", call -> {
            JsonObject q = BackendStandIn.params(call);
            int type = q.get("actionType").getAsInt();
            JsonArray rows = new JsonArray();
            for (JsonObject notice : notices(type)) {
                if (matches(notice, q)) {
                    rows.add(notice);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(rows, call));
        });
        route("DELETE", "dashboards/(\\d+)", call -> {
            b.collection("ignoredNotices").add(Integer.parseInt(call.match.group(1)));
            return BackendStandIn.ok(new JsonObject());
        });
        route("GET", "payment-info/(\\d+)", call -> {
            JsonObject bill = b.find("bills", call.match.group(1));
            return bill == null ? BackendStandIn.error(404, "404", "账单不存在") : BackendStandIn.ok(info(bill));
        });
        route("GET", "payment-pays", call -> {
            JsonObject bill = b.find("bills", call.query("paymentId"));
            JsonArray pays = new JsonArray();
            if (bill != null) {
                for (JsonElement e : array(bill, "pays")) {
                    JsonObject pay = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("hasPay", bill.get("hasPay").getAsInt());
                    row.addProperty("payDateStr", str(pay, "payDate"));
                    row.addProperty("receTypeStr", receTypeName(pay.get("receType")));
                    row.addProperty("amount", pay.get("amount").getAsDouble());
                    row.addProperty("status", 1);
                    row.addProperty("statusStr", "已通过");
                    row.addProperty("description", str(pay, "description"));
                    pays.add(row);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(pays));
        });
        route("POST", "payments/batch-charge", call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonObject bill = b.find("bills", q.get("paymentId").getAsString());
            if (bill == null || status(bill) != PENDING) {
                return BackendStandIn.error(400, "400", "账单不可处理");
            }
            // The amount of each fee record comes under the record's id.
            JsonObject parts = new JsonObject();
            double total = 0;
            for (JsonElement e : array(bill, "records")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                if (q.has(id) && !q.get(id).isJsonNull()) {
                    double amount = q.get(id).getAsDouble();
                    if (amount > left(bill, e.getAsJsonObject()) + 0.005) {
                        return BackendStandIn.error(400, "400", "实际支付金额必须小于等于待处理金额");
                    }
                    parts.addProperty(id, amount);
                    total += amount;
                }
            }
            addPay(bill, parts, total, q);
            return BackendStandIn.ok(new JsonObject());
        });
        route("POST", "payments/repeal-payment/(\\d+)", call -> {
            JsonObject bill = b.find("bills", call.match.group(1));
            if (bill == null || status(bill) != PENDING) {
                return BackendStandIn.error(400, "400", "只能作废待处理的账单");
            }
            bill.addProperty("voidDate", LocalDate.now().toString());
            bill.addProperty("voidUser", call.account.has("firstName") ? call.account.get("firstName").getAsString() : "");
            return BackendStandIn.ok(new JsonObject());
        });
        route("POST", "payments/revoke-payment/(\\d+)", call -> {
            JsonObject bill = b.find("bills", call.match.group(1));
            if (bill == null || status(bill) != VOID) {
                return BackendStandIn.error(400, "400", "账单未作废");
            }
            bill.remove("voidDate");
            bill.remove("voidUser");
            return BackendStandIn.ok(new JsonObject());
        });
        route("POST", "users/send-msgs", call -> {
            JsonObject q = BackendStandIn.params(call);
            for (JsonElement id : q.getAsJsonArray("noticeIds")) {
                JsonObject message = new JsonObject();
                message.addProperty("noticeId", id.getAsInt());
                message.addProperty("useModel", q.get("useModel").getAsInt());
                message.addProperty("date", LocalDate.now().toString());
                JsonObject bill = b.find("bills", id.getAsInt() % NOTICE_BASE);
                if (bill != null) {
                    message.addProperty("mobilePhone", str(contract(bill), "mobilePhone"));
                }
                b.collection("rentMessages").add(message);
            }
            return BackendStandIn.ok(new JsonObject());
        });
        route("GET", "contracts/(\\d+)/refund", call -> refund(call, 4, 7));
        route("GET", "contracts/(\\d+)/refund-deposit", call -> refund(call, 11, 11));
        route("POST", "pay-refund", this::payRefund);
        route("POST", "pay-refund-deposit", this::payRefund);
        route("GET", "billing-cycle", call -> {
            JsonArray cycles = new JsonArray();
            for (JsonElement e : b.collection("bills")) {
                JsonObject bill = e.getAsJsonObject();
                // The contract's rent bills (source 1) still to be collected.
                if (String.valueOf(bill.get("contractId")).equals(call.query("contractId"))
                        && bill.get("paySource").getAsInt() == 1 && status(bill) == PENDING) {
                    JsonObject cycle = new JsonObject();
                    cycle.addProperty("billCycle", str(bill, "rentStart") + "~" + str(bill, "rentEnd"));
                    cycle.addProperty("payNum", bill.has("payNum") ? bill.get("payNum").getAsInt() : 0);
                    cycle.addProperty("paymentId", bill.get("id").getAsInt());
                    cycle.addProperty("isChooese", false);
                    cycles.add(cycle);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(cycles));
        });
        route("POST", "payments-add-bills", call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonObject contract = b.find("contracts", q.get("contractId").getAsString());
            if (contract == null) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("prList")) {
                JsonObject item = e.getAsJsonObject();
                records.add(record(item.get("typeId").getAsInt(), 1, item.get("amount").getAsDouble(), null, null));
            }
            if (q.has("belongsBill") && q.get("belongsBill").getAsInt() == 2) {
                // Added to the picked cycle bills.
                for (JsonElement id : q.getAsJsonArray("paymentIds")) {
                    JsonObject bill = b.find("bills", id.getAsString());
                    for (JsonElement r : records) {
                        JsonObject copy = r.getAsJsonObject().deepCopy();
                        copy.addProperty("id", nextRecordId());
                        array(bill, "records").add(copy);
                    }
                }
            } else {
                // A bill of the lease (source 1): the contract's bills tab lists sources 1 to 3 only.
                JsonObject bill = newBill(contract, 1, 1, 1, "加收费用", str(q, "deadLine"));
                bill.addProperty("rentStart", str(q, "rentStart"));
                bill.addProperty("rentEnd", str(q, "rentEnd"));
                bill.addProperty("description", str(q, "description"));
                bill.add("records", records);
                b.collection("bills").add(bill);
            }
            return BackendStandIn.ok(new JsonObject());
        });
        route("GET", "contracts/(\\d+)/reckon", call -> {
            JsonObject contract = b.find("contracts", call.match.group(1));
            if (contract == null) {
                return BackendStandIn.error(404, "404", "合同不存在");
            }
            return BackendStandIn.ok(reckon(contract, call.query("rentEnd")));
        });
        route("POST", "contracts/stop-rent", call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonObject contract = b.find("contracts", q.get("contractId").getAsString());
            if (contract == null || contract.has("stopDate")) {
                return BackendStandIn.error(400, "400", "合同不可退租");
            }
            // Bills still pending are waived; the settlement becomes a bill of its own, paid at
            // once when settled now (ifNowPay 1).
            for (JsonElement e : b.collection("bills")) {
                JsonObject bill = e.getAsJsonObject();
                if (bill.get("contractId").getAsInt() == contract.get("id").getAsInt() && status(bill) == PENDING) {
                    bill.addProperty("waived", true);
                }
            }
            contract.addProperty("stopDate", str(q, "rentEnd"));
            contract.addProperty("rentConType", q.has("rentConType") ? q.get("rentConType").getAsInt() : 1);
            settle(contract, q, 5, 6, 7, "退租结算", str(q, "rentEnd"));
            return BackendStandIn.ok(new JsonObject());
        });
    }

    /**
     * A settlement (a check-out, or revoking a reservation) as a bill of its own, of payment type
     * inType when it collects and outType when it pays out: the items sent (prList) are its
     * records, paid at once when settled now (ifNowPay 1).
     */
    private void settle(JsonObject contract, JsonObject q, int paySource, int inType, int outType, String typeName, String deadLine) {
        JsonArray records = new JsonArray();
        double in = 0;
        double out = 0;
        for (JsonElement e : q.getAsJsonArray("prList")) {
            JsonObject item = e.getAsJsonObject();
            double amount = item.get("amount").getAsDouble();
            int hasPay = item.get("hasPay").getAsInt();
            records.add(record(item.get("typeId").getAsInt(), hasPay, amount, str(item, "rentStart"), str(item, "rentEnd")));
            if (hasPay == 1) {
                in += amount;
            } else {
                out += amount;
            }
        }
        if (records.size() > 0) {
            JsonObject bill = newBill(contract, in >= out ? 1 : 2, paySource, in >= out ? inType : outType, typeName, deadLine);
            bill.add("records", records);
            b.collection("bills").add(bill);
            if (q.has("ifNowPay") && q.get("ifNowPay").getAsInt() == 1) {
                JsonObject parts = new JsonObject();
                for (JsonElement r : records) {
                    parts.addProperty(r.getAsJsonObject().get("id").getAsString(), r.getAsJsonObject().get("amount").getAsDouble());
                }
                addPay(bill, parts, Math.abs(in - out), q);
            }
        }
    }

    /**
     * Revoking a reservation (ReservationRoutes' bolt) leaves its settlement as a 退定 bill, due on
     * the day it is to be paid.
     */
    static void settleRevoke(BackendStandIn b, JsonObject reservation, JsonObject q) {
        String due = str(q, "payDate").isEmpty() ? LocalDate.now().toString() : str(q, "payDate").substring(0, 10);
        new BillRoutes(b).settle(reservation, q, 4, 11, 11, "退定结算", due);
    }

    // ------------------------------------------------------------------ reminders

    /** The reminders of one type: 1 moving in, 2 bills to collect, 3 moving out, 4 bills to pay. */
    private java.util.List<JsonObject> notices(int type) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        LocalDate today = LocalDate.now();
        if (type == 2 || type == 4) {
            for (JsonElement e : b.collection("bills")) {
                JsonObject bill = e.getAsJsonObject();
                JsonObject contract = contract(bill);
                if (contract != null && status(bill) == PENDING && bill.get("hasPay").getAsInt() == (type == 2 ? 1 : 2)) {
                    JsonObject row = notice(type, bill.get("id").getAsInt(), contract, str(bill, "deadLine"), today);
                    row.addProperty("paymentId", bill.get("id").getAsInt());
                    row.addProperty("amount", leftPayment(bill));
                    row.addProperty("payTypeDesc", str(bill, "typeName"));
                    row.addProperty("paySource", bill.get("paySource").getAsInt());
                    rows.add(row);
                }
            }
        } else {
            for (JsonElement e : b.collection("contracts")) {
                JsonObject contract = e.getAsJsonObject();
                if (contract.has("stopDate")) {
                    continue;
                }
                LocalDate start = LocalDate.parse(str(contract, "rentStart"));
                LocalDate end = LocalDate.parse(str(contract, "rentEnd"));
                // Moving in: the lease has not begun. Moving out: it ends within 30 days or has
                // ended without a check-out.
                if (type == 1 ? !start.isBefore(today) : !end.isAfter(today.plusDays(30))) {
                    JsonObject row = notice(type, contract.get("id").getAsInt(), contract, type == 1 ? start.toString() : end.toString(), today);
                    row.addProperty("amount", contract.has("price") ? contract.get("price").getAsDouble() : 0);
                    row.addProperty("payTypeDesc", type == 1 ? "搬入" : "搬出");
                    rows.add(row);
                }
            }
        }
        rows.removeIf(row -> b.collection("ignoredNotices").contains(row.get("id")));
        rows.sort(java.util.Comparator.comparing(row -> row.get("noticeDate").getAsString()));
        return rows;
    }

    /**
     * The workbench's to-do block from the same reminders: overdue amounts, bills due today and
     * within seven days, moving in, and moving out soon or overdue.
     */
    static JsonObject todoCounts(BackendStandIn b) {
        BillRoutes routes = new BillRoutes(b);
        JsonObject counts = new JsonObject();
        for (int type = 1; type <= 4; type++) {
            double overdue = 0;
            int today = 0, seven = 0, late = 0;
            java.util.List<JsonObject> notices = routes.notices(type);
            for (JsonObject notice : notices) {
                long days = notice.get("noticePeriod").getAsLong();
                overdue += days < 0 ? notice.get("amount").getAsDouble() : 0;
                late += days < 0 ? 1 : 0;
                today += days == 0 ? 1 : 0;
                seven += days >= 0 && days <= 7 ? 1 : 0;
            }
            if (type == 1) {
                counts.addProperty("checkIn", notices.size());
            } else if (type == 3) {
                counts.addProperty("overdueCheckOut", late);
                counts.addProperty("soonCheckOut", notices.size() - late);
            } else {
                String side = type == 2 ? "Income" : "Outcome";
                counts.addProperty("overdue" + side + "Amount", overdue);
                counts.addProperty("today" + side, today);
                counts.addProperty("seven" + side, seven);
            }
        }
        return counts;
    }

    /**
     * The workbench's finance block from this month's bills (not voided): what was collected and
     * paid out, and what the month's bills ask for in all.
     */
    static JsonObject financeCounts(BackendStandIn b) {
        String month = LocalDate.now().toString().substring(0, 7);
        double[] sums = new double[4];
        for (JsonElement e : new BillRoutes(b).bills()) {
            JsonObject bill = e.getAsJsonObject();
            if (status(bill) != VOID && str(bill, "deadLine").startsWith(month)) {
                int side = bill.get("hasPay").getAsInt() == 1 ? 0 : 1;
                sums[side] += payment(bill) - leftPayment(bill);
                sums[side + 2] += payment(bill);
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("income", round(sums[0]));
        counts.addProperty("outcome", round(sums[1]));
        counts.addProperty("expectedIncome", round(sums[2]));
        counts.addProperty("expectedOutcome", round(sums[3]));
        return counts;
    }

    private JsonObject notice(int type, int target, JsonObject contract, String date, LocalDate today) {
        long days = ChronoUnit.DAYS.between(today, LocalDate.parse(date));
        JsonObject row = new JsonObject();
        row.addProperty("id", type * NOTICE_BASE + target);
        row.addProperty("contractId", contract.get("id").getAsInt());
        row.addProperty("billType", contract.get("billType").getAsInt());
        row.addProperty("firstName", str(contract, "firstName"));
        row.addProperty("address", str(contract, "addressFull"));
        row.addProperty("noticeDate", date);
        row.addProperty("noticePeriod", days);
        row.addProperty("noticeDayStr", days < 0 ? "逾期" + -days + "天" : days == 0 ? "今天" : days + "天后");
        row.addProperty("sginUserId", contract.has("sginUserId") ? contract.get("sginUserId").getAsInt() : 0);
        return row;
    }

    /** The list's filters: dates (rentStart, rentEnd), bill type (paymentType), signer, search. */
    private static boolean matches(JsonObject notice, JsonObject q) {
        String date = notice.get("noticeDate").getAsString();
        if (q.has("rentStart") && date.compareTo(q.get("rentStart").getAsString()) < 0) {
            return false;
        }
        if (q.has("rentEnd") && date.compareTo(q.get("rentEnd").getAsString()) > 0) {
            return false;
        }
        if (q.has("paymentType") && q.get("paymentType").getAsInt() != 0
                && (!notice.has("paySource") || notice.get("paySource").getAsInt() != q.get("paymentType").getAsInt())) {
            return false;
        }
        if (q.has("sginUserId") && q.get("sginUserId").getAsInt() != 0
                && notice.get("sginUserId").getAsInt() != q.get("sginUserId").getAsInt()) {
            return false;
        }
        String key = q.has("searchKey") ? q.get("searchKey").getAsString() : "";
        return key.isEmpty() || str(notice, "firstName").contains(key) || str(notice, "address").contains(key);
    }

    // ------------------------------------------------------------------ bills

    /** The bill as the detail reads it (PaymentInfoResponse). */
    private JsonObject info(JsonObject bill) {
        JsonObject contract = contract(bill);
        int hasPay = bill.get("hasPay").getAsInt();
        int status = status(bill);
        JsonObject info = new JsonObject();
        info.addProperty("id", bill.get("id").getAsInt());
        info.addProperty("contractId", contract.get("id").getAsInt());
        info.addProperty("noticeId", (hasPay == 1 ? 2 : 4) * NOTICE_BASE + bill.get("id").getAsInt());
        info.addProperty("actionType", hasPay == 1 ? 2 : 4);
        info.addProperty("paymentType", bill.get("paymentType").getAsInt());
        info.addProperty("billType", contract.get("billType").getAsInt());
        info.addProperty("status", status);
        info.addProperty("remStatus", remindedToday(info.get("noticeId").getAsInt()) ? 2 : 1);
        info.addProperty("hasPay", hasPay);
        info.addProperty("typeName", str(bill, "typeName"));
        // A voided bill names who voided it.
        info.addProperty("firstName", status == VOID ? str(bill, "voidUser") : str(contract, "firstName"));
        info.addProperty("address", str(contract, "addressFull"));
        info.addProperty("payment", payment(bill));
        info.addProperty("recePayment", payment(bill) - leftPayment(bill));
        info.addProperty("leftPayment", status == PENDING ? leftPayment(bill) : 0);
        info.addProperty("deadLine", str(bill, "deadLine"));
        info.addProperty("payDate", status == VOID ? str(bill, "voidDate") : str(bill, "payDate"));
        info.addProperty("remark", str(bill, "description"));
        info.addProperty("payee", str(contract, "firstName"));
        info.addProperty("accountNo", str(contract, "accountNo"));
        info.addProperty("bankId", contract.has("bankId") ? contract.get("bankId").getAsInt() : 0);
        JsonArray records = new JsonArray();
        for (JsonElement e : array(bill, "records")) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("leftPayment", left(bill, e.getAsJsonObject()));
            records.add(record);
        }
        info.add("recordList", records);
        return info;
    }

    /** 6 when voided, 1 when paid in full or waived at check-out, else 2. */
    static int status(JsonObject bill) {
        if (bill.has("voidDate")) {
            return VOID;
        }
        if (bill.has("waived")) {
            return DONE;
        }
        for (JsonElement e : array(bill, "records")) {
            if (left(bill, e.getAsJsonObject()) > 0.005) {
                return PENDING;
            }
        }
        return DONE;
    }

    /** What is left of a fee record: its amount less what the bill's payments gave it. */
    private static double left(JsonObject bill, JsonObject record) {
        double paid = 0;
        String id = record.get("id").getAsString();
        for (JsonElement e : array(bill, "pays")) {
            JsonObject parts = e.getAsJsonObject().getAsJsonObject("parts");
            if (parts.has(id)) {
                paid += parts.get(id).getAsDouble();
            }
        }
        return round(record.get("amount").getAsDouble() - paid);
    }

    /** The bill's total: records in its own direction add, the others subtract. */
    private static double payment(JsonObject bill) {
        double sum = 0;
        for (JsonElement e : array(bill, "records")) {
            JsonObject r = e.getAsJsonObject();
            sum += (r.get("hasPay").getAsInt() == bill.get("hasPay").getAsInt() ? 1 : -1) * r.get("amount").getAsDouble();
        }
        return round(sum);
    }

    private static double leftPayment(JsonObject bill) {
        double sum = 0;
        for (JsonElement e : array(bill, "records")) {
            JsonObject r = e.getAsJsonObject();
            sum += (r.get("hasPay").getAsInt() == bill.get("hasPay").getAsInt() ? 1 : -1) * left(bill, r);
        }
        return round(sum);
    }

    private void addPay(JsonObject bill, JsonObject parts, double total, JsonObject q) {
        JsonObject pay = new JsonObject();
        pay.add("parts", parts);
        pay.addProperty("amount", round(total));
        pay.addProperty("payDate", q.has("payDate") ? str(q, "payDate") : LocalDate.now().toString());
        if (q.has("receType")) {
            pay.add("receType", q.get("receType"));
        }
        if (q.has("applyUserId")) {
            pay.add("applyUserId", q.get("applyUserId"));
        }
        pay.addProperty("description", str(q, "description"));
        array(bill, "pays").add(pay);
        bill.addProperty("payDate", pay.get("payDate").getAsString());
    }

    private boolean remindedToday(int noticeId) {
        for (JsonElement e : b.collection("rentMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("noticeId").getAsInt() == noticeId && LocalDate.now().toString().equals(str(m, "date"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject newBill(JsonObject contract, int hasPay, int paySource, int paymentType, String typeName, String deadLine) {
        JsonObject bill = new JsonObject();
        bill.addProperty("id", b.nextId("bills"));
        bill.addProperty("contractId", contract.get("id").getAsInt());
        bill.addProperty("hasPay", hasPay);
        bill.addProperty("paySource", paySource);
        bill.addProperty("paymentType", paymentType);
        bill.addProperty("typeName", typeName);
        bill.addProperty("deadLine", deadLine);
        bill.add("records", new JsonArray());
        bill.add("pays", new JsonArray());
        return bill;
    }

    private JsonObject record(int typeId, int hasPay, double amount, String rentStart, String rentEnd) {
        JsonObject record = new JsonObject();
        record.addProperty("id", nextRecordId());
        record.addProperty("typeId", typeId);
        record.addProperty("typeName", feeName(typeId));
        record.addProperty("hasPay", hasPay);
        record.addProperty("amount", amount);
        record.addProperty("unitFee", 0);
        record.addProperty("rentStart", rentStart);
        record.addProperty("rentEnd", rentEnd);
        return record;
    }

    /** Fee record ids are unique over all bills. */
    private int nextRecordId() {
        int max = 0;
        for (JsonElement e : b.collection("bills")) {
            if (!e.getAsJsonObject().has("records")) {
                continue;
            }
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("records")) {
                max = Math.max(max, r.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1 + counter++;
    }

    private int counter;

    /** A fee type's name from the company's preferences (bill and account lists). */
    private String feeName(int typeId) {
        JsonObject prefs = b.store().getAsJsonObject("preferences");
        for (String list : new String[]{"billList", "accountList"}) {
            for (JsonElement e : prefs.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsInt() == typeId) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private String receTypeName(JsonElement id) {
        if (id != null) {
            JsonObject rece = b.store().getAsJsonObject("preferences").getAsJsonObject("receType");
            for (java.util.Map.Entry<String, JsonElement> list : rece.entrySet()) {
                for (JsonElement e : list.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                        return e.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
        return "";
    }

    private JsonObject contract(JsonObject bill) {
        return b.find("contracts", bill.get("contractId").getAsInt());
    }

    // ------------------------------------------------------------------ refunds, check-out

    /**
     * The contract's pending refund bill of one of the two payment types, as the refund form reads
     * it. A deposit refund (11) of a reservation still open is what revoking it would settle, as
     * the revoke form reads it.
     */
    private BackendStandIn.Reply refund(BackendStandIn.Call call, int type, int otherType) {
        JsonObject contract = b.find("contracts", call.match.group(1));
        if (type == 11 && contract != null && ReservationRoutes.isOpen(contract)) {
            return BackendStandIn.ok(ReservationRoutes.settlement(contract));
        }
        JsonObject bill = null;
        for (JsonElement e : b.collection("bills")) {
            JsonObject one = e.getAsJsonObject();
            int t = one.get("paymentType").getAsInt();
            if (one.get("contractId").getAsString().equals(call.match.group(1)) && (t == type || t == otherType) && status(one) == PENDING) {
                bill = one;
            }
        }
        if (contract == null || bill == null) {
            return BackendStandIn.error(404, "404", "没有待退款的账单");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("contractId", contract.get("id").getAsInt());
        reply.addProperty("paymentId", bill.get("id").getAsInt());
        reply.addProperty("rentConType", contract.has("rentConType") ? contract.get("rentConType").getAsInt() : 1);
        reply.addProperty("billType", contract.get("billType").getAsInt());
        // The deposit paid on a lease; on a reservation its 定金.
        reply.addProperty("paidDeposit", type == 11 ? ReservationRoutes.paid(contract) : paidDeposit(contract));
        reply.addProperty("payee", str(contract, "firstName"));
        reply.addProperty("accountNo", str(contract, "accountNo"));
        JsonArray items = new JsonArray();
        for (JsonElement e : array(bill, "records")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("amount", left(bill, e.getAsJsonObject()));
            item.addProperty("status", 0);
            items.add(item);
        }
        reply.add("prList", items);
        return BackendStandIn.ok(reply);
    }

    /** The refund as settled: the bill's records become the items sent, all paid out. */
    private BackendStandIn.Reply payRefund(BackendStandIn.Call call) {
        JsonObject q = BackendStandIn.params(call);
        JsonObject bill = b.find("bills", q.get("paymentId").getAsString());
        if (bill == null || status(bill) != PENDING) {
            return BackendStandIn.error(400, "400", "账单不可处理");
        }
        JsonArray records = new JsonArray();
        JsonObject parts = new JsonObject();
        double in = 0;
        double out = 0;
        for (JsonElement e : q.getAsJsonArray("prList")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject record = record(item.get("typeId").getAsInt(), item.get("hasPay").getAsInt(),
                    item.get("amount").getAsDouble(), str(item, "rentStart"), str(item, "rentEnd"));
            if (item.get("id").getAsLong() != 0) {
                record.addProperty("id", item.get("id").getAsLong());
            }
            records.add(record);
            parts.addProperty(record.get("id").getAsString(), record.get("amount").getAsDouble());
            if (record.get("hasPay").getAsInt() == 1) {
                in += record.get("amount").getAsDouble();
            } else {
                out += record.get("amount").getAsDouble();
            }
        }
        bill.add("records", records);
        addPay(bill, parts, Math.abs(in - out), q);
        return BackendStandIn.ok(new JsonObject());
    }

    /** Deposit paid on the contract: what its deposit bills (source 2) have received. */
    private double paidDeposit(JsonObject contract) {
        double paid = 0;
        for (JsonElement e : b.collection("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("contractId").getAsInt() == contract.get("id").getAsInt() && bill.get("paySource").getAsInt() == 2
                    && status(bill) != VOID) {
                paid += payment(bill) - leftPayment(bill);
            }
        }
        return round(paid);
    }

    /**
     * The check-out settlement on a date (RentResponse): what is still owed on bills due by then
     * is collected, the paid deposit is paid back.
     */
    private JsonObject reckon(JsonObject contract, String rentEnd) {
        JsonObject reply = new JsonObject();
        int id = contract.get("id").getAsInt();
        reply.addProperty("contractId", id);
        reply.addProperty("rentStart", str(contract, "rentStart"));
        reply.addProperty("conRentEnd", str(contract, "rentEnd"));
        reply.addProperty("rentEnd", rentEnd);
        reply.addProperty("billType", contract.get("billType").getAsInt());
        reply.addProperty("isLandloard", contract.get("billType").getAsInt() == 5);
        reply.addProperty("firstName", str(contract, "firstName"));
        reply.addProperty("address", str(contract, "addressFull"));
        double paidDeposit = paidDeposit(contract);
        reply.addProperty("paidDeposit", paidDeposit);
        JsonArray items = new JsonArray();
        double unpaid = 0;
        int unpaidCount = 0;
        for (JsonElement e : b.collection("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("contractId").getAsInt() != id || status(bill) != PENDING) {
                continue;
            }
            unpaid += leftPayment(bill);
            unpaidCount++;
            if (bill.get("hasPay").getAsInt() == 1 && str(bill, "deadLine").compareTo(rentEnd) <= 0) {
                for (JsonElement r : array(bill, "records")) {
                    JsonObject record = r.getAsJsonObject();
                    JsonObject item = settlementItem(record.get("typeId").getAsInt(), record.get("hasPay").getAsInt(), left(bill, record), 1);
                    item.addProperty("paymentId", bill.get("id").getAsInt());
                    item.addProperty("rentStart", str(record, "rentStart"));
                    item.addProperty("rentEnd", str(record, "rentEnd"));
                    items.add(item);
                }
            }
        }
        if (paidDeposit > 0) {
            // payType 3: the deposit paid back; paying back less than this adds a penalty item.
            items.add(settlementItem(2, 2, paidDeposit, 3));
        }
        reply.addProperty("unPaidPayment", round(unpaid));
        reply.addProperty("unPaidPaymentCount", unpaidCount);
        reply.add("prList", items);
        return reply;
    }

    private JsonObject settlementItem(int typeId, int hasPay, double amount, int payType) {
        JsonObject item = new JsonObject();
        item.addProperty("typeId", typeId);
        item.addProperty("typeName", feeName(typeId));
        item.addProperty("hasPay", hasPay);
        item.addProperty("amount", amount);
        item.addProperty("payType", payType);
        return item;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
