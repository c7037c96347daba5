package backend;

import com.tencent.tinker.bsdiff.BSDiff;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The web part's gateway action: the web container's offline package list (RemotePkgChecker's
 * request). Each package the server publishes is named in the answer when the app has another
 * version of it, with its zip at /offline/&lt;name&gt;/&lt;version&gt;.zip and, when the server
 * still has the app's version, a bsdiff patch from it at /offline/&lt;name&gt;/&lt;from&gt;-&lt;to&gt;.patch.
 * The decision flow's list of the mini-programs to preload in the request's city (decisionIface),
 * as the operator puts it in; a city it has none for gets an empty list.
 */
public final class WebActions {
    private WebActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("web.offline.checkRemotePackageV3", WebActions::packageList);
        handlers.put("decisionIface", WebActions::preloadList);
    }

    /** The operator's mini-programs (app ids) to preload in a city (its district code). */
    public static void putPreloadApps(BackendState state, String cityCode, String... appIds) {
        state.extra.put("web.preload:" + cityCode, appIds);
    }

    /** BifrostPreloadResult: {outputs: {result: the app ids of inputParams.cityCode}}. */
    private static Object preloadList(JSONObject request, BackendState state) throws Exception {
        JSONObject input = request.optJSONObject("inputParams");
        String[] ids = (String[]) state.extra.get("web.preload:" + (input == null ? "" : input.optString("cityCode")));
        return new JSONObject().put("outputs", new JSONObject().put("result", new JSONArray(ids == null ? new String[0] : ids)));
    }

    /** Publishes a version of a package (its zip, and the H5 version it holds); the last one published is the newest. */
    public static void putPackage(BackendState state, String name, String version, String h5Version, byte[] zip) {
        state.extra.put("web.pkg:" + name + "/" + version, zip);
        state.extra.put("web.pkg.latest:" + name, new String[] {version, h5Version});
    }

    /** {pkgInfoList, disableList}: the newest version of each package the app has in another version or not at all. */
    private static Object packageList(JSONObject request, BackendState state) throws Exception {
        Map<String, String> installed = new HashMap<>();
        JSONArray pkgList = request.optJSONArray("pkgList");
        for (int i = 0; pkgList != null && i < pkgList.length(); i++) {
            installed.put(pkgList.getJSONObject(i).optString("pkgName"), pkgList.getJSONObject(i).optString("pkgVersion"));
        }
        JSONArray list = new JSONArray();
        String base = state.extra.get("baseUrl") + "/offline/";
        for (Map.Entry<String, Object> entry : state.extra.entrySet()) {
            if (!entry.getKey().startsWith("web.pkg.latest:")) {
                continue;
            }
            String name = entry.getKey().substring("web.pkg.latest:".length());
            String[] latest = (String[]) entry.getValue();
            String from = installed.get(name);
            if (latest[0].equals(from)) {
                continue;
            }
            byte[] zip = (byte[]) state.extra.get("web.pkg:" + name + "/" + latest[0]);
            JSONObject item = new JSONObject().put("pkgInfoName", name).put("pkgVersion", latest[0])
                    .put("h5PkgVersion", latest[1]).put("pkgUrl", base + name + "/" + latest[0] + ".zip")
                    .put("pkgMd5", md5(zip)).put("pkgSize", zip.length / 1024).put("forcedUpdate", 0);
            byte[] patch = from == null ? null : patch(state, name, from, latest[0]);
            if (patch != null) {
                item.put("diffPkgUrl", base + name + "/" + from + "-" + latest[0] + ".patch").put("diffPkgMd5", md5(patch))
                        .put("diffPkgSize", patch.length / 1024).put("oldPkgMd5", md5((byte[]) state.extra.get("web.pkg:" + name + "/" + from)));
            }
            list.put(item);
        }
        return new JSONObject().put("pkgInfoList", list).put("disableList", new JSONArray());
    }

    /** The download paths the server has answered, in order. */
    @SuppressWarnings("unchecked")
    public static List<String> served(BackendState state) {
        return (List<String>) state.extra.computeIfAbsent("web.served", key -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** GET /offline/&lt;name&gt;/&lt;version&gt;.zip or /offline/&lt;name&gt;/&lt;from&gt;-&lt;to&gt;.patch; null for what the server has not. */
    public static byte[] download(BackendState state, String path) throws Exception {
        byte[] file = file(state, path);
        if (file != null) {
            served(state).add(path);
        }
        return file;
    }

    private static byte[] file(BackendState state, String path) throws Exception {
        String[] parts = path.substring("/offline/".length()).split("/");
        if (parts.length != 2) {
            return null;
        }
        if (parts[1].endsWith(".zip")) {
            return (byte[]) state.extra.get("web.pkg:" + parts[0] + "/" + parts[1].substring(0, parts[1].length() - 4));
        }
        String[] versions = parts[1].replace(".patch", "").split("-");
        return versions.length != 2 ? null : patch(state, parts[0], versions[0], versions[1]);
    }

    /** The bsdiff patch from one published version of a package to another; null when either is not published. */
    private static byte[] patch(BackendState state, String name, String from, String to) throws Exception {
        byte[] old = (byte[]) state.extra.get("web.pkg:" + name + "/" + from);
        byte[] zip = old == null ? null : (byte[]) state.extra.get("web.pkg:" + name + "/" + to);
        return zip == null ? null : BSDiff.bsdiff(old, old.length, zip, zip.length);
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
