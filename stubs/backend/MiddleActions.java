package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The middle part's gateway actions, kept per user in the backend's state: the security centre's
 * trip-audio authorization (until the user agrees, the authorization pop-up is shown with its page,
 * link and buttons; the agreement given is the user's recording status) and the user's emergency
 * contacts (a JSON array of name and phone, sent both ways in the security centre's transport
 * encoding, Base64 of the UTF-8 text), the help messages and police calls of the one-key
 * police page, the security centre's main page and the user's automatic trip sharing, the vehicle
 * verification's video uploads (OSS credentials, objects) and their check, the trip audio reported.
 */
public final class MiddleActions {

    private MiddleActions() {
    }

    /** One user's audio authorization: "1" agreed; the sound config status sent with it. */
    static final class SoundAuth {
        String soundAuthStatus = "0";
        String soundConfigStatus = "0";
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("com.cytavel.ecosafe.soundAuth.popUp", MiddleActions::soundAuthPopUp);
        handlers.put("com.cytavel.ecosafe.soundAuth.submitStatus", MiddleActions::soundAuthSubmit);
        handlers.put("com.cytavel.ecosafe.soundAuth.getStatus", MiddleActions::soundAuthStatus);
        handlers.put("taxi.onlinecar.getEmergencyContacts", MiddleActions::emergencyContacts);
        handlers.put("taxi.onlinecar.updateEmergencyContacts", MiddleActions::updateEmergencyContacts);
        handlers.put("taxi.safe.pax.sendSms", (request, state) -> record("middle.helpSms:", request, state));
        handlers.put("taxi.safe.saveCallPoliceInfo", (request, state) -> record("middle.callPolice:", request, state));
        handlers.put("taxi.safe.getSecurityCenterMain", MiddleActions::securityCenterMain);
        handlers.put("taxi.safe.getAutoShare", MiddleActions::autoShare);
        handlers.put("taxi.safe.updateAutoShare", MiddleActions::updateAutoShare);
        handlers.put("rcp.oss.notcar.token", MiddleActions::videoOssToken);
        handlers.put("taxi.safe.getOssUploadToken", MiddleActions::videoOssToken);
        handlers.put("com.cytavel.safe.data.reportSoundRecordList", MiddleActions::reportSoundRecords);
        handlers.put("rcp.safe.notcar.getresult", MiddleActions::carCheckResult);
    }

    /** The bucket the vehicle verification's videos are uploaded to (BackendServer takes its objects). */
    public static final String OSS_BUCKET = "avenger-safe-data";

    /** Temporary OSS credentials for the user's uploads (verification videos, trip audio); an upload must carry the security token. */
    private static Object videoOssToken(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        String securityToken = "sts-" + UUID.randomUUID();
        state.extra.put("middle.ossToken:" + securityToken, user);
        return new JSONObject().put("accessKeyId", "STS." + user.guid).put("accessKeySecret", UUID.randomUUID().toString())
                .put("securityToken", securityToken).put("expiration", System.currentTimeMillis() + 3_600_000L);
    }

    /**
     * An OSS object stored (PUT /<bucket>/<object> with an issued security token): returns its ETag
     * (the MD5 of the bytes, quoted), or null when the token is not one the server handed out.
     */
    public static String putObject(BackendState state, String path, String securityToken, byte[] bytes) throws Exception {
        if (securityToken == null || !state.extra.containsKey("middle.ossToken:" + securityToken)) {
            return null;
        }
        String name = path.substring(("/" + OSS_BUCKET + "/").length());
        state.extra.put("middle.ossObject:" + name, bytes);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02X", b));
        }
        return "\"" + md5 + "\"";
    }

    /**
     * The vehicle verification of an uploaded video: reported (status 1) it goes to review (1002),
     * or 2002 when no such video was uploaded; asked for (status 2) it passes (1001) when the video
     * holds data and names the plate, else 2001. A passed plate is kept as the user's.
     */
    private static Object carCheckResult(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        byte[] video = (byte[]) state.extra.get("middle.ossObject:" + request.optString("filename"));
        JSONObject result = new JSONObject().put("result", false);
        if (video == null) {
            return result.put("code", "2002").put("msg", "未收到认证视频");
        }
        if ("1".equals(request.optString("status"))) {
            return result.put("code", "1002").put("msg", "审核中");
        }
        String plate = request.optString("vehicleLicensePlateNum").trim();
        if (video.length == 0 || plate.isEmpty()) {
            return result.put("code", "2001").put("msg", "视频无法识别车牌");
        }
        state.extra.put("middle.verifiedPlate:" + user.guid, plate);
        return result.put("result", true).put("code", "1001").put("msg", "认证通过");
    }

    /**
     * The trip audio fragments uploaded to OSS, reported (recordList): kept as the user's
     * ("middle.soundRecords:" + guid); a fragment whose object was never uploaded refuses the report.
     * The answer tells how many fragments the trip now has.
     */
    @SuppressWarnings("unchecked")
    private static Object reportSoundRecords(JSONObject request, BackendState state) throws Exception {
        BackendState.User user = state.requireUser(request);
        JSONArray list = request.optJSONArray("recordList");
        if (list == null || list.length() == 0) {
            throw new ActionError(1, "没有录音记录");
        }
        for (int i = 0; i < list.length(); i++) {
            if (!state.extra.containsKey("middle.ossObject:" + list.getJSONObject(i).optString("ossPath"))) {
                throw new ActionError(1, "录音文件未上传");
            }
        }
        java.util.List<JSONObject> records = (java.util.List<JSONObject>) state.extra.computeIfAbsent(
                "middle.soundRecords:" + user.guid, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
        String order = list.getJSONObject(0).optString("orderGuid");
        for (int i = 0; i < list.length(); i++) {
            records.add(list.getJSONObject(i));
        }
        long ofTrip = records.stream().filter(r -> order.equals(r.optString("orderGuid"))).count();
        return new JSONObject().put("title", "行程录音已保存")
                .put("content", "本次行程已加密保存" + ofTrip + "段录音，仅在纠纷时使用");
    }

    /** The user's automatic trip sharing: per kind (cross-city, inner-city night) its status (1 on) and hours. */
    private static JSONObject autoShareOf(JSONObject request, BackendState state) throws ActionError {
        return (JSONObject) state.extra.computeIfAbsent("middle.autoShare:" + state.requireUser(request).guid,
                k -> new JSONObject());
    }

    private static Object autoShare(JSONObject request, BackendState state) throws Exception {
        JSONObject share = autoShareOf(request, state);
        synchronized (share) {
            return new JSONObject(share.toString());
        }
    }

    /** Only the kind the request sets changes (its status and hours); an hour outside 00:00-24:00 is refused. */
    private static Object updateAutoShare(JSONObject request, BackendState state) throws Exception {
        JSONObject share = autoShareOf(request, state);
        synchronized (share) {
            for (String kind : new String[]{"cross", "inner"}) {
                if (!request.has(kind + "Status") || request.isNull(kind + "Status")) {
                    continue;
                }
                for (String end : new String[]{"StartTime", "EndTime"}) {
                    String time = request.optString(kind + end, "");
                    if (!time.matches("([01][0-9]|2[0-3]):[0-5][0-9]|24:00")) {
                        throw new ActionError(1, "时间格式错误");
                    }
                }
                share.put(kind + "Status", request.getInt(kind + "Status"))
                        .put(kind + "StartTime", request.getString(kind + "StartTime"))
                        .put(kind + "EndTime", request.getString(kind + "EndTime"));
            }
            return true;
        }
    }

    /**
     * The security centre's main page for the user's role (1 passenger, other: driver) and journey
     * type: its tips, the safety lessons column, and the settings with what the user has set.
     */
    private static Object securityCenterMain(JSONObject request, BackendState state) throws Exception {
        int journeyType = request.optInt("journeyType", 4);
        boolean hasContacts = ((JSONArray) state.extra.getOrDefault(contactsKey(request, state), new JSONArray())).length() > 0;
        JSONObject share = autoShareOf(request, state);
        boolean sharing = share.optInt("crossStatus") == 1 || share.optInt("innerStatus") == 1;
        JSONArray tips = new JSONArray().put(new JSONObject().put("icon", "").put("content",
                request.optInt("userType", 1) == 1 ? "上车前请核对车牌号" : "请按导航路线行驶，勿绕路"));
        return new JSONObject()
                .put("passengerTips", request.optInt("userType", 1) == 1 ? tips : new JSONArray())
                .put("driverTips", request.optInt("userType", 1) == 1 ? new JSONArray() : tips)
                .put("securityColumn", new JSONObject().put("title", "安全课堂").put("moreFlag", false)
                        .put("moreUrl", "https://m.cytavel.com/safe/lessons?journeyType=" + journeyType)
                        .put("columnItems", new JSONArray().put(new JSONObject().put("title", "行程安全指南")
                                .put("subHeader", "出行前必读").put("imageUrl", "")
                                .put("url", "https://m.cytavel.com/safe/guide?journeyType=" + journeyType))))
                .put("ecsortSet", new JSONObject().put("title", "安全设置").put("setList", new JSONArray()
                        .put(new JSONObject().put("title", "紧急联系人").put("subHeader", "遇到危险时一键通知")
                                .put("label", hasContacts ? "已设置" : "未设置").put("type", 1).put("status", hasContacts ? 1 : 0))
                        .put(new JSONObject().put("title", "自动分享行程").put("subHeader", "行程自动分享给紧急联系人")
                                .put("label", sharing ? "已开启" : "未开启").put("type", 2).put("status", sharing ? 1 : 0))));
    }

    private static SoundAuth soundAuth(JSONObject request, BackendState state) throws ActionError {
        BackendState.User user = state.requireUser(request);
        return (SoundAuth) state.extra.computeIfAbsent("middle.soundAuth:" + user.guid, k -> new SoundAuth());
    }

    /** The pop-up for the scene: shown (visible) only while the user has not agreed. */
    private static Object soundAuthPopUp(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            boolean agreed = "1".equals(auth.soundAuthStatus);
            return new JSONObject()
                    .put("visible", !agreed)
                    .put("title", "开启行程录音")
                    .put("subTitle", "行程中录音，加密保存，仅在纠纷时使用")
                    .put("pageTitle", "行程录音授权")
                    .put("pageBody", "")
                    .put("urlDesc", "《行程录音规则》")
                    .put("url", "https://m.cytavel.com/safe/record-rules?scene=" + request.optString("sceneNo"))
                    .put("soundOpenStatus", auth.soundConfigStatus)
                    .put("buttons", new JSONArray()
                            .put(new JSONObject().put("type", "1").put("label", "暂不开启"))
                            .put(new JSONObject().put("type", "3").put("label", "同意本次录音")));
        }
    }

    /** The user's answer: the authorization and the sound config status are kept. */
    private static Object soundAuthSubmit(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            auth.soundAuthStatus = request.optString("soundAuthStatus", "0");
            auth.soundConfigStatus = request.optString("soundConfigStatus", "0");
            return "1".equals(auth.soundAuthStatus);
        }
    }

    private static Object soundAuthStatus(JSONObject request, BackendState state) throws Exception {
        SoundAuth auth = soundAuth(request, state);
        synchronized (auth) {
            return new JSONObject().put("soundAuthStatus", auth.soundAuthStatus)
                    .put("soundConfigStatus", auth.soundConfigStatus);
        }
    }

    /**
     * A help message to the emergency contacts, or a call to the police, kept for the user in the
     * order it came (the text message itself goes out from the server, which this stand-in is not).
     */
    @SuppressWarnings("unchecked")
    private static Object record(String kind, JSONObject request, BackendState state) throws Exception {
        java.util.List<JSONObject> records = (java.util.List<JSONObject>) state.extra.computeIfAbsent(
                kind + state.requireUser(request).guid, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
        records.add(request);
        return null;
    }

    private static String contactsKey(JSONObject request, BackendState state) throws ActionError {
        return "middle.emergencyContacts:" + state.requireUser(request).guid;
    }

    /** The user's emergency contacts, encoded; none saved: an empty list. */
    private static Object emergencyContacts(JSONObject request, BackendState state) throws Exception {
        JSONArray contacts = (JSONArray) state.extra.getOrDefault(contactsKey(request, state), new JSONArray());
        return Base64.getEncoder().encodeToString(contacts.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The whole list replaced by the one sent (none sent: cleared); at most five contacts. */
    private static Object updateEmergencyContacts(JSONObject request, BackendState state) throws Exception {
        String encoded = request.optString("contacts", "");
        JSONArray contacts = encoded.isEmpty() || "null".equals(encoded) ? new JSONArray()
                : new JSONArray(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
        if (contacts.length() > 5) {
            throw new ActionError(1, "最多添加5位紧急联系人");
        }
        state.extra.put(contactsKey(request, state), contacts);
        return null;
    }
}
