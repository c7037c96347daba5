package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The vehicle part's gateway actions: the signed-in user's saved addresses (type 1 home, 2
 * company, 4 collected), kept per user in the backend's state, and the cloud-sync switch; a typed
 * vehicle number checked against the fleet (user.ride.bikeInfo); the destinations picked, kept as the user's
 * search history (hitch.common.setHistoryDestination).
 */
public final class VehicleActions {
    private static final int HOME = 1;
    private static final int COMPANY = 2;
    private static final int COLLECTED = 4;
    /** The type the address upload (hitch.common.addressAgg) gives the collected addresses. */
    private static final int UPLOADED_COLLECTED = 3;

    private VehicleActions() {
    }

    /** One user's saved addresses; each has the id the backend gave it. */
    static final class Addresses {
        JSONObject home;
        JSONObject company;
        final List<JSONObject> collected = new ArrayList<>();
        boolean cloudSync;
        int nextId = 1;

        JSONObject stored(JSONObject address) throws Exception {
            JSONObject copy = new JSONObject(address.toString());
            if (copy.optString("id").isEmpty()) {
                copy.put("id", String.valueOf(nextId++));
            }
            return copy;
        }
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("hitch.common.addressList", VehicleActions::addressList);
        handlers.put("hitch.common.addAddress", VehicleActions::addAddress);
        handlers.put("hitch.common.delAddress", VehicleActions::delAddress);
        handlers.put("hitch.common.addressAgg", VehicleActions::addressAgg);
        handlers.put("hitch.biz.addressSynchronize", VehicleActions::addressSynchronize);
        handlers.put("hitch.common.poiList", VehicleActions::poiList);
        handlers.put("hitch.common.searchPoiList", VehicleActions::poiList);
        handlers.put("hitch.common.setHistoryDestination", VehicleActions::setHistoryDestination);
        handlers.put("user.ride.bikeInfo", VehicleActions::bikeInfo);
        handlers.put("hitch.sync.inboxData.list", VehicleActions::syncInboxList);
        handlers.put("hitch.sync.ack", VehicleActions::syncAck);
        handlers.put("hitch.sync.batchAck", VehicleActions::syncBatchAck);
        handlers.put("push.message.ack", VehicleActions::pushMessageAck);
    }

