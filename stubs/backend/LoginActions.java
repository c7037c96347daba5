package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The login part's gateway actions: the SMS code sent per phone number (printed on the log, the
 * stand-in's "SMS"), the sign-in by phone and code that hands out the session token, the
 * authorization the third-party sign-ins start their SDKs with, and the
 * signed-in user's account data, where the user's real-name verification stands, the type of
 * certificate the verified user picks from the server's list (user.config.apollo), the change of the
 * account's phone, the WeChat sign-in (user.auth.appWechatLogin: WeChat's auth code, or the bind page's
 * WeChat token with a phone and its code; user.auth.checkWechatSMS), the phone bound to an account a
 * WeChat sign-in made (user.auth.accountBindPhoneNumber), the account's deletion (also signed out,
 * behind the phone's slide captcha), and the withdraw
 * accounts (Alipay, bank card) bound to the verified user's wallet; the account retrieval (signed
 * out): the masked accounts verified under an id number (behind the slide captcha), the id number
 * matched with an account, and the face check it goes on to.
 */
public final class LoginActions {
    private LoginActions() {
    }

    /** The codes sent and not yet used, by phone number. */
    static final class Codes {
        final Map<String, String> byPhone = new ConcurrentHashMap<>();
    }

    /**
     * WeChat's side and the server's WeChat accounts: the auth codes WeChat handed out (code: the
     * WeChat identity it stands for), each identity's account (its phone "" while it has none), and
     * the WeChat tokens handed out for binding a phone (token: identity), live until used.
     */
    static final class WeChat {
        final Map<String, String> authCodes = new ConcurrentHashMap<>();
        final Map<String, BackendState.User> accounts = new ConcurrentHashMap<>();
        final Map<String, String> infoTokens = new ConcurrentHashMap<>();
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.auth.appWechatLogin", LoginActions::weChatLogin);
        handlers.put("user.auth.checkWechatSMS", LoginActions::checkWeChatToken);
        handlers.put("user.account.sendCodeV3", LoginActions::sendCode);
        handlers.put("user.account.sendCodeV2", LoginActions::sendCodeWithImage);
        handlers.put("user.account.login", LoginActions::login);
        // the sign-in by SMS code under the action the app's start configures for the code pages
        handlers.put("user.auth.isolationSmsLogin", LoginActions::login);
        handlers.put("user.account.sendVoiceCode", LoginActions::sendVoiceCode);
        handlers.put("user.validate.mobileCode", LoginActions::checkMobileCode);
        handlers.put("user.account.validateMobile", LoginActions::validateMobile);
        handlers.put("user.account.bindMobile", LoginActions::bindMobile);
        handlers.put("user.account.deleteCheck", LoginActions::deleteCheck);
        handlers.put("user.account.delete", LoginActions::deleteAccount);
        handlers.put("user.account.slideCaptcha", LoginActions::slideCaptcha);
        handlers.put("com.alphapay.withdraw.accountTypeList", LoginActions::withdrawAccountTypes);
        handlers.put("com.alphapay.withdraw.getRealName", LoginActions::withdrawRealName);
        handlers.put("user.certificate.status", LoginActions::certificateStatus);
        handlers.put("user.config.apollo", LoginActions::apolloConfig);
        handlers.put("user.account.setCertificateType", LoginActions::setCertificateType);
        handlers.put("user.auth.accountBindPhoneNumber", LoginActions::bindPhoneToAccount);
        handlers.put("com.alphapay.withdraw.submitBingCard", LoginActions::bindWithdrawAccount);
        handlers.put("user.auth.info", LoginActions::thirdAuthInfo);
        handlers.put("user.auth.save", LoginActions::saveThirdAuth);
        handlers.put("user.auth.appCheckToken", LoginActions::appCheckToken);
        handlers.put("user.account.authInfo", LoginActions::accountAuthInfo);
        handlers.put("user.account.exit", LoginActions::exit);
        // the account retrieval's search by id number and its checks before the face check
        handlers.put("user.account.getUserDesensitizationByPersonalId", LoginActions::accountsOfIdNumber);
        handlers.put("user.certificate.checkInfoMatch", LoginActions::checkInfoMatch);
        handlers.put("user.face.authInfo", LoginActions::retrievalFaceAuth);
    }

