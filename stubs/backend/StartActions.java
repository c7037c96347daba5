package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The start part's gateway actions: the version check of a deep link that needs a newer app
 * (client.version.check), answered with the newest release the server offers (MeActions' release);
 * the install's client id (user.client.init), one per device identifier.
 */
public final class StartActions {
    private StartActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("client.version.check", StartActions::checkVersion);
        handlers.put("user.client.init", StartActions::initClient);
    }

    /**
     * The client id (the answer's data, a string) of the device the request's identifier names:
     * made on its first init and kept for the run; a request without one gets a new id.
     */
    @SuppressWarnings("unchecked")
    private static Object initClient(JSONObject request, BackendState state) {
        Map<String, String> ids = (Map<String, String>) state.extra.computeIfAbsent("start.clientIds",
                k -> new ConcurrentHashMap<String, String>());
        String identifier = request.optString("identifier");
        if (identifier.isEmpty()) {
            return state.randomString(32);
        }
        return ids.computeIfAbsent(identifier, k -> state.randomString(32));
    }

    /** VersionCheckResult: updateType 0 none, 1 suggested, 2 forced; the release's url and lowest API. */
    private static Object checkVersion(JSONObject request, BackendState state) throws Exception {
        MeActions.Release release = (MeActions.Release) state.extra.get("me.release");
        JSONObject answer = new JSONObject();
        if (release == null || MeActions.compareVersions(release.version, request.optString("appVersion")) <= 0) {
            return answer.put("updateType", 0);
        }
        return answer.put("updateType", release.force ? 2 : 1).put("needRemind", 1).put("version", release.version)
                .put("desc", release.desc).put("url", release.url)
                .put("androidMinSdkVersion", release.androidMinSdkVersion);
    }
}
