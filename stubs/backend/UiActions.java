package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ui part's gateway actions: the announcements of a notice type (the carousel's list), the modules of a
 * lego page, the third-party order of a web page's pay or sign.
 */
public final class UiActions {
    private UiActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.notice.announcementNoticeList", UiActions::announcements);
        handlers.put("lego.bff.data", UiActions::legoModules);
        handlers.put("com.alphapay.thirdPayOrSign", UiActions::thirdPayOrSign);
    }

    /** The announcements the server gives for the notice type from now on (each {id, content, skipUrl, type}). */
    public static void putAnnouncements(BackendState state, int noticeType, JSONArray list) {
        state.extra.put("ui.announcements:" + noticeType, list);
    }

    /** {list}: the notice type's announcements, none when the server has none. */
    private static Object announcements(JSONObject request, BackendState state) throws Exception {
        Object list = state.extra.get("ui.announcements:" + request.optInt("noticeType"));
        return new JSONObject().put("list", list == null ? new JSONArray() : list);
    }

    /** The modules the server gives for the lego page from now on (each {moduleKey, moduleData, ...}). */
    public static void putLegoPage(BackendState state, String pageCode, JSONArray modules) {
        state.extra.put("ui.lego:" + pageCode, modules);
    }

    /**
     * The page's modules (those of the asked module keys, when the request names some); a page the
     * server does not serve is refused (404).
     */
    private static Object legoModules(JSONObject request, BackendState state) throws Exception {
        Object page = state.extra.get("ui.lego:" + request.optString("pageCode"));
        if (page == null) {
            throw new ActionError(404, "unknown page " + request.optString("pageCode"));
        }
        JSONArray modules = (JSONArray) page;
        JSONArray keys = request.optJSONArray("moduleKey");
        if (keys == null || keys.length() == 0) {
            return modules;
        }
        JSONArray asked = new JSONArray();
        for (int i = 0; i < modules.length(); i++) {
            String key = modules.getJSONObject(i).optString("moduleKey");
            for (int k = 0; k < keys.length(); k++) {
                if (key.equals(keys.optString(k))) {
                    asked.put(modules.get(i));
                }
            }
        }
        return asked;
    }

    /**
     * The signed-in user's third-party order string for paying ("PAY") or signing ("SIGN") a serial
     * number through a channel (thirdCode), kept as the serial number's last order; another type,
     * or no serial number, is refused (1003).
     */
    private static Object thirdPayOrSign(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String type = request.optString("type");
        String serialNumber = request.optString("serialNumber");
        if (!("PAY".equals(type) || "SIGN".equals(type)) || serialNumber.isEmpty()) {
            throw new ActionError(1003, "下单参数错误");
        }
        String order = type.toLowerCase() + ":" + request.optString("thirdCode") + ":" + serialNumber + ":"
                + state.randomString(12);
        state.extra.put("ui.thirdOrder:" + user.guid + ":" + serialNumber, order);
        return order;
    }

    /** The last third-party order the server made for the user's serial number, or null. */
    public static String thirdOrder(BackendState state, BackendState.User user, String serialNumber) {
        return (String) state.extra.get("ui.thirdOrder:" + user.guid + ":" + serialNumber);
    }
}
