package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the backend server's wallet endpoints: the company wallet at the bank (account
 * state, balance and income from its trade records, bank cards, withdrawals with the pay
 * password, the pay password set with an SMS code) and the direct-payment reconciliation (trade
 * orders and their receipt confirmation); with JournalRoutes, the bookkeeping and the transaction
 * journal. Starting data in backend/wallet.json.
 */
final class WalletRoutes {

    /** Error code of a wrong pay password. */
    static final String WRONG_PAY_CODE = "2001";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WalletRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("wallet.json");
        registerWallet(b);
        registerDirectTrades(b);
        JournalRoutes.register(b);
    }

    // ------------------------------------------------------------------ wallet

    private static void registerWallet(BackendStandIn b) {
        b.route("GET", "zybank/queryAccount", true, call -> {
            JsonObject reply = new JsonObject();
            JsonElement card = account(b).get("zyCardNo");
            reply.add("zyCardNo", card);
            return BackendStandIn.ok(reply);
        });
        b.route("GET", "zybank/proceedsInfo", true, call -> {
            double income = 0;
            double out = 0;
            double month = 0;
            double yesterday = 0;
            LocalDate today = LocalDate.now();
            for (JsonElement e : b.collection("walletTrades")) {
                JsonObject trade = e.getAsJsonObject();
                double amount = trade.get("tradeBal").getAsDouble();
                if (isIncome(trade)) {
                    income += amount;
                    LocalDate day = LocalDateTime.parse(trade.get("tradeTime").getAsString(), TIME).toLocalDate();
                    if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                        month += amount;
                    }
                    if (day.equals(today.minusDays(1))) {
                        yesterday += amount;
                    }
                } else {
                    out += amount;
                }
            }
            double available = income - out;
            JsonObject reply = new JsonObject();
            reply.addProperty("available_Vol", available);
            reply.addProperty("commonAvailableVol", available);
            reply.addProperty("regAvailableVol", available);
            reply.addProperty("canQuickBalance", available);
            reply.addProperty("readyPurchaseAmount", available);
            reply.addProperty("total_vol", available);
            reply.addProperty("total_income", income);
            reply.addProperty("curr_month_income", month);
            reply.addProperty("ocurr_income", yesterday);
            reply.addProperty("isOpenMXB", account(b).has("zyCardNo") ? 1 : 0);
            reply.addProperty("payCodeFlag", account(b).has("payCode") ? 1 : 0);
            return BackendStandIn.ok(reply);
        });
        // The income of the last six months, the current month last.
        b.route("GET", "zybank/companyIncome", true, call -> {
            LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(5);
            double[] months = new double[6];
            for (JsonElement e : b.collection("walletTrades")) {
                JsonObject trade = e.getAsJsonObject();
                LocalDate day = LocalDateTime.parse(trade.get("tradeTime").getAsString(), TIME).toLocalDate();
                int index = (day.getYear() - first.getYear()) * 12 + day.getMonthValue() - first.getMonthValue();
                if (isIncome(trade) && index >= 0 && index < 6) {
                    months[index] += trade.get("tradeBal").getAsDouble();
                }
            }
            JsonArray reply = new JsonArray();
            for (double m : months) {
                reply.add(m);
            }
            return BackendStandIn.ok(reply);
        });
        b.route("GET", "zybank/getTradeRecord", true, call -> {
            JsonArray found = new JsonArray();
            List<JsonObject> trades = new ArrayList<>();
            for (JsonElement e : b.collection("walletTrades")) {
                trades.add(e.getAsJsonObject());
            }
            trades.sort(Comparator.comparing((JsonObject t) -> t.get("tradeTime").getAsString()).reversed());
            for (JsonObject trade : trades) {
                String day = trade.get("tradeTime").getAsString().substring(0, 10);
                if (call.query("startDate") != null && day.compareTo(call.query("startDate")) < 0
                        || call.query("endDate") != null && day.compareTo(call.query("endDate")) > 0
                        // 0 (or none) is every kind, every channel.
                        || !matches(trade, "tradeItemType", call.query("tradeItemType"), true)
                        || !matches(trade, "paySubChannel", call.query("paySubChannel"), true)
                        || !matches(trade, "tradeType", call.query("tradeType"), false)
                        || !matches(trade, "liableUserId", call.query("liableUserId"), false)
                        || call.query("departmentRouter") != null && (!trade.has("departmentRouter")
                        || !trade.get("departmentRouter").getAsString().startsWith(call.query("departmentRouter")))) {
                    continue;
                }
                JsonObject reply = trade.deepCopy();
                reply.addProperty("incomeFlag", isIncome(trade) ? 1 : 0);
                reply.addProperty("tradeTypeStr", TRADE_TYPES[trade.get("tradeType").getAsInt()]);
                found.add(reply);
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("GET", "wallet/bank-cards", true, call -> BackendStandIn.ok(b.collection("bankCards")));
        // Sends an SMS code to the signed-in user's number (for the pay password).
        b.route("GET", "users/curr-user-code", true, call -> {
            String mobile = call.account.get("mobilePhone").getAsString();
            b.smsCodes().put(mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            return BackendStandIn.ok(new JsonPrimitive(mobile.substring(0, 3) + "****" + mobile.substring(7)));
        });
        b.route("PUT", "wallet/modify-code", true, call -> {
            JsonObject params = BackendStandIn.params(call);
            String expected = b.smsCodes().get(call.account.get("mobilePhone").getAsString());
            if (expected == null || !params.has("code") || !expected.equals(params.get("code").getAsString())) {
                return BackendStandIn.error(400, BackendStandIn.WRONG_CREDENTIALS, "验证码错误");
            }
            b.smsCodes().remove(call.account.get("mobilePhone").getAsString());
            account(b).add("payCode", params.get("newPayCode"));
            JsonObject reply = new JsonObject();
            reply.addProperty("errorCode", "0");
            reply.addProperty("message", "修改成功");
            return BackendStandIn.ok(reply);
        });
        // A withdrawal is a paying-out trade record of the wallet: the balance drops by it.
        b.route("POST", "zybank/applyRedemption", true, call -> {
            JsonObject params = BackendStandIn.params(call);
            JsonElement payCode = account(b).get("payCode");
            if (payCode == null || !params.has("transpw") || !payCode.getAsString().equals(params.get("transpw").getAsString())) {
                return BackendStandIn.error(400, WRONG_PAY_CODE, "支付密码错误");
            }
            double amount = params.get("applicationVol").getAsDouble();
            JsonObject card = b.find("bankCards", params.get("bindBankId").getAsString());
            if (card == null) {
                return BackendStandIn.error(400, "2002", "请选择银行卡");
            }
            double available = 0;
            for (JsonElement e : b.collection("walletTrades")) {
                JsonObject trade = e.getAsJsonObject();
                available += (isIncome(trade) ? 1 : -1) * trade.get("tradeBal").getAsDouble();
            }
            if (amount <= 0 || amount > available + 1e-6) {
                return BackendStandIn.error(400, "2003", "可提现金额不足");
            }
            JsonObject trade = new JsonObject();
            trade.addProperty("id", b.nextId("walletTrades"));
            trade.addProperty("tradeTime", LocalDateTime.now().format(TIME));
            trade.addProperty("tradeType", 0);
            trade.addProperty("tradeItemType", 0);
            trade.addProperty("tradeItemTypeStr", "-");
            trade.addProperty("tradeBal", amount);
            trade.addProperty("payAmount", amount);
            trade.addProperty("fee", 0);
            trade.addProperty("paySubChannel", 0);
            trade.addProperty("paySubChannelStr", "-");
            trade.addProperty("address", card.get("bankName").getAsString() + " 尾号 " + card.get("bankNoLast").getAsString());
            trade.addProperty("name", call.account.has("firstName") ? call.account.get("firstName").getAsString() : "");
            trade.addProperty("orderNo", "TX" + trade.get("id").getAsInt());
            trade.addProperty("bankCardId", card.get("id").getAsString());
            b.collection("walletTrades").add(trade);
            JsonObject reply = new JsonObject();
            reply.add("errorCode", null);
            reply.addProperty("message", "提现申请已提交，" + String.format("%.2f", amount) + "元将转入"
                    + card.get("bankName").getAsString() + "尾号" + card.get("bankNoLast").getAsString() + "的银行卡");
            return BackendStandIn.ok(reply);
        });
    }

    /** tradeType 0 pays out (withdrawal), 1 is an income, 2 the interest. */
    private static final String[] TRADE_TYPES = {"提现", "收入", "收益"};

    private static boolean isIncome(JsonObject trade) {
        return trade.get("tradeType").getAsInt() != 0;
    }

    /** Whether the item's field equals the asked value; no value (or 0 where zeroIsAll) asks for all. */
    private static boolean matches(JsonObject item, String field, String asked, boolean zeroIsAll) {
        if (asked == null || asked.isEmpty() || zeroIsAll && "0".equals(asked)) {
            return true;
        }
        return item.has(field) && item.get(field).getAsString().equals(asked);
    }

    /** The company's wallet account. */
    private static JsonObject account(BackendStandIn b) {
        return b.store().getAsJsonObject("walletAccount");
    }

    // ------------------------------------------------------------------ direct payments

    private static void registerDirectTrades(BackendStandIn b) {
        b.route("GET", "wallet/trade-order-list", true, call -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : b.collection("directTrades")) {
                JsonObject order = e.getAsJsonObject();
                String day = order.get("payTimeStr").getAsString().substring(0, 10);
                if (call.query("start") != null && day.compareTo(call.query("start")) < 0
                        || call.query("end") != null && day.compareTo(call.query("end")) > 0
                        || !matches(order, "status", call.query("status"), true)
                        || !matches(order, "confirmState", call.query("confirmState"), true)) {
                    continue;
                }
                orders.add(order);
            }
            orders.sort(Comparator.comparing((JsonObject o) -> o.get("payTimeStr").getAsString()).reversed());
            JsonArray found = new JsonArray();
            double paySum = 0;
            double feeSum = 0;
            int received = 0;
            for (JsonObject order : orders) {
                JsonObject reply = order.deepCopy();
                double pay = order.get("payAmount").getAsDouble();
                double fee = order.get("fee").getAsDouble();
                reply.addProperty("receiveAmount", pay - fee);
                reply.addProperty("payTime", LocalDateTime.parse(order.get("payTimeStr").getAsString(), TIME)
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                reply.addProperty("statusStr", order.get("status").getAsInt() == 2 ? "已打款" : "待打款");
                reply.addProperty("confirmStateStr", order.get("confirmState").getAsInt() == 2 ? "已核销" : "待核销");
                paySum += pay;
                feeSum += fee;
                if (order.get("confirmState").getAsInt() == 2) {
                    received++;
                }
                found.add(reply);
            }
            JsonObject body = BackendStandIn.page(found, call);
            body.addProperty("payAmountSum", paySum);
            body.addProperty("feeSum", feeSum);
            body.addProperty("receiveAmountSum", paySum - feeSum);
            body.addProperty("receiveCount", received);
            return BackendStandIn.ok(body);
        });
        // Confirms that the money of a paid-out order (confirmState 1) arrived: confirmState 2.
        b.route("PUT", "wallet/trade-order-confirm-receive/(\\d+)", true, call -> {
            JsonObject order = b.find("directTrades", call.match.group(1));
            if (order == null) {
                return BackendStandIn.error(404, "404", "账单不存在");
            }
            if (order.get("confirmState").getAsInt() != 1) {
                return BackendStandIn.error(400, "2004", "该账单已核销");
            }
            order.addProperty("confirmState", 2);
            order.addProperty("confirmTime", LocalDateTime.now().format(TIME));
            return BackendStandIn.ok(new JsonObject());
        });
    }
}
