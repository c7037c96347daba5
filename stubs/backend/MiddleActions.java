package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The middle part's gateway actions: the security centre's trip-audio authorization, kept per
 * user in the backend's state. Until the user agrees, the authorization pop-up is shown (with its
 * page, link and buttons); the agreement given is the user's recording status.
 */
public final class MiddleActions {

    private MiddleActions() {
    }

    /** One user's audio authorization: "1" agreed; the sound config status sent with it. */
    static final class SoundAuth {
        String soundAuthStatus = "0";
        String soundConfigStatus = "0";
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("com.cytavel.ecosafe.soundAuth.popUp", MiddleActions::soundAuthPopUp);
        handlers.put("com.cytavel.ecosafe.soundAuth.submitStatus", MiddleActions::soundAuthSubmit);
        handlers.put("com.cytavel.ecosafe.soundAuth.getStatus", MiddleActions::soundAuthStatus);
    }

    private static SoundAuth soundAuth(JSONObject request, BackendState state) throws ActionError {
        BackendState.User user = state.requireUser(request);
        return (SoundAuth) state.extra.computeIfAbsent("middle.soundAuth:" + user.guid, k -> new SoundAuth());
    }

    /** The pop-up for the scene: shown (visible) only while the user has not agreed. */
    private static Object soundAuthPopUp(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            boolean agreed = "1".equals(auth.soundAuthStatus);
            return new JSONObject()
                    .put("visible", !agreed)
                    .put("title", "开启行程录音")
                    .put("pageTitle", "行程录音授权")
                    .put("pageBody", "")
                    .put("urlDesc", "《行程录音规则》")
                    .put("url", "https://m.cytavel.com/safe/record-rules?scene=" + request.optString("sceneNo"))
                    .put("soundOpenStatus", auth.soundConfigStatus)
                    .put("buttons", new JSONArray()
                            .put(new JSONObject().put("type", "1").put("label", "暂不开启"))
                            .put(new JSONObject().put("type", "3").put("label", "同意本次录音")));
        }
    }

    /** The user's answer: the authorization and the sound config status are kept. */
    private static Object soundAuthSubmit(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            auth.soundAuthStatus = request.optString("soundAuthStatus", "0");
            auth.soundConfigStatus = request.optString("soundConfigStatus", "0");
            return "1".equals(auth.soundAuthStatus);
        }
    }

    private static Object soundAuthStatus(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            return new JSONObject().put("soundAuthStatus", auth.soundAuthStatus)
                    .put("soundConfigStatus", auth.soundConfigStatus);
        }
    }
}
