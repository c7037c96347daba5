package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet part's gateway actions: the medals a user has won (aquarius.user.medalList, of the
 * request's user or of another user by customerId), the popup of a medal not yet announced
 * (aquarius.user.dialogsInfo), one medal's page (aquarius.user.medalDetail) and the share card's
 * list (aquarius.user.medalShareList). Medals are awarded by awardMedal; a medal's place is the
 * order in which its holders won it. The red packet records (user.award.detailList), a page at a
 * time, newest first; red packets are awarded by awardRedPacket. The credit score (user.credit.info,
 * 100 until changeCredit moves it) and its changes (user.credit.history, a page at a time, newest first;
 * user.credit.list: the same as records, all or the deductions only). The user's coupons, granted by
 * grantCoupon: the coupon page's tabs (user.coupon.tab: all, then one a business the coupons are for)
 * and a page of the coupons of one status and tab, soonest to expire first (user.my.coupon.list);
 * the older coupon page's usable coupons of a tab from an offset (user.property.coupon.list) and
 * grouped by business (user.property.coupon.list.group); it configures no bottom buttons
 * (user.coupon.bottomButton, user.coupon.bottomButtonList). An exchange code, issued by
 * addExchangeCode, grants its coupon once (user.account.exchange); an unknown or used code is refused.
 * The order in which withholding uses the user's coupons (user.property.ordering.get: whether those
 * expiring soonest go first, and the rules in order; rules are added by sortRule's list), saved by
 * user.property.ordering.update with the rules' types in their new order (not a reordering of the
 * user's rules: refused).
 * The old top-up pages: the amounts offered, with the member entry and the pages it and the rules
 * link open (user.wallet.rechargeInfo, set by offerRecharge); the discount activity
 * (user.deposit.activity: enabled while setDiscountActivity has set rules, each an amount and its
 * discount percent); a top-up order (user.wallet.recharge) of an offered amount, or of an activity
 * rule's amount at its price (the discount taken off, rounded to 0.1 as the page shows it), kept as
 * a business order to pay, with the balance it will leave.
 */
public final class WalletActions {

    private WalletActions() {
    }

    /** One won medal. */
    private static final class Won {
        final String medalId;
        final String name;
        final String icon;
        final String desc;
        final boolean multistage;
        final long date;
        final int rank;
        boolean announced;

        Won(String medalId, String name, String icon, String desc, boolean multistage, long date, int rank) {
            this.medalId = medalId;
            this.name = name;
            this.icon = icon;
            this.desc = desc;
            this.multistage = multistage;
            this.date = date;
            this.rank = rank;
        }
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("aquarius.user.medalList", WalletActions::medalList);
        handlers.put("aquarius.user.dialogsInfo", WalletActions::dialogsInfo);
        handlers.put("aquarius.user.medalDetail", WalletActions::medalDetail);
        handlers.put("aquarius.user.medalShareList", WalletActions::medalShareList);
        handlers.put("user.award.detailList", WalletActions::redPacketRecords);
        handlers.put("user.credit.info", WalletActions::creditInfo);
        handlers.put("user.credit.history", WalletActions::creditHistory);
        handlers.put("user.credit.list", WalletActions::creditList);
        handlers.put("user.coupon.tab", WalletActions::couponTabs);
        handlers.put("user.my.coupon.list", WalletActions::couponList);
        handlers.put("user.property.coupon.list", WalletActions::usableCoupons);
        handlers.put("user.property.coupon.list.group", WalletActions::usableCouponGroups);
        handlers.put("user.coupon.bottomButton", (request, state) -> new JSONObject());
        handlers.put("user.coupon.bottomButtonList", (request, state) -> new JSONArray());
        handlers.put("user.account.exchange", WalletActions::exchange);
        handlers.put("user.property.ordering.get", (request, state) -> sortRule(state, state.requireUser(request)));
        handlers.put("user.property.ordering.update", WalletActions::updateSortRule);
        handlers.put("user.wallet.rechargeInfo", WalletActions::rechargeInfo);
        handlers.put("user.deposit.activity", (request, state) -> discountActivity(state));
        handlers.put("user.wallet.recharge", WalletActions::recharge);
    }

