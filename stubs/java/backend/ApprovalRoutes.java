package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the backend server's contract-approval and online-signing endpoints: the review
 * records of contracts waiting for the company's approval (status 1 pending, 5 passed, 10
 * rejected) and the online signings waiting for the tenant (resend the invitation, cancel it).
 * A contract of the contract list points at its review by reviewContractId and at its online
 * signing by onlineContractId; a decision or a cancellation changes that contract too.
 */
final class ApprovalRoutes {

    private ApprovalRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("reserve.json");
        b.route("GET", "contract-reviews", true, call -> {
            String status = call.query("status");
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("contractReviews")) {
                if (status == null || status.equals(e.getAsJsonObject().get("status").getAsString())) {
                    found.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("GET", "precondition-approval/(\\d+)", true, call -> detail(b, "contractReviews", call));
        b.route("PUT", "contract-reviews/batch-action", true, call -> {
            JsonObject values = BackendStandIn.params(call);
            for (JsonElement id : values.getAsJsonArray("ids")) {
                BackendStandIn.Reply refused = decide(b, id.getAsInt(), values, call.account);
                if (refused != null) {
                    return refused;
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });
        // The contract list's pending contract (conType 5) is approved or rejected by its review id.
        b.route("PUT", "online-apply/(\\d+)", true, call -> {
            BackendStandIn.Reply refused = decide(b, Integer.parseInt(call.match.group(1)), BackendStandIn.params(call), call.account);
            return refused != null ? refused : BackendStandIn.ok(new JsonObject());
        });
        b.route("GET", "contracts/precontract-detail/(\\d+)", true, call -> detail(b, "onlineContracts", call));
        b.route("POST", "online-send-again/(\\d+)", true, call -> {
            JsonObject signing = b.find("onlineContracts", call.match.group(1));
            if (signing == null) {
                return BackendStandIn.error(400, "400", "签约邀请不存在");
            }
            signing.addProperty("sendCount", signing.has("sendCount") ? signing.get("sendCount").getAsInt() + 1 : 1);
            return BackendStandIn.ok(new JsonObject());
        });
        // Cancelling the invitation drops it and the contract that waited for the tenant.
        b.route("DELETE", "online-pre/(\\d+)", true, call -> {
            String id = call.match.group(1);
            if (!b.remove("onlineContracts", id)) {
                return BackendStandIn.error(400, "400", "签约邀请不存在");
            }
            b.collection("contracts").remove(linked(b, "onlineContractId", id));
            return BackendStandIn.ok(new JsonObject());
        });
    }

    private static BackendStandIn.Reply detail(BackendStandIn b, String collection, BackendStandIn.Call call) {
        JsonObject item = b.find(collection, call.match.group(1));
        return item == null ? BackendStandIn.error(404, "404", "记录不存在") : BackendStandIn.ok(item);
    }

    /**
     * Passes (5) or rejects (10) a pending review; the contract waiting for it leaves the pending
     * state (conType 5): it becomes a contract like the others, a rejected one marked so.
     */
    private static BackendStandIn.Reply decide(BackendStandIn b, int id, JsonObject values, JsonObject account) {
        JsonObject review = b.find("contractReviews", id);
        if (review == null || review.get("status").getAsInt() != 1) {
            return BackendStandIn.error(400, "400", "该合同不在待审批状态");
        }
        int status = values.get("status").getAsInt();
        review.addProperty("status", status);
        review.addProperty("reviewUserName", account.has("firstName") ? account.get("firstName").getAsString() : account.get("userName").getAsString());
        review.addProperty("reviewTimeStr", java.time.LocalDate.now().toString());
        review.addProperty("reviewTime", System.currentTimeMillis());
        if (values.has("reviewDesc")) {
            review.add("reviewDesc", values.get("reviewDesc"));
        }
        JsonObject contract = linked(b, "reviewContractId", String.valueOf(id));
        if (contract != null) {
            contract.addProperty("reviewStatus", status);
            contract.addProperty("conType", 0);
            contract.addProperty("rejectFlag", status == 10 ? 1 : 0);
        }
        return null;
    }

    /** The contract whose field holds this id, or null. */
    private static JsonObject linked(BackendStandIn b, String field, String id) {
        for (JsonElement e : b.collection("contracts")) {
            JsonObject contract = e.getAsJsonObject();
            if (contract.has(field) && !contract.get(field).isJsonNull() && contract.get(field).getAsString().equals(id)) {
                return contract;
            }
        }
        return null;
    }
}
