package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the backend server's account endpoints (the msg group): the signed-in user's
 * profile, the company (apartment) profile and feedback. The companies come from
 * backend/account.json; an account belongs to the company of its companyId.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("account.json");
        b.route("GET", "users/curr-user", true, call -> BackendStandIn.ok(call.account));
        b.route("PUT", "users/curr-user", true, call -> {
            // The account itself is changed, so the next read and the next login return the edit.
            for (Map.Entry<String, JsonElement> e : BackendStandIn.params(call).entrySet()) {
                call.account.add(e.getKey(), e.getValue());
            }
            return BackendStandIn.ok(call.account);
        });
        b.route("GET", "users/curr-company", true, call -> {
            JsonObject company = company(b, call.account);
            return BackendStandIn.ok(company == null ? new JsonObject() : company);
        });
        b.route("PUT", "users/curr-company", true, call -> {
            JsonObject company = company(b, call.account);
            if (company == null) {
                return BackendStandIn.error(400, "400", "没有公司");
            }
            for (Map.Entry<String, JsonElement> e : BackendStandIn.params(call).entrySet()) {
                company.add(e.getKey(), e.getValue());
            }
            return BackendStandIn.ok(company);
        });
        b.route("POST", "users/(\\d+)/add_feed_back", true, call -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", b.nextId("feedbacks"));
            // The app sends 0 as the user id; the feedback is the signed-in user's.
            feedback.add("userId", call.account.get("id"));
            feedback.addProperty("remark", call.query("remark"));
            b.collection("feedbacks").add(feedback);
            return BackendStandIn.ok(call.account);
        });
    }

    private static JsonObject company(BackendStandIn b, JsonObject account) {
        return account.has("companyId") ? b.find("companies", account.get("companyId").getAsString()) : null;
    }
}
