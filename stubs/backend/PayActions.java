package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay part's gateway actions: the cashier's channel list, confirm pay (creates the pay order;
 * a balance payment is settled from the user's balance), the order result and result page, and
 * the withholding contracts (asked for, unsign, sign record; the settle-balance contract through its sign page
 * at /settlebalance/sign), the balance's withdraw accounts (com.alphapay.withdraw.channelList) (binding one:
 * com.alphapay.withdraw.bindingAliPay.preVerify; the name and the binding are LoginActions') and a withdrawal
 * from the balance (user.account.withdraw), the user's unpaid orders (with each one's business and the
 * time it was placed), and the survey engine's
 * anti-fatigue check, answers and templates. Outside channels are only ordered here;
 * their payment is the channel SDK's, whose stand-ins answer unpaid (a WeChat order gets the prepay
 * fields WeChat pays, under the stand-in merchant's app id).
 */
public final class PayActions {
    /** Balance channel codes (余额). */
    private static final String[] BALANCE_CHANNELS = {"003", "013", "020", "1601"};
    /** WeChat app payment channel codes (微信, 免密, 支付并签约). */
    private static final List<String> WECHAT_CHANNELS = java.util.Arrays.asList("002", "204", "306");
    /** The merchant's WeChat app id and merchant number the server orders WeChat payments under. */
    private static final String WECHAT_APP_ID = "wx-stand-in-app";
    private static final String WECHAT_MCH_ID = "1900000001";

    private PayActions() {
    }

    /** The pay data of one user: balance, pay orders and signed contracts. */
    public static final class Wallet {
        public BigDecimal balance = BigDecimal.ZERO;
        /** pay order guid -> paid */
        public final Map<String, Boolean> orders = new ConcurrentHashMap<>();
        /** amount of each order the business placed for the user, by guid */
        public final Map<String, BigDecimal> amounts = new ConcurrentHashMap<>();
        /** the business (businessName, businessType) and the time (orderTime, ms) of each order placed, by guid */
        public final Map<String, JSONObject> placed = new ConcurrentHashMap<>();
        /** sign channel -> sceneType of the signed contract */
        public final Map<String, String> contracts = new ConcurrentHashMap<>();
        /** bound withdraw accounts (each a map: payAccountType, account, accountName) */
        public final List<Map<String, Object>> withdrawAccounts = Collections.synchronizedList(new ArrayList<>());
        /** balance records, oldest first (each: guid, createDate in ms, des, amount, afterAmount, direction 1 in / 2 out) */
        public final List<JSONObject> records = Collections.synchronizedList(new ArrayList<>());
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("com.alphapay.getPayChannel", PayActions::payChannels);
        handlers.put("com.alphapay.facade.confirmPay", PayActions::confirmPay);
        handlers.put("com.alphapay.facade.orderSingleQuery", PayActions::orderQuery);
        handlers.put("com.alphapay.paymentOrder.paymentResultPageQuery", PayActions::resultPage);
        handlers.put("user.account.aliPayAgreementSign", PayActions::sign);
        handlers.put("user.account.aliPayAgreementUnSign", PayActions::unsign);
        handlers.put("user.sign.record", PayActions::signRecord);
        handlers.put("com.alphapay.authSignApply", PayActions::balanceSignApply);
        handlers.put("com.alphapay.authSignResult", PayActions::balanceSignResult);
        handlers.put("com.alphapay.withdraw.channelList", PayActions::withdrawChannels);
        handlers.put("user.account.withdraw", PayActions::withdraw);
        handlers.put("com.alphapay.withdraw.bindingAliPay.preVerify", PayActions::aliPayPreVerify);
        handlers.put("account.balance.records", PayActions::balanceRecords);
        handlers.put("account.detail.url", PayActions::detailUrls);
        handlers.put("com.fee.facade.queryUnPaidOrdersAndRecommend", PayActions::unpaidOrders);
        handlers.put("com.fee.facade.confirmProduct", PayActions::unpaidOrders);
        handlers.put("user.compass.checkAntiFatigue", PayActions::checkAntiFatigue);
        handlers.put("user.compass.saveCommonData", PayActions::saveSurvey);
    }

    /** The wallet of the request's user (103 when not logged in). */
    public static Wallet wallet(BackendState state, BackendState.User user) {
        return (Wallet) state.extra.computeIfAbsent("pay:wallet:" + user.guid, k -> new Wallet());
    }

