package backend;

import java.util.Map;

import org.json.JSONObject;

/**
 * The me part's gateway actions: the app update check (the latest release the server offers,
 * compared with the version the client runs).
 */
public final class MeActions {
    private MeActions() {
    }

    /** The release the server offers. */
    public static final class Release {
        final String version;
        final String desc;
        final String url;
        final boolean force;
        final int androidMinSdkVersion;

        public Release(String version, String desc, String url, boolean force, int androidMinSdkVersion) {
            this.version = version;
            this.desc = desc;
            this.url = url;
            this.force = force;
            this.androidMinSdkVersion = androidMinSdkVersion;
        }
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.mobileconfig.checkAppUpdate", MeActions::checkAppUpdate);
    }

    /** Offers [release] from now on (null: none). */
    public static void setRelease(BackendState state, Release release) {
        if (release == null) {
            state.extra.remove("me.release");
        } else {
            state.extra.put("me.release", release);
        }
    }

    /** {hasUpdate, force, version, desc, url, androidMinSdkVersion}: an update when the release is newer. */
    private static Object checkAppUpdate(JSONObject request, BackendState state) throws Exception {
        Release release = (Release) state.extra.get("me.release");
        JSONObject answer = new JSONObject();
        if (release == null || compareVersions(release.version, request.optString("appVersion")) <= 0) {
            return answer.put("hasUpdate", false);
        }
        return answer.put("hasUpdate", true).put("force", release.force).put("version", release.version)
                .put("desc", release.desc).put("url", release.url)
                .put("androidMinSdkVersion", release.androidMinSdkVersion);
    }

    /** Compares dotted versions part by part as numbers ("5.10.0" > "5.9.1"); a missing part is 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
