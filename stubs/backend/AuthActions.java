package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * The auth part's gateway actions: the risk-control slide captcha, and face verification
 * (bio.auth.*: the agreement, the provider's start and the judgement of its outcome, kept per
 * transaction).
 *
 * The slide captcha: a challenge is a background
 * picture with a gap at a random x and the piece that fits it (PNG files the client loads by URL);
 * a slide is accepted when the piece lands within a few pixels of the gap.
 *
 * The Geetest captcha (risk.captcha.init, risk.captcha.check): init opens a challenge for the
 * request's scene (or risk sid) with the Geetest captcha id the operator set; none set, the answer
 * says to go without Geetest (success 0). A check passes once for an open challenge of the same
 * scene or sid (with the SDK's result, or without it when the SDK could not run).
 */
public final class AuthActions {
    /** How far from the gap a slide may end and still pass. */
    static final int TOLERANCE = 4;
    private static final int WIDTH = 280;
    private static final int HEIGHT = 160;
    private static final int PIECE = 40;

    private AuthActions() {
    }

    /** The open challenges: their gap's x, by challenge id. */
    static final class Challenges {
        final Map<String, Integer> gapX = new ConcurrentHashMap<>();
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("risk.captcha.get", AuthActions::captcha);
        handlers.put("risk.captcha.validate", AuthActions::validate);
        handlers.put("risk.captcha.init", AuthActions::geetestInit);
        handlers.put("risk.captcha.check", AuthActions::geetestCheck);
        handlers.put("bio.auth.agreement", AuthActions::agreement);
        handlers.put("bio.auth.agreement.submit", AuthActions::submitAgreement);
        handlers.put("bio.auth.appAnt.init", AuthActions::appAntInit);
        handlers.put("bio.auth.process", AuthActions::process);
        handlers.put("bio.auth.callback", AuthActions::callback);
        handlers.put("bio.package.failed", AuthActions::packageFailed);
    }

    static Challenges challenges(BackendState state) {
        return (Challenges) state.extra.computeIfAbsent("auth.captcha", k -> new Challenges());
    }

    /** The challenges not answered yet: the gap's x by challenge id. */
    public static Map<String, Integer> openChallenges(BackendState state) {
        return challenges(state).gapX;
    }

    /** A new challenge: {bg, slice (image URLs), offsetY, challenge}. */
    private static Object captcha(JSONObject request, BackendState state) throws Exception {
        int x = PIECE + (int) (Math.random() * (WIDTH - 2 * PIECE));
        int y = 10 + (int) (Math.random() * (HEIGHT - PIECE - 20));
        String challenge = state.randomString(20);
        BufferedImage bg = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setColor(new Color(0x4C8BF5));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x263238));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        BufferedImage slice = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_RGB);
        Graphics2D s = slice.createGraphics();
        s.setColor(new Color(0xFFB300));
        s.fillRect(0, 0, PIECE, PIECE);
        s.dispose();
        File bgFile = File.createTempFile("captcha-bg", ".png");
        File sliceFile = File.createTempFile("captcha-slice", ".png");
        bgFile.deleteOnExit();
        sliceFile.deleteOnExit();
        ImageIO.write(bg, "png", bgFile);
        ImageIO.write(slice, "png", sliceFile);
        challenges(state).gapX.put(challenge, x);
        return new JSONObject().put("bg", bgFile.toURI().toString()).put("slice", sliceFile.toURI().toString())
                .put("offsetY", y).put("challenge", challenge);
    }

    /**
     * Checks a slide (track: the x the piece was moved to) against the challenge, which is used up
     * either way: {success 1 and a validateId} or {success 0}.
     */
    private static Object validate(JSONObject request, BackendState state) throws Exception {
        Integer x = challenges(state).gapX.remove(request.optString("challenge"));
        if (x == null) {
            throw new ActionError(2001, "验证已失效，请重试");
        }
        int track;
        try {
            track = Integer.parseInt(request.optString("track").trim());
        } catch (NumberFormatException e) {
            return new JSONObject().put("success", 0);
        }
        if (Math.abs(track - x) > TOLERANCE) {
            return new JSONObject().put("success", 0);
        }
        return new JSONObject().put("success", 1).put("validateId", state.randomString(24));
    }

    /** How long (s) a user may take on the Geetest challenge before the app gives it up. */
    static final int GEETEST_SECONDS = 120;

    /** The operator's Geetest captcha id (riskType: Geetest's challenge kind, e.g. "slide"); null: Geetest off. */
    public static void setGeetest(BackendState state, String captchaId, String riskType) {
        state.extra.put("auth.geetest", new String[] {captchaId, riskType});
    }

    /** The open Geetest challenges: the scene (or "sid:" and the risk sid) each was opened for. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> geetestChallenges(BackendState state) {
        return (Map<String, String>) state.extra.computeIfAbsent("auth.geetestChallenges", k -> new ConcurrentHashMap<String, String>());
    }

    private static String geetestOwner(JSONObject request) {
        return request.optString("scene").isEmpty() ? "sid:" + request.optString("sid") : request.optString("scene");
    }

    /** GeetestCaptchaInfo: {success 1 with captchaId and riskType, or 0 without Geetest; challenge; ex (s)}. */
    private static Object geetestInit(JSONObject request, BackendState state) throws Exception {
        String[] geetest = (String[]) state.extra.get("auth.geetest");
        String challenge = state.randomString(24);
        geetestChallenges(state).put(challenge, geetestOwner(request));
        JSONObject answer = new JSONObject().put("success", geetest == null ? 0 : 1).put("challenge", challenge)
                .put("ex", GEETEST_SECONDS);
        return geetest == null ? answer : answer.put("captchaId", geetest[0]).put("riskType", geetest[1]);
    }

    /** CheckGeetestCaptchaInfo: the challenge used up; {success 1, validateId} when it was open for the same scene or sid. */
    private static Object geetestCheck(JSONObject request, BackendState state) throws Exception {
        String owner = geetestChallenges(state).remove(request.optString("challenge"));
        if (owner == null || !owner.equals(geetestOwner(request))) {
            return new JSONObject().put("success", 0).put("msg", "验证已失效，请重试");
        }
        return new JSONObject().put("success", 1).put("validateId", state.randomString(24));
    }

    // ---- face verification (bio.auth.*) ----

    /** The agreement version the user signs before a verification. */
    static final String AGREEMENT_VERSION = "1";
    /** The ZIM SDK's code for a finished verification. */
    static final int ZIM_PASSED = 1000;

    /** One face verification: its provider, the agreement, what was reported, the outcome. */
    public static final class FaceVerification {
        public final String provider;
        public boolean agreementSigned;
        public String certifyId;
        /** 1 passed, 2 failed, null while open. */
        public Integer authStatus;
        /** What the provider or its SDK reported when it did not pass. */
        public String failure;

        FaceVerification(String provider, boolean agreementSigned) {
            this.provider = provider;
            this.agreementSigned = agreementSigned;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, FaceVerification> faceVerifications(BackendState state) {
        return (Map<String, FaceVerification>) state.extra.computeIfAbsent("auth.face", k -> new ConcurrentHashMap<>());
    }

    /**
     * Opens a verification as a business server does before the app starts one, and gives the
     * request that the app hands to FaceAuthManager.startAuth (provider, transactionId,
     * requestData).
     */
    public static JSONObject openFaceVerification(BackendState state, String provider, boolean agreementSigned)
            throws Exception {
        String transactionId = state.randomString(16);
        faceVerifications(state).put(transactionId, new FaceVerification(provider, agreementSigned));
        JSONObject requestData = new JSONObject();
        if (provider.contains("TENCENT")) {
            requestData.put("tencentRequestData", new JSONObject().put("appId", "TIDA0001").put("version", "1.0.0")
                    .put("nonce", state.randomString(32)).put("userId", transactionId).put("orderNo", transactionId)
                    .put("sign", state.randomString(40)));
        }
        return new JSONObject().put("provider", provider).put("authMethod", "FACE").put("transactionId", transactionId)
                .put("requestData", requestData);
    }

    /** The verification of this transaction, or null. */
    public static FaceVerification faceVerification(BackendState state, String transactionId) {
        return faceVerifications(state).get(transactionId);
    }

    private static FaceVerification verification(JSONObject request, BackendState state) throws ActionError {
        FaceVerification verification = faceVerifications(state).get(request.optString("transactionId"));
        if (verification == null) {
            throw new ActionError(4001, "认证任务不存在");
        }
        return verification;
    }

    private static void fail(FaceVerification verification, String failure) {
        verification.authStatus = 2;
        verification.failure = failure;
    }

    /** Whether the agreement page must show first: {status 1, url, authItems, ver} until signed, then {status 0}. */
    private static Object agreement(JSONObject request, BackendState state) throws Exception {
        if (verification(request, state).agreementSigned) {
            return new JSONObject().put("status", 0).put("ver", AGREEMENT_VERSION);
        }
        return new JSONObject().put("status", 1).put("url", "/app/face/agreement")
                .put("authItems", new org.json.JSONArray().put("人脸图像").put("身份信息")).put("ver", AGREEMENT_VERSION);
    }

    /** Signs the agreement of the version shown: {status 1}; another version {status 0}. */
    private static Object submitAgreement(JSONObject request, BackendState state) throws Exception {
        FaceVerification verification = verification(request, state);
        if (!AGREEMENT_VERSION.equals(request.optString("ver"))) {
            return new JSONObject().put("status", 0);
        }
        verification.agreementSigned = true;
        return new JSONObject().put("status", 1);
    }

    /** Starts an Alipay verification for the device the meta info describes: {certifyId}. */
    private static Object appAntInit(JSONObject request, BackendState state) throws Exception {
        FaceVerification verification = verification(request, state);
        JSONObject meta;
        try {
            meta = new JSONObject(request.optString("metaInfo"));
        } catch (org.json.JSONException e) {
            throw new ActionError(4002, "设备信息无效");
        }
        if (meta.optString("deviceType").isEmpty()) {
            throw new ActionError(4002, "设备信息无效");
        }
        verification.certifyId = state.randomString(24);
        return new JSONObject().put("certifyId", verification.certifyId);
    }

    /**
     * Judges a verification: the Alipay SDK's code (1000 passes), or the recorded face video
     * (extInfo.videoStr, with the key it was sealed with). A Tencent faceId is judged by
     * Tencent's server, which is not here: it does not pass. {authStatus}.
     */
    private static Object process(JSONObject request, BackendState state) throws Exception {
        FaceVerification verification = verification(request, state);
        JSONObject extInfo = request.optJSONObject("extInfo");
        if (request.has("code")) {
            if (request.optInt("code") == ZIM_PASSED && verification.certifyId != null) {
                verification.authStatus = 1;
            } else {
                fail(verification, request.optInt("code") + " " + request.optString("msg"));
            }
        } else if (extInfo != null && !extInfo.optString("videoStr").isEmpty()
                && !extInfo.optString("userEncryptAESKey").isEmpty()) {
            verification.authStatus = 1;
        } else {
            fail(verification, extInfo != null && !extInfo.optString("faceId").isEmpty()
                    ? "faceId " + extInfo.optString("faceId") : "no face data");
        }
        return new JSONObject().put("authStatus", verification.authStatus);
    }

    /** The Tencent SDK's outcome: its error is kept; collected data has no server here to check it. */
    private static Object callback(JSONObject request, BackendState state) throws Exception {
        FaceVerification verification = verification(request, state);
        JSONObject tencent = request.optJSONObject("responseData") == null ? null
                : request.optJSONObject("responseData").optJSONObject("tencentResponseData");
        JSONObject error = tencent == null ? null : tencent.optJSONObject("error");
        fail(verification, error != null ? error.optString("code") + " " + error.optString("desc") : "unchecked data");
        return new JSONObject().put("authStatus", verification.authStatus);
    }

    /** An SDK that could not run reports it: {authStatus 2}. */
    private static Object packageFailed(JSONObject request, BackendState state) throws Exception {
        FaceVerification verification = verification(request, state);
        fail(verification, "package failed " + request.optString("code"));
        return new JSONObject().put("authStatus", verification.authStatus);
    }
}
