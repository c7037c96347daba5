package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ui part's gateway actions: the announcements of a notice type (the carousel's list), the modules of a
 * lego page.
 */
public final class UiActions {
    private UiActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.notice.announcementNoticeList", UiActions::announcements);
        handlers.put("lego.bff.data", UiActions::legoModules);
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
}
