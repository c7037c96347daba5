package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads part's gateway actions: the ad server (positions and their creatives, impression and
 * click callbacks, negative feedback) and the marketing popups and pushes of the home page, the
 * home red packet (moon.scene.launch) and its "Claim now" (moon.scene.award: its coupons granted
 * into the wallet's coupon store, {@link WalletActions#grantCoupon}). The
 * ad configs live in the backend's state ({@link AdsState} under the "ads" key), empty at first:
 * tests put the adverts they need.
 */
public final class AdsActions {
    private AdsActions() {
    }

    /** The ad server's configuration and what it has been told. */
    public static final class AdsState {
        /** Ad position id (impid) to its source: {"impid","ext":{...},"creative":[...]}. */
        public final Map<String, JSONObject> positions = new ConcurrentHashMap<>();
        /** Home popups: {"guid","businessType","activityTitle","activityResourceUrl","url","showTimes","cityCode"?,"adCode"?}. */
        public final List<JSONObject> popups = new ArrayList<>();
        /** Home in-app pushes: {"guid","mainTitle","subTitle","activityPic","jumpUrl","canJump"}. */
        public final List<JSONObject> pushes = new ArrayList<>();
        /** The message centre's messages, newest first: {"messageGuid","title","content","url","canClick","messageTime"}. */
        public final List<JSONObject> messages = new ArrayList<>();
        /** Creative ids the user gave negative feedback on: never served again. */
        public final Set<String> disliked = ConcurrentHashMap.newKeySet();
        /** Events reported back (impid, creative id, event). */
        public final List<JSONObject> callbacks = new ArrayList<>();
        /** Attribution uploads (dmp.access.getui, dmp.attribution.collect) as they were sent. */
        public final List<JSONObject> attributions = new ArrayList<>();
        /**
         * Red packet activities, as the dialog reads them ({"activityCode","title","autoSendPrize",
         * "pageContent","awardList",...}), with an optional "department" they are for.
         */
        public final List<JSONObject> redPackets = new ArrayList<>();
        /** The auto-sent red packets: user guid + "/" + activity code. */
        public final Set<String> redPacketsSent = ConcurrentHashMap.newKeySet();
        /** The collect cards opened: user guid + "/" + bike number. */
        public final Set<String> cardsOpened = ConcurrentHashMap.newKeySet();
        /** The picture (an image url) of the card an open gives. */
        public volatile String cardPicture = "https://example.invalid/card.png";
    }

    public static AdsState state(BackendState state) {
        return (AdsState) state.extra.computeIfAbsent("ads", key -> new AdsState());
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("adx.ssp.show", AdsActions::show);
        handlers.put("adx.ssp.callback", AdsActions::callback);
        handlers.put("adx.ssp.feedback", AdsActions::feedback);
        handlers.put("marketing.popupWindow", AdsActions::popupWindow);
        handlers.put("marketing.newApp.push", AdsActions::newAppPush);
        handlers.put("user.point.autoLogin", AdsActions::pointMallLogin);
        handlers.put("user.account.getMessageList", AdsActions::messageList);
        handlers.put("cytavel.marketing.autoLoginLifeHouse", AdsActions::lifeHouseLogin);
        handlers.put("dmp.access.getui", AdsActions::attribution);
        handlers.put("dmp.attribution.collect", AdsActions::attribution);
        handlers.put("moon.scene.launch", AdsActions::redPacket);
        handlers.put("moon.scene.award", AdsActions::claimRedPacket);
        handlers.put("marketing.collectCard.open", AdsActions::openCollectCard);
    }

    /** Opens the user's collect card of a ride's bike (the card with its picture): one card a bike, a second open is refused. */
    private static Object openCollectCard(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String bikeNo = request.optString("bikeNo");
        if (bikeNo.isEmpty()) throw new ActionError(1002, "车辆编号为空");
        if (!state(state).cardsOpened.add(user.guid + "/" + bikeNo)) throw new ActionError(1001, "这辆车的卡片已开过");
        return new JSONObject().put("bikeNo", bikeNo).put("cardPicture", state(state).cardPicture);
    }

    /**
     * The sources of the positions asked for (impIds), each with the creatives the user has not
     * disliked, stamped with a trace id and the server time; unknown positions are left out.
     */
    private static Object show(JSONObject request, BackendState state) throws Exception {
        AdsState ads = state(state);
        JSONArray adm = new JSONArray();
        JSONArray impIds = request.optJSONArray("impIds");
        String time = String.valueOf(System.currentTimeMillis());
        for (int i = 0; impIds != null && i < impIds.length(); i++) {
            JSONObject position = ads.positions.get(impIds.optString(i));
            if (position == null) continue;
            JSONObject source = new JSONObject(position.toString());
            JSONArray served = new JSONArray();
            JSONArray creatives = position.optJSONArray("creative");
            for (int c = 0; creatives != null && c < creatives.length(); c++) {
                JSONObject creative = creatives.getJSONObject(c);
                if (!ads.disliked.contains(creative.optString("id"))) served.put(creative);
            }
            if (served.length() == 0) continue;
            source.put("creative", served).put("traceId", state.randomString(16)).put("timestamp", time);
            adm.put(source);
        }
        return new JSONObject().put("adm", adm);
    }

    /** Records an attribution upload of the ad-flow bundle; answers true. */
    private static Object attribution(JSONObject request, BackendState state) {
        AdsState ads = state(state);
        synchronized (ads.attributions) {
            ads.attributions.add(request);
        }
        return true;
    }

    /** Records the events reported for each position's creatives; answers how many it took. */
    private static Object callback(JSONObject request, BackendState state) throws Exception {
        AdsState ads = state(state);
        int count = 0;
        JSONArray infos = request.optJSONArray("impCallBackInfos");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject info = infos.getJSONObject(i);
            JSONArray creatives = info.optJSONArray("creativeCallBackInfos");
            for (int c = 0; creatives != null && c < creatives.length(); c++) {
                JSONObject creative = creatives.getJSONObject(c);
                synchronized (ads.callbacks) {
                    ads.callbacks.add(new JSONObject().put("impId", info.optString("impId"))
                            .put("creativeId", creative.optString("creativeId")).put("event", creative.optString("event")));
                }
                count++;
            }
        }
        return count;
    }

    /** The creative fed back on is not served again. */
    private static Object feedback(JSONObject request, BackendState state) throws ActionError {
        String creativeId = request.optString("createId");
        if (creativeId.isEmpty()) throw new ActionError(1001, "创意信息缺失");
        state(state).disliked.add(creativeId);
        return JSONObject.NULL;
    }

    /** The popups of the business asked for, in the city and area asked for when a popup names them. */
    private static Object popupWindow(JSONObject request, BackendState state) throws Exception {
        JSONArray result = new JSONArray();
        int business = request.optInt("businessType");
        String city = request.optString("cityCode");
        for (JSONObject popup : state(state).popups) {
            if (popup.optInt("businessType") != business) continue;
            String popupCity = popup.optString("cityCode");
            if (!popupCity.isEmpty() && !popupCity.equals(city)) continue;
            String popupArea = popup.optString("adCode");
            if (!popupArea.isEmpty() && !popupArea.equals(request.optString("adCode"))) continue;
            result.put(popup);
        }
        return result;
    }

    /**
     * One page of the message centre for a logged-in user (103 otherwise): the messages from
     * "start", at most "limit" of them, as {"list"}.
     */
    private static Object messageList(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        List<JSONObject> messages = state(state).messages;
        int start = Math.max(0, request.optInt("start"));
        int end = Math.min(messages.size(), start + Math.max(0, request.optInt("limit")));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(messages.get(i));
        return new JSONObject().put("list", page);
    }

    /**
     * The red packet for the request's user (103 when not logged in) on a page of the request's
     * department: the first activity for that department (one without a department is for every
     * one) whose prizes were not sent to this user yet; an auto-sent one counts as sent from now
     * on, its coupons granted. None left: no data.
     */
    private static Object redPacket(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        AdsState ads = state(state);
        synchronized (ads.redPackets) {
            for (JSONObject packet : ads.redPackets) {
                String department = packet.optString("department");
                if (!department.isEmpty() && !department.equals(request.optString("department"))) continue;
                String sent = user.guid + "/" + packet.optString("activityCode");
                if (ads.redPacketsSent.contains(sent)) continue;
                if (packet.optBoolean("autoSendPrize")) {
                    ads.redPacketsSent.add(sent);
                    grantAwards(packet, request, state);
                }
                return packet;
            }
        }
        return null;
    }

    /**
     * "Claim now" on a red packet (moon.scene.award) for the request's user (103 when not logged
     * in): the activity of the code and event code asked for, not sent to this user yet, has its
     * coupons granted to the user's wallet and counts as sent; answered as the dialog reads it
     * (its awards). An unknown packet, or one sent already, is refused.
     */
    private static Object claimRedPacket(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        AdsState ads = state(state);
        synchronized (ads.redPackets) {
            for (JSONObject packet : ads.redPackets) {
                if (!packet.optString("activityCode").equals(request.optString("activityCode"))
                        || !packet.optString("eventCode").equals(request.optString("eventCode"))) continue;
                if (!ads.redPacketsSent.add(user.guid + "/" + packet.optString("activityCode"))) {
                    throw new ActionError(1001, "红包已领取");
                }
                grantAwards(packet, request, state);
                return packet;
            }
        }
        throw new ActionError(1002, "活动不存在");
    }

    /** Red packet departments (as the app names them) to the business numbers the app gives them. */
    private static final Map<String, Integer> BUSINESSES = Map.of("bike", 1, "ebike", 2, "evehicle", 4, "taxi", 5,
            "hitch", 6, "changebattery", 10, "platform", 99);

    /** The departments' business names, as the coupon lists name their groups. */
    private static final Map<String, String> BUSINESS_NAMES = Map.of("bike", "单车", "ebike", "助力车", "evehicle", "电动车",
            "taxi", "打车", "hitch", "顺风车", "changebattery", "换电", "platform", "平台");

    /**
     * The app's own link to a department's page: its home (/app/home, the one business page the
     * app registers); hitch's is the one the app's router makes of /hitch.
     */
    private static String businessLink(String department) {
        return "cytavel://cytavel.com/app/home" + ("hitch".equals(department) ? "?bottomTab=HitchHome" : "");
    }

    /**
     * Grants the coupons of a red packet's awards (types 1 and 3 an amount off, 2 and 9 a discount,
     * kept as couponType 1 or 2), each as many times as it was won, to the request's user: named by
     * the award, of the business of the request's department with its link, valid for the award's days.
     */
    private static void grantAwards(JSONObject packet, JSONObject request, BackendState state) throws Exception {
        String department = request.optString("department");
        JSONArray awards = packet.optJSONArray("awardList");
        for (int i = 0; awards != null && i < awards.length(); i++) {
            JSONObject award = awards.getJSONObject(i);
            int type = award.optInt("awardType");
            if (type != 1 && type != 2 && type != 3 && type != 9) continue;
            boolean discount = type == 2 || type == 9;
            String value = award.optString(discount ? "discount" : "worth");
            long expire = System.currentTimeMillis() + award.optInt("validTime") * 86_400_000L;
            for (int n = 0; n < Math.max(1, award.optInt("hitNum")); n++) {
                WalletActions.grantCoupon(state, request.getString("token"), award.optString("propertyName"), value,
                        BUSINESSES.getOrDefault(department, 0), BUSINESS_NAMES.getOrDefault(department, department), 0, expire)
                        .put("couponType", discount ? 2 : 1).put("targetUrl", businessLink(department));
            }
        }
    }

    /** The points mall's address: every mall link is built on it. */
    public static final String POINT_MALL = "https://mall.example.invalid";

    /**
     * The points mall's sign-in link of the request's user (103 when not logged in): the mall's
     * autoLogin page with the user and the page to go on to (dbredirect; the mall's home without one).
     */
    private static String mallLink(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String redirect = request.optString("dbredirect");
        if (redirect.isEmpty()) redirect = POINT_MALL + "/index";
        return POINT_MALL + "/autoLogin?uid=" + user.guid + "&redirect="
                + java.net.URLEncoder.encode(redirect, "UTF-8");
    }

    /** The points mall (DuiBa) sign-in link: {"link"}. */
    private static Object pointMallLogin(JSONObject request, BackendState state) throws Exception {
        return new JSONObject().put("link", mallLink(request, state));
    }

    /**
     * The life house sign-in: loginType 1 asks for the Youzan mall (answered with loginResultType 1
     * and no link: that mall is closed), any other the points mall's link (loginResultType 2).
     */
    private static Object lifeHouseLogin(JSONObject request, BackendState state) throws Exception {
        String link = mallLink(request, state);
        if (request.optInt("loginType") == 1) return new JSONObject().put("loginResultType", 1);
        return new JSONObject().put("loginResultType", 2).put("duiBaLink", link);
    }

    /** The in-app pushes for the home page. */
    private static Object newAppPush(JSONObject request, BackendState state) {
        Map<String, JSONObject> byGuid = new LinkedHashMap<>();
        for (JSONObject push : state(state).pushes) byGuid.put(push.optString("guid"), push);
        return new JSONArray(new ArrayList<>(byGuid.values()));
    }
}