    /** Places a business order of a logged-in user now, to be paid through the cashier (its business not named). */
    public static void putOrder(BackendState state, String token, String guid, String amount) {
        putOrder(state, token, guid, amount, "", "", System.currentTimeMillis());
    }

    /** Places an order of a business (its type code and name) for a logged-in user at a time (ms), to be paid. */
    public static void putOrder(BackendState state, String token, String guid, String amount, String businessType,
                                String businessName, long time) {
        Wallet wallet = wallet(state, state.tokens.get(token));
        try {
            wallet.placed.put(guid, new JSONObject().put("businessType", businessType).put("businessName", businessName)
                    .put("orderTime", time));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        wallet.amounts.put(guid, new BigDecimal(amount));
    }

    /** Books a balance change of a logged-in user at a time (ms): the balance moves, a record is kept. */
    public static void addBalanceRecord(BackendState state, String token, String des, String amount, long time) {
        Wallet wallet = wallet(state, state.tokens.get(token));
        synchronized (wallet) {
            wallet.balance = wallet.balance.add(new BigDecimal(amount));
            addRecord(wallet, state, des, new BigDecimal(amount), time);
        }
    }

    private static void addRecord(Wallet wallet, BackendState state, String des, BigDecimal amount, long time) {
        try {
            wallet.records.add(new JSONObject().put("guid", state.randomString(16)).put("createDate", String.valueOf(time))
                    .put("des", des).put("amount", (amount.signum() > 0 ? "+" : "") + amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                    .put("afterAmount", wallet.balance.setScale(2, RoundingMode.HALF_UP).toPlainString())
                    .put("direction", amount.signum() > 0 ? 1 : 2));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user's balance records, newest first, by month with the month's income and expense: of one
     * direction when asked, within startDate..endDate (ms) when given, a page of pageSize after the
     * record lastGuid names; hasMore when older ones remain.
     */
    private static Object balanceRecords(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        int direction = request.optInt("direction", 0);
        List<JSONObject> all = new ArrayList<>();
        synchronized (wallet.records) {
            for (int i = wallet.records.size() - 1; i >= 0; i--) {
                JSONObject r = wallet.records.get(i);
                if (direction <= 0 || r.getInt("direction") == direction) {
                    all.add(r);
                }
            }
        }
        return WalletActions.monthPage(all, request, "createDate", "guid", request.optString("lastGuid"),
                "balanceRecords", "balanceRecordsByMonth", "amount");
    }

    /** Sets the detail entries (title, detailUrl) the server offers on a balance page (its fromPage). */
    public static void setDetailUrls(BackendState state, String page, String... titlesAndUrls) {
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; i + 1 < titlesAndUrls.length; i += 2) {
                list.put(new JSONObject().put("title", titlesAndUrls[i]).put("detailUrl", titlesAndUrls[i + 1]));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        state.extra.put("pay:detailUrls:" + page, list);
    }

    /** The detail entries of the request's balance page for a signed-in user (none offered: empty). */
    private static Object detailUrls(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        Object list = state.extra.get("pay:detailUrls:" + request.optString("fromPage"));
        return list == null ? new JSONArray() : list;
    }

    /** Sets a logged-in user's balance (tests and the start set it up this way). */
    public static void setBalance(BackendState state, String token, String amount) {
        BackendState.User user = state.tokens.get(token);
        wallet(state, user).balance = new BigDecimal(amount);
    }

    private static boolean isBalance(String channel) {
        for (String c : BALANCE_CHANNELS) {
            if (c.equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The amount to pay: the request's amount, else the sum of the user's orders it names
     * (waitPayGuid for one order, voucherNos for several).
     */
    private static BigDecimal orderAmount(JSONObject request, Wallet wallet) {
        String amount = request.optString("amount");
        if (!amount.isEmpty()) {
            return new BigDecimal(amount);
        }
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray guids = request.optJSONArray("voucherNos");
        if (guids == null) {
            guids = new JSONArray().put(request.optString("waitPayGuid"));
        }
        for (int i = 0; i < guids.length(); i++) {
            BigDecimal a = wallet.amounts.get(guids.optString(i));
            if (a != null) {
                sum = sum.add(a);
            }
        }
        return sum;
    }

    private static JSONObject channel(String code, String name, int position) throws Exception {
        return new JSONObject().put("channelCode", code).put("payChannel", name).put("position", position)
                .put("icon", "https://static.example/channel_" + code + ".png");
    }

    /**
     * The channels the user can pay the orders with: balance first (with the user's balance and
     * whether it covers the amount), then Alipay, WeChat Pay and UnionPay.
     */
    private static Object payChannels(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        BigDecimal amount = orderAmount(request, wallet);
        JSONObject balance = channel("003", "余额", 0)
                .put("accountBalance", wallet.balance.toPlainString())
                .put("balanceEnough", wallet.balance.compareTo(amount) >= 0)
                .put("realAmount", amount.toPlainString());
        JSONArray list = new JSONArray().put(balance).put(channel("001", "支付宝", 1))
                .put(channel("002", "微信", 2)).put(channel("1201", "银联", 3));
        // the first channel that can pay is checked
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            if (!"003".equals(c.optString("channelCode")) || balance.optBoolean("balanceEnough")) {
                c.put("isCheck", true);
                break;
            }
        }
        return new JSONObject().put("channelList", list).put("totalAmount", amount.toPlainString())
                .put("realAmount", amount.toPlainString()).put("payProjectGuid", state.randomString(16))
                .put("signState", !wallet.contracts.isEmpty()).put("supportMultiSign", false);
    }

    /**
     * Creates the pay order of the request's orders. A balance payment is settled at once: paid
     * when the balance covers the amount (the balance goes down), refused otherwise. Any other
     * channel's order waits for the channel, which answers through its SDK.
     */
    private static Object confirmPay(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        String channel = request.optString("channel");
        BigDecimal amount = BigDecimal.valueOf(request.optDouble("amount", 0)).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new ActionError(1002, "支付金额有误");
        }
        JSONArray orders = new JSONArray(request.optString("orders", "[]"));
        String guid = orders.length() > 0 ? orders.getJSONObject(0).optString("guid") : "";
        if (guid.isEmpty()) {
            guid = state.randomString(20);
        }
        if (Boolean.TRUE.equals(wallet.orders.get(guid))) {
            throw new ActionError(122, "订单已支付");
        }
        JSONObject data = new JSONObject().put("guid", guid).put("channel", channel).put("orders", orders);
        if (isBalance(channel)) {
            synchronized (wallet) {
                if (wallet.balance.compareTo(amount) >= 0) {
                    wallet.balance = wallet.balance.subtract(amount);
                    addRecord(wallet, state, "余额支付", amount.negate(), System.currentTimeMillis());
                    for (int i = 0; i < orders.length(); i++) {
                        wallet.orders.put(orders.getJSONObject(i).optString("guid"), true);
                    }
                    wallet.orders.put(guid, true);
                    wallet.amounts.putIfAbsent(guid, amount);
                    data.put("status", "success");
                } else {
                    wallet.orders.put(guid, false);
                    data.put("status", "fail").put("payFailMsg", "余额不足");
                }
            }
        } else if (WECHAT_CHANNELS.contains(channel)) {
            // WeChat's app payment: the prepay order WeChat pays (its PayReq fields)
            wallet.orders.put(guid, false);
            String nonce = state.randomString(16);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String signed = "appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + WECHAT_MCH_ID + "&prepayid=" + guid + "&timestamp=" + time;
            String sign = String.format("%064x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("SHA-256").digest(signed.getBytes("UTF-8"))));
            data.put("status", "").put("extra", new JSONObject().put("appId", WECHAT_APP_ID).put("mchId", WECHAT_MCH_ID)
                    .put("prepayId", guid).put("nonceStr", nonce).put("timeStamp", time)
                    .put("packValue", "Sign=WXPay").put("paySign", sign));
        } else {
            wallet.orders.put(guid, false);
            data.put("status", "").put("extra", new JSONObject().put("tn", guid).put("orderInfo", guid));
        }
        return data;
    }

    /** payStatus 1 when the order is paid, 0 when it is waiting or unknown. */
    private static Object orderQuery(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        boolean paid = Boolean.TRUE.equals(wallet.orders.get(request.optString("guid")));
        return new JSONObject().put("payStatus", paid ? 1 : 0).put("guid", request.optString("guid"))
                .put("orderId", request.optString("orderId"));
    }

    /**
     * The result page of the trades: shown (result true) when every trade is paid, with the
     * trades and the amount paid.
     */
    private static Object resultPage(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        JSONArray trades = request.optJSONArray("businessTradeNos");
        boolean allPaid = trades != null && trades.length() > 0;
        BigDecimal paid = BigDecimal.ZERO;
        JSONArray orders = new JSONArray();
        for (int i = 0; trades != null && i < trades.length(); i++) {
            String guid = trades.optString(i);
            allPaid &= Boolean.TRUE.equals(wallet.orders.get(guid));
            BigDecimal amount = wallet.amounts.get(guid);
            if (amount != null) {
                paid = paid.add(amount);
            }
            orders.put(new JSONObject().put("businessTradeNo", guid).put("orderVoucherNo", guid));
        }
        return new JSONObject().put("result", allPaid).put("orders", orders).put("realAmount", paid.toPlainString());
    }

    /**
     * Asks for the withholding contract of the channel; the answer is the sign string for the channel.
     * The contract is signed only when the channel agrees (its SDK's stand-ins do not).
     */
    private static Object sign(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        String channel = request.optString("signChannel");
        if (channel.isEmpty()) {
            throw new ActionError(1003, "签约渠道为空");
        }
        if (wallet.contracts.containsKey(channel)) {
            throw new ActionError(1004, "已签约");
        }
        return "sign:" + channel + ":" + state.randomString(12);
    }

    /** Ends the channel's contract; 1005 when there is none. */
    private static Object unsign(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        if (wallet.contracts.remove(request.optString("signChannel")) == null) {
            throw new ActionError(1005, "未签约");
        }
        return "";
    }

    /** Sign channel of the settle-balance contract (结算金, a balance channel). */
    private static final String BALANCE_SIGN_CHANNEL = "013";

    /**
     * Applies for the settle-balance contract: AUTHORIZED when the user has it, else APPLY_SUCCESS
     * with the sign page of a new ticket, which returns to the request's returnUrl.
     */
    private static Object balanceSignApply(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        if (wallet(state, user).contracts.containsKey(BALANCE_SIGN_CHANNEL)) {
            return new JSONObject().put("applyStatus", "AUTHORIZED");
        }
        String ticket = state.randomString(16);
        state.extra.put("pay:balanceSign:" + ticket, new Object[]{user, request.optString("returnUrl")});
        return new JSONObject().put("applyStatus", "APPLY_SUCCESS")
                .put("signUrl", state.extra.get("baseUrl") + "/settlebalance/sign?ticket=" + ticket);
    }

    /** Sets the address of the withdraw-account component's DSL that channelList hands out (none: not offered). */
    public static void setWamDslUrl(BackendState state, String url) {
        state.extra.put("pay:wamDslUrl", url);
    }

    /**
     * The withdraw accounts of the request's user for its scene: the bound accounts, and the DSL of
     * the component that manages them when the server offers one.
     */
    private static Object withdrawChannels(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        JSONArray accounts = new JSONArray();
        synchronized (wallet.withdrawAccounts) {
            for (Map<String, Object> account : wallet.withdrawAccounts) {
                // the user pages' withdrawal reads the same account as bindingCardType and name
                accounts.put(new JSONObject(account).put("bindingCardType", account.get("payAccountType"))
                        .putOpt("name", account.get("accountName")));
            }
        }
        JSONObject data = new JSONObject().put("scene", request.optString("scene")).put("payAccountList", accounts);
        Object dslUrl = state.extra.get("pay:wamDslUrl");
        if (dslUrl != null) {
            data.put("wamComponentDslUrl", dslUrl);
        }
        return data;
    }

    /**
     * A balance withdrawal to a bound account: the amount (above zero, at most the balance) leaves
     * the balance and is booked as a record; 1006 for a wrong amount, 1007 when it is more than
     * the balance.
     */
    private static Object withdraw(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        BigDecimal amount = new BigDecimal(request.optString("amount", "0")).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new ActionError(1006, "提现金额有误");
        }
        synchronized (wallet) {
            if (amount.compareTo(wallet.balance) > 0) {
                throw new ActionError(1007, "可提现余额不足");
            }
            wallet.balance = wallet.balance.subtract(amount);
            addRecord(wallet, state, "余额提现", amount.negate(), System.currentTimeMillis());
        }
        return new JSONObject().put("auditInfo", "").put("auditURL", "");
    }

    /**
     * Before an Alipay account is bound: a verify id for the account and the authorization the
     * Alipay app is to give for it (its SDK's stand-in gives none).
     */
    private static Object aliPayPreVerify(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        String account = request.optString("bindingAccount");
        if (account.isEmpty()) {
            throw new ActionError(1008, "请输入支付宝账号");
        }
        String verifyId = state.randomString(16);
        state.extra.put("pay:aliPreVerify:" + verifyId, account);
        return new JSONObject().put("verifyId", verifyId)
                .put("authParams", "apiname=com.alipay.account.auth&scope=auth_user&target_id=" + verifyId);
    }

    /** Y when the user has the settle-balance contract, else N. */
    private static Object balanceSignResult(JSONObject request, BackendState state) throws Exception {
        boolean signed = wallet(state, state.requireUser(request)).contracts.containsKey(BALANCE_SIGN_CHANNEL);
        return new JSONObject().put("signResult", signed ? "Y" : "N");
    }

    /**
     * The sign page of a ticket (its query "ticket=..."), agreed: signs the ticket's user's
     * settle-balance contract and gives the return address; null for an unknown or used ticket.
     */
    public static String signBalanceContract(BackendState state, String query) {
        Object[] apply = query == null ? null
                : (Object[]) state.extra.remove("pay:balanceSign:" + query.replaceFirst("^ticket=", ""));
        if (apply == null) {
            return null;
        }
        wallet(state, (BackendState.User) apply[0]).contracts.put(BALANCE_SIGN_CHANNEL, "settlebalance");
        return (String) apply[1];
    }

    /** The signed contracts among the asked scenes (all when none is asked). */
    private static Object signRecord(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        JSONArray scenes = request.optJSONArray("sceneList");
        JSONArray result = new JSONArray();
        Map<String, String> contracts = new LinkedHashMap<>(wallet.contracts);
        for (Map.Entry<String, String> c : contracts.entrySet()) {
            boolean asked = scenes == null || scenes.length() == 0;
            for (int i = 0; scenes != null && i < scenes.length(); i++) {
                asked |= scenes.optString(i).equals(c.getValue());
            }
            if (asked) {
                result.put(new JSONObject().put("signChannel", c.getKey()).put("sceneType", c.getValue())
                        .put("signStatus", 1));
            }
        }
        return result;
    }

    /**
     * The user's orders that are not paid yet (the unpaid-order cashier and its product
     * confirmation): each order with its amount, the business and the time it was placed (when a
     * business placed it), and their total. No products are recommended.
     */
    private static Object unpaidOrders(JSONObject request, BackendState state) throws Exception {
        Wallet wallet = wallet(state, state.requireUser(request));
        JSONArray orders = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> order : new TreeMap<>(wallet.amounts).entrySet()) {
            if (Boolean.TRUE.equals(wallet.orders.get(order.getKey()))) {
                continue;
            }
            JSONObject placed = wallet.placed.get(order.getKey());
            orders.put(new JSONObject(placed == null ? "{}" : placed.toString()).put("guid", order.getKey())
                    .put("orderId", order.getKey()).put("amount", order.getValue().toPlainString()).put("type", "1"));
            total = total.add(order.getValue());
        }
        return new JSONObject().put("orders", orders).put("totalAmount", total.toPlainString());
    }

    /**
     * Places a survey of the survey engine (com.rentatix.sinan) on an event: the template JSON is
     * served at /compass/<eventKey>/<quesId>.json, and the anti-fatigue check offers it to each
     * user until that user answers its surveyGuid.
     */
    public static void putSurvey(BackendState state, String eventKey, String quesId, String templateJson) {
        state.extra.put("sinan:survey:" + eventKey, new String[]{quesId, templateJson});
    }

    /** The survey answers a user saved (user.compass.saveCommonData), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> surveyAnswers(BackendState state, BackendState.User user) {
        return (List<JSONObject>) state.extra.computeIfAbsent("sinan:answers:" + user.guid,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** The template at a path /compass/<eventKey>/<quesId>.json, or null when none is placed there. */
    public static String surveyTemplate(BackendState state, String path) {
        String[] parts = path.split("/");
        if (parts.length < 4) {
            return null;
        }
        String[] survey = (String[]) state.extra.get("sinan:survey:" + parts[2]);
        return survey != null && (survey[0] + ".json").equals(parts[3]) ? survey[1] : null;
    }

    /** May a survey be shown for the request's event: yes while the user has not answered it. */
    private static Object checkAntiFatigue(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String[] survey = (String[]) state.extra.get("sinan:survey:" + request.optString("eventKey"));
        JSONObject result = new JSONObject().put("upinfo", false).put("quesId", "");
        if (survey == null) {
            return result;
        }
        String surveyGuid = new JSONObject(survey[1]).optString("surveyGuid");
        synchronized (surveyAnswers(state, user)) {
            for (JSONObject answer : surveyAnswers(state, user)) {
                if (surveyGuid.equals(answer.optString("surveyGuid"))) {
                    return result;
                }
            }
        }
        return result.put("upinfo", true).put("quesId", survey[0]);
    }

    private static Object saveSurvey(JSONObject request, BackendState state) throws Exception {
        surveyAnswers(state, state.requireUser(request)).add(request);
        return null;
    }
}
