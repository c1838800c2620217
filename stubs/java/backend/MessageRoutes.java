package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the backend server's message-centre endpoints (the msg group): a channel's
 * messages, newest first, and marking them read one by one or all at once. The channels and the
 * messages come from backend/msg.json; status 1 is unread, 2 read. The unread counts
 * (mpcs/msg-channel/count-list) are BackendStandIn's.
 */
final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("msg.json");
        b.route("GET", "mpcs/msg-channel/list", true, call -> {
            JsonArray found = new JsonArray();
            JsonArray messages = b.collection("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject msg = messages.get(i).getAsJsonObject();
                if (matches(msg, "msgBizType", call.query("msgBizType")) && matches(msg, "msgChannel", call.query("msgChannels"))) {
                    found.add(msg);
                }
            }
            return BackendStandIn.ok(BackendStandIn.page(found, call));
        });
        b.route("PUT", "mpcs/msg-channel/read-list", true, call -> {
            for (JsonElement id : BackendStandIn.params(call).getAsJsonArray("ids")) {
                JsonObject msg = b.find("messages", id.getAsString());
                if (msg != null) {
                    read(msg);
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });
        b.route("PUT", "mpcs/msg-channel/read-all", true, call -> {
            JsonObject params = BackendStandIn.params(call);
            for (JsonElement e : b.collection("messages")) {
                JsonObject msg = e.getAsJsonObject();
                if (matches(msg, "msgBizType", params.get("msgBizType").getAsString())
                        && matches(msg, "msgChannel", params.get("msgChannel").getAsString())) {
                    read(msg);
                }
            }
            return BackendStandIn.ok(new JsonObject());
        });
    }

    /** True when the wanted value is absent or equals the message's field. */
    private static boolean matches(JsonObject msg, String field, String wanted) {
        return wanted == null || wanted.equals(msg.get(field).getAsString());
    }

    private static void read(JsonObject msg) {
        if (msg.get("status").getAsInt() == 1) {
            msg.addProperty("status", 2);
            msg.addProperty("readTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }
}
