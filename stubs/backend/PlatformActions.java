package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The platform part's gateway actions for the home's scan page: a scanned code the app does not
 * route itself mapped to the link it opens (user.sweep.mapping, signed in), the page's top
 * publicity until the client closes it, the page's gift card, and the scan events it uploads.
 * The operator's codes, publicity and gift card are put into the backend's state.
 */
public final class PlatformActions {

    private PlatformActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.sweep.mapping", PlatformActions::sweepMapping);
        handlers.put("homePage.scan.topPublicity", PlatformActions::topPublicity);
        handlers.put("homePage.scan.closeTopPublicity", PlatformActions::closeTopPublicity);
        handlers.put("homePage.scan.giftCard", PlatformActions::giftCard);
        handlers.put("event.platform.upload", PlatformActions::scanEvent);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes(BackendState state) {
        return (Map<String, String>) state.extra.computeIfAbsent("platform.scanCodes", k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> closedPublicity(BackendState state) {
        return (Set<String>) state.extra.computeIfAbsent("platform.publicityClosed", k -> ConcurrentHashMap.newKeySet());
    }

    /** The operator maps a code that scanners read to the app link it opens. */
    public static void putScanCode(BackendState state, String code, String link) {
        codes(state).put(code, link);
    }

    /** The operator's publicity above the scan page (picture, link, business kind). */
    public static void putPublicity(BackendState state, JSONObject publicity) {
        state.extra.put("platform.publicity", publicity);
    }

    /** The operator's gift card for the scan page: its card page (showDsl) and the card's data. */
    public static void putGiftCard(BackendState state, JSONObject card) {
        state.extra.put("platform.giftCard", card);
    }

    /** A known code: available with its link; any other code: not available. */
    private static Object sweepMapping(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        String link = codes(state).get(request.optString("originalCode"));
        return new JSONObject().put("realValue", link == null ? "" : link).put("available", link != null);
    }

    private static Object topPublicity(JSONObject request, BackendState state) {
        Object publicity = state.extra.get("platform.publicity");
        if (publicity == null || closedPublicity(state).contains(request.optString("clientId"))) {
            return new JSONObject();
        }
        return publicity;
    }

    private static Object closeTopPublicity(JSONObject request, BackendState state) {
        closedPublicity(state).add(request.optString("clientId"));
        return null;
    }

    /** The scan page's card ("homePageScan"); none: an empty object, which hides the card. */
    private static Object giftCard(JSONObject request, BackendState state) {
        Object card = state.extra.get("platform.giftCard");
        return card == null || !"homePageScan".equals(request.optString("pageCode")) ? new JSONObject() : card;
    }

    /** The events the scan page uploads (user id and event id), kept in arrival order. */
    @SuppressWarnings("unchecked")
    private static Object scanEvent(JSONObject request, BackendState state) {
        ((List<JSONObject>) state.extra.computeIfAbsent("platform.scanEvents",
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()))).add(request);
        return null;
    }
}