    static Codes codes(BackendState state) {
        return (Codes) state.extra.computeIfAbsent("login.codes", k -> new Codes());
    }

    static WeChat weChat(BackendState state) {
        return (WeChat) state.extra.computeIfAbsent("login.weChat", k -> new WeChat());
    }

    /** WeChat's part: the auth code WeChat hands the app when the user of [identity] grants the sign-in. */
    public static String weChatAuthCode(BackendState state, String identity) {
        String code = state.randomString(32);
        weChat(state).authCodes.put(code, identity);
        return code;
    }

    /** The account of the WeChat identity (null when it has none). */
    public static BackendState.User weChatAccount(BackendState state, String identity) {
        return weChat(state).accounts.get(identity);
    }

    /** An account that a WeChat sign-in made before phones were asked for: the identity's, with no phone. */
    public static void weChatAccountWithoutPhone(BackendState state, String identity) {
        weChat(state).accounts.put(identity, new BackendState.User(state.randomString(24), ""));
    }

    /**
     * The WeChat sign-in. With a wechatInfoToken (the bind page's, from a WeChat code without an
     * account): the code sent to the mobile checked, the token is used up and the identity's account is
     * the phone's (a new one if the phone has none), signed in. Else [code] is WeChat's auth code
     * (used up; unknown 1010): an identity whose account has a phone signs in (LoginInfo); none has
     * 8000 with a wechatInfoToken, an account without a phone 8001 with that and its guid as encryptUid.
     * An unknown or used token 1010.
     */
    private static Object weChatLogin(JSONObject request, BackendState state) throws Exception {
        WeChat weChat = weChat(state);
        String infoToken = request.optString("wechatInfoToken");
        String identity = infoToken.isEmpty() ? weChat.authCodes.remove(request.optString("code"))
                : weChat.infoTokens.get(infoToken);
        if (identity == null) {
            throw new ActionError(1010, "微信授权已失效，请重新授权");
        }
        if (!infoToken.isEmpty()) {
            JSONObject info = (JSONObject) login(request, state);
            weChat.infoTokens.remove(infoToken);
            weChat.accounts.put(identity, state.tokens.get(info.getString("token")));
            return info;
        }
        BackendState.User account = weChat.accounts.get(identity);
        if (account == null || account.phone.isEmpty()) {
            String token = state.randomString(32);
            weChat.infoTokens.put(token, identity);
            JSONObject data = new JSONObject().put("wechatInfoToken", token);
            if (account == null) {
                throw new ActionError(8000, "请绑定手机号", data);
            }
            throw new ActionError(8001, "请绑定手机号", data.put("encryptUid", account.guid));
        }
        String token = state.login(account.phone);
        BackendState.User user = state.tokens.get(token);
        weChat.accounts.put(identity, user);
        return loginInfo(state, token, user.guid, user.phone).put("firstLogin", 0);
    }

    /** Whether the bind page's WeChat token is live (not used nor unknown): {verificationResult}. */
    private static Object checkWeChatToken(JSONObject request, BackendState state) throws Exception {
        boolean live = weChat(state).infoTokens.containsKey(request.optString("wechatInfoToken"));
        return new JSONObject().put("verificationResult", live);
    }

    /** The code last sent to the phone (null when none is waiting), as a user reads it. */
    public static String sentCode(BackendState state, String phone) {
        return codes(state).byPhone.get(phone);
    }

