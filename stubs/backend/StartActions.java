package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The start part's gateway actions: the version check of a deep link that needs a newer app
 * (client.version.check), answered with the newest release the server offers (MeActions' release);
 * the install's client id (user.client.init), one per device identifier; the hot-fix server's patch
 * of a build (hotfix.patch.check) and the patch events the app reports (hotfix.patch.update).
 */
public final class StartActions {
    private StartActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("client.version.check", StartActions::checkVersion);
        handlers.put("user.client.init", StartActions::initClient);
        handlers.put("hotfix.patch.check", StartActions::checkPatch);
        handlers.put("hotfix.patch.update", StartActions::reportPatch);
    }

    /** A hot-fix patch the server offers for one build of the app: its release, file MD5 and address. */
    public static final class Patch {
        final String buildCode;
        final String releaseId;
        final String md5;
        final String url;

        public Patch(String buildCode, String releaseId, String md5, String url) {
            this.buildCode = buildCode;
            this.releaseId = releaseId;
            this.md5 = md5;
            this.url = url;
        }
    }

    public static void setPatch(BackendState state, Patch patch) {
        state.extra.put("start.patch", patch);
    }

    /** The patch events the app reported, "releaseId:type", oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> patchEvents(BackendState state) {
        return (List<String>) state.extra.computeIfAbsent("start.patchEvents", k -> new CopyOnWriteArrayList<String>());
    }

    /** PatchInfo of the patch published for the request's build; none for another build. */
    private static Object checkPatch(JSONObject request, BackendState state) throws Exception {
        Patch patch = (Patch) state.extra.get("start.patch");
        if (patch == null || !patch.buildCode.equals(request.optString("buildCode"))) {
            return null;
        }
        return new JSONObject().put("releaseId", patch.releaseId).put("patchMD5", patch.md5)
                .put("downloadUrl", patch.url);
    }

    private static Object reportPatch(JSONObject request, BackendState state) {
        patchEvents(state).add(request.optString("releaseId") + ":" + request.optString("type"));
        return null;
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
