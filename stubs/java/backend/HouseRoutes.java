package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend server's house endpoints: estates (compounds), houses and their rooms,
 * single buildings with their floors and house styles, the house list with its filters, the
 * counts and city/area/building tree that the house tab reads, house and room detail, images,
 * updates, deletes, rent prices and a house's contract history.
 *
 * Store: "estates", "houses" (bizType 1 entire, 2 shared; buildingId above 0 for a house of a
 * building), "rooms" (houseId), "buildings", "floors" (buildingId), "houseStyles" (buildingId),
 * "images" (houseId or roomId), "rentPrices", "contracts" (houseId, roomId). A house or room with
 * status 1 is vacant, 4 rented.
 */
final class HouseRoutes {

    private HouseRoutes() {
    }

    static void register(BackendStandIn b) {
        b.seed("house.json");

        b.route("GET", "users/houses_count", true, call -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("type", 0);
            counts.addProperty("aptCount", rows(b, 1).size());
            counts.addProperty("roomCount", rows(b, 2).size());
            counts.addProperty("buildingHouseCount", rows(b, 3).size());
            return BackendStandIn.ok(counts);
        });

        // Cities that hold houses of the type, with their areas (and, for buildings, the
        // buildings of each area): the tree of the house tab's city and area pickers.
        b.route("GET", "users/position/list_position_by_apt", true, call -> {
            int bizType = Integer.parseInt(call.query("houseBizType"));
            Map<String, JsonObject> cities = new LinkedHashMap<>();
            for (JsonObject row : rows(b, bizType)) {
                String cityId = str(row, "cityId");
                JsonObject city = cities.get(cityId);
                if (city == null) {
                    city = new JsonObject();
                    city.addProperty("id", Integer.parseInt(cityId));
                    city.addProperty("name", cityName(b, cityId));
                    city.add("areaList", new JsonArray());
                    cities.put(cityId, city);
                }
                JsonObject area = byId(city.getAsJsonArray("areaList"), str(row, "townId"));
                if (area == null) {
                    area = new JsonObject();
                    area.addProperty("id", row.get("townId").getAsInt());
                    area.addProperty("name", str(row, "townName"));
                    area.add("areaList", new JsonArray());
                    city.getAsJsonArray("areaList").add(area);
                }
                if (bizType == 3 && byId(area.getAsJsonArray("areaList"), str(row, "buildingId")) == null) {
                    JsonObject building = new JsonObject();
                    building.addProperty("id", row.get("buildingId").getAsInt());
                    building.addProperty("buildingId", row.get("buildingId").getAsInt());
                    building.addProperty("name", str(b.find("buildings", str(row, "buildingId")), "flatname"));
                    area.getAsJsonArray("areaList").add(building);
                }
            }
            JsonArray reply = new JsonArray();
            cities.values().forEach(reply::add);
            return BackendStandIn.ok(reply);
        });

