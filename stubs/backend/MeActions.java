package backend;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * The me part's gateway actions: the app update check (the latest release the server offers,
 * compared with the version the client runs), the signed-in user's account info and nickname,
 * the real-name verification (name and mainland id number, checked by the number's check digit), and
 * the security password (kept as the digest the client's security kit sends), and the user pages' server
 * settings (user.configs.apollo), and feedback (the businesses it can be about with their common problems,
 * pictures uploaded, the feedback kept), and the avatar (a picture uploaded), and the user's message
 * settings (each message of the server's
 * groups, pushed or shown in the app, open unless the user closed it), and the order list page's tabs
 * (the business lines the operator lists, with the invoice page's link; help is offered with an invoice page),
 * and the user's unread messages by kind, and the set-up config of the user's area (the profile page's student entry),
 * and the contact invites (the contacts marked registered, invited or to invite; the invitation SMS), and the
 * ride cards received with a card bought (each type once).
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
        handlers.put("user.account.getInfo", MeActions::getInfo);
        handlers.put("user.account.setNickName", MeActions::setNickName);
        handlers.put("user.certificate.sysCheckV2", MeActions::certify);
        handlers.put("user.certificate.rename", MeActions::rename);
        handlers.put("user.certificate.canRename", MeActions::canRename);
        handlers.put("user.auth.account.authInfo", MeActions::alipayAuthInfo);
        handlers.put("user.account.getUserInfoDesensitization", MeActions::maskedIdentity);
        handlers.put("user.idPhoto.exists", MeActions::idPhotoExists);
        handlers.put("user.nobingding.noNeedReBding", MeActions::keepMobile);
        handlers.put("user.auth.verification", MeActions::authVerification);
        handlers.put("user.retrieve.rebindMobile", MeActions::rebindMobile);
        handlers.put("user.validate.idCard", MeActions::checkIdCard);
        handlers.put("user.security.check", MeActions::hasSecurityPsw);
        handlers.put("user.security.save", MeActions::saveSecurityPsw);
        handlers.put("user.security.update", MeActions::updateSecurityPsw);
        handlers.put("user.security.forgetPassWord", MeActions::resetSecurityPsw);
        handlers.put("user.configs.apollo", MeActions::userConfigs);
        handlers.put("user.advice.type", MeActions::adviceBusinesses);
        handlers.put("user.advice.tag", MeActions::adviceLabels);
        handlers.put("user.account.upload", MeActions::upload);
        handlers.put("user.account.setPhoto", MeActions::setPhoto);
        handlers.put("confirm.user.advice", MeActions::submitAdvice);
        handlers.put("user.msg.settinglist", MeActions::messageSettings);
        handlers.put("user.msg.set.upload", MeActions::saveMessageSettings);
        handlers.put("user.ride.tripTabs", MeActions::orderTabs);
        handlers.put("msg.user.has", MeActions::unreadMessages);
        handlers.put("setup.init.configData", MeActions::setupConfig);
        handlers.put("user.wallet.account.switch", MeActions::walletSwitch);
        handlers.put("user.invite.getUnregistryPerson", MeActions::inviteMarks);
        handlers.put("user.invite.sendSmsForInvite", MeActions::sendInvite);
        handlers.put("user.deposit.receiveCard", MeActions::receiveCard);
        handlers.put("user.idPhoto.newOcr", MeActions::readIdPhotos);
        handlers.put("user.idPhoto.confirm", MeActions::confirmIdPhotos);
    }

    /** The operator's order list page: its tabs (name, type pairs) and the invoice page's link (null: none). */
    public static void setOrderTabs(BackendState state, String invoiceUrl, Object... nameTypePairs) throws Exception {
        org.json.JSONArray tabs = new org.json.JSONArray();
        for (int i = 0; i + 1 < nameTypePairs.length; i += 2) {
            tabs.put(new JSONObject().put("name", nameTypePairs[i]).put("type", nameTypePairs[i + 1]));
        }
        JSONObject page = new JSONObject().put("tabs", tabs);
        if (invoiceUrl != null) {
            page.put("invoiceConfig", new JSONObject().put("invoiceUrl", invoiceUrl).put("helpFlag", true));
        }
        state.extra.put("me.orderTabs", page);
    }

    /** A signed-in user's order list page as the operator set it; none set: no tabs. */
    private static Object orderTabs(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        Object page = state.extra.get("me.orderTabs");
        return page != null ? new JSONObject(page.toString()) : new JSONObject().put("tabs", new org.json.JSONArray());
    }

    /**
     * The server's settings; it starts with the sign-in pages' "can't sign in?" list (login.encounter.problems:
     * [{problem, desc, url}], each url a page of the app's).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> userConfigs(BackendState state) {
        return (Map<String, String>) state.extra.computeIfAbsent("me.userConfigs", k -> {
            Map<String, String> configs = new java.util.concurrent.ConcurrentHashMap<String, String>();
            configs.put("login.encounter.problems", "[{\"problem\":\"找回账号\",\"desc\":\"手机号已停用或无法接收验证码\",\"url\":\"/find_account\"},"
                    + "{\"problem\":\"注销账号\",\"desc\":\"不再使用，注销该手机号的账号\",\"url\":\"/delete_account\"}]");
            return configs;
        });
    }

    /** Sets the user pages' server setting [key] (e.g. userLogoffHint, the delete rules' hint). */
    public static void setUserConfig(BackendState state, String key, String value) {
        userConfigs(state).put(key, value);
    }

    /** The server setting [key] (null: none). */
    static String userConfig(BackendState state, String key) {
        return userConfigs(state).get(key);
    }

    /** The user pages' server settings asked for by "keys" that the server has: {configs: {key: value}}. */
    private static Object userConfigs(JSONObject request, BackendState state) throws Exception {
        JSONObject configs = new JSONObject();
        org.json.JSONArray keys = request.optJSONArray("keys");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            String value = userConfigs(state).get(keys.getString(i));
            if (value != null) {
                configs.put(keys.getString(i), value);
            }
        }
        return new JSONObject().put("configs", configs);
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

    /** The user's profile, made on first use: nickName "用户" + the phone's last four digits, registered now. */
    static JSONObject profile(BackendState state, BackendState.User user) throws Exception {
        JSONObject profile = (JSONObject) state.extra.get("me.profile." + user.guid);
        if (profile == null) {
            profile = new JSONObject().put("nickName", "用户" + user.phone.substring(Math.max(0, user.phone.length() - 4)))
                    .put("createDate", System.currentTimeMillis()).put("sex", -1)
                    .put("accountStatus", 0).put("certStatus", 0);
            state.extra.put("me.profile." + user.guid, profile);
        }
        return profile;
    }

    /** The account info of the request's user (MineInfo): the profile and the user's mobile. */
    private static Object getInfo(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        return new JSONObject(profile(state, user).toString()).put("mobilePhone", user.phone);
    }

    /** Sets the user's nickName: empty 1301, longer than 12 characters 1302. */
    private static Object setNickName(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String nickName = request.optString("nickName").trim();
        if (nickName.isEmpty()) {
            throw new ActionError(1301, "昵称不能为空");
        }
        if (nickName.length() > 12) {
            throw new ActionError(1302, "昵称最多12个字");
        }
        profile(state, user).put("nickName", nickName);
        return null;
    }

    /** Verifies the user's real name: empty name 1401, an id number that is not 18 characters with a valid check digit 1402. */
    private static Object certify(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String name = request.optString("name").trim();
        String cardId = request.optString("cardId").trim().toUpperCase();
        if (name.isEmpty()) {
            throw new ActionError(1401, "请输入真实姓名");
        }
        if (!validIdNumber(cardId)) {
            throw new ActionError(1402, "身份证号码有误");
        }
        profile(state, user).put("realName", name).put("personalId", cardId).put("certStatus", 1);
        return null;
    }

    /** The account's own id number checked (any letter case): not verified 1403, another number 1406. */
    private static Object checkIdCard(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = profile(state, state.requireUser(request));
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        if (!profile.optString("personalId").equalsIgnoreCase(request.optString("personalId").trim())) {
            throw new ActionError(1406, "身份证号码不匹配");
        }
        return null;
    }

    /** A verified user's new name (the id number stays): not verified 1403, empty name 1401. */
    private static Object rename(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject profile = profile(state, user);
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        String name = request.optString("name").trim();
        if (name.isEmpty()) {
            throw new ActionError(1401, "请输入真实姓名");
        }
        profile.put("realName", name);
        return null;
    }

    /** Whether the user may change the verified name: only a verified user, else 1403 as the rename itself. */
    private static Object canRename(JSONObject request, BackendState state) throws Exception {
        if (profile(state, state.requireUser(request)).optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        return null;
    }

    /** The signed-in user's Alipay authorization order (infoStr) for the asked scope, handed to the Alipay app. */
    private static Object alipayAuthInfo(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String scope = request.optString("scope", "sfc");
        return new JSONObject().put("infoStr", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                + "&scope=" + scope + "&target_id=" + user.guid + "-" + state.randomString(8));
    }

    /** The verified identity masked for display ("*" + last character of the name; first and last digit of the id); empty when not verified. */
    private static Object maskedIdentity(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = profile(state, state.requireUser(request));
        String name = profile.optString("realName");
        String id = profile.optString("personalId");
        return new JSONObject()
                .put("realName", name.isEmpty() ? "" : "*" + name.substring(name.length() - 1))
                .put("personalId", id.isEmpty() ? "" : id.charAt(0) + "****************" + id.charAt(id.length() - 1))
                .put("certificateTypeName", profile.optString("certificateTypeName"));
    }

    /** Whether the user uploaded the id card's photos; this backend keeps none, so 1405. */
    private static Object idPhotoExists(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        throw new ActionError(1405, "未上传证件照");
    }

    /** 17 digits and a check character (ISO 7064 MOD 11-2, as the mainland id number uses). */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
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
    /**
     * An Alipay sign-in's account keeps its own number (not the Alipay one): the code sent to that
     * number (user.account.sendCodeV2) is checked and used up; the account is marked confirmed.
     */
    private static Object keepMobile(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String mobile = request.optString("mobile");
        if (!user.phone.equals(mobile)) {
            throw new ActionError(1601, "手机号与账号不符");
        }
        LoginActions.checkCode(request, state, mobile);
        profile(state, user).put("mobileConfirmed", true);
        return null;
    }

    /**
     * The account retrieval's identity check for a phone (or an account's guid as encryptUid): the
     * first call opens a check and answers its token with the page that runs it; a call with that
     * token answers it again (the check is done). No account for the phone 1501, an unknown token 1502.
     */
    private static Object authVerification(JSONObject request, BackendState state) throws Exception {
        String mobile = request.optString("mobile");
        String uid = request.optString("encryptUid");
        BackendState.User account = null;
        for (BackendState.User u : state.accounts.values()) {
            if (u.phone.equals(mobile) || u.guid.equals(uid)) {
                account = u;
            }
        }
        if (account == null) {
            throw new ActionError(1501, "该手机号未注册");
        }
        String token = request.optString("verificationAuthToken");
        if (token.isEmpty()) {
            token = state.randomString(20);
            state.extra.put("me.authVerification." + token, account.guid);
        } else if (!account.guid.equals(state.extra.get("me.authVerification." + token))) {
            throw new ActionError(1502, "身份核验已失效");
        }
        return new JSONObject().put("verificationAuthToken", token)
                .put("verificationAuthURL", state.extra.get("baseUrl") + "/identity/verify?token=" + token);
    }

    /**
     * The account retrieval's new number: the account the identity check (verificationAuthToken) was
     * opened for takes the new mobile with the code sent to it and signs in (LoginInfo). An unknown
     * check 1502 (face orders are not kept here), a number another account holds 100, a wrong code 107.
     */
    private static Object rebindMobile(JSONObject request, BackendState state) throws Exception {
        Object guid = state.extra.get("me.authVerification." + request.optString("verificationAuthToken"));
        if (guid == null) {
            throw new ActionError(1502, "身份核验已失效");
        }
        String mobile = request.optString("mobile").trim();
        LoginActions.requireFreeNumber(state, (String) guid, mobile);
        if (!request.optString("code").equals(LoginActions.sentCode(state, mobile))) {
            throw new ActionError(107, "验证码错误");
        }
        LoginActions.checkCode(request, state, mobile);
        state.extra.remove("me.authVerification." + request.optString("verificationAuthToken"));
        LoginActions.moveSessions(state, (String) guid, mobile);
        String token = state.login(mobile);
        return LoginActions.loginInfo(state, token, (String) guid, mobile).put("firstLogin", 0);
    }

    /**
     * A security password as the client's security kit sends it: its SHA-256 digest encrypted with the
     * public key of the kToken the kit was given (retrieve.public.key), read with that key's private half.
     */
    private static String passwordDigest(JSONObject request, String field, BackendState state) throws Exception {
        PrivateKey key = (PrivateKey) state.extra.get("securityKey:" + request.optString("kToken"));
        if (key == null) {
            throw new ActionError(1701, "安全密钥已失效，请重试");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(request.optString(field))), StandardCharsets.UTF_8);
    }

    /** The digest of the account's security password, kept by its guid (null: none set). */
    public static String securityPsw(BackendState state, String guid) {
        return (String) state.extra.get("me.securityPsw." + guid);
    }

    /** Whether the signed-in account has a security password. */
    private static Object hasSecurityPsw(JSONObject request, BackendState state) throws Exception {
        return securityPsw(state, state.requireUser(request).guid) != null;
    }

    private static Object saveSecurityPsw(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        state.extra.put("me.securityPsw." + user.guid, passwordDigest(request, "password", state));
        return null;
    }

    /** A new password in place of the old one, which must match (1703); none set yet 1704. */
    private static Object updateSecurityPsw(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String kept = securityPsw(state, user.guid);
        if (kept == null) {
            throw new ActionError(1704, "尚未设置安全密码");
        }
        if (!kept.equals(passwordDigest(request, "oldPassword", state))) {
            throw new ActionError(1703, "原密码错误");
        }
        state.extra.put("me.securityPsw." + user.guid, passwordDigest(request, "password", state));
        return null;
    }

    /** A forgotten password: the code sent to the account's phone (used up) sets a new one; no account 1501. */
    private static Object resetSecurityPsw(JSONObject request, BackendState state) throws Exception {
        String mobile = request.optString("mobile");
        BackendState.User account = null;
        for (BackendState.User u : state.accounts.values()) {
            if (u.phone.equals(mobile)) {
                account = u;
            }
        }
        if (account == null) {
            throw new ActionError(1501, "该手机号未注册");
        }
        LoginActions.checkCode(request, state, mobile);
        state.extra.put("me.securityPsw." + account.guid, passwordDigest(request, "password", state));
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, JSONObject> adviceCatalogue(BackendState state) {
        return (Map<Integer, JSONObject>) state.extra.computeIfAbsent("me.advice.businesses", k -> new java.util.LinkedHashMap<Integer, JSONObject>());
    }

    /** Adds a business that feedback can be about, with its common problems (its labels). */
    public static void addAdviceBusiness(BackendState state, int type, String name, String... commonProblems) throws Exception {
        adviceCatalogue(state).put(type, new JSONObject().put("type", type).put("name", name)
                .put("commonType", new org.json.JSONArray(java.util.Arrays.asList(commonProblems))));
    }

    /** The feedback sent so far, oldest first: {guid, businessType, contentTag, content, imageUrls}. */
    @SuppressWarnings("unchecked")
    public static java.util.List<JSONObject> advices(BackendState state) {
        return (java.util.List<JSONObject>) state.extra.computeIfAbsent("me.advices", k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    private static Object adviceBusinesses(JSONObject request, BackendState state) {
        return new org.json.JSONArray(adviceCatalogue(state).values());
    }

    /** The common problems of the request's businessType; an unknown business 1501. */
    private static Object adviceLabels(JSONObject request, BackendState state) throws Exception {
        JSONObject business = adviceCatalogue(state).get(request.optInt("businessType"));
        if (business == null) {
            throw new ActionError(1501, "未知的业务");
        }
        return business.getJSONArray("commonType");
    }

    /** Keeps the uploaded file (Base64 in "file", line-broken as Android writes it; none: 1503) and answers its address. */
    private static Object upload(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        String file = request.optString("file");
        if (file.isEmpty()) {
            throw new ActionError(1503, "文件为空");
        }
        String id = java.util.UUID.randomUUID().toString();
        state.extra.put("me.upload." + id, Base64.getMimeDecoder().decode(file));
        return new JSONObject().put("url", state.extra.get("baseUrl") + "/upload/" + id + ".jpg");
    }

    /** The file kept for an upload's address (or its path: /upload/<id>.jpg), null when none. */
    public static byte[] uploadedFile(BackendState state, String url) {
        int at = url.lastIndexOf("/upload/");
        return at < 0 || !url.endsWith(".jpg") ? null
                : (byte[]) state.extra.get("me.upload." + url.substring(at + 8, url.length() - 4));
    }

    /** The user's avatar (the profile's headPortrait): a picture the server keeps (user.account.upload's address), another 1504. */
    private static Object setPhoto(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String photo = request.optString("photo");
        if (!uploaded(state, photo)) {
            throw new ActionError(1504, "头像图片不存在");
        }
        profile(state, user).put("headPortrait", photo);
        return null;
    }

    /** Keeps the user's feedback; an empty text 1502, an unknown business 1501. */
    private static Object submitAdvice(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        if (request.optString("content").trim().isEmpty()) {
            throw new ActionError(1502, "请填写反馈内容");
        }
        if (!adviceCatalogue(state).containsKey(request.optInt("businessType"))) {
            throw new ActionError(1501, "未知的业务");
        }
        advices(state).add(new JSONObject().put("guid", user.guid).put("businessType", request.optInt("businessType"))
                .put("contentTag", request.optString("contentTag")).put("content", request.optString("content"))
                .put("imageUrls", request.optJSONArray("imageUrls")));
        return null;
    }

    /** The server's messages by way of telling ("PUSH", "TOAST"): group key, group name, then key and name pairs. */
    private static final String[][] PUSH_MESSAGES = {
            {"orderMsgs", "订单消息", "order_status", "行程与订单"},
            {"accountMsgs", "账户消息", "account_safety", "账户安全"},
            {"activityMsgs", "活动消息", "coupon", "优惠券到账", "activity", "活动推荐"}};
    private static final String[][] TOAST_MESSAGES = {
            {"toastMsgs", "应用内消息", "ride_reminder", "骑行提醒", "marketing_toast", "活动弹窗"}};

    /** The message keys the user closed for one way of telling. */
    @SuppressWarnings("unchecked")
    public static java.util.Set<String> closedMessages(BackendState state, BackendState.User user, String method) {
        return (java.util.Set<String>) state.extra.computeIfAbsent("me.msg.closed." + user.guid + "." + method,
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    private static String[][] messages(JSONObject request) throws ActionError {
        switch (request.optString("messagePushMethod")) {
            case "PUSH":
                return PUSH_MESSAGES;
            case "TOAST":
                return TOAST_MESSAGES;
            default:
                throw new ActionError(1601, "未知的消息方式");
        }
    }

    /** The groups of the request's way of telling, each message "open" or "close" for the user. */
    private static Object messageSettings(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String method = request.optString("messagePushMethod");
        org.json.JSONArray groups = new org.json.JSONArray();
        for (String[] group : messages(request)) {
            org.json.JSONArray capsules = new org.json.JSONArray();
            for (int i = 2; i < group.length; i += 2) {
                capsules.put(new JSONObject().put("capsuleKey", group[i]).put("capsuleKeyName", group[i + 1])
                        .put("capsuleType", method).put("capsuleClassify", group[0])
                        .put("capsuleTypeStatus", closedMessages(state, user, method).contains(group[i]) ? "close" : "open"));
            }
            groups.put(new JSONObject().put("groupKey", group[0]).put("groupName", group[1]).put("capsuleGroup", capsules));
        }
        return groups;
    }

    /** The messages the client reports closed become the user's closed ones; the others open again. */
    private static Object saveMessageSettings(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        messages(request);
        java.util.Set<String> closed = closedMessages(state, user, request.optString("messagePushMethod"));
        closed.clear();
        org.json.JSONArray reported = request.optJSONArray("reportUserCapsuleMessageSettings");
        for (int i = 0; reported != null && i < reported.length(); i++) {
            JSONObject capsule = reported.getJSONObject(i);
            if ("close".equals(capsule.optString("capsuleTypeStatus"))) {
                closed.add(capsule.optString("capsuleKey"));
            }
        }
        return null;
    }

    /** The user's messages of one kind ("inner": in the app, "toast", "activity"), each {time, read}. */
    @SuppressWarnings("unchecked")
    public static java.util.List<JSONObject> userMessages(BackendState state, BackendState.User user, String kind) {
        return (java.util.List<JSONObject>) state.extra.computeIfAbsent("me.msg." + user.guid + "." + kind,
                k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    /** For each kind: how many of the user's messages are unread, whether there are any, and the latest one's time. */
    private static Object unreadMessages(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject answer = new JSONObject();
        for (String kind : new String[]{"inner", "toast", "activity"}) {
            int unread = 0;
            long latest = 0;
            for (JSONObject message : userMessages(state, user, kind)) {
                unread += message.optBoolean("read") ? 0 : 1;
                latest = Math.max(latest, message.optLong("time"));
            }
            answer.put(kind, new JSONObject().put("unReadNumber", unread).put("hasMore", unread > 0)
                    .put("latestMsgTimeStamp", latest));
        }
        return answer;
    }

    /** The student entry the operator runs in an area code (the request's cityCode): title, fontColor, showValue, url. */
    public static void setStudentConfig(BackendState state, String cityCode, JSONObject entry) {
        state.extra.put("me.studentConfig." + cityCode, entry);
    }

    /** The set-up config of the request's cityCode; an area with no student entry: an empty config. */
    private static Object setupConfig(JSONObject request, BackendState state) {
        Object entry = state.extra.get("me.studentConfig." + request.optString("cityCode"));
        return entry == null ? new JSONObject() : entry;
    }

    /** Moves the user's wallet to the new system (or back). */
    public static void setNewWalletSystem(BackendState state, BackendState.User user, boolean newSystem) {
        state.extra.put("me.wallet.newSystem." + user.guid, newSystem);
    }

    /** {newSystem}: whether the request's user's wallet is on the new system. */
    private static Object walletSwitch(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        return new JSONObject().put("newSystem", Boolean.TRUE.equals(state.extra.get("me.wallet.newSystem." + user.guid)));
    }

    /** Whether [phone] is a user's number here. */
    private static boolean registered(BackendState state, String phone) {
        for (BackendState.User user : state.tokens.values()) {
            if (user.phone.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<String> invited(BackendState state, BackendState.User user) {
        return (java.util.Set<String>) state.extra.computeIfAbsent("me.invited." + user.guid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /**
     * The request's contacts ("phones": userName, mobilePhone) marked for the invite page: flag 2 a
     * user's number, 0 one the user invited already, 1 one to invite; the user's own number is left out.
     */
    private static Object inviteMarks(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        org.json.JSONArray phones = request.optJSONArray("phones");
        org.json.JSONArray marked = new org.json.JSONArray();
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject contact = phones.getJSONObject(i);
            String phone = contact.optString("mobilePhone");
            if (phone.equals(user.phone)) {
                continue;
            }
            int flag = registered(state, phone) ? 2 : invited(state, user).contains(phone) ? 0 : 1;
            marked.put(new JSONObject().put("userName", contact.optString("userName")).put("mobilePhone", phone).put("flag", flag));
        }
        return marked;
    }

    /** Sends [phone] the user's invitation SMS: not a mobile number 1601, a user's number 1602. */
    private static Object sendInvite(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String phone = request.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ActionError(1601, "手机号码有误");
        }
        if (registered(state, phone)) {
            throw new ActionError(1602, "该好友已注册");
        }
        invited(state, user).add(phone);
        return null;
    }

    /** The ride card types the user received. */
    @SuppressWarnings("unchecked")
    public static java.util.Set<Integer> receivedCards(BackendState state, BackendState.User user) {
        return (java.util.Set<Integer>) state.extra.computeIfAbsent("me.receivedCards." + user.guid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /** The user receives a ride card of receiveCardType: no type 1701, one received already 1702. */
    private static Object receiveCard(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        int type = request.optInt("receiveCardType");
        if (type <= 0) {
            throw new ActionError(1701, "卡券类型有误");
        }
        if (!receivedCards(state, user).add(type)) {
            throw new ActionError(1702, "该卡已领取");
        }
        return null;
    }

    /** Whether the address is of a file uploaded here (user.account.upload). */
    private static boolean uploaded(BackendState state, String url) {
        return uploadedFile(state, url) != null;
    }

    /**
     * The id card's two photos (prosIdPhoto, consIdPhoto: uploaded addresses) read as the account's
     * identity {name, idNumber}: no portrait side 1002, no emblem side 1001; an account that is not
     * verified has no identity to match the photos with (1002, the portrait side unread).
     */
    private static Object readIdPhotos(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = profile(state, state.requireUser(request));
        if (!uploaded(state, request.optString("prosIdPhoto")) || profile.optInt("certStatus") != 1) {
            throw new ActionError(1002, "人像面识别失败");
        }
        if (!uploaded(state, request.optString("consIdPhoto"))) {
            throw new ActionError(1001, "国徽面识别失败");
        }
        return new JSONObject().put("name", profile.optString("realName")).put("idNumber", profile.optString("personalId"))
                .put("prosIdPhoto", request.optString("prosIdPhoto")).put("consIdPhoto", request.optString("consIdPhoto"));
    }

    /**
     * The read photos confirmed with the identity read from them (name, idNumber) and kept with the
     * account (its "idPhoto": the two addresses): a photo not uploaded 1002/1001, an identity that is
     * not the verified account's 1407.
     */
    private static Object confirmIdPhotos(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = profile(state, state.requireUser(request));
        readIdPhotos(request, state);
        if (!profile.optString("realName").equals(request.optString("name"))
                || !profile.optString("personalId").equalsIgnoreCase(request.optString("idNumber"))) {
            throw new ActionError(1407, "证件信息与实名信息不一致");
        }
        profile.put("idPhoto", new org.json.JSONArray().put(request.optString("prosIdPhoto")).put(request.optString("consIdPhoto")));
        return null;
    }
}
