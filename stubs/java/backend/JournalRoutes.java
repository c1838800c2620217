package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the backend server's bookkeeping and transaction-journal endpoints: a bookkeeping
 * entry (bill-logs) is stored with its fee lines, linked to a contract found by
 * users/0/auto_contractlist (over the contracts of ContractRoutes); the journal (bill_logs), its totals by month
 * (ower-account-bill) and an entry's fee lines (bill_logs_detail_list) are read from the stored
 * entries. Starting entries in backend/wallet.json ("billLogs").
 */
final class JournalRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private JournalRoutes() {
    }

    static void register(BackendStandIn b) {
        b.route("POST", "bill-logs", true, call -> {
            JsonObject p = BackendStandIn.params(call);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", b.nextId("billLogs"));
            for (String key : new String[]{"billType", "hasPay", "ifNowPay", "payDate", "receType", "applyUserId",
                    "description", "contractId", "houseId", "roomId", "buildingId", "payee", "accountNo", "bankId",
                    "proofImages"}) {
                if (p.has(key)) {
                    entry.add(key, p.get(key));
                }
            }
            JsonArray lines = new JsonArray();
            if (p.has("prList")) {
                for (JsonElement e : p.getAsJsonArray("prList")) {
                    lines.add(e.getAsJsonObject().deepCopy());
                }
            }
            entry.add("lines", lines);
            // An entry linked to a contract is the contract's: its address and party.
            JsonObject contract = p.has("contractId") ? b.find("contracts", p.get("contractId").getAsString()) : null;
            if (contract != null) {
                entry.add("addressFull", contract.get("addressFull"));
                entry.add("userName", contract.get("firstName"));
            }
            // Bookkeeping is recorded by hand: an offline bill entry (payType 2, tranType 1) of a
            // collection (bizType 1).
            entry.addProperty("paySource", 2);
            entry.addProperty("tranType", 1);
            entry.addProperty("bizType", 1);
            entry.addProperty("paySourceStr", "记账");
            b.collection("billLogs").add(entry);
            JsonObject reply = entry.deepCopy();
            reply.addProperty("payment", total(entry));
            return BackendStandIn.ok(reply);
        });
        // The contracts of one side (billType 1 tenant, 5 owner) an entry can be linked to, found
        // by address or party name.
        b.route("GET", "users/0/auto_contractlist", true, call -> {
            JsonArray found = new JsonArray();
            String key = call.query("searchKey");
            for (JsonElement e : b.collection("contracts")) {
                JsonObject c = e.getAsJsonObject();
                String side = c.has("billType") ? c.get("billType").getAsString() : "1";
                String address = c.has("addressFull") ? c.get("addressFull").getAsString() : "";
                String name = c.has("firstName") ? c.get("firstName").getAsString() : "";
                if (side.equals(call.query("billType")) && !empty(key) && (address.contains(key) || name.contains(key))) {
                    JsonObject item = new JsonObject();
                    item.add("id", c.get("id"));
                    item.add("contractId", c.get("id"));
                    item.addProperty("addressFull", address);
                    item.addProperty("address1", address);
                    item.addProperty("firstName", name);
                    for (String field : new String[]{"houseId", "roomId", "buildingId", "bizType"}) {
                        if (c.has(field)) {
                            item.add(field, c.get(field));
                        }
                    }
                    found.add(item);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
        b.route("GET", "bill_logs", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonObject entry : journal(b, call)) {
                found.add(view(b, entry));
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("GET", "ower-account-bill", true, call -> {
            double income = 0;
            double expenditure = 0;
            Map<String, double[]> months = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject entry : journal(b, call)) {
                double amount = total(entry);
                double[] month = months.computeIfAbsent(entry.get("payDate").getAsString().substring(0, 7), k -> new double[2]);
                if (entry.get("hasPay").getAsInt() == 1) {
                    income += amount;
                    month[0] += amount;
                } else {
                    expenditure += amount;
                    month[1] += amount;
                }
            }
            JsonArray details = new JsonArray();
            for (Map.Entry<String, double[]> m : months.entrySet()) {
                JsonObject month = new JsonObject();
                month.addProperty("months", m.getKey());
                month.addProperty("income", m.getValue()[0]);
                month.addProperty("expenditure", m.getValue()[1]);
                details.add(month);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("amount", income - expenditure);
            reply.addProperty("income", income);
            reply.addProperty("expenditure", expenditure);
            reply.add("accountBillDetails", details);
            return BackendStandIn.ok(reply);
        });
        b.route("GET", "bill_logs_detail_list", true, call -> {
            JsonObject entry = b.find("billLogs", call.query("billId"));
            JsonArray found = new JsonArray();
            if (entry != null) {
                for (JsonElement e : entry.getAsJsonArray("lines")) {
                    JsonObject line = e.getAsJsonObject().deepCopy();
                    line.addProperty("billId", entry.get("id").getAsInt());
                    line.addProperty("feeTypeName", typeName(b, line));
                    found.add(line);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });
    }

    /**
     * The entries of the journal that the query asks for, latest first. Scheduled bookkeeping
     * (ifNowPay 2) is not paid yet and stays out. Filter codes: payType 1 online, 2 offline;
     * paymentType 1 paying out, 2 coming in; tranType and bizType as stored; 0 is all.
     */
    private static List<JsonObject> journal(BackendStandIn b, BackendStandIn.Call call) {
        List<JsonObject> found = new ArrayList<>();
        String key = call.query("searchKey");
        for (JsonElement e : b.collection("billLogs")) {
            JsonObject entry = e.getAsJsonObject();
            String day = entry.get("payDate").getAsString().substring(0, 10);
            double amount = total(entry);
            int paymentType = entry.get("hasPay").getAsInt() == 1 ? 2 : 1;
            if (entry.has("ifNowPay") && entry.get("ifNowPay").getAsInt() == 2
                    || call.query("fromDate") != null && day.compareTo(call.query("fromDate")) < 0
                    || call.query("toDate") != null && day.compareTo(call.query("toDate")) > 0
                    || !code(call.query("payType"), entry.get("paySource").getAsInt())
                    || !code(call.query("paymentType"), paymentType)
                    || !code(call.query("tranType"), entry.get("tranType").getAsInt())
                    || !code(call.query("bizType"), entry.get("bizType").getAsInt())
                    || !empty(call.query("minimumAmount")) && amount < Double.parseDouble(call.query("minimumAmount"))
                    || !empty(call.query("maximumAmount")) && amount > Double.parseDouble(call.query("maximumAmount"))
                    || !empty(key) && !searchText(b, entry).contains(key)) {
                continue;
            }
            found.add(entry);
        }
        found.sort(Comparator.comparing((JsonObject x) -> x.get("payDate").getAsString()).reversed());
        return found;
    }

    /** The words a search key is looked for in: names, address, remark, handler. */
    private static String searchText(BackendStandIn b, JsonObject entry) {
        JsonObject row = view(b, entry);
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"typeName", "feeTypeName", "userName", "addressFull", "description", "commitUser"}) {
            if (row.has(key) && !row.get(key).isJsonNull()) {
                text.append(row.get(key).getAsString()).append('\n');
            }
        }
        return text.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean code(String asked, int value) {
        return empty(asked) || "0".equals(asked) || String.valueOf(value).equals(asked);
    }

    /** The sum of an entry's fee lines. */
    private static double total(JsonObject entry) {
        double sum = 0;
        for (JsonElement e : entry.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            sum += line.has("amount") ? line.get("amount").getAsDouble() : 0;
        }
        return sum;
    }

    private static final String[] BILL_TYPES = {"", "租客", "", "", "", "业主", "", "", "", "", "房源"};

    /** An entry as a journal row: names looked up, amount signed (income positive). */
    private static JsonObject view(BackendStandIn b, JsonObject entry) {
        JsonObject row = new JsonObject();
        double amount = total(entry);
        boolean in = entry.get("hasPay").getAsInt() == 1;
        int billType = entry.get("billType").getAsInt();
        LocalDateTime payDate = LocalDateTime.parse(entry.get("payDate").getAsString(), TIME);
        row.addProperty("billId", entry.get("id").getAsInt());
        row.addProperty("contractId", entry.has("contractId") ? entry.get("contractId").getAsInt() : 0);
        row.addProperty("hasPay", entry.get("hasPay").getAsInt());
        row.addProperty("paySourceStr", entry.get("paySourceStr").getAsString());
        row.addProperty("typeName", billType < BILL_TYPES.length ? BILL_TYPES[billType] : "其他");
        List<String> names = new ArrayList<>();
        for (JsonElement e : entry.getAsJsonArray("lines")) {
            names.add(typeName(b, e.getAsJsonObject()));
        }
        row.addProperty("feeTypeName", String.join("、", names));
        for (String key : new String[]{"userName", "addressFull", "description"}) {
            if (entry.has(key)) {
                row.add(key, entry.get(key));
            }
        }
        row.addProperty("payDate", payDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        row.addProperty("payDateStr", entry.get("payDate").getAsString());
        row.addProperty("receTypeStr", receTypeName(b, entry));
        row.addProperty("commitUser", employeeName(b, entry));
        row.addProperty("amount", in ? amount : -amount);
        row.addProperty("absAmount", amount);
        return row;
    }

    /** The name of a fee line's type, from the company's account types. */
    private static String typeName(BackendStandIn b, JsonObject line) {
        for (JsonElement e : b.store().getAsJsonObject("preferences").getAsJsonArray("accountList")) {
            JsonObject type = e.getAsJsonObject();
            if (line.has("typeId") && type.get("id").getAsInt() == line.get("typeId").getAsInt()) {
                return type.get("name").getAsString();
            }
        }
        return "";
    }

    private static String receTypeName(BackendStandIn b, JsonObject entry) {
        JsonArray types = b.store().getAsJsonObject("preferences").getAsJsonObject("receType").getAsJsonArray("billReceTypeList");
        for (JsonElement e : types) {
            JsonObject type = e.getAsJsonObject();
            if (entry.has("receType") && type.get("id").getAsInt() == entry.get("receType").getAsInt()) {
                return type.get("name").getAsString();
            }
        }
        return "";
    }

    private static String employeeName(BackendStandIn b, JsonObject entry) {
        for (JsonElement e : b.store().getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (entry.has("applyUserId") && employee.get("employeeId").getAsInt() == entry.get("applyUserId").getAsInt()) {
                return employee.get("firstName").getAsString();
            }
        }
        return "";
    }
}
