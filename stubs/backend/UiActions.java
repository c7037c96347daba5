package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The ui part's gateway actions: the announcements of a notice type (the carousel's list). */
public final class UiActions {
    private UiActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.notice.announcementNoticeList", UiActions::announcements);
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
}
