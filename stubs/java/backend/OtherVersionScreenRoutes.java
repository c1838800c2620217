package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the backend server's endpoints that only the other version's screens call (those
 * that nothing on the main line opens, reached by their Intent): the message sound switches
 * (mpcs/msg/sound-state). Their starting data comes from backend/other.json.
 */
final class OtherVersionScreenRoutes {

    private OtherVersionScreenRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("other.json");

        // J70: one sound state a message template (status 1 sound on, 2 off).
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
    }
}