    private static String phone(JSONObject request) throws ActionError {
        String mobile = request.optString("mobile").trim();
        if (mobile.isEmpty()) {
            throw new ActionError(1001, "请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new ActionError(1002, "手机号格式不正确");
        }
        return mobile;
    }

    /** A new 4-digit code for the phone (the app's code pages take 4 digits). */
    private static String newCode(BackendState state, String phone) {
        String code = String.format("%04d", (int) (Math.random() * 10_000));
        codes(state).byPhone.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Sends a code; {ok, captchaType}: 0 = sent without a captcha. */
    private static Object sendCode(JSONObject request, BackendState state) throws Exception {
        newCode(state, phone(request));
        return new JSONObject().put("ok", true).put("captchaType", 0);
    }

    /** Sends a code for a scene (1 login, 2 change mobile, 3 delete account, 4 password). */
    private static Object sendCodeWithImage(JSONObject request, BackendState state) throws Exception {
        newCode(state, phone(request));
        return new JSONObject().put("ok", true).put("imageStatus", 0);
    }

    /** Calls the phone and reads a new code out (the stand-in's call is the log line); the same code signs in. */
    private static Object sendVoiceCode(JSONObject request, BackendState state) throws Exception {
        newCode(state, phone(request));
        return null;
    }

    /** Checks and uses up the phone's code. */
    static BackendState.User checkCode(JSONObject request, BackendState state, String phone) throws ActionError {
        String code = request.optString("code");
        if (code.isEmpty()) {
            throw new ActionError(1003, "请输入验证码");
        }
        if (!code.equals(codes(state).byPhone.get(phone))) {
            throw new ActionError(1004, "验证码错误");
        }
        codes(state).byPhone.remove(phone);
        return null;
    }

    /** A check of the phone (not a sign-in): the code sent to it, used up. */
    private static Object checkMobileCode(JSONObject request, BackendState state) throws Exception {
        checkCode(request, state, phone(request));
        return null;
    }

    /** The LoginInfo of a new session: token, guid, mobile; firstLogin 1 for a new user. */
    private static Object login(JSONObject request, BackendState state) throws Exception {
        String phone = phone(request);
        checkCode(request, state, phone);
        boolean known = state.accounts.containsKey(phone);
        String token = state.login(phone);
        BackendState.User user = state.tokens.get(token);
        return loginInfo(state, token, user.guid, phone).put("firstLogin", known ? 0 : 1);
    }

    /** The LoginInfo of a session: its token, the account's guid (its user id too) and mobile, a new ticket and key. */
    static JSONObject loginInfo(BackendState state, String token, String guid, String phone) throws Exception {
        return new JSONObject().put("token", token).put("guid", guid).put("userNewId", guid).put("userId", guid)
                .put("mobile", phone).put("ticket", state.randomString(16)).put("key", state.randomString(16));
    }

    /** A saved account's session checked before the app switches to it: still live or not. */
    private static Object appCheckToken(JSONObject request, BackendState state) throws Exception {
        boolean live = state.tokens.containsKey(request.optString("checkToken"));
        return new JSONObject().put("checkTokenResult", live).put("failMsg", live ? "" : "登录信息已失效");
    }

    /** Logs out: the request's session ends; the account stays. */
    private static Object exit(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        state.tokens.remove(request.optString("token"));
        return null;
    }

    /** The signed-in user's own number (the change-mobile page's first step); another number 1005. */
    private static Object validateMobile(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        ownPhone(request, user);
        return null;
    }

    private static String ownPhone(JSONObject request, BackendState.User user) throws ActionError {
        String phone = phone(request);
        if (!phone.equals(user.phone)) {
            throw new ActionError(1005, "手机号与当前账号不一致");
        }
        return phone;
    }

    /**
     * Binds a new number to the signed-in user with the code sent to it: a number another user has
     * 100; the user's sessions go on under the new number. Answers the LoginInfo of the session.
     */
    private static Object bindMobile(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String phone = phone(request);
        requireFreeNumber(state, user.guid, phone);
        checkCode(request, state, phone);
        moveSessions(state, user.guid, phone);
        return loginInfo(state, request.optString("token"), user.guid, phone);
    }

    /** A number another account than guid's holds: 100. */
    static void requireFreeNumber(BackendState state, String guid, String phone) throws ActionError {
        for (BackendState.User u : state.accounts.values()) {
            if (u.phone.equals(phone) && !u.guid.equals(guid)) {
                throw new ActionError(100, "该手机号已被其他账号绑定");
            }
        }
    }

    /** The account is kept by the new number, and its sessions and WeChat identity go on under it. */
    static void moveSessions(BackendState state, String guid, String phone) {
        BackendState.User bound = new BackendState.User(guid, phone);
        state.accounts.values().removeIf(u -> u.guid.equals(guid));
        state.accounts.put(phone, bound);
        state.tokens.replaceAll((token, u) -> u.guid.equals(guid) ? bound : u);
        weChat(state).accounts.replaceAll((identity, u) -> u.guid.equals(guid) ? bound : u);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> deleteVerifyCodes(BackendState state) {
        return (Map<String, String>) state.extra.computeIfAbsent("login.deleteVerify", k -> new ConcurrentHashMap<String, String>());
    }

    /** The delete check: the user's own number and the code sent to it; answers the verifyCode the deletion needs. */
    private static Object deleteCheck(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String phone = ownPhone(request, user);
        checkCode(request, state, phone);
        String verifyCode = state.randomString(16);
        deleteVerifyCodes(state).put(user.guid, verifyCode);
        return new JSONObject().put("verifyCode", verifyCode);
    }

    /** Deletes the signed-in user with the check's verifyCode (another 1006): every session of the user ends. */
    private static Object deleteAccount(JSONObject request, BackendState state) throws Exception {
        if (request.optBoolean("offLine")) {
            return deleteOffline(request, state);
        }
        BackendState.User user = state.requireUser(request);
        String verifyCode = request.optString("verifyCode");
        if (verifyCode.isEmpty() || !verifyCode.equals(deleteVerifyCodes(state).get(user.guid))) {
            throw new ActionError(1006, "注销校验已失效，请重新验证");
        }
        deleteVerifyCodes(state).remove(user.guid);
        state.accounts.values().removeIf(u -> u.guid.equals(user.guid));
        state.tokens.values().removeIf(u -> u.guid.equals(user.guid));
        return new JSONObject();
    }

    /** The withdraw account types a user may bind: Alipay and bank card. */
    private static Object withdrawAccountTypes(JSONObject request, BackendState state) throws Exception {
        state.requireUser(request);
        return new JSONObject().put("paymentInstitutionClassifications", new JSONArray().put("ALIPAY").put("BANK"))
                .put("aliPayMsg", "");
    }

    /** The verified name and masked id number a withdraw account is bound under: not verified 1403. */
    private static Object withdrawRealName(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = MeActions.profile(state, state.requireUser(request));
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        String id = profile.optString("personalId");
        return new JSONObject().put("name", profile.optString("realName"))
                .put("idCard", id.substring(0, 3) + "***********" + id.substring(id.length() - 4));
    }

    /**
     * Where the user's real-name verification stands (AutonymResult), as the account info's accountStatus
     * and certStatus keep it: a review under way 2, a refused one 3 with the reviewer's cause (the profile's
     * certFailedReason), else 0 once verified (certStatus 1) and 1 while never verified.
     */
    private static Object certificateStatus(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = MeActions.profile(state, state.requireUser(request));
        int accountStatus = profile.optInt("accountStatus");
        int status = accountStatus == 2 || accountStatus == 3 ? accountStatus : profile.optInt("certStatus") == 1 ? 0 : 1;
        return new JSONObject().put("status", status).put("certStatus", profile.optInt("certStatus"))
                .put("cause", status == 3 ? profile.optString("certFailedReason") : "");
    }

    /**
     * One server setting by its configKey (the same settings as user.configs.apollo, MeActions.setUserConfig),
     * answered as the JSON it holds, to a signed-out caller too (the sign-in pages read them); a key the server
     * has no setting for 1701.
     */
    private static Object apolloConfig(JSONObject request, BackendState state) throws Exception {
        String value = MeActions.userConfig(state, request.optString("configKey"));
        if (value == null) {
            throw new ActionError(1701, "暂无该配置");
        }
        return new org.json.JSONTokener(value).nextValue();
    }

    /**
     * The verified user's certificate type, one of the server's list (the setting user.certificate.type:
     * [{value, info}]); kept in the profile with its name, which the masked identity answers.
     * Not verified 1403, a type not on the list 1702.
     */
    private static Object setCertificateType(JSONObject request, BackendState state) throws Exception {
        JSONObject profile = MeActions.profile(state, state.requireUser(request));
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        String list = MeActions.userConfig(state, "user.certificate.type");
        JSONArray types = list == null ? new JSONArray() : new JSONArray(list);
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (request.has("certificateType") && type.optInt("value") == request.optInt("certificateType")) {
                profile.put("certificateType", type.optInt("value")).put("certificateTypeName", type.optString("info"));
                return null;
            }
        }
        throw new ActionError(1702, "不支持该证件类型");
    }

    /**
     * The phone bound to an account that a WeChat sign-in made without one (its guid as encryptUid), with
     * the code sent to the number (the carrier's one-click token is not checked here: no carrier): the
     * account's sessions go on under the number and a new one is answered (LoginInfo); a WeChat account's
     * WeChat token is used up. No account (no account nor WeChat account of the guid) 1008, a number
     * another account holds 100.
     */
    private static Object bindPhoneToAccount(JSONObject request, BackendState state) throws Exception {
        String guid = request.optString("encryptUid").trim();
        String identity = null;
        boolean known = false;
        for (Map.Entry<String, BackendState.User> account : weChat(state).accounts.entrySet()) {
            identity = account.getValue().guid.equals(guid) ? account.getKey() : identity;
        }
        for (BackendState.User u : state.accounts.values()) {
            known |= u.guid.equals(guid);
        }
        if (guid.isEmpty() || identity == null && !known) {
            throw new ActionError(1008, "账号信息已失效，请重新登录");
        }
        String phone = phone(request);
        requireFreeNumber(state, guid, phone);
        checkCode(request, state, phone);
        moveSessions(state, guid, phone);
        String token = state.randomString(32);
        state.tokens.put(token, state.accounts.get(phone));
        if (identity != null) {
            weChat(state).infoTokens.values().remove(identity);
        }
        return loginInfo(state, token, guid, phone).put("firstLogin", 0);
    }

    /**
     * Binds a withdraw account to the verified user's wallet: an Alipay account (an e-mail address or an
     * 11-digit phone number, one at most) or a bank card (12 to 19 digits passing the Luhn check, five at
     * most); with a verify id (PayActions' Alipay pre-verification) only the account it was given for, else 1009.
     * Not verified 1403, a malformed account 1501, over the limit 1502, bound already 1503.
     */
    private static Object bindWithdrawAccount(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONObject profile = MeActions.profile(state, user);
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        String type = request.optString("paymentInstitutionClassification");
        String account = request.optString("bindingAccount").replace(" ", "");
        boolean alipay = "ALIPAY".equals(type);
        if (alipay ? !account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !"BANK".equals(type) || !luhn(account)) {
            throw new ActionError(1501, alipay ? "支付宝账号有误" : "银行卡号有误");
        }
        String verifyId = request.isNull("verifyId") ? "" : request.optString("verifyId");
        if (!verifyId.isEmpty() && !account.equals(state.extra.remove("pay:aliPreVerify:" + verifyId))) {
            throw new ActionError(1009, "支付宝授权已失效");
        }
        PayActions.Wallet wallet = PayActions.wallet(state, user);
        synchronized (wallet.withdrawAccounts) {
            int same = 0;
            for (Map<String, Object> bound : wallet.withdrawAccounts) {
                if (account.equals(bound.get("unencryptedAccount"))) {
                    throw new ActionError(1503, "该账号已绑定");
                }
                if (type.equals(bound.get("bindingCardType"))) {
                    same++;
                }
            }
            if (same >= (alipay ? 1 : 5)) {
                throw new ActionError(1502, alipay ? "最多绑定1个支付宝账号" : "最多绑定5张银行卡");
            }
            Map<String, Object> bound = new java.util.HashMap<>();
            bound.put("guid", state.randomString(16));
            bound.put("bindingCardType", type);
            bound.put("payAccountType", type);
            bound.put("unencryptedAccount", account);
            bound.put("account", account.substring(0, 3) + "****" + account.substring(account.length() - 4));
            bound.put("name", profile.optString("realName"));
            bound.put("scene", request.optString("scene"));
            wallet.withdrawAccounts.add(bound);
        }
        return null;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    /** The slide captchas handed out and not yet used: the gap's x, by phone number. */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> slideGaps(BackendState state) {
        return (Map<String, Integer>) state.extra.computeIfAbsent("login.slideGaps", k -> new ConcurrentHashMap<String, Integer>());
    }

    /** The gap's x of the slide captcha last handed out for the phone (null when none is open). */
    public static Integer slideGap(BackendState state, String phone) {
        return slideGaps(state).get(phone);
    }

    /**
     * A slide captcha for a phone number: {bigImage, smallImage (base64 PNG), locationY}, the
     * background with a gap at a random x (another than the phone's last one) and the piece that
     * fits it (the auth part's picture).
     */
    private static Object slideCaptcha(JSONObject request, BackendState state) throws Exception {
        String phone = phone(request);
        int piece = 40;
        Integer last = slideGaps(state).get(phone);
        int x;
        do {
            x = piece + (int) (Math.random() * (280 - 2 * piece));
        } while (last != null && x == last);
        int y = 10 + (int) (Math.random() * (160 - piece - 20));
        java.awt.image.BufferedImage bg = new java.awt.image.BufferedImage(280, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = bg.createGraphics();
        g.setColor(new java.awt.Color(0x4C8BF5));
        g.fillRect(0, 0, 280, 160);
        g.setColor(new java.awt.Color(0x263238));
        g.fillRect(x, y, piece, piece);
        g.dispose();
        java.awt.image.BufferedImage slice = new java.awt.image.BufferedImage(piece, piece, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D p = slice.createGraphics();
        p.setColor(new java.awt.Color(0xFFB300));
        p.fillRect(0, 0, piece, piece);
        p.dispose();
        slideGaps(state).put(phone, x);
        return new JSONObject().put("bigImage", png(bg)).put("smallImage", png(slice)).put("locationY", y);
    }

    private static String png(java.awt.image.BufferedImage image) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The account of a phone deleted without signing in, behind the phone's slide captcha (used up
     * either way): a slide off the gap 107, no account with the phone 1007; the account's sessions end.
     */
    private static Object deleteOffline(JSONObject request, BackendState state) throws Exception {
        String phone = phone(request);
        Integer gap = slideGaps(state).remove(phone);
        int slide;
        try {
            slide = Integer.parseInt(request.optString("captcha").trim());
        } catch (NumberFormatException e) {
            slide = Integer.MIN_VALUE / 2;
        }
        if (gap == null || Math.abs(slide - gap) > AuthActions.TOLERANCE) {
            throw new ActionError(107, "验证失败，请重试");
        }
        BackendState.User account = state.accounts.remove(phone);
        if (account == null) {
            throw new ActionError(1007, "该手机号未注册");
        }
        state.tokens.values().removeIf(u -> u.guid.equals(account.guid));
        return new JSONObject();
    }

    /**
     * The authorization a third-party sign-in (Alipay's SDK) is started with, signed in or not: the
     * account-auth order string (infoStr) of a new target id, kept with the request's client.
     */
    private static Object accountAuthInfo(JSONObject request, BackendState state) throws Exception {
        String targetId = state.randomString(16);
        state.extra.put("login.authInfo." + targetId, request.optString("clientId"));
        return new JSONObject().put("infoStr", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + targetId);
    }

    /**
     * What a third party asks for: a party the user has authorized gets its redirect with the grant's
     * code at once; else the authorization the user is to grant (the party, the account's phone).
     */
    private static Object thirdAuthInfo(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String platform = thirdAuthPlatform(request);
        String code = (String) state.extra.get("login.thirdAuth." + user.guid + "." + platform);
        if (code != null) {
            return thirdAuthRedirect(request, code);
        }
        return new JSONObject().put("thirdDesc", platform).put("authScope", new JSONArray().put("Phone number"));
    }

    /**
     * The signed-in user grants a third party (the request's platform; none: 1601) access: the grant is
     * kept with a new authorization code, and the party's redirectUrl (sent URL-encoded) comes back
     * with that code added, for the page to open.
     */
    private static Object saveThirdAuth(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String platform = thirdAuthPlatform(request);
        String code = UUID.randomUUID().toString().replace("-", "");
        state.extra.put("login.thirdAuth." + user.guid + "." + platform, code);
        return thirdAuthRedirect(request, code);
    }

    private static String thirdAuthPlatform(JSONObject request) throws ActionError {
        String platform = request.optString("platform").trim();
        if (platform.isEmpty()) {
            throw new ActionError(1601, "授权方不能为空");
        }
        return platform;
    }

    private static JSONObject thirdAuthRedirect(JSONObject request, String code) throws Exception {
        JSONObject answer = new JSONObject();
        String redirect = URLDecoder.decode(request.optString("redirectUrl"), StandardCharsets.UTF_8.name());
        if (!redirect.isEmpty()) {
            answer.put("redirectUrl", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        }
        return answer;
    }

    /** The account of a retrieval: the encryptUid (an account's guid) when given, else the mobile; none 1501. */
    private static BackendState.User retrievalAccount(JSONObject request, BackendState state) throws ActionError {
        String uid = request.optString("encryptUid");
        String mobile = request.optString("mobile");
        for (BackendState.User u : state.accounts.values()) {
            if (uid.isEmpty() ? u.phone.equals(mobile) : u.guid.equals(uid)) {
                return u;
            }
        }
        throw new ActionError(1501, "该手机号未注册");
    }

    /**
     * The masked accounts whose verified id number (any letter case) is the request's personalId,
     * after the slide captcha (its validateId; none 107): avatar, nickname, the phone masked in the
     * middle, status 1 (a phone bound) and the guid as encryptUid. An empty id number 1402.
     */
    private static Object accountsOfIdNumber(JSONObject request, BackendState state) throws Exception {
        String personalId = request.optString("personalId").trim();
        if (personalId.isEmpty()) {
            throw new ActionError(1402, "身份证号码有误");
        }
        if (request.optString("validateId").isEmpty()) {
            throw new ActionError(107, "验证失败，请重试");
        }
        JSONArray accounts = new JSONArray();
        for (BackendState.User u : state.accounts.values()) {
            JSONObject profile = (JSONObject) state.extra.get("me.profile." + u.guid);
            if (profile != null && profile.optInt("certStatus") == 1
                    && profile.optString("personalId").equalsIgnoreCase(personalId)) {
                accounts.put(new JSONObject().put("headPortrait", profile.optString("headPortrait"))
                        .put("nickName", profile.optString("nickName")).put("userStatus", 1).put("encryptUid", u.guid)
                        .put("mobilePhone", u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4)));
            }
        }
        return accounts;
    }

    /**
     * The id number (cardId, any letter case) matched with the retrieval's account, as verified;
     * scene 1 also the realName. Not verified 1403, another number or name 1406.
     */
    private static Object checkInfoMatch(JSONObject request, BackendState state) throws Exception {
        matchIdNumber(request, state);
        return null;
    }

    private static void matchIdNumber(JSONObject request, BackendState state) throws Exception {
        BackendState.User account = retrievalAccount(request, state);
        JSONObject profile = MeActions.profile(state, account);
        if (profile.optInt("certStatus") != 1) {
            throw new ActionError(1403, "未完成实名认证");
        }
        if (!profile.optString("personalId").equalsIgnoreCase(request.optString("cardId").trim())
                || "1".equals(request.optString("scene")) && !profile.optString("realName").equals(request.optString("realName"))) {
            throw new ActionError(1406, "身份信息不匹配");
        }
    }

    /**
     * The face check of a retrieval whose id number matches (as checkInfoMatch): a new verification
     * (AuthActions, agreement not yet signed): {faceOrderId: its transaction, authInfo: the request
     * the app starts it with}.
     */
    private static Object retrievalFaceAuth(JSONObject request, BackendState state) throws Exception {
        matchIdNumber(request, state);
        JSONObject start = AuthActions.openFaceVerification(state, "TENCENT", false);
        return new JSONObject().put("faceOrderId", start.getString("transactionId")).put("authInfo", start.toString());
    }
}