        b.route("GET", "floors", true, call -> {
            JsonArray floors = new JsonArray();
            for (JsonElement e : b.collection("floors")) {
                if (str(e.getAsJsonObject(), "buildingId").equals(call.query("buildingId"))) {
                    floors.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(floors));
        });

        b.route("GET", "buildings/(\\d+)/house_style", true, call -> {
            JsonArray styles = new JsonArray();
            for (JsonElement e : b.collection("houseStyles")) {
                JsonObject style = e.getAsJsonObject().deepCopy();
                if (str(style, "buildingId").equals(call.match.group(1))) {
                    int vacant = 0;
                    for (JsonElement h : b.collection("houses")) {
                        JsonObject house = h.getAsJsonObject();
                        if (str(house, "styleid").equals(str(style, "id")) && house.get("status").getAsInt() == 1) {
                            vacant++;
                        }
                    }
                    style.addProperty("vacantCount", vacant);
                    styles.add(style);
                }
            }
            return BackendStandIn.ok(styles);
        });

        // The house list: the rows of one type that match the query, grouped by estate (by
        // building for buildings); count is the number of matching rows.
        b.route("GET", "houses/mobile-list", true, call -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            int count = 0;
            int bizType = Integer.parseInt(call.query("bizType"));
            for (JsonObject row : rows(b, bizType)) {
                if (!matches(b, row, call)) {
                    continue;
                }
                String groupId = bizType == 3 ? str(row, "buildingId") : str(row, "estateId");
                JsonObject group = groups.get(groupId);
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("id", Integer.parseInt(groupId));
                    group.addProperty("name", bizType == 3 ? str(b.find("buildings", groupId), "flatname") : str(row, "estateName"));
                    group.add("childList", new JsonArray());
                    groups.put(groupId, group);
                }
                group.getAsJsonArray("childList").add(row);
                group.addProperty("houseCount", group.getAsJsonArray("childList").size());
                count++;
            }
            JsonArray data = new JsonArray();
            groups.values().forEach(data::add);
            JsonObject reply = BackendStandIn.list(data);
            reply.addProperty("count", count);
            return BackendStandIn.ok(reply);
        });

        // CompoundService.search: the estates of a city whose name holds the typed text.
        b.route("GET", "users/auto_estatelist", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : b.collection("estates")) {
                JsonObject estate = e.getAsJsonObject();
                if (str(estate, "cityId").equals(call.query("cityId")) && str(estate, "name").contains(String.valueOf(call.query("name")))) {
                    found.add(estate);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(found));
        });

        // An entire (bizType 1) or shared (bizType 2) house; a shared house gets a room for each
        // bedroom.
        b.route("POST", "houses", true, call -> {
            JsonObject sent = BackendStandIn.params(call);
            JsonObject house = new JsonObject();
            house.addProperty("id", b.nextId("houses"));
            house.addProperty("bizType", sent.get("bizType").getAsInt());
            house.addProperty("cityId", str(sent, "cityId"));
            estateInto(house, sent.getAsJsonObject("estate"));
            for (String key : Arrays.asList("floor", "totalFloor", "building", "room", "bedRooms", "livingRooms", "bathRooms",
                    "space", "amenities", "specials", "description", "price", "feeType", "fee", "cycle", "deposit")) {
                if (sent.has(key)) {
                    house.add(key, sent.get(key));
                }
            }
            house.addProperty("status", 1);
            house.addProperty("isListed", 0);
            house.addProperty("buildingId", 0);
            b.collection("houses").add(house);
            // The photos sent with the form: [{extName, fileName, name}] as JSON text, name being
            // the key the upload stored them under. They become the house's images.
            if (sent.has("images")) {
                JsonElement sentImages = sent.get("images");
                for (JsonElement e : sentImages.isJsonArray() ? sentImages.getAsJsonArray()
                        : com.google.gson.JsonParser.parseString(sentImages.getAsString()).getAsJsonArray()) {
                    JsonObject image = e.getAsJsonObject().deepCopy();
                    image.addProperty("id", b.nextId("images"));
                    image.addProperty("houseId", house.get("id").getAsInt());
                    b.collection("images").add(image);
                }
            }
            if (house.get("bizType").getAsInt() == 2) {
                int bedRooms = house.has("bedRooms") ? house.get("bedRooms").getAsInt() : 1;
                for (int i = 0; i < bedRooms; i++) {
                    JsonObject room = new JsonObject();
                    room.addProperty("id", b.nextId("rooms"));
                    room.addProperty("houseId", house.get("id").getAsInt());
                    room.addProperty("serialNum", String.valueOf((char) ('A' + i)));
                    room.addProperty("roomType", i == 0 ? 1 : 2);
                    room.addProperty("status", 1);
                    room.addProperty("isListed", 0);
                    b.collection("rooms").add(room);
                }
            }
            JsonObject reply = house.deepCopy();
            reply.addProperty("houseId", house.get("id").getAsInt());
            return BackendStandIn.ok(reply);
        });

        // A single building: its estate, the rentable floors with houseNum houses on each, the
        // house styles; the houses are stored as entire houses of the building.
        b.route("POST", "buildings", true, call -> {
            JsonObject sent = BackendStandIn.params(call);
            JsonObject estateSent = sent.getAsJsonObject("estate");
            JsonObject spec = sent.getAsJsonObject("building");
            JsonObject estate = new JsonObject();
            estate.addProperty("id", b.nextId("estates"));
            estate.addProperty("cityId", str(estateSent, "cityId"));
            estate.addProperty("name", str(estateSent, "name"));
            estate.add("townId", estateSent.get("townId"));
            estate.add("districtId", estateSent.get("districtId"));
            estate.addProperty("townName", areaName(b, str(estateSent, "cityId"), str(estateSent, "townId")));
            estate.addProperty("address", str(estateSent, "address"));
            b.collection("estates").add(estate);
            JsonObject building = new JsonObject();
            int buildingId = b.nextId("buildings");
            building.addProperty("id", buildingId);
            building.addProperty("buildingId", buildingId);
            building.addProperty("estateId", estate.get("id").getAsInt());
            building.addProperty("flatname", str(spec, "flatname"));
            building.add("totalFloor", spec.get("totalFloor"));
            building.add("houseNum", spec.get("houseNum"));
            building.add("amenities", spec.get("amenities"));
            b.collection("buildings").add(building);
            JsonArray styles = sent.has("styleList") ? sent.getAsJsonArray("styleList") : new JsonArray();
            Integer firstStyle = null;
            for (JsonElement s : styles) {
                JsonObject style = new JsonObject();
                style.addProperty("id", b.nextId("houseStyles"));
                style.addProperty("buildingId", buildingId);
                style.add("name", s.getAsJsonObject().get("name"));
                style.add("space", s.getAsJsonObject().get("space"));
                b.collection("houseStyles").add(style);
                firstStyle = firstStyle == null ? style.get("id").getAsInt() : firstStyle;
            }
            int houseNum = spec.get("houseNum").getAsInt();
            for (JsonElement f : sent.getAsJsonArray("floors")) {
                JsonObject floor = new JsonObject();
                floor.addProperty("id", b.nextId("floors"));
                floor.addProperty("buildingId", buildingId);
                floor.addProperty("status", 1);
                floor.addProperty("sequence", f.getAsInt());
                floor.addProperty("houseNum", houseNum);
                floor.addProperty("floor", f.getAsString());
                floor.addProperty("floorAlias", f.getAsString() + "层");
                b.collection("floors").add(floor);
                for (int n = 1; n <= houseNum; n++) {
                    JsonObject house = new JsonObject();
                    house.addProperty("id", b.nextId("houses"));
                    house.addProperty("bizType", 1);
                    for (String key : Arrays.asList("cityId", "townId", "townName", "districtId", "address")) {
                        house.add(key, estate.get(key));
                    }
                    house.add("estateId", estate.get("id"));
                    house.add("estateName", estate.get("name"));
                    house.addProperty("buildingId", buildingId);
                    house.addProperty("floorId", floor.get("id").getAsInt());
                    house.addProperty("floor", f.getAsString());
                    house.add("totalFloor", spec.get("totalFloor"));
                    house.addProperty("room", f.getAsInt() * 100 + n + "");
                    if (firstStyle != null) {
                        house.addProperty("styleid", firstStyle);
                    }
                    house.addProperty("status", 1);
                    house.addProperty("isListed", 0);
                    b.collection("houses").add(house);
                }
            }
            return BackendStandIn.ok(building);
        });

        b.route("GET", "houses/(\\d+)", true, call -> {
            JsonObject house = b.find("houses", call.match.group(1));
            return house == null ? BackendStandIn.error(404, "404", "房源不存在") : BackendStandIn.ok(detail(b, house, null));
        });

        b.route("GET", "houses/(\\d+)/rooms/(\\d+)", true, call -> {
            JsonObject house = b.find("houses", call.match.group(1));
            JsonObject room = b.find("rooms", call.match.group(2));
            return house == null || room == null ? BackendStandIn.error(404, "404", "房间不存在") : BackendStandIn.ok(detail(b, house, room));
        });

        b.route("GET", "(houses|rooms)/(\\d+)/images", true, call -> {
            String key = call.match.group(1).equals("houses") ? "houseId" : "roomId";
            JsonArray images = new JsonArray();
            for (JsonElement e : b.collection("images")) {
                if (str(e.getAsJsonObject(), key).equals(call.match.group(2))) {
                    images.add(e);
                }
            }
            return BackendStandIn.ok(BackendStandIn.list(images));
        });

        b.route("PUT", "houses/(\\d+)", true, call -> {
            JsonObject house = b.find("houses", call.match.group(1));
            if (house == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            JsonObject sent = BackendStandIn.params(call);
            if (sent.has("estate") && sent.get("estate").isJsonObject()) {
                estateInto(house, sent.remove("estate").getAsJsonObject());
            }
            update(house, sent);
            return BackendStandIn.ok(house);
        });

        b.route("PUT", "rooms/(\\d+)/simple", true, call -> {
            JsonObject room = b.find("rooms", call.match.group(1));
            if (room == null) {
                return BackendStandIn.error(404, "404", "房间不存在");
            }
            update(room, BackendStandIn.params(call));
            return BackendStandIn.ok(room);
        });

        // A house goes with its rooms.
        b.route("DELETE", "houses/(\\d+)", true, call -> {
            if (!b.remove("houses", call.match.group(1))) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            for (JsonObject room : roomsOf(b, call.match.group(1))) {
                b.collection("rooms").remove(room);
            }
            return BackendStandIn.ok(new JsonObject());
        });

        // Rent prices of a house (rooms of shared houses: of the room), kept on the house or room
        // as "rentPrices"; priced items (monthRe, ...) and the short-rent settings come back as
        // JSON text.
        b.route("GET", "rent-prices", true, call -> {
            JsonObject q = BackendStandIn.params(call);
            JsonObject price = new JsonObject();
            price.add("houseId", q.get("houseId"));
            price.addProperty("roomId", q.has("roomId") ? q.get("roomId").getAsInt() : 0);
            price.add("bizType", q.get("bizType"));
            for (String key : Arrays.asList("monthRe", "monthTRe", "quarterRe", "halfYearRe", "yearRe", "shortRent")) {
                price.addProperty(key, "");
            }
            JsonObject owner = priced(b, q);
            if (owner != null && owner.has("rentPrices")) {
                for (Map.Entry<String, JsonElement> e : owner.getAsJsonObject("rentPrices").entrySet()) {
                    price.add(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue() : new com.google.gson.JsonPrimitive(e.getValue().toString()));
                }
            }
            return BackendStandIn.ok(price);
        });

        b.route("POST", "rent-prices", true, call -> {
            JsonObject sent = BackendStandIn.params(call);
            JsonObject owner = priced(b, sent);
            if (owner == null) {
                return BackendStandIn.error(404, "404", "房源不存在");
            }
            owner.add("rentPrices", sent);
            return BackendStandIn.ok(sent);
        });

        // A house's contracts (history list and the contract states the house screens check).
        b.route("GET", "contracts", true, call -> BackendStandIn.ok(BackendStandIn.page(contractsOf(b, call), call)));
        b.route("GET", "house-contract-status-data", true, call -> BackendStandIn.ok(contractsOf(b, call)));

        b.route("DELETE", "rooms/(\\d+)", true, call -> b.remove("rooms", call.match.group(1))
                ? BackendStandIn.ok(new JsonObject()) : BackendStandIn.error(404, "404", "房间不存在"));
    }

    /** The list rows of a type: entire houses (1), rooms of shared houses (2), houses of buildings (3). */
    private static List<JsonObject> rows(BackendStandIn b, int bizType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.collection("houses")) {
            JsonObject house = e.getAsJsonObject();
            int own = house.get("bizType").getAsInt();
            boolean inBuilding = house.has("buildingId") && house.get("buildingId").getAsInt() > 0;
            if (bizType == 2 && own == 2) {
                for (JsonObject room : roomsOf(b, str(house, "id"))) {
                    rows.add(row(house, room));
                }
            } else if ((bizType == 1 && own == 1 && !inBuilding) || (bizType == 3 && inBuilding)) {
                rows.add(row(house, null));
            }
        }
        return rows;
    }

    private static List<JsonObject> roomsOf(BackendStandIn b, String houseId) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement e : b.collection("rooms")) {
            if (str(e.getAsJsonObject(), "houseId").equals(houseId)) {
                rooms.add(e.getAsJsonObject());
            }
        }
        return rooms;
    }

    /** One list row (HouseContentResponse child) of a house, or of one of its rooms. */
    private static JsonObject row(JsonObject house, JsonObject room) {
        JsonObject own = room == null ? house : room;
        JsonObject row = new JsonObject();
        row.add("houseId", house.get("id"));
        row.addProperty("roomId", room == null ? 0 : room.get("id").getAsInt());
        row.add("bizType", house.get("bizType"));
        row.addProperty("buildingId", house.has("buildingId") ? house.get("buildingId").getAsInt() : 0);
        for (String key : Arrays.asList("cityId", "townId", "estateId", "estateName", "floorId", "styleid", "bedRooms", "livingRooms", "bathRooms")) {
            if (house.has(key)) {
                row.add(key, house.get(key));
            }
        }
        for (String key : Arrays.asList("price", "status", "isListed", "contractId", "orientation", "roomType")) {
            if (own.has(key)) {
                row.add(key, own.get(key));
            }
        }
        String place = (house.has("building") ? str(house, "building") : "") + str(house, "room") + "室"
                + (room == null ? "" : "-" + str(room, "serialNum"));
        row.addProperty("address1", str(house, "estateName"));
        row.addProperty("address2", place);
        row.addProperty("addressFull", str(house, "estateName") + place);
        row.addProperty("thumbnailFull", "");
        row.addProperty("vacancyDay", "");
        return row;
    }

    /** Whether a row answers the list query: city, area, bedrooms, status, building, floor, style, search text. */
    private static boolean matches(BackendStandIn b, JsonObject row, BackendStandIn.Call call) {
        String[][] equal = {{"cityId", "cityId"}, {"areaId", "townId"}, {"buildingId", "buildingId"}, {"floorId", "floorId"}};
        for (String[] pair : equal) {
            String wanted = call.query(pair[0]);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(str(row, pair[1]))) {
                return false;
            }
        }
        String bedRooms = call.query("bedRooms");
        if (bedRooms != null && !bedRooms.isEmpty()) {
            int own = row.has("bedRooms") ? row.get("bedRooms").getAsInt() : 0;
            boolean any = false;
            for (String one : bedRooms.split(",")) {
                int n = Integer.parseInt(one.trim());
                // 19 stands for five bedrooms or more.
                any |= n == own || (n == 19 && own >= 5);
            }
            if (!any) {
                return false;
            }
        }
        String styleIds = call.query("styleIds");
        if (styleIds != null && !styleIds.isEmpty() && !Arrays.asList(styleIds.replace(" ", "").split(",")).contains(str(row, "styleid"))) {
            return false;
        }
        String rentStatus = call.query("rentStatus");
        int status = row.get("status").getAsInt();
        // 1 to let (vacant), 2 let (rented); 0 all.
        if ("1".equals(rentStatus) && status != 1 || "2".equals(rentStatus) && status != 4) {
            return false;
        }
        String key = call.query("searchKey");
        return key == null || key.isEmpty() || str(row, "addressFull").contains(key) || str(row, "houseId").equals(key);
    }

    /** The detail (HouseDetailResponse) of a house, or of one of its rooms. */
    private static JsonObject detail(BackendStandIn b, JsonObject house, JsonObject room) {
        JsonObject detail = house.deepCopy();
        detail.add("houseId", house.get("id"));
        detail.addProperty("cityName", cityName(b, str(house, "cityId")));
        if (room != null) {
            for (Map.Entry<String, JsonElement> e : room.entrySet()) {
                detail.add(e.getKey(), e.getValue());
            }
            detail.add("roomId", room.get("id"));
            detail.add("houseSpace", house.get("space"));
            detail.add("houseAmenities", house.get("amenities"));
        }
        return detail;
    }

    /** The house (or, for a shared house, the room) whose rent prices a request names. */
    private static JsonObject priced(BackendStandIn b, JsonObject q) {
        String roomId = q.has("roomId") ? str(q, "roomId") : "0";
        return roomId.equals("0") ? b.find("houses", str(q, "houseId")) : b.find("rooms", roomId);
    }

    /** The contracts of the house and room a request names, newest first. */
    private static JsonArray contractsOf(BackendStandIn b, BackendStandIn.Call call) {
        JsonObject q = BackendStandIn.params(call);
        JsonArray found = new JsonArray();
        for (JsonElement e : b.collection("contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "houseId").equals(str(q, "houseId")) && (str(c, "roomId").isEmpty() ? "0" : str(c, "roomId")).equals(q.has("roomId") ? str(q, "roomId") : "0")) {
                JsonObject shown = c.deepCopy();
                int state = ContractRoutes.state(c);
                shown.addProperty("actionStatus", state);
                shown.addProperty("actionStatusStr", ContractRoutes.STATES[state]);
                found.add(shown);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = found.size() - 1; i >= 0; i--) {
            newest.add(found.get(i));
        }
        return newest;
    }

    /** The chosen estate (a Compound) written into a house. */
    private static void estateInto(JsonObject house, JsonObject estate) {
        for (String key : Arrays.asList("townId", "townName", "districtId", "districtName", "address")) {
            house.add(key, estate.get(key));
        }
        house.add("estateId", estate.get("id"));
        house.add("estateName", estate.get("name"));
    }

    private static void update(JsonObject item, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().equals("id")) {
                item.add(e.getKey(), e.getValue());
            }
        }
    }

    private static String cityName(BackendStandIn b, String cityId) {
        for (JsonElement e : b.store().getAsJsonObject("settings").getAsJsonArray("citylist")) {
            if (str(e.getAsJsonObject(), "id").equals(cityId)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String areaName(BackendStandIn b, String cityId, String townId) {
        JsonObject areas = b.store().getAsJsonObject("areas").getAsJsonObject(cityId);
        return areas != null && areas.has(townId) ? str(areas.getAsJsonObject(townId), "name") : "";
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A value as text, "" when absent or null. */
    static String str(JsonObject item, String key) {
        if (item == null || !item.has(key) || item.get(key).isJsonNull()) {
            return "";
        }
        JsonElement value = item.get(key);
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            double d = value.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