    /** A user's credit changes, oldest first; each holds the score after it. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> creditChanges(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:credit:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    private static int creditScore(List<JSONObject> changes) {
        synchronized (changes) {
            return changes.isEmpty() ? 100 : changes.get(changes.size() - 1).optInt("sumCreditScore");
        }
    }

    /** Moves a logged-in user's credit score by change at a time (ms), for the reason slogan. */
    public static synchronized void changeCredit(BackendState state, String token, String slogan, int change, long time)
            throws Exception {
        List<JSONObject> changes = creditChanges(state, state.tokens.get(token));
        changes.add(new JSONObject().put("slogan", slogan).put("time", time)
                .put("bzDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(time)))
                .put("sumCreditScoreChange", change).put("sumCreditScore", creditScore(changes) + change));
    }

    private static Object creditInfo(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> changes = creditChanges(state, state.requireUser(request));
        long time;
        synchronized (changes) {
            time = changes.isEmpty() ? System.currentTimeMillis() : changes.get(changes.size() - 1).getLong("time");
        }
        return new JSONObject().put("creditScore", creditScore(changes)).put("updateTime", time);
    }

    private static Object creditHistory(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> all = new ArrayList<>(creditChanges(state, state.requireUser(request)));
        Collections.reverse(all);
        return page(all, request);
    }

    /** The changes as records (rule, eventTime, score, scoreType 1 added / 2 deducted), newest first. */
    private static Object creditList(JSONObject request, BackendState state) throws Exception {
        boolean onlyDeducted = request.optBoolean("onlyDeducted");
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> changes = new ArrayList<>(creditChanges(state, state.requireUser(request)));
        Collections.reverse(changes);
        for (JSONObject change : changes) {
            int points = change.getInt("sumCreditScoreChange");
            if (!onlyDeducted || points < 0) {
                all.add(new JSONObject().put("rule", change.getString("slogan")).put("eventTime", change.getLong("time"))
                        .put("score", Math.abs(points)).put("scoreType", points >= 0 ? 1 : 2));
            }
        }
        return page(all, request);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> coupons(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:coupons:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /**
     * Grants a logged-in user a coupon of a business (its tab code and name), worth promoValue,
     * expiring at expireTime (ms); couponStatus 0 usable, 1 used, 2 expired. Returns the coupon as the
     * server keeps it, for more of its fields (its card's styleUrl, its couponCode).
     */
    public static JSONObject grantCoupon(BackendState state, String token, String name, String promoValue, int businessTabCode,
                                   String businessTabName, int couponStatus, long expireTime) throws Exception {
        JSONObject coupon = new JSONObject().put("guid", state.randomString(16))
                .put("name", name).put("promoValue", promoValue).put("businessKeyName", String.valueOf(businessTabCode))
                .put("businessTabName", businessTabName).put("couponStatus", couponStatus).put("expireTimeStamp", expireTime)
                .put("grantTimeStamp", System.currentTimeMillis());
        coupons(state, state.tokens.get(token)).add(coupon);
        return coupon;
    }

    private static Object couponTabs(JSONObject request, BackendState state) throws Exception {
        JSONArray tabs = new JSONArray().put(new JSONObject().put("couponTabName", "全部券").put("couponTabCode", 100));
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JSONObject coupon : new ArrayList<>(coupons(state, state.requireUser(request)))) {
            if (seen.add(coupon.getString("businessKeyName"))) {
                tabs.put(new JSONObject().put("couponTabName", coupon.getString("businessTabName"))
                        .put("couponTabCode", Integer.parseInt(coupon.getString("businessKeyName"))));
            }
        }
        return tabs;
    }

    private static Object couponList(JSONObject request, BackendState state) throws Exception {
        int status = request.optInt("couponStatus", 0);
        int tab = request.optInt("couponTabCode", 100);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject coupon : new ArrayList<>(coupons(state, state.requireUser(request)))) {
            if (coupon.getInt("couponStatus") == status
                    && (tab == 100 || coupon.getString("businessKeyName").equals(String.valueOf(tab)))) {
                all.add(coupon);
            }
        }
        all.sort((a, b) -> Long.compare(a.optLong("expireTimeStamp"), b.optLong("expireTimeStamp")));
        JSONArray page = page(all, request);
        int size = Math.max(1, request.optInt("pageSize", 10));
        boolean last = Math.max(1, request.optInt("pageIndex", 1)) * size >= all.size();
        return new JSONObject().put("myUserCouponDTOList", page).put("lastPage", last);
    }

    /** The usable coupons of a tab (100: all), soonest to expire first, as the older coupon page's items. */
    private static List<JSONObject> usableItems(JSONObject request, BackendState state) throws Exception {
        int tab = request.optInt("couponTabCode", 100);
        List<JSONObject> usable = new ArrayList<>();
        for (JSONObject coupon : new ArrayList<>(coupons(state, state.requireUser(request)))) {
            if (coupon.getInt("couponStatus") == 0
                    && (tab == 100 || coupon.getString("businessKeyName").equals(String.valueOf(tab)))) {
                usable.add(coupon);
            }
        }
        usable.sort((a, b) -> Long.compare(a.optLong("expireTimeStamp"), b.optLong("expireTimeStamp")));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject coupon : usable) {
            items.add(new JSONObject().put("guid", coupon.getString("guid")).put("name", coupon.getString("name"))
                    .put("amount", coupon.getString("promoValue")).put("businessName", coupon.getString("businessTabName"))
                    .put("startDate", day.format(new java.util.Date(coupon.optLong("grantTimeStamp", System.currentTimeMillis()))))
                    .put("endDate", day.format(new java.util.Date(coupon.getLong("expireTimeStamp")))).put("isUsable", true));
        }
        return items;
    }