    /** The fleet: each vehicle by its number, with its kind (bikeType) and whether it is reported missing. */
    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> fleet(BackendState state) {
        return (Map<String, JSONObject>) state.extra.computeIfAbsent("vehicle.fleet", k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
    }

    /** Puts a vehicle into the fleet, as the operator does. */
    public static void putVehicle(BackendState state, String bikeNo, int bikeType, boolean missBike) throws Exception {
        fleet(state).put(bikeNo, new JSONObject().put("bikeType", bikeType).put("missBike", missBike));
    }

    /** A typed vehicle number checked: status true with its kind for a vehicle of the fleet, false for any other number. */
    private static Object bikeInfo(JSONObject request, BackendState state) throws Exception {
        JSONObject vehicle = fleet(state).get(request.optString("bikeNo"));
        if (vehicle == null) {
            return new JSONObject().put("status", false);
        }
        return new JSONObject().put("status", true).put("bikeType", vehicle.getInt("bikeType"))
                .put("missBike", vehicle.getBoolean("missBike"));
    }

    private static Addresses addresses(JSONObject request, BackendState state) throws ActionError {
        BackendState.User user = state.requireUser(request);
        return (Addresses) state.extra.computeIfAbsent("vehicle.addresses:" + user.guid, k -> new Addresses());
    }

    /** Home, company and the collected addresses, in the order they were saved. */
    private static Object addressList(JSONObject request, BackendState state) throws Exception {
        Addresses a = addresses(request, state);
        synchronized (a) {
            return new JSONObject().put("homeAddress", a.home == null ? JSONObject.NULL : a.home)
                    .put("companyAddress", a.company == null ? JSONObject.NULL : a.company)
                    .put("collectedAddressList", new JSONArray(a.collected));
        }
    }

    /**
     * Sets home or company, or adds a collected address; with an id, the collected address of that
     * id is replaced.
     */
    private static Object addAddress(JSONObject request, BackendState state) throws Exception {
        Addresses a = addresses(request, state);
        JSONObject address = request.optJSONObject("address");
        if (address == null || address.optString("shortAddr").isEmpty()) {
            throw new ActionError(1001, "地址不能为空");
        }
        synchronized (a) {
            JSONObject stored = a.stored(address);
            switch (request.optInt("addressType", COLLECTED)) {
                case HOME:
                    a.home = stored;
                    break;
                case COMPANY:
                    a.company = stored;
                    break;
                default:
                    String id = request.optString("id");
                    for (int i = 0; i < a.collected.size(); i++) {
                        if (!id.isEmpty() && id.equals(a.collected.get(i).optString("id"))) {
                            a.collected.set(i, stored.put("id", id));
                            return stored;
                        }
                    }
                    a.collected.add(stored);
            }
            return stored;
        }
    }

    /** Deletes the address of the id; an id the user has none of is refused. */
    private static Object delAddress(JSONObject request, BackendState state) throws Exception {
        Addresses a = addresses(request, state);
        String id = request.optString("id");
        synchronized (a) {
            if (a.home != null && id.equals(a.home.optString("id"))) {
                a.home = null;
                return null;
            }
            if (a.company != null && id.equals(a.company.optString("id"))) {
                a.company = null;
                return null;
            }
            for (int i = 0; i < a.collected.size(); i++) {
                if (id.equals(a.collected.get(i).optString("id"))) {
                    a.collected.remove(i);
                    return null;
                }
            }
        }
        throw new ActionError(1002, "地址不存在");
    }

    /** Replaces the types the list names with the uploaded home, company and collected addresses. */
    private static Object addressAgg(JSONObject request, BackendState state) throws Exception {
        Addresses a = addresses(request, state);
        JSONArray types = request.optJSONArray("addressTypeList");
        synchronized (a) {
            for (int i = 0; types != null && i < types.length(); i++) {
                switch (types.optInt(i)) {
                    case HOME:
                        JSONObject home = request.optJSONObject("homeAddress");
                        a.home = home == null ? null : a.stored(home);
                        break;
                    case COMPANY:
                        JSONObject company = request.optJSONObject("companyAddress");
                        a.company = company == null ? null : a.stored(company);
                        break;
                    case COLLECTED:
                    case UPLOADED_COLLECTED:
                        a.collected.clear();
                        JSONArray list = request.optJSONArray("collectionAddress");
                        for (int j = 0; list != null && j < list.length(); j++) {
                            a.collected.add(a.stored(list.getJSONObject(j)));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /** The cloud-sync switch: requestType 1 reads it, 2 sets it from isUploadAddress. */
    private static Object addressSynchronize(JSONObject request, BackendState state) throws Exception {
        Addresses a = addresses(request, state);
        synchronized (a) {
            if (request.optInt("requestType", 1) == 2) {
                a.cloudSync = request.optBoolean("isUploadAddress");
            }
            return new JSONObject().put("isUploadAddress", a.cloudSync).put("showSynchronize", true);
        }
    }

    /**
     * The search page's list: with a keyword the places whose name or address holds it (search
     * results), without one every place (around); in the selected city when one is given.
     */
    private static Object poiList(JSONObject request, BackendState state) throws Exception {
        String keyword = request.optString("keyword", "");
        String city = request.optString("selectCityCode", "");
        JSONArray list = new JSONArray();
        for (MapActions.Place p : MapActions.places(state)) {
            boolean inCity = city.isEmpty() || city.equals(p.cityCode) || city.equals(p.adCode);
            boolean match = keyword.isEmpty() || p.name.contains(keyword) || p.address.contains(keyword);
            if (inCity && match) {
                list.put(new JSONObject().put("poiId", p.id).put("shortAddr", p.name).put("longAddr", p.address)
                        .put("cityCode", p.cityCode).put("cityName", p.city).put("adCode", p.adCode).put("adName", p.district)
                        .put("latitude", String.valueOf(p.lat)).put("longitude", String.valueOf(p.lng))
                        .put("poiSource", keyword.isEmpty() ? "4" : "2"));
            }
        }
        return new JSONObject().put("poiList", list);
    }

    /** The destinations the user picked, in the order saved, each with the scene, role and business it was saved for. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> historyDestinations(BackendState state, String guid) {
        return (List<JSONObject>) state.extra.computeIfAbsent("vehicle.history:" + guid, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    /** The signed-in user's picked destinations (data, a JSON list) added to the search history. */
    private static Object setHistoryDestination(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONArray data = new JSONArray(request.optString("data", "[]"));
        for (int i = 0; i < data.length(); i++) {
            JSONObject destination = data.optJSONObject(i);
            if (destination != null) {
                historyDestinations(state, user.guid).add(destination.put("scene", request.optInt("scene"))
                        .put("roleType", request.optInt("roleType")).put("businessType", request.optString("businessType")));
            }
        }
        return null;
    }

    /** One user's sync channel: the commands sent to the user, in the order sent, and each acknowledged one's status. */
    static final class SyncInbox {
        final List<JSONObject> commands = new ArrayList<>();
        final Map<Long, String> acknowledged = new java.util.LinkedHashMap<>();
    }

    private static SyncInbox syncInbox(BackendState state, String guid) {
        return (SyncInbox) state.extra.computeIfAbsent("vehicle.sync:" + guid, k -> new SyncInbox());
    }

    /** Sends the user a command through the sync channel, as a business does; returns its sync id. */
    public static long putSyncCommand(BackendState state, String guid, String cmdName, String bizCode) throws Exception {
        java.util.concurrent.atomic.AtomicLong ids = (java.util.concurrent.atomic.AtomicLong)
                state.extra.computeIfAbsent("vehicle.sync.ids", k -> new java.util.concurrent.atomic.AtomicLong(1000));
        long syncId = ids.incrementAndGet();
        long now = System.currentTimeMillis();
        SyncInbox inbox = syncInbox(state, guid);
        synchronized (inbox) {
            inbox.commands.add(new JSONObject().put("syncId", syncId).put("id", syncId).put("cmdName", cmdName)
                    .put("bizCode", bizCode).put("createTime", now).put("sendTime", now));
        }
        return syncId;
    }

    /** The status the user acknowledged the command with, or null while it is not acknowledged. */
    public static String syncStatus(BackendState state, String guid, long syncId) {
        SyncInbox inbox = syncInbox(state, guid);
        synchronized (inbox) {
            return inbox.acknowledged.get(syncId);
        }
    }

    /** The push message ids acknowledged as received, in order. */
    @SuppressWarnings("unchecked")
    public static List<String> pushAcks(BackendState state) {
        return (List<String>) state.extra.computeIfAbsent("vehicle.push.acks", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    /** The user's commands after the given sync id that are not acknowledged yet. */
    private static Object syncInboxList(JSONObject request, BackendState state) throws Exception {
        SyncInbox inbox = syncInbox(state, state.requireUser(request).guid);
        long after = request.optLong("syncId", 0);
        JSONArray list = new JSONArray();
        synchronized (inbox) {
            for (JSONObject command : inbox.commands) {
                long syncId = command.getLong("syncId");
                if (syncId > after && !inbox.acknowledged.containsKey(syncId)) {
                    list.put(command);
                }
            }
        }
        return new JSONObject().put("totalCount", list.length()).put("syncInboxDTOList", list);
    }

    private static void acknowledge(SyncInbox inbox, long syncId, String status) throws ActionError {
        for (JSONObject command : inbox.commands) {
            if (command.optLong("syncId") == syncId) {
                inbox.acknowledged.put(syncId, status);
                return;
            }
        }
        throw new ActionError(1001, "指令不存在");
    }

    /** One command acknowledged; a sync id the user was sent none of is refused. */
    private static Object syncAck(JSONObject request, BackendState state) throws Exception {
        SyncInbox inbox = syncInbox(state, state.requireUser(request).guid);
        synchronized (inbox) {
            acknowledge(inbox, request.optLong("syncId"), String.valueOf(request.optInt("syncStatus", 10)));
        }
        return null;
    }

    /** The listed commands acknowledged together; none is if one of them is unknown. */
    private static Object syncBatchAck(JSONObject request, BackendState state) throws Exception {
        SyncInbox inbox = syncInbox(state, state.requireUser(request).guid);
        JSONArray list = request.optJSONArray("syncOprDataDTOList");
        synchronized (inbox) {
            Map<Long, String> before = new java.util.LinkedHashMap<>(inbox.acknowledged);
            try {
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject ack = list.getJSONObject(i);
                    acknowledge(inbox, ack.optLong("syncId"), ack.optString("syncStatus"));
                }
            } catch (ActionError e) {
                inbox.acknowledged.clear();
                inbox.acknowledged.putAll(before);
                throw e;
            }
        }
        return null;
    }

    /** A push message acknowledged as received by its id; one without an id is refused. */
    private static Object pushMessageAck(JSONObject request, BackendState state) throws Exception {
        String id = request.optString("pushMsgId");
        if (id.isEmpty()) {
            throw new ActionError(1001, "pushMsgId不能为空");
        }
        pushAcks(state).add(id);
        return null;
    }
}
