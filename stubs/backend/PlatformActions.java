package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform part's gateway actions for the home's scan page: a scanned code the app does not
 * route itself mapped to the link it opens (user.sweep.mapping, signed in), the page's top
 * publicity until the client closes it, the page's gift card, and the scan events it uploads.
 * The operator's codes, publicity and gift card are put into the backend's state. The order
 * lists: a signed-in user's orders of one business type, newest first, a page at a time
 * (tradeplatform.orderlist.query), and one order's card (tradeplatform.orderdetail.query); the
 * businesses put each user's order cards into the state. A signed-in user's account status
 * (user.account.basicInfo), which the sign-in reads before it leaves the login page. One balance
 * record of a signed-in user (account.balance.detail) with the page the operator shows it on; a business
 * line's withdraw info (user.sub.account.withdrawDetail) for the lines the operator opened to withdrawal.
 * A business line's balance of a user: the records its business books (addLineRecord), a page at a time by
 * month (account.sub.balance.records), and one of them (account.single.balance.detail). A bound withdraw
 * account deleted by its guid (com.alphapay.withdraw.deleteOneCard).
 * The task centre: the task groups the operator puts in per scene and sub-scene, each task with the
 * user's status, INIT, RUNNING (its ad's order made: mars.task.createOrder) or FINISHED (the watched
 * ad rewarded: mars.task.jumpEvent), and the group's progress (mars.task.showTaskList).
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
        handlers.put("tradeplatform.orderlist.query", PlatformActions::orderList);
        handlers.put("tradeplatform.orderdetail.query", PlatformActions::orderDetail);
        handlers.put("user.account.basicInfo", PlatformActions::accountInfo);
        handlers.put("account.balance.detail", PlatformActions::balanceDetail);
        handlers.put("user.sub.account.withdrawDetail", PlatformActions::businessWithdrawInfo);
        handlers.put("account.sub.balance.records", PlatformActions::lineBalanceRecords);
        handlers.put("account.single.balance.detail", PlatformActions::lineBalanceDetail);
        handlers.put("com.alphapay.withdraw.deleteOneCard", PlatformActions::deleteWithdrawAccount);
        handlers.put("mars.task.showTaskList", PlatformActions::taskList);
        handlers.put("mars.task.createOrder", PlatformActions::createTaskOrder);
        handlers.put("mars.task.jumpEvent", PlatformActions::rewardTask);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> taskGroups(BackendState state) {
        return (Map<String, JSONObject>) state.extra.computeIfAbsent("platform.taskGroups", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /**
     * The operator's task group of a scene and sub-scene: the card's style (displayStyleLink) and the group
     * (taskGroupCode, taskGroupName, taskShowList: tasks with taskCode, taskGuid, taskName and their ad's
     * advertCode and advertType).
     */
    public static void putTaskGroup(BackendState state, String scene, String subScene, String displayStyleLink,
                                    JSONObject group) throws Exception {
        taskGroups(state).put(scene + "/" + subScene, new JSONObject().put("displayStyleLink", displayStyleLink).put("group", group));
    }

    /** The user's task statuses by scene/subScene/taskCode (a user not signed in: none). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> taskStatus(BackendState state, BackendState.User user) {
        return (Map<String, String>) state.extra.computeIfAbsent("platform.taskStatus:" + (user == null ? "" : user.guid),
                k -> new ConcurrentHashMap<String, String>());
    }

    /**
     * {displayStyleLink, unionTaskGroup}: the group of the request's scene with its tasks of the asked
     * statuses, each with the user's status, and the group's progress (tasks finished of all); none: {}.
     */
    private static Object taskList(JSONObject request, BackendState state) throws Exception {
        String scene = request.optString("sceneNameEn") + "/" + request.optString("subSceneNameEn");
        JSONObject put = taskGroups(state).get(scene);
        if (put == null) {
            return new JSONObject();
        }
        Map<String, String> statuses = taskStatus(state, state.tokens.get(request.optString("token")));
        JSONArray asked = request.optJSONArray("taskStatusList");
        JSONObject group = new JSONObject(put.getJSONObject("group").toString());
        JSONArray all = group.optJSONArray("taskShowList");
        JSONArray shown = new JSONArray();
        int finished = 0;
        int started = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject task = all.getJSONObject(i);
            String status = statuses.getOrDefault(scene + "/" + task.optString("taskCode"), "INIT");
            finished += "FINISHED".equals(status) ? 1 : 0;
            started += "INIT".equals(status) ? 0 : 1;
            if (asked == null || asked.toString().contains("\"" + status + "\"")) {
                shown.put(task.put("taskStatus", status));
            }
        }
        int total = all == null ? 0 : all.length();
        group.put("taskShowList", shown).put("currentProgress", finished).put("totalProgress", total)
                .put("taskStatus", total > 0 && finished == total ? "FINISHED" : started > 0 ? "RUNNING" : "INIT");
        return new JSONObject().put("displayStyleLink", put.getString("displayStyleLink")).put("unionTaskGroup", group);
    }

    /** The task of the request's scene and taskCode; none: 1001. */
    private static JSONObject task(JSONObject request, BackendState state) throws Exception {
        JSONObject put = taskGroups(state).get(request.optString("sceneNameEn") + "/" + request.optString("subSceneNameEn"));
        JSONArray tasks = put == null ? null : put.getJSONObject("group").optJSONArray("taskShowList");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            if (tasks.getJSONObject(i).optString("taskCode").equals(request.optString("taskCode"))) {
                return tasks.getJSONObject(i);
            }
        }
        throw new ActionError(1001, "任务不存在");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> taskOrders(BackendState state) {
        return (Map<String, String>) state.extra.computeIfAbsent("platform.taskOrders", k -> new ConcurrentHashMap<String, String>());
    }

    /** HBOrderEntity: the ad order of a signed-in user's task (orderNo, the task's advertType and advertCode); the task runs. */
    private static Object createTaskOrder(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject task = task(request, state);
        if (task.optString("advertCode").isEmpty()) {
            throw new ActionError(1002, "任务没有广告");
        }
        String key = request.optString("sceneNameEn") + "/" + request.optString("subSceneNameEn") + "/" + task.getString("taskCode");
        String orderNo = state.randomString(20);
        taskOrders(state).put(orderNo, user.guid + "/" + key);
        taskStatus(state, user).putIfAbsent(key, "RUNNING");
        return new JSONObject().put("orderNo", orderNo).put("advertType", task.optInt("advertType", -1))
                .put("advertCode", task.getString("advertCode"));
    }

    /** The watched ad of an order the user made for this task: the order used up, the task finished; another: 1001. */
    private static Object rewardTask(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String key = request.optString("sceneNameEn") + "/" + request.optString("subSceneNameEn") + "/" + request.optString("taskCode");
        if (!taskOrders(state).remove(request.optString("orderNo"), user.guid + "/" + key)) {
            throw new ActionError(1001, "订单不存在");
        }
        taskStatus(state, user).put(key, "FINISHED");
        return null;
    }

    /** The user's bound withdraw account (PayActions keeps them) of the request's cardGuid, removed; none: 1001. */
    private static Object deleteWithdrawAccount(JSONObject request, BackendState state) throws Exception {
        List<Map<String, Object>> accounts = PayActions.wallet(state, state.requireUser(request)).withdrawAccounts;
        if (!accounts.removeIf(account -> request.optString("cardGuid").equals(account.get("guid")))) {
            throw new ActionError(1001, "账户不存在");
        }
        return null;
    }

    /** The user's business lines' balance records, by bizLineCode, each oldest first. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<JSONObject>> lineRecords(BackendState state, BackendState.User user) {
        return (Map<String, List<JSONObject>>) state.extra.computeIfAbsent("platform.lineRecords:" + user.guid,
                k -> new ConcurrentHashMap<String, List<JSONObject>>());
    }

    /**
     * A business books a change of its line's balance for the user of a token at a time (ms): a record
     * as the balance's (guid, createDate, des, signed amount, the line's balance after it, direction).
     */
    public static void addLineRecord(BackendState state, String token, String bizLineCode, String des, String amount,
                                     long time) throws Exception {
        List<JSONObject> records = lineRecords(state, state.tokens.get(token))
                .computeIfAbsent(bizLineCode, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
        java.math.BigDecimal value = new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP);
        synchronized (records) {
            java.math.BigDecimal after = value.add(records.isEmpty() ? java.math.BigDecimal.ZERO
                    : new java.math.BigDecimal(records.get(records.size() - 1).getString("afterAmount")));
            records.add(new JSONObject().put("guid", state.randomString(16)).put("createDate", String.valueOf(time))
                    .put("des", des).put("amount", (value.signum() > 0 ? "+" : "") + value.toPlainString())
                    .put("afterAmount", after.toPlainString()).put("direction", value.signum() > 0 ? 1 : 2));
        }
    }

    /** A page of the user's records of the request's business line, newest first, of one direction when asked. */
    private static Object lineBalanceRecords(JSONObject request, BackendState state) throws Exception {
        List<JSONObject> records = lineRecords(state, state.requireUser(request)).getOrDefault(
                request.optString("bizLineCode"), Collections.<JSONObject>emptyList());
        int direction = request.optInt("direction", 0);
        List<JSONObject> all = new ArrayList<>();
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (direction <= 0 || records.get(i).getInt("direction") == direction) {
                    all.add(records.get(i));
                }
            }
        }
        return WalletActions.monthPage(all, request, "createDate", "guid", request.optString("lastGuid"),
                "balanceRecords", "balanceRecordsByMonth", "amount");
    }

    /** The user's business-line record of the request's guid and direction, with the detail page; none: 1001. */
    private static Object lineBalanceDetail(JSONObject request, BackendState state) throws Exception {
        for (List<JSONObject> records : lineRecords(state, state.requireUser(request)).values()) {
            synchronized (records) {
                for (JSONObject record : records) {
                    if (record.getString("guid").equals(request.optString("guid"))
                            && record.getInt("direction") == request.optInt("direction")) {
                        return new JSONObject(record.toString()).put("dslUrl", state.extra.getOrDefault("platform.balanceDetailPage", ""));
                    }
                }
            }
        }
        throw new ActionError(1001, "记录不存在");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> withdrawLines(BackendState state) {
        return (Map<String, JSONObject>) state.extra.computeIfAbsent("platform.withdrawLines", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /** The operator opens a business line (its bizLineCode) to withdrawal, with the withdraw info its page gets. */
    public static void putWithdrawLine(BackendState state, String bizLineCode, JSONObject withdrawInfo) {
        withdrawLines(state).put(bizLineCode, withdrawInfo);
    }

    /** A signed-in user's withdraw info of the request's business line; a line not open to withdrawal: 1001. */
    private static Object businessWithdrawInfo(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        JSONObject info = withdrawLines(state).get(request.optString("bizLineCode"));
        if (info == null) {
            throw new ActionError(1001, "该业务暂不支持提现");
        }
        return info;
    }

    /** The operator's page (a magic cube style's url) that shows a balance record's detail. */
    public static void setBalanceDetailPage(BackendState state, String dslUrl) {
        state.extra.put("platform.balanceDetailPage", dslUrl);
    }

    /**
     * The user's balance record (PayActions keeps them) that the request's guid, applyNo and direction
     * name, with the detail page's url (dslUrl); no such record: 1001.
     */
    private static Object balanceDetail(JSONObject request, BackendState state) throws Exception {
        PayActions.Wallet wallet = PayActions.wallet(state, state.requireUser(request));
        synchronized (wallet.records) {
            for (JSONObject record : wallet.records) {
                if (record.getString("guid").equals(request.optString("guid"))
                        && record.optString("applyNo").equals(request.optString("applyNo"))
                        && record.getInt("direction") == request.optInt("direction")) {
                    return new JSONObject(record.toString()).put("dslUrl", state.extra.getOrDefault("platform.balanceDetailPage", ""));
                }
            }
        }
        throw new ActionError(1001, "记录不存在");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> accountStatus(BackendState state) {
        return (Map<String, Integer>) state.extra.computeIfAbsent("platform.accountStatus", k -> new ConcurrentHashMap<String, Integer>());
    }

    /** The operator sets the account status of the user of a token (0 active, -3 frozen, ...). */
    public static void setAccountStatus(BackendState state, String token, int status) {
        accountStatus(state).put(state.tokens.get(token).guid, status);
    }

    /** A signed-in user's account: its status, active (0) unless the operator set another. */
    private static Object accountInfo(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        return new JSONObject().put("accountStatus", accountStatus(state).getOrDefault(user.guid, 0));
    }

    /** The end of a user's order list, as its last page says it. */
    static final String ORDER_LIST_END = "没有更多订单了";

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders(BackendState state, String userGuid, String bizType) {
        Map<String, List<JSONObject>> byUser = (Map<String, List<JSONObject>>) state.extra.computeIfAbsent(
                "platform.orders", k -> new ConcurrentHashMap<String, List<JSONObject>>());
        return byUser.computeIfAbsent(userGuid + "/" + bizType, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /**
     * A business places an order of the user of a token: its card as the order list shows it (cardType,
     * commonOrder with its orderId, payInfo, url, ...), listed under the business type.
     */
    public static void putOrder(BackendState state, String token, String bizType, JSONObject card) {
        orders(state, state.tokens.get(token).guid, bizType).add(card);
    }

    private static String orderId(JSONObject card) {
        JSONObject common = card.optJSONObject("commonOrder");
        return common != null ? common.optString("orderId") : card.optJSONObject("payInfo") != null
                ? card.optJSONObject("payInfo").optString("orderNo") : "";
    }

    /**
     * The page after the request's offset (the id of the last order the client has), pageSize
     * orders, newest first; the answer's offset is the last order it holds.
     */
    private static Object orderList(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        List<JSONObject> all = new ArrayList<>(orders(state, user.guid, request.optString("bizType")));
        Collections.reverse(all);
        String offset = request.optString("offset", "");
        int from = 0;
        if (!offset.isEmpty()) {
            while (from < all.size() && !orderId(all.get(from)).equals(offset)) from++;
            from++;
        }
        int pageSize = Math.max(1, request.optInt("pageSize", 20));
        int to = Math.min(all.size(), from + pageSize);
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) page.put(all.get(i));
        boolean hasNext = to < all.size();
        JSONObject answer = new JSONObject()
                .put("data", page)
                .put("hasNext", hasNext)
                .put("pageNo", request.optInt("pageNo", 1))
                .put("offset", to > from ? orderId(all.get(to - 1)) : offset)
                .put("getColdData", false);
        if (!hasNext) answer.put("endDesc", ORDER_LIST_END);
        return answer;
    }

    /** One order of the user, by its number, within the request's business type. */
    private static Object orderDetail(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        for (JSONObject card : orders(state, user.guid, request.optString("bizType"))) {
            if (orderId(card).equals(request.optString("orderNo"))) return card;
        }
        throw new ActionError(1001, "订单不存在");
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