    private static Object usableCoupons(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> items = usableItems(request, state);
        int from = Math.min(Math.max(0, request.optInt("start", 0)), items.size());
        int to = Math.min(from + Math.max(1, request.optInt("limit", 10)), items.size());
        return new JSONObject().put("coupons", new JSONArray(items.subList(from, to))).put("lastPage", to >= items.size());
    }

    private static Object usableCouponGroups(JSONObject request, BackendState state) throws Exception {
        java.util.LinkedHashMap<String, JSONArray> groups = new java.util.LinkedHashMap<>();
        for (JSONObject item : usableItems(request, state)) {
            groups.computeIfAbsent(item.getString("businessName"), k -> new JSONArray()).put(item);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(new JSONObject().put("businessName", group.getKey()).put("size", group.getValue().length())
                    .put("coupons", group.getValue()));
        }
        return new JSONObject().put("groups", list).put("lastPage", true);
    }

    /** The user's coupon order as the server keeps it: {"useExpiringPriority", "orderingRuleList": [{"info", "type"}]}. */
    public static JSONObject sortRule(BackendState state, String token) throws Exception {
        return sortRule(state, state.tokens.get(token));
    }

    private static JSONObject sortRule(BackendState state, BackendState.User user) {
        return (JSONObject) state.extra.computeIfAbsent("wallet:sortRule:" + user.guid, k -> {
            try {
                return new JSONObject().put("useExpiringPriority", false).put("orderingRuleList", new JSONArray());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Object updateSortRule(JSONObject request, BackendState state) throws Exception {
        JSONObject rule = sortRule(state, state.requireUser(request));
        synchronized (rule) {
            JSONArray rules = rule.getJSONArray("orderingRuleList");
            JSONArray types = request.optJSONArray("orderingRuleList");
            java.util.Map<Integer, JSONObject> byType = new java.util.HashMap<>();
            for (int i = 0; i < rules.length(); i++) {
                byType.put(rules.getJSONObject(i).getInt("type"), rules.getJSONObject(i));
            }
            JSONArray ordered = new JSONArray();
            for (int i = 0; types != null && i < types.length(); i++) {
                JSONObject item = byType.remove(types.getInt(i));
                if (item == null) {
                    throw new ActionError(1011, "排序规则有误");
                }
                ordered.put(item);
            }
            if (!byType.isEmpty()) {
                throw new ActionError(1011, "排序规则有误");
            }
            rule.put("orderingRuleList", ordered).put("useExpiringPriority", request.optBoolean("useExpiringPriority"));
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> exchangeCodes(BackendState state) {
        return (Map<String, JSONObject>) state.extra.computeIfAbsent("wallet:exchangeCodes",
                k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
    }

    /** Issues an exchange code for a coupon (as grantCoupon describes it), usable once. */
    public static void addExchangeCode(BackendState state, String code, String name, String promoValue, int businessTabCode,
                                       String businessTabName, long expireTime) throws Exception {
        exchangeCodes(state).put(code, new JSONObject().put("name", name).put("promoValue", promoValue)
                .put("businessKeyName", String.valueOf(businessTabCode)).put("businessTabName", businessTabName)
                .put("expireTimeStamp", expireTime));
    }

    private static Object exchange(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject coupon = exchangeCodes(state).remove(request.optString("code", ""));
        if (coupon == null) {
            throw new ActionError(1010, "兑换码无效或已使用");
        }
        coupons(state, user).add(coupon.put("guid", state.randomString(16)).put("couponStatus", 0)
                .put("grantTimeStamp", System.currentTimeMillis()));
        return new JSONObject().put("name", coupon.getString("name"));
    }

    /** Page pageIndex (from 1) of pageSize items; an empty page past the last one. */
    private static JSONArray page(List<JSONObject> all, JSONObject request) {
        int size = Math.max(1, request.optInt("pageSize", 20));
        int from = Math.max(0, request.optInt("pageIndex", 1) - 1) * size;
        return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> redPackets(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:redPackets:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /**
     * Awards a red packet to a logged-in user at a time (ms): awardStatus 0 pending, 1 credited, 2
     * expired (with the reason and the rules' link).
     */
    public static void awardRedPacket(BackendState state, String token, String desc, String amount, int awardStatus,
                                      String failReason, String ruleUrl, long time) throws Exception {
        redPackets(state, state.tokens.get(token)).add(new JSONObject().put("type", 1).put("desc", desc)
                .put("amount", amount).put("awardStatus", awardStatus).put("failReason", failReason)
                .put("ruleUrl", ruleUrl).put("time", time));
    }

    /** The records, newest first, a page at a time. */
    private static Object redPacketRecords(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> all = new ArrayList<>(redPackets(state, state.requireUser(request)));
        all.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return page(all, request);
    }

    @SuppressWarnings("unchecked")
    private static List<Won> medals(BackendState state, BackendState.User user) {
        return (List<Won>) state.extra.computeIfAbsent("wallet:medals:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<Won>()));
    }

    /** Awards a medal to a logged-in user now; multistage medals are listed apart from one-off ones. */
    @SuppressWarnings("unchecked")
    public static synchronized void awardMedal(BackendState state, String token, String medalId, String name,
                                               String desc, boolean multistage) {
        int holders = 0;
        for (Object key : state.extra.keySet().toArray()) {
            if (key.toString().startsWith("wallet:medals:")) {
                for (Won won : (List<Won>) state.extra.get(key)) {
                    if (won.medalId.equals(medalId)) {
                        holders++;
                    }
                }
            }
        }
        medals(state, state.tokens.get(token)).add(new Won(medalId, name, "https://m.example/medal/" + medalId + ".png",
                desc, multistage, System.currentTimeMillis(), holders + 1));
    }

    /** The user a request asks about: customerId (another user's guid) or the request's own user. */
    private static BackendState.User subject(JSONObject request, BackendState state) throws ActionError {
        BackendState.User self = state.requireUser(request);
        String customerId = request.optString("customerId", "");
        if (customerId.isEmpty() || request.isNull("customerId")) {
            return self;
        }
        for (BackendState.User user : state.tokens.values()) {
            if (user.guid.equals(customerId)) {
                return user;
            }
        }
        throw new ActionError(2001, "用户不存在");
    }

    private static JSONObject medal(Won won) throws Exception {
        return new JSONObject().put("medalId", won.medalId).put("medalName", won.name).put("medalIcon", won.icon);
    }

    private static Object medalList(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = subject(request, state);
        JSONArray once = new JSONArray();
        JSONArray multi = new JSONArray();
        List<Won> won = medals(state, user);
        synchronized (won) {
            for (Won medal : won) {
                (medal.multistage ? multi : once).put(medal(medal));
            }
        }
        return new JSONObject().put("medalNum", once.length() + multi.length()).put("onceMedalList", once)
                .put("multiMedalList", multi).put("userNewId", user.guid).put("nickName", "用户" + user.phone.substring(7));
    }

    /** The oldest medal of the user not yet announced, once; null when there is none. */
    private static Object dialogsInfo(JSONObject request, BackendState state) throws Exception {
        List<Won> won = medals(state, state.requireUser(request));
        synchronized (won) {
            for (Won medal : won) {
                if (!medal.announced) {
                    medal.announced = true;
                    return medal(medal);
                }
            }
        }
        return null;
    }

    private static Object medalDetail(JSONObject request, BackendState state) throws Exception {
        String medalId = request.optString("medalId");
        List<Won> won = medals(state, subject(request, state));
        synchronized (won) {
            for (Won medal : won) {
                if (medal.medalId.equals(medalId)) {
                    return new JSONObject().put("medalName", medal.name).put("medalIcon", medal.icon)
                            .put("medalDesc", medal.desc).put("medalRank", String.valueOf(medal.rank));
                }
            }
        }
        throw new ActionError(2002, "勋章不存在");
    }

    /** The user's medals, newest first, for the share card. */
    private static Object medalShareList(JSONObject request, BackendState state) throws Exception {
        JSONArray list = new JSONArray();
        List<Won> won = new ArrayList<>(medals(state, state.requireUser(request)));
        Collections.reverse(won);
        for (Won medal : won) {
            list.put(new JSONObject().put("medalName", medal.name).put("medalIcon", medal.icon)
                    .put("medalDate", String.valueOf(medal.date)).put("medalRank", String.valueOf(medal.rank))
                    .put("shareDesc", medal.desc));
        }
        return list;
    }

    /** The amounts (yuan) the top-up page offers; a member entry when memberUrl is given. */
    public static void offerRecharge(BackendState state, List<Double> amounts, String memberUrl, String detailUrl)
            throws Exception {
        JSONObject offer = new JSONObject().put("amounts", new JSONArray(amounts))
                .put("showMember", memberUrl != null).put("memberUrl", memberUrl).put("detailUrl", detailUrl);
        state.extra.put("wallet:rechargeOffer", offer);
    }

    /** Starts the discount activity with its rules ({amount, discount percent} each); none ends it. */
    public static void setDiscountActivity(BackendState state, String url, double[]... rules) throws Exception {
        JSONArray list = new JSONArray();
        for (double[] rule : rules) {
            list.put(new JSONObject().put("money", rule[0]).put("discount", rule[1]));
        }
        state.extra.put("wallet:discountActivity", new JSONObject().put("url", url).put("ruleInfos", list));
    }

    private static Object rechargeInfo(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        Object offer = state.extra.get("wallet:rechargeOffer");
        return offer != null ? offer : new JSONObject().put("amounts", new JSONArray()).put("showMember", false);
    }

    private static JSONObject discountActivity(BackendState state) throws Exception {
        JSONObject activity = (JSONObject) state.extra.get("wallet:discountActivity");
        if (activity == null) {
            return new JSONObject().put("isEnable", false).put("ruleInfos", new JSONArray());
        }
        return new JSONObject(activity.toString()).put("isEnable", activity.getJSONArray("ruleInfos").length() > 0);
    }

    private static Object recharge(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        BigDecimal amount = new BigDecimal(request.optString("amount", "0")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal price = null;
        if (request.optBoolean("discount")) {
            JSONArray rules = discountActivity(state).getJSONArray("ruleInfos");
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (BigDecimal.valueOf(rule.getDouble("money")).compareTo(amount) == 0) {
                    BigDecimal off = amount.multiply(BigDecimal.valueOf(rule.getDouble("discount")))
                            .divide(BigDecimal.valueOf(100)).setScale(1, RoundingMode.HALF_UP);
                    price = amount.subtract(off).setScale(2, RoundingMode.HALF_UP);
                }
            }
            if (price == null) {
                throw new ActionError(1003, "活动已结束");
            }
        } else {
            JSONArray amounts = ((JSONObject) rechargeInfo(request, state)).getJSONArray("amounts");
            for (int i = 0; i < amounts.length(); i++) {
                if (BigDecimal.valueOf(amounts.getDouble(i)).compareTo(amount) == 0) {
                    price = amount;
                }
            }
            if (price == null) {
                throw new ActionError(1002, "充值金额有误");
            }
        }
        String guid = state.randomString(20);
        PayActions.Wallet wallet = PayActions.wallet(state, user);
        wallet.amounts.put(guid, price);
        state.extra.put("wallet:recharge:" + guid, new JSONObject().put("amount", amount.toPlainString())
                .put("price", price.toPlainString()).put("payType", request.optInt("payType"))
                .put("adSource", request.optString("adSource")));
        return new JSONObject().put("orderGuid", guid).put("amount", price.toPlainString())
                .put("balance", wallet.balance.add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** The top-up orders made, each {amount, price, payType, adSource}. */
    public static List<JSONObject> recharges(BackendState state) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : state.extra.entrySet()) {
            if (entry.getKey().startsWith("wallet:recharge:")) {
                list.add((JSONObject) entry.getValue());
            }
        }
        return list;
    }
}
