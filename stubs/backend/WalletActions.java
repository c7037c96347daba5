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
 * list (aquarius.user.medalShareList). A city's medal ranking: the users placed in the city (by locate,
 * or by asking for its ranking), most medals first; the asking user's place
 * (aquarius.user.medalRankingInfo) and a page of it from an offset (aquarius.user.medalRankingList). Medals are awarded by awardMedal; a medal's place is the
 * order in which its holders won it. The red packet records (user.award.detailList), a page at a
 * time, newest first; red packets are awarded by awardRedPacket. The credit score (user.credit.info,
 * 100 until changeCredit moves it) and its changes (user.credit.history, a page at a time, newest first;
 * user.credit.list: the same as records, all or the deductions only). The user's coupons, granted by
 * grantCoupon: the coupon page's tabs (user.coupon.tab: all, then one a business the coupons are for)
 * and a page of the coupons of one status and tab, soonest to expire first (user.my.coupon.list);
 * the older coupon page's held coupons (not used or expired) of a tab from an offset, each usable once
 * it has started (user.property.coupon.list), and grouped by business (user.property.coupon.list.group);
 * it configures no bottom buttons (user.coupon.bottomButton, user.coupon.bottomButtonList). An exchange code, issued by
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
 * The balance pages: the withdraw page's info (user.account.withdrawDetail.new: the balance that can be
 * withdrawn, the operator's rules link); the withdrawal's identity check (com.alphapay.user.id.verify:
 * the id number given is the user's own); the withdrawals (the balance records PayActions books for
 * user.account.withdraw, done at once), a page at a time by month (account.withdraw.records; a business
 * line's, account.sub.withdraw.records, has none here), and one of them (account.withdraw.detail); the
 * banks a withdraw card can be added for, by initial (com.alphapay.withdraw.bankTypeList, added by
 * addBank); the bills the businesses book (addBill), a page at a time by month, of a pay channel and type
 * (account.bill.records), and one of them (account.bill.detail). A detail comes with the operator's
 * card page (setDetailPage).
 * The deposit (setDeposit: its amount, and whether it can go back the way it was paid): refunded
 * for the reasons given (user.deposit.refund; one that can't go back: 1301, the account is asked
 * for) or to the account named (user.deposit.manRefund); the refund is kept (depositRefund). The
 * balance refunded for reasons (user.account.refund: refundMoney out of the balance). The wallet
 * settings' deposit entry (user.wallet.setting.deposit): the operator's deposit page (setDepositPage)
 * while the user has a deposit, none when deposit-free. The withholding channels offered
 * (user.account.agreementList): Alipay and WeChat score, less those the user has signed (PayActions'
 * contracts).
 * The VIP benefits (addVipProperty): one, as the request's level has it (aries.property.getProperty:
 * locked unless the level is one of the benefit's; with its gift, taken or not by the user), and its
 * gift taken (aries.property.receiveGift: its coupons granted to the user; locked, none, or taken
 * already: refused). The VIP levels (setVipLevels: each reached at its growth points) and the user's
 * growth (addGrowth): the user's level, the points, the next level (aries.level.getUserLevel), the
 * level reached next (aries.level.getUserNextReachLevel: none at the top), the benefits as the
 * user's level has them (aries.level.getUserLevelProperty) and the growth records, newest first, a
 * page after the last one shown (aries.level.queryGrowthBill).
 * The VIP tasks: daily ones (addVipDailyTask; aries.task.getUserTask: each done as many times today
 * as the user's growth records of its name) and surprise ones (addVipSurpriseTask;
 * aries.task.getUserSurpriseTask): taken on (aries.task.receiveTask: only once; its time to do it
 * starts), done by a growth record of its name booked after that, its reward then taken once
 * (alano.task.property: its coupon granted; not done, or taken already: refused).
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
        handlers.put("aquarius.user.medalRankingInfo", WalletActions::medalRankingInfo);
        handlers.put("aquarius.user.medalRankingList", WalletActions::medalRankingList);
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
        handlers.put("user.account.withdrawDetail.new", WalletActions::withdrawInfo);
        handlers.put("com.alphapay.user.id.verify", WalletActions::verifyIdCard);
        handlers.put("account.withdraw.records", WalletActions::withdrawRecords);
        handlers.put("account.sub.withdraw.records", WalletActions::withdrawRecords);
        handlers.put("account.withdraw.detail", WalletActions::withdrawDetail);
        handlers.put("com.alphapay.withdraw.bankTypeList", WalletActions::bankTypes);
        handlers.put("account.bill.records", WalletActions::billRecords);
        handlers.put("account.bill.detail", WalletActions::billDetail);
        handlers.put("user.deposit.refund", WalletActions::refundDeposit);
        handlers.put("user.deposit.manRefund", WalletActions::refundDepositToAccount);
        handlers.put("user.account.refund", WalletActions::refundBalance);
        handlers.put("user.wallet.setting.deposit", WalletActions::settingDeposit);
        handlers.put("user.account.agreementList", WalletActions::withholdChannels);
        handlers.put("aries.property.getProperty", WalletActions::vipProperty);
        handlers.put("aries.property.receiveGift", WalletActions::receiveVipGift);
        handlers.put("aries.level.getUserLevel", WalletActions::userLevel);
        handlers.put("aries.level.getUserNextReachLevel", WalletActions::nextReachLevel);
        handlers.put("aries.level.getUserLevelProperty", WalletActions::userLevelProperties);
        handlers.put("aries.level.queryGrowthBill", WalletActions::growthBill);
        handlers.put("aries.task.getUserTask", WalletActions::dailyTasks);
        handlers.put("aries.task.getUserSurpriseTask", WalletActions::surpriseTasks);
        handlers.put("aries.task.receiveTask", WalletActions::receiveSurpriseTask);
        handlers.put("alano.task.property", WalletActions::surpriseTaskReward);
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
     * server keeps it, for more of its fields (its card's styleUrl, its couponCode, startTimeStamp: when
     * it can first be used, else when granted; couponType 2: promoValue is a discount, else an amount;
     * targetUrl: the page its Use now opens).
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

    /**
     * The coupons the user holds (not used, not expired) of a tab (100: all), soonest to expire first,
     * as the older coupon page's items: usable once its start (startTimeStamp, else when granted) has come.
     */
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
            long start = coupon.optLong("startTimeStamp", coupon.optLong("grantTimeStamp", System.currentTimeMillis()));
            int kind = coupon.optInt("couponType", 1);
            items.add(new JSONObject().put("guid", coupon.getString("guid")).put("name", coupon.getString("name"))
                    .put("couponType", kind).put(kind == 2 ? "discount" : "amount", coupon.getString("promoValue"))
                    .put("targetUrl", coupon.opt("targetUrl")).put("businessName", coupon.getString("businessTabName"))
                    .put("startDate", day.format(new java.util.Date(start)))
                    .put("endDate", day.format(new java.util.Date(coupon.getLong("expireTimeStamp"))))
                    .put("usable", start <= System.currentTimeMillis()));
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
        for (BackendState.User user : state.accounts.values()) {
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

    /** Places a logged-in user in a city's medal ranking. */
    public static void locate(BackendState state, String token, String cityCode) {
        state.extra.put("wallet:city:" + state.tokens.get(token).guid, cityCode);
    }

    /** The users placed in the request's city (the asking user is placed there), most medals first. */
    private static List<BackendState.User> cityRanking(JSONObject request, BackendState state) throws Exception {
        BackendState.User self = state.requireUser(request);
        String city = request.optString("cityCode");
        state.extra.put("wallet:city:" + self.guid, city);
        List<BackendState.User> ranked = new ArrayList<>();
        for (BackendState.User user : state.accounts.values()) {
            if (city.equals(state.extra.get("wallet:city:" + user.guid))) {
                ranked.add(user);
            }
        }
        ranked.sort((a, b) -> medals(state, b).size() - medals(state, a).size());
        return ranked;
    }

    private static Object medalRankingInfo(JSONObject request, BackendState state) throws Exception {
        int place = cityRanking(request, state).indexOf(state.requireUser(request)) + 1;
        return new JSONObject().put("rank", String.valueOf(place));
    }

    private static Object medalRankingList(JSONObject request, BackendState state) throws Exception {
        List<BackendState.User> ranked = cityRanking(request, state);
        int from = Integer.parseInt(request.optString("fromIndex", "0"));
        int size = Integer.parseInt(request.optString("pageSize", "20"));
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(ranked.size(), from + size); i++) {
            BackendState.User user = ranked.get(i);
            page.put(new JSONObject().put("rank", String.valueOf(i + 1)).put("userNewId", user.guid)
                    .put("userNickName", "用户" + user.phone.substring(7)).put("medalNum", medals(state, user).size()));
        }
        return page;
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
            return new JSONObject().put("enable", false).put("ruleInfos", new JSONArray());
        }
        return new JSONObject(activity.toString()).put("enable", activity.getJSONArray("ruleInfos").length() > 0);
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

    /** The withdrawal PayActions books for user.account.withdraw, as the balance record's des says it. */
    private static final String WITHDRAWAL = "余额提现";

    /** The operator's card page (a magic cube style's url) of the "withdraw" or "bill" details. */
    public static void setDetailPage(BackendState state, String kind, String dslUrl) {
        state.extra.put("wallet:detailPage:" + kind, dslUrl);
    }

    /** The operator's withdraw rules page. */
    public static void setWithdrawRules(BackendState state, String ruleUrl) {
        state.extra.put("wallet:withdrawRules", ruleUrl);
    }

    /** The withdraw page's info: the user's whole balance can be withdrawn; nothing is given on top. */
    private static Object withdrawInfo(JSONObject request, BackendState state) throws Exception {
        PayActions.Wallet wallet = PayActions.wallet(state, state.requireUser(request));
        return new JSONObject().put("maxAmount", wallet.balance.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("giveAmount", "0.00").put("ruleUrl", state.extra.getOrDefault("wallet:withdrawRules", ""));
    }

    /** The withdrawal's identity check: the id number given is the user's own (any letter case), else the reason it is not. */
    private static Object verifyIdCard(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = MeActions.profile(state, state.requireUser(request));
        String error = profile.optInt("certStatus") != 1 ? "未完成实名认证"
                : profile.optString("personalId").equalsIgnoreCase(request.optString("idCard").trim()) ? "" : "身份证号码不匹配";
        return new JSONObject().put("verifyResult", error.isEmpty()).put("errorMsg", error);
    }

    /** The user's withdrawals, newest first: each the balance record's guid, createDate, des and amount. */
    private static List<JSONObject> withdrawals(BackendState state, BackendState.User user) throws Exception {
        PayActions.Wallet wallet = PayActions.wallet(state, user);
        List<JSONObject> list = new ArrayList<>();
        synchronized (wallet.records) {
            for (int i = wallet.records.size() - 1; i >= 0; i--) {
                JSONObject r = wallet.records.get(i);
                if (WITHDRAWAL.equals(r.optString("des"))) {
                    list.add(new JSONObject().put("guid", r.getString("guid")).put("applyNo", r.optString("applyNo", r.getString("guid")))
                            .put("createDate", r.getString("createDate")).put("des", r.getString("des"))
                            .put("amount", r.getString("amount")).put("withdrawStatus", 2).put("withdrawStatusName", "提现成功"));
                }
            }
        }
        return list;
    }

    /**
     * Records (newest first) within startDate..endDate (ms) when given, a page of pageSize after the one
     * whose key is the cursor, grouped by month under listKey, each month with what came in and went out
     * when the records have an amountKey; hasMore while older ones remain. PayActions' balance records too.
     */
    static JSONObject monthPage(List<JSONObject> all, JSONObject request, String timeKey, String idKey,
                                String cursor, String listKey, String byMonthKey, String amountKey) throws Exception {
        long start = request.optLong("startDate", Long.MIN_VALUE);
        long end = request.optLong("endDate", Long.MAX_VALUE);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject r : all) {
            if (r.getLong(timeKey) >= start && r.getLong(timeKey) <= end) {
                shown.add(r);
            }
        }
        int from = 0;
        for (int i = 0; i < shown.size() && !cursor.isEmpty(); i++) {
            if (shown.get(i).getString(idKey).equals(cursor)) {
                from = i + 1;
            }
        }
        int to = Math.min(shown.size(), from + Math.max(1, request.optInt("pageSize", 20)));
        Map<String, JSONObject> months = new java.util.LinkedHashMap<>();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        for (JSONObject r : shown.subList(from, to)) {
            calendar.setTimeInMillis(r.getLong(timeKey));
            String key = calendar.get(java.util.Calendar.YEAR) + "-" + calendar.get(java.util.Calendar.MONTH);
            JSONObject month = months.get(key);
            if (month == null) {
                month = new JSONObject().put("monthTime", r.getString(timeKey)).put(listKey, new JSONArray());
                if (amountKey != null) {
                    month.put("totalInAmount", "0.00").put("totalOutAmount", "0.00");
                }
                months.put(key, month);
            }
            month.getJSONArray(listKey).put(r);
            if (amountKey != null) {
                BigDecimal amount = new BigDecimal(r.getString(amountKey));
                String total = amount.signum() > 0 ? "totalInAmount" : "totalOutAmount";
                month.put(total, new BigDecimal(month.getString(total)).add(amount.abs()).toPlainString());
            }
        }
        JSONObject data = new JSONObject().put(byMonthKey, new JSONArray(months.values())).put("hasMore", to < shown.size());
        if (!all.isEmpty()) {
            data.put("startDate", all.get(all.size() - 1).getString(timeKey));
        }
        return data;
    }

    /** A page of the user's withdrawals of the asked statuses (a business line's: none kept here). */
    private static Object withdrawRecords(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        if (request.optString("bizLineCode").isEmpty()) {
            JSONArray statuses = request.optJSONArray("applyStatus");
            for (JSONObject r : withdrawals(state, state.requireUser(request))) {
                boolean asked = statuses == null || statuses.length() == 0;
                for (int i = 0; statuses != null && i < statuses.length(); i++) {
                    asked |= statuses.getInt(i) == r.getInt("withdrawStatus");
                }
                if (asked) {
                    all.add(r);
                }
            }
        } else {
            state.requireUser(request);
        }
        return monthPage(all, request, "createDate", "guid", request.optString("lastGuid"), "withdrawRecords", "withdrawRecordsByMonth", null)
                .put("withdrawDetailBlankMsg", "暂无提现记录");
    }

    /** The user's withdrawal the request's guid and applyNo name, with the detail card page; none: 1001. */
    private static Object withdrawDetail(JSONObject request, BackendState state) throws Exception {
        for (JSONObject r : withdrawals(state, state.requireUser(request))) {
            if (r.getString("guid").equals(request.optString("guid")) && r.getString("applyNo").equals(request.optString("applyNo"))) {
                return r.put("dslUrl", state.extra.getOrDefault("wallet:detailPage:withdraw", ""));
            }
        }
        throw new ActionError(1001, "记录不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> banks(BackendState state) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:banks", k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** The operator adds a bank that withdraw cards can be added for, listed under its initial. */
    public static void addBank(BackendState state, String bankCode, String bankName, String initial) throws Exception {
        banks(state).add(new JSONObject().put("bankCode", bankCode).put("bankName", bankName).put("initial", initial));
    }

    /** The banks, grouped by initial (A to Z), each group in the order the banks were added. */
    private static Object bankTypes(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        Map<String, JSONArray> groups = new java.util.TreeMap<>();
        synchronized (banks(state)) {
            for (JSONObject bank : banks(state)) {
                groups.computeIfAbsent(bank.getString("initial"), k -> new JSONArray())
                        .put(new JSONObject().put("bankCode", bank.getString("bankCode")).put("bankName", bank.getString("bankName")));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(new JSONObject().put("keyValue", group.getKey()).put("bankDetails", group.getValue()));
        }
        return new JSONObject().put("groupedBankInfoList", list);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> bills(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:bills:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /**
     * A business books a bill of the user of a token at a time (ms): its text, amount, pay channel and
     * pay type (each code and name); the bill's fund trade number is returned.
     */
    public static String addBill(BackendState state, String token, String desc, String amount, String channelCode,
                                 String channelName, String typeCode, String typeName, long time) throws Exception {
        String fundTradeNo = state.randomString(16);
        bills(state, state.tokens.get(token)).add(new JSONObject().put("fundTradeNo", fundTradeNo)
                .put("finishTime", String.valueOf(time)).put("desc", desc).put("orderVoucherAmount", amount)
                .put("chargeSourceName", channelName).put("label", typeName)
                .put("payChannel", new JSONObject().put("code", channelCode).put("name", channelName))
                .put("payType", new JSONObject().put("code", typeCode).put("name", typeName)));
        return fundTradeNo;
    }

    /**
     * A page of the user's bills, newest first, of the asked pay channel and type, with the filter's
     * choices (the channels and types of the user's bills); each month totals what came in and went out.
     */
    private static Object billRecords(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        Map<String, JSONObject> channels = new java.util.LinkedHashMap<>();
        Map<String, JSONObject> types = new java.util.LinkedHashMap<>();
        List<JSONObject> bills = bills(state, state.requireUser(request));
        synchronized (bills) {
            for (int i = bills.size() - 1; i >= 0; i--) {
                JSONObject bill = bills.get(i);
                JSONObject channel = bill.getJSONObject("payChannel");
                JSONObject type = bill.getJSONObject("payType");
                channels.put(channel.getString("code"), channel);
                types.put(type.getString("code"), type);
                if (request.optString("payChannel", channel.getString("code")).equals(channel.getString("code"))
                        && request.optString("payType", type.getString("code")).equals(type.getString("code"))) {
                    all.add(bill);
                }
            }
        }
        JSONObject data = monthPage(all, request, "finishTime", "fundTradeNo", request.optString("lastFundTradeNo"),
                "billRecords", "billRecordsByMonth", "orderVoucherAmount");
        return data.put("payChannels", new JSONArray(channels.values())).put("payTypes", new JSONArray(types.values()))
                .put("billRecordBlankMsg", "暂无账单");
    }

    /** The user's bill the request's fundTradeNo names, with the detail card page; none: 1001. */
    private static Object billDetail(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> bills = bills(state, state.requireUser(request));
        synchronized (bills) {
            for (JSONObject bill : bills) {
                if (bill.getString("fundTradeNo").equals(request.optString("fundTradeNo"))) {
                    return new JSONObject(bill.toString()).put("dslUrl", state.extra.getOrDefault("wallet:detailPage:bill", ""));
                }
            }
        }
        throw new ActionError(1001, "账单不存在");
    }

    /** Sets a logged-in user's deposit (yuan); returnable: it can go back the way it was paid. */
    public static void setDeposit(BackendState state, String token, String amount, boolean returnable) throws Exception {
        state.extra.put("wallet:deposit:" + state.tokens.get(token).guid,
                new JSONObject().put("amount", amount).put("returnable", returnable));
    }

    /** The user's deposit refund (way, reasons, and the account for one to an account); null: none. */
    public static JSONObject depositRefund(BackendState state, String token) {
        JSONObject deposit = (JSONObject) state.extra.get("wallet:deposit:" + state.tokens.get(token).guid);
        return deposit == null ? null : deposit.optJSONObject("refund");
    }

    /** The user's deposit, to be refunded for the request's reasons. */
    private static JSONObject refundableDeposit(JSONObject request, BackendState state) throws Exception {
        JSONObject deposit = (JSONObject) state.extra.get("wallet:deposit:" + state.requireUser(request).guid);
        if (deposit == null || new BigDecimal(deposit.getString("amount")).signum() <= 0) {
            throw new ActionError(1302, "没有可退的押金");
        }
        JSONArray reasons = request.optJSONArray("reasonDesc");
        if (reasons == null || reasons.length() == 0) {
            throw new ActionError(1303, "请选择退押金原因");
        }
        return deposit;
    }

    private static Object refundDeposit(JSONObject request, BackendState state) throws Exception {
        JSONObject deposit = refundableDeposit(request, state);
        synchronized (deposit) {
            if (!deposit.getBoolean("returnable")) {
                throw new ActionError(1301, "押金无法原路退回，请填写收款账户");
            }
            deposit.put("refund", new JSONObject().put("way", "original").put("amount", deposit.getString("amount"))
                    .put("reasons", request.getJSONArray("reasonDesc"))).put("amount", "0");
        }
        return new JSONObject();
    }

    private static Object refundDepositToAccount(JSONObject request, BackendState state) throws Exception {
        JSONObject deposit = refundableDeposit(request, state);
        String account = request.optString("account", "").trim();
        String name = request.optString("name", "").trim();
        if (account.isEmpty() || name.isEmpty()) {
            throw new ActionError(1304, "请填写收款账户和姓名");
        }
        synchronized (deposit) {
            deposit.put("refund", new JSONObject().put("way", "account").put("amount", deposit.getString("amount"))
                    .put("account", account).put("name", name).put("reasons", request.getJSONArray("reasonDesc")))
                    .put("amount", "0");
        }
        return new JSONObject();
    }

    /** The balance's refundMoney out of the user's balance (a balance record); more than the balance: 1007. */
    private static Object refundBalance(JSONObject request, BackendState state) throws Exception {
        PayActions.Wallet wallet = PayActions.wallet(state, state.requireUser(request));
        BigDecimal amount = new BigDecimal(request.optString("refundMoney", "0")).setScale(2, RoundingMode.HALF_UP);
        JSONArray reasons = request.optJSONArray("reasonDesc");
        if (reasons == null || reasons.length() == 0) {
            throw new ActionError(1303, "请选择退款原因");
        }
        synchronized (wallet) {
            if (amount.signum() <= 0 || amount.compareTo(wallet.balance) > 0) {
                throw new ActionError(1007, "可退余额不足");
            }
            PayActions.addBalanceRecord(state, request.getString("token"), "余额退款", amount.negate().toPlainString(),
                    System.currentTimeMillis());
        }
        return new JSONObject();
    }

    /** The operator's page for managing a deposit, which the wallet settings open. */
    public static void setDepositPage(BackendState state, String url) {
        state.extra.put("wallet:depositPage", url);
    }

    private static Object settingDeposit(JSONObject request, BackendState state) throws Exception {
        JSONObject deposit = (JSONObject) state.extra.get("wallet:deposit:" + state.requireUser(request).guid);
        if (deposit == null || new BigDecimal(deposit.getString("amount")).signum() <= 0) {
            return new JSONObject().put("depositDesc", "免押金").put("url", "");
        }
        return new JSONObject().put("depositDesc", "押金" + deposit.getString("amount") + "元")
                .put("url", state.extra.getOrDefault("wallet:depositPage", ""));
    }

    private static Object withholdChannels(JSONObject request, BackendState state) throws Exception {
        PayActions.Wallet wallet = PayActions.wallet(state, state.requireUser(request));
        JSONArray offered = new JSONArray();
        String[][] channels = {{"支付宝免密支付", "alipay"}, {"微信支付分", "wechatScore"}};
        for (String[] channel : channels) {
            if (!wallet.contracts.containsKey(channel[1])) {
                offered.put(new JSONObject().put("name", channel[0]).put("channel", channel[1]).put("image", ""));
            }
        }
        return offered;
    }

    /** Adds a VIP benefit for the levels (their guids, also their names), with a gift of coupons (none: no gift). */
    public static void addVipProperty(BackendState state, String propGuid, String name, String desc, String[] levels,
                                      String... giftCoupons) throws Exception {
        JSONArray applyLevels = new JSONArray();
        for (String level : levels) {
            applyLevels.put(new JSONObject().put("levelName", level).put("levelIcon", ""));
        }
        state.extra.put("wallet:vipProperty:" + propGuid, new JSONObject().put("propGuid", propGuid).put("propType", 1)
                .put("propName", name).put("propDesc", desc).put("applyLevels", applyLevels)
                .put("giftCoupons", new JSONArray(giftCoupons)));
    }

    /** The benefit the request's propGuid names; none: 2101. */
    private static JSONObject vipPropertyOf(JSONObject request, BackendState state) throws ActionError {
        JSONObject property = (JSONObject) state.extra.get("wallet:vipProperty:" + request.optString("propGuid"));
        if (property == null) {
            throw new ActionError(2101, "权益不存在");
        }
        return property;
    }

    /** Whether the user has taken the benefit's gift. */
    private static String giftKey(BackendState.User user, JSONObject property) throws Exception {
        return "wallet:vipGift:" + user.guid + ":" + property.getString("propGuid");
    }

    private static boolean locked(JSONObject property, String levelGuid) throws Exception {
        JSONArray levels = property.getJSONArray("applyLevels");
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getString("levelName").equals(levelGuid)) {
                return false;
            }
        }
        return true;
    }

    private static Object vipProperty(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject property = vipPropertyOf(request, state);
        boolean gift = property.getJSONArray("giftCoupons").length() > 0;
        JSONObject answer = new JSONObject(property.toString());
        answer.remove("giftCoupons");
        return answer.put("isLock", locked(property, request.optString("levelGuid"))).put("gift", gift)
                .put("isGiftTaken", state.extra.containsKey(giftKey(user, property)))
                .put("giftCanReceiveBtnTitle", gift ? "立即领取" : null).put("giftReceivedBtnTitle", gift ? "已领取" : null);
    }

    private static Object receiveVipGift(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject property = vipPropertyOf(request, state);
        JSONArray coupons = property.getJSONArray("giftCoupons");
        if (coupons.length() == 0) {
            throw new ActionError(2102, "该权益没有礼包");
        }
        if (locked(property, request.optString("levelGuid"))) {
            throw new ActionError(2103, "权益未解锁");
        }
        if (state.extra.putIfAbsent(giftKey(user, property), Boolean.TRUE) != null) {
            throw new ActionError(2104, "礼包已领取");
        }
        JSONArray packages = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            grantCoupon(state, request.getString("token"), coupons.getString(i), "5", 1, "单车", 0,
                    System.currentTimeMillis() + 7 * 86_400_000L);
            packages.put(new JSONObject().put("name", coupons.getString(i)).put("iconUrl", ""));
        }
        return new JSONObject().put("coupon", new JSONObject().put("couponPackages", packages)
                .put("couponCount", coupons.length()));
    }

    /** Sets the VIP levels, lowest first: guid (also the name) and the growth points that reach it, in turn. */
    public static void setVipLevels(BackendState state, Object... guidsAndPoints) throws Exception {
        JSONArray levels = new JSONArray();
        for (int i = 0; i + 1 < guidsAndPoints.length; i += 2) {
            levels.put(new JSONObject().put("guid", guidsAndPoints[i]).put("levelName", guidsAndPoints[i])
                    .put("levelIcon", "").put("growthPoint", guidsAndPoints[i + 1]));
        }
        state.extra.put("wallet:vipLevels", levels);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> growth(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("wallet:growth:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** Books growth points of a logged-in user's task at a time (ms). */
    public static void addGrowth(BackendState state, String token, String taskName, int point, long time) throws Exception {
        List<JSONObject> records = growth(state, state.tokens.get(token));
        records.add(new JSONObject().put("guid", "g" + records.size()).put("taskName", taskName).put("point", point)
                .put("completeDate", time));
    }

    private static int growthPoints(BackendState state, BackendState.User user) throws Exception {
        int points = 0;
        for (JSONObject record : new ArrayList<>(growth(state, user))) {
            points += record.getInt("point");
        }
        return points;
    }

    /** The user's level (the highest its points reach) and the next; [current or null, next or null]. */
    private static JSONObject[] levels(BackendState state, int points) throws Exception {
        JSONArray levels = (JSONArray) state.extra.getOrDefault("wallet:vipLevels", new JSONArray());
        JSONObject current = null;
        JSONObject next = null;
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            if (level.getInt("growthPoint") <= points) {
                current = level;
            } else if (next == null) {
                next = level;
            }
        }
        return new JSONObject[]{current, next};
    }

    private static Object userLevel(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        int points = growthPoints(state, user);
        JSONObject[] levels = levels(state, points);
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        long start = month.getTimeInMillis();
        month.add(java.util.Calendar.MONTH, 1);
        JSONObject userInfo = new JSONObject().put("nickName", user.phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"))
                .put("headPortrait", "").put("sex", -1);
        return new JSONObject().put("userNewId", user.guid).put("userInfo", userInfo).put("currentPoint", points)
                .put("upgradeNoticeFlag", 0)
                .put("currentLevel", levels[0]).put("nextLevel", levels[1]).put("upgradeDate", start)
                .put("endDate", month.getTimeInMillis() - 86_400_000L);
    }

    private static Object nextReachLevel(JSONObject request, BackendState state) throws Exception {
        return levels(state, growthPoints(state, state.requireUser(request)))[1];
    }

    private static Object userLevelProperties(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject current = levels(state, growthPoints(state, user))[0];
        JSONArray list = new JSONArray();
        for (Object key : new java.util.TreeSet<>(state.extra.keySet())) {
            if (key.toString().startsWith("wallet:vipProperty:")) {
                JSONObject property = (JSONObject) state.extra.get(key);
                list.put(new JSONObject().put("propGuid", property.getString("propGuid")).put("propType", 1)
                        .put("propName", property.getString("propName"))
                        .put("isLock", current == null || locked(property, current.getString("guid"))));
            }
        }
        return list;
    }

    private static Object growthBill(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> all = new ArrayList<>(growth(state, state.requireUser(request)));
        all.sort((a, b) -> Long.compare(b.optLong("completeDate"), a.optLong("completeDate")));
        int from = 0;
        String last = request.optString("lastRecordId", "");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getString("guid").equals(last)) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + request.optInt("pageSize", 10));
        return new JSONObject().put("pageData", new JSONArray(all.subList(from, to))).put("hasMore", to < all.size());
    }

    /** Adds a daily VIP task: done by a growth record of its name, needNum times a day; its button opens the url. */
    public static void addVipDailyTask(BackendState state, String guid, String name, String awardDesc, int needNum,
                                       String url) throws Exception {
        state.extra.put("wallet:vipDailyTask:" + guid, new JSONObject().put("taskGuid", guid).put("taskName", name)
                .put("taskIcon", "").put("awardDesc", awardDesc).put("needNum", needNum).put("actionName", "去完成")
                .put("androidActionUrl", url));
    }

    /** Adds a surprise VIP task: a coupon for doing it (a growth record of its name) within the minutes from taking it. */
    public static void addVipSurpriseTask(BackendState state, String guid, String name, String coupon, int minutes)
            throws Exception {
        state.extra.put("wallet:vipSurpriseTask:" + guid, new JSONObject().put("taskGuid", guid).put("taskName", name)
                .put("taskIcon", "").put("awardDesc", coupon).put("awardPackageGuid", coupon).put("minutes", minutes)
                .put("pickType", "coupon").put("androidActionUrl", ""));
    }

    private static List<JSONObject> tasks(BackendState state, String prefix) {
        List<JSONObject> tasks = new ArrayList<>();
        for (Object key : new java.util.TreeSet<>(state.extra.keySet())) {
            if (key.toString().startsWith(prefix)) {
                tasks.add((JSONObject) state.extra.get(key));
            }
        }
        return tasks;
    }

    /** The times the user's growth records of the name were booked from the time on. */
    private static int doneSince(BackendState state, BackendState.User user, String name, long since) throws Exception {
        int done = 0;
        for (JSONObject record : new ArrayList<>(growth(state, user))) {
            if (record.getString("taskName").equals(name) && record.getLong("completeDate") >= since) {
                done++;
            }
        }
        return done;
    }

    private static Object dailyTasks(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks(state, "wallet:vipDailyTask:")) {
            list.put(new JSONObject(task.toString()).put("completeNum", Math.min(task.getInt("needNum"),
                    doneSince(state, user, task.getString("taskName"), today.getTimeInMillis()))));
        }
        return list;
    }

    private static String takenKey(BackendState.User user, String taskGuid) {
        return "wallet:vipSurpriseTaken:" + user.guid + ":" + taskGuid;
    }

    /** The task as the user has it: 0 not taken, 1 taken, 2 done, 3 rewarded, with its end times. */
    private static JSONObject surpriseTask(BackendState state, BackendState.User user, JSONObject task) throws Exception {
        JSONObject answer = new JSONObject(task.toString());
        answer.remove("minutes");
        JSONObject taken = (JSONObject) state.extra.get(takenKey(user, task.getString("taskGuid")));
        if (taken == null) {
            return answer.put("taskProgress", 0);
        }
        long end = taken.getLong("time") + task.getInt("minutes") * 60_000L;
        answer.put("taskEndDate", String.valueOf(end)).put("pickAwardEndDate", String.valueOf(end + 86_400_000L));
        int progress = taken.optBoolean("rewarded") ? 3
                : doneSince(state, user, task.getString("taskName"), taken.getLong("time")) > 0 ? 2 : 1;
        return answer.put("taskProgress", progress);
    }

    private static Object surpriseTasks(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks(state, "wallet:vipSurpriseTask:")) {
            list.put(surpriseTask(state, user, task));
        }
        return list;
    }

    private static JSONObject surpriseTaskOf(JSONObject request, BackendState state) throws ActionError {
        JSONObject task = (JSONObject) state.extra.get("wallet:vipSurpriseTask:" + request.optString("taskGuid"));
        if (task == null) {
            throw new ActionError(2201, "任务不存在");
        }
        return task;
    }

    private static Object receiveSurpriseTask(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject task = surpriseTaskOf(request, state);
        JSONObject taken = new JSONObject().put("time", System.currentTimeMillis());
        if (state.extra.putIfAbsent(takenKey(user, task.getString("taskGuid")), taken) != null) {
            throw new ActionError(2202, "任务已领取");
        }
        return new JSONObject();
    }

    private static Object surpriseTaskReward(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject task = surpriseTaskOf(request, state);
        synchronized (state.extra) {
            int progress = surpriseTask(state, user, task).getInt("taskProgress");
            if (progress != 2) {
                throw new ActionError(2203, progress == 3 ? "奖励已领取" : "任务未完成");
            }
            ((JSONObject) state.extra.get(takenKey(user, task.getString("taskGuid")))).put("rewarded", true);
        }
        grantCoupon(state, request.getString("token"), task.getString("awardDesc"), "5", 1, "单车", 0,
                System.currentTimeMillis() + 7 * 86_400_000L);
        return new JSONObject().put("couponNum", 1)
                .put("prizeList", new JSONArray().put(new JSONObject().put("name", task.getString("awardDesc"))))
                .put("url", "");
    }
}
