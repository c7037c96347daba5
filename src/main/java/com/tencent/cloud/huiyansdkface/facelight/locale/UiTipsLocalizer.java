/*
 * Builds the face-verification UI texts for a requested language and lets server-supplied texts
 * override them. A language string is first reduced to one of nine internal codes. It may be in
 * locale form such as en-US or constant form such as WBFaceVerifyLanguage_en. That code selects a
 * create method that fills a fresh WbUiTips with hard-coded strings, or yields a plain new
 * WbUiTips for zh-CN and anything unrecognized. mergeRawTips then writes each non-empty field of a
 * RawWbUiTips over the matching field of that object in place. loadTipsForLanguage chains the two
 * steps in that order, and every member is static, so the class keeps no state between calls.
 */
package com.tencent.cloud.huiyansdkface.facelight.locale;

import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.RawWbUiTips;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbUiTips;

/**
 * 根据语言设置动态生成 UI 文案。当前内置简体中文、英文、泰文、日文、韩文、
 * 印尼文、繁体中文、维吾尔文、藏文。
 */
public class UiTipsLocalizer {

    /**
     * 将运行时语言转换为内部标准语言码，兼容 iOS 常量风格值。
     */
    private static String normalizeLanguageCode(String language) {
        // TextUtils.isEmpty treats both null and the zero-length string as empty, so both map to
        // zh-CN here. This check must stay before the switch, because a switch on a null String
        // throws NullPointerException.
        if (TextUtils.isEmpty(language)) {
            return "zh-CN";
        }
        // A String switch matches with equals, so matching is exact and case-sensitive. For
        // example "en-us" or "EN-US" hits no case and ends in the default branch as zh-CN. Each
        // group of labels maps the locale spelling and the constant spelling of one language onto
        // a single code.
        switch (language) {
            case "zh-CN":
            case "WBFaceVerifyLanguage_zh_cn":
                return "zh-CN";
            case "en-US":
            case "WBFaceVerifyLanguage_en":
                return "en-US";
            case "th-TH":
            case "WBFaceVerifyLanguage_th":
                return "th-TH";
            case "ja-JP":
            case "WBFaceVerifyLanguage_ja":
                return "ja-JP";
            case "ko-KR":
            case "WBFaceVerifyLanguage_ko":
                return "ko-KR";
            case "id-ID":
            case "WBFaceVerifyLanguage_id":
                return "id-ID";
            // Four spellings collapse into zh-TW: both Hong Kong forms and both Taiwan forms. So
            // "WBFaceVerifyLanguage_zh_hk", "zh-HK" and "zh-TW" all end in the same Traditional
            // Chinese tips.
            case "zh-TW":
            case "zh-HK":
            case "WBFaceVerifyLanguage_zh_hk":
            case "WBFaceVerifyLanguage_zh_tw":
                return "zh-TW";
            // zh-XJ and zh-XZ are matched like the other codes; getTipsForLanguage later sends
            // zh-XJ to createUyghurTips and zh-XZ to createTibetanTips.
            case "zh-XJ":
            case "WBFaceVerifyLanguage_zh_xj":
                return "zh-XJ";
            case "zh-XZ":
            case "WBFaceVerifyLanguage_zh_xz":
                return "zh-XZ";
            // Any other non-empty value, such as "fr-FR" or "en-GB", is not reported as an error;
            // it silently becomes zh-CN, the same result as an empty input.
            default:
                return "zh-CN";
        }
    }

    /**
     * 根据当前语言返回对应的 UI 文案。简体中文使用 WbUiTips 的默认文案。
     */
    public static WbUiTips getTipsForLanguage(String language) {
        // Trace: "WBFaceVerifyLanguage_ko" normalizes to "ko-KR" and returns createKoreanTips(),
        // while null normalizes to "zh-CN" and returns new WbUiTips(). Every branch builds a new
        // object, so the result is never null. Callers may modify it, as mergeRawTips does,
        // without changing what later calls return.
        String normalizedLanguage = normalizeLanguageCode(language);
        switch (normalizedLanguage) {
            case "en-US":
                // Each case below names exactly one create method, so adding a language means
                // adding a code in normalizeLanguageCode, a case here and a create method, in that
                // order of dependency.
                return createEnglishTips();
            case "th-TH":
                return createThaiTips();
            case "ja-JP":
                return createJapaneseTips();
            case "ko-KR":
                return createKoreanTips();
            case "id-ID":
                return createIndonesianTips();
            case "zh-TW":
                return createTraditionalChineseTips();
            case "zh-XZ":
                return createTibetanTips();
            case "zh-XJ":
                return createUyghurTips();
            // normalizeLanguageCode only ever returns the nine codes handled in this switch, so in
            // practice default is reached through zh-CN alone. The Simplified Chinese texts are
            // whatever WbUiTips gives its fields on construction, because nothing is assigned to
            // the object here.
            case "zh-CN":
            default:
                return new WbUiTips();
        }
    }

    /**
     * 用 rawUiTips 中的非空文案覆盖当前语言的本地文案。
     */
    public static WbUiTips mergeRawTips(WbUiTips localizedTips, RawWbUiTips rawUiTips) {
        // A null localizedTips is replaced by a default WbUiTips, so the method never returns
        // null. Otherwise the passed object itself is modified and returned rather than a copy,
        // and any other reference to it sees the overrides too.
        WbUiTips finalTips = localizedTips == null ? new WbUiTips() : localizedTips;
        // With no raw tips there is nothing to override, and the localized texts are returned
        // exactly as they came in.
        if (rawUiTips == null) {
            return finalTips;
        }

        // Each field is handled on its own, so the order of these assignments does not matter. A
        // raw value wins only when it is non-null and non-empty. A raw kyc_cancel of "" or null
        // keeps the localized "Cancel", while a raw "Stop" replaces it. Fields not listed in this
        // block, such as kyc_auth_tip_use_cam_mic, keep whatever the localized object holds. A
        // field added to both classes needs its own line here to become overridable.
        finalTips.kyc_make_sure = pickNonEmpty(finalTips.kyc_make_sure, rawUiTips.kyc_make_sure);
        finalTips.kyc_cancel = pickNonEmpty(finalTips.kyc_cancel, rawUiTips.kyc_cancel);
        finalTips.kyc_no_more = pickNonEmpty(finalTips.kyc_no_more, rawUiTips.kyc_no_more);
        // The iOS- and Android-named camera fields are merged the same way; nothing here checks
        // the running platform, so a non-empty raw kyc_camera_open_ios still ends up in the
        // returned object.
        finalTips.kyc_camera_open_ios = pickNonEmpty(finalTips.kyc_camera_open_ios, rawUiTips.kyc_camera_open_ios);
        finalTips.kyc_camera_setup_ios = pickNonEmpty(finalTips.kyc_camera_setup_ios, rawUiTips.kyc_camera_setup_ios);
        finalTips.kyc_camera_setup_android = pickNonEmpty(finalTips.kyc_camera_setup_android, rawUiTips.kyc_camera_setup_android);
        finalTips.kyc_get_error = pickNonEmpty(finalTips.kyc_get_error, rawUiTips.kyc_get_error);
        finalTips.kyc_internet_error = pickNonEmpty(finalTips.kyc_internet_error, rawUiTips.kyc_internet_error);
        finalTips.kyc_open_mouth = pickNonEmpty(finalTips.kyc_open_mouth, rawUiTips.kyc_open_mouth);
        finalTips.kyc_shake_head = pickNonEmpty(finalTips.kyc_shake_head, rawUiTips.kyc_shake_head);
        finalTips.kyc_blink = pickNonEmpty(finalTips.kyc_blink, rawUiTips.kyc_blink);
        finalTips.kyc_internet_check = pickNonEmpty(finalTips.kyc_internet_check, rawUiTips.kyc_internet_check);
        finalTips.kyc_aim = pickNonEmpty(finalTips.kyc_aim, rawUiTips.kyc_aim);
        finalTips.kyc_cover_mouse = pickNonEmpty(finalTips.kyc_cover_mouse, rawUiTips.kyc_cover_mouse);
        finalTips.kyc_cover_nose = pickNonEmpty(finalTips.kyc_cover_nose, rawUiTips.kyc_cover_nose);
        finalTips.kyc_try_again = pickNonEmpty(finalTips.kyc_try_again, rawUiTips.kyc_try_again);
        finalTips.kyc_waiting = pickNonEmpty(finalTips.kyc_waiting, rawUiTips.kyc_waiting);
        finalTips.kyc_confirm_exit = pickNonEmpty(finalTips.kyc_confirm_exit, rawUiTips.kyc_confirm_exit);
        finalTips.kyc_set_up = pickNonEmpty(finalTips.kyc_set_up, rawUiTips.kyc_set_up);
        finalTips.kyc_confirming = pickNonEmpty(finalTips.kyc_confirming, rawUiTips.kyc_confirming);
        finalTips.kyc_dimmer = pickNonEmpty(finalTips.kyc_dimmer, rawUiTips.kyc_dimmer);
        finalTips.kyc_face_out = pickNonEmpty(finalTips.kyc_face_out, rawUiTips.kyc_face_out);
        finalTips.kyc_fara_way = pickNonEmpty(finalTips.kyc_fara_way, rawUiTips.kyc_fara_way);
        finalTips.kyc_get_closer = pickNonEmpty(finalTips.kyc_get_closer, rawUiTips.kyc_get_closer);
        finalTips.kyc_cover_eyes = pickNonEmpty(finalTips.kyc_cover_eyes, rawUiTips.kyc_cover_eyes);
        finalTips.kyc_look_up = pickNonEmpty(finalTips.kyc_look_up, rawUiTips.kyc_look_up);
        finalTips.kyc_look_down = pickNonEmpty(finalTips.kyc_look_down, rawUiTips.kyc_look_down);
        finalTips.kyc_not_exit = pickNonEmpty(finalTips.kyc_not_exit, rawUiTips.kyc_not_exit);
        finalTips.kyc_turn_side = pickNonEmpty(finalTips.kyc_turn_side, rawUiTips.kyc_turn_side);
        finalTips.kyc_open_eyes = pickNonEmpty(finalTips.kyc_open_eyes, rawUiTips.kyc_open_eyes);
        finalTips.kyc_no_face = pickNonEmpty(finalTips.kyc_no_face, rawUiTips.kyc_no_face);

        // 弱网提示文案
        finalTips.kyc_network_retry = pickNonEmpty(finalTips.kyc_network_retry, rawUiTips.kyc_network_retry);

        // 相机权限弹窗文案
        finalTips.kyc_auth_tip_use_cam = pickNonEmpty(finalTips.kyc_auth_tip_use_cam, rawUiTips.kyc_auth_tip_use_cam);
        // The camera-permission dialog fields follow the same rule as the rest: an empty or null
        // raw value leaves the localized text in place, and any other value replaces it entirely.
        finalTips.kyc_auth_tip_use_cam_reason = pickNonEmpty(finalTips.kyc_auth_tip_use_cam_reason, rawUiTips.kyc_auth_tip_use_cam_reason);
        finalTips.kyc_auth_set = pickNonEmpty(finalTips.kyc_auth_set, rawUiTips.kyc_auth_set);
        finalTips.kyc_auth_set_tips = pickNonEmpty(finalTips.kyc_auth_set_tips, rawUiTips.kyc_auth_set_tips);
        // finalTips is either the caller's localizedTips, now carrying the overrides, or the
        // default object created at the top when localizedTips was null.
        return finalTips;
    }

    /**
     * Localizes first and then overrides, which gives mergeRawTips a fresh object to write into.
     * Example: ("en-US", raw with only kyc_blink = "Blink twice") returns the English tips with
     * kyc_blink replaced and every other field English. ("en-US", null) returns the English tips
     * unchanged, and ("xx", null) returns a default WbUiTips.
     */
    public static WbUiTips loadTipsForLanguage(String language, RawWbUiTips rawUiTips) {
        return mergeRawTips(getTipsForLanguage(language), rawUiTips);
    }

    /**
     * fallbackValue 非空时返回它，否则返回 preferredValue。
     */
    private static String pickNonEmpty(String preferredValue, String fallbackValue) {
        // Argument order matters. mergeRawTips passes the localized value first and the raw value
        // second, so the second argument wins whenever it is non-empty. Example: ("Cancel",
        // "Abort") gives "Abort", and ("Cancel", "") gives "Cancel". A raw value made only of
        // spaces is not empty for TextUtils.isEmpty and would replace the localized text.
        return TextUtils.isEmpty(fallbackValue) ? preferredValue : fallbackValue;
    }

    /**
     * 创建英文版 WbUiTips。
     */
    private static WbUiTips createEnglishTips() {
        // Starts from a default WbUiTips and then assigns 37 fields: the 36 that mergeRawTips can
        // override plus kyc_auth_tip_use_cam_mic. Any WbUiTips field not assigned below keeps its
        // default text.
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "Confirm";
        tips.kyc_cancel = "Cancel";
        tips.kyc_no_more = "No more attempts";
        tips.kyc_camera_open_ios = "Please allow camera";
        tips.kyc_camera_setup_ios = "Dear, you need to set the permission to use the camera to use this service";
        tips.kyc_camera_setup_android = "You can try to open the camera permission in the mobile app permission management";
        tips.kyc_get_error = "Failed to obtain service information";
        tips.kyc_internet_error = "network anomaly";
        tips.kyc_open_mouth = "Open your mouth";
        tips.kyc_shake_head = "Shake your head";
        tips.kyc_blink = "Blink";
        tips.kyc_internet_check = "Network error. Please check your connection.";
        // The embedded \n is a line break, so this text spans two lines. A raw kyc_network_retry
        // replaces the whole string, break included, so an override that should also span two
        // lines has to carry its own break.
        tips.kyc_network_retry = "Poor network connection\nPlease move to a better network environment";
        tips.kyc_aim = "Keep your face in the frame";
        tips.kyc_cover_mouse = "Please do not cover your mouth";
        tips.kyc_cover_nose = "Please do not cover your nose";
        tips.kyc_try_again = "try again";
        tips.kyc_waiting = "Dear, wait 1 second to complete";
        tips.kyc_confirm_exit = "confirm exit?";
        tips.kyc_set_up = "Set up";
        tips.kyc_confirming = "Verifying. Keep facing";
        tips.kyc_dimmer = "Dimming. Keep facing";
        tips.kyc_face_out = "Keep inside the frame";
        tips.kyc_fara_way = "Stay away";
        tips.kyc_get_closer = "Get a little closer";
        tips.kyc_cover_eyes = "Please do not cover the eyes";
        tips.kyc_look_up = "Keep facing to the frame";
        tips.kyc_look_down = "Keep facing to the frame";
        tips.kyc_not_exit = "Verifying. Do not log out";
        tips.kyc_turn_side = "Keep facing to the frame";
        tips.kyc_open_eyes = "Please open your eyes";
        tips.kyc_no_face = "No face detected";
        tips.kyc_auth_tip_use_cam = "Camera Permission Usage Instructions";
        // Every create method sets kyc_auth_tip_use_cam_mic, but mergeRawTips has no line for it.
        // The value set here therefore always survives the merge, whatever the raw tips contain.
        tips.kyc_auth_tip_use_cam_mic = "Camera & Microphone Permission Usage Instructions";
        tips.kyc_auth_tip_use_cam_reason = "Used for taking facial photos";
        tips.kyc_auth_set = "Settings";
        tips.kyc_auth_set_tips = "Would you like to go to the settings page to request permission?";
        return tips;
    }

    /**
     * 印尼文文案。
     */
    private static WbUiTips createIndonesianTips() {
        // Fills a new WbUiTips with the same field names as createEnglishTips; only the string
        // values differ. getTipsForLanguage reaches it through id-ID or WBFaceVerifyLanguage_id.
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "Selesai";
        tips.kyc_cancel = "Batalkan";
        tips.kyc_no_more = "Tidak ada lagi";
        tips.kyc_camera_open_ios = "Harap izinkan kamera";
        tips.kyc_camera_setup_ios = "Halo, Anda perlu mengatur izin kamera untuk menggunakan layanan ini";
        tips.kyc_camera_setup_android = "Anda dapat mencoba membuka izin kamera di manajemen izin aplikasi seluler";
        tips.kyc_get_error = "Gagal mendapatkan informasi layanan";
        tips.kyc_internet_error = "Jaringan tidak normal";
        tips.kyc_open_mouth = "Buka mulutmu";
        tips.kyc_shake_head = "Goyangkan kepalamu";
        tips.kyc_blink = "Berkedip";
        tips.kyc_internet_check = "Kesalahan jaringan. Harap periksa koneksi Anda.";
        // As in the other sets, kyc_network_retry carries a \n, giving a two-line message.
        tips.kyc_network_retry = "Koneksi jaringan buruk\nSilakan pindah ke lingkungan jaringan yang lebih baik";
        tips.kyc_aim = "Tampakkan wajah Anda dalam bingkai";
        tips.kyc_cover_mouse = "Jangan tutup mulut Anda";
        tips.kyc_cover_nose = "Jangan tutup hidung Anda";
        tips.kyc_try_again = "coba lagi";
        tips.kyc_waiting = "Halo, tunggu 1 detik untuk menyelesaikannya";
        tips.kyc_confirm_exit = "konfirmasi keluar?";
        tips.kyc_set_up = "Mempersiapkan";
        // kyc_confirming and kyc_face_out hold identical text in this set. They stay separate
        // fields, so a raw override can change one without touching the other.
        tips.kyc_confirming = "Wajah tetap pada bingkai.";
        tips.kyc_dimmer = "Wajah menghadap depan.";
        tips.kyc_face_out = "Wajah tetap pada bingkai.";
        tips.kyc_fara_way = "Menjauh";
        tips.kyc_get_closer = "Lebih dekat";
        tips.kyc_cover_eyes = "Jangan tutup mata";
        tips.kyc_look_up = "Wajah lurus ke bingkai";
        tips.kyc_look_down = "Wajah lurus ke bingkai";
        tips.kyc_not_exit = "Jangan keluar.";
        tips.kyc_turn_side = "Wajah lurus ke bingkai";
        tips.kyc_open_eyes = "Harap buka mata Anda";
        tips.kyc_no_face = "Tidak ada wajah yang dikenali";
        tips.kyc_auth_tip_use_cam = "Panduan Penggunaan Izin Kamera";
        tips.kyc_auth_tip_use_cam_mic = "Panduan Penggunaan Izin Kamera dan Mikrofon";
        tips.kyc_auth_tip_use_cam_reason = "Digunakan untuk mengambil foto wajah";
        tips.kyc_auth_set = "Pengaturan";
        tips.kyc_auth_set_tips = "Apakah ingin pergi ke halaman pengaturan untuk meminta izin?";
        return tips;
    }

    /**
     * Reached through ja-JP or WBFaceVerifyLanguage_ja. Like every create method it returns a new
     * object, which mergeRawTips may then modify in place.
     */
    private static WbUiTips createJapaneseTips() {
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "決定";
        tips.kyc_cancel = "続ける";
        tips.kyc_no_more = "やめる";
        tips.kyc_camera_open_ios = "カメラの使用を許可してください";
        tips.kyc_camera_setup_ios = "このサービスを使用するにはカメラの使用許可が必要ですよ〜";
        tips.kyc_camera_setup_android = "モバイルアプリの権限管理でカメラの使用を許可することができます";
        tips.kyc_get_error = "サービス情報の取得に失敗しました";
        tips.kyc_internet_error = "ネットワークの調子が悪いです";
        tips.kyc_open_mouth = "口を開けてください";
        tips.kyc_shake_head = "頭を横に振ってください";
        tips.kyc_blink = "瞬きをしてください";
        tips.kyc_internet_check = "ネットワークの調子が悪いですが、接続を確認してください。";
        // kyc_network_retry again contains a \n line break between its two sentences.
        tips.kyc_network_retry = "ネットワークが良くない\nより良いネットワーク環境に移動してください";
        tips.kyc_aim = "フレームに正面の顔を入れてください";
        tips.kyc_cover_mouse = "口を覆わないでください";
        tips.kyc_cover_nose = "鼻を覆わないでください";
        tips.kyc_try_again = "もう一回！";
        tips.kyc_waiting = "完了するまで1秒待ってください〜";
        tips.kyc_confirm_exit = "本当に終了しますか？";
        tips.kyc_set_up = "設定します";
        tips.kyc_confirming = "確認中、顔をそのまま！";
        tips.kyc_dimmer = "調光中、正面の顔を見せて";
        tips.kyc_face_out = "顔を外に出さないでね";
        tips.kyc_fara_way = "少し離れてください";
        tips.kyc_get_closer = "少し近づいてください";
        tips.kyc_cover_eyes = "目を覆わないでください";
        tips.kyc_look_up = "顔を上げないでください";
        tips.kyc_look_down = "頭を下げないでください";
        tips.kyc_not_exit = "確認中";
        tips.kyc_turn_side = "顔を横にしないでください";
        tips.kyc_open_eyes = "大きく目を見開いてください";
        tips.kyc_no_face = "顔が認識されていません";
        tips.kyc_auth_tip_use_cam = "カメラ権限の使用方法";
        tips.kyc_auth_tip_use_cam_mic = "カメラ、マイク権限の使用方法";
        tips.kyc_auth_tip_use_cam_reason = "人脸写真を撮影するために使用";
        tips.kyc_auth_set = "設定";
        tips.kyc_auth_set_tips = "設定ページに移動して権限を申請しますか？";
        return tips;
    }

    /**
     * Reached through ko-KR or WBFaceVerifyLanguage_ko, and filled field by field the same way as
     * the other language sets.
     */
    private static WbUiTips createKoreanTips() {
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "확인";
        tips.kyc_cancel = "취소";
        tips.kyc_no_more = "시도하지 않습니다.";
        tips.kyc_camera_open_ios = "카메라를 허용해 주세요.";
        tips.kyc_camera_setup_ios = "유저님, 카메라 허용 권한이 동의해야 서비스를 제공됩니다.";
        tips.kyc_camera_setup_android = "모바일 권한 설치 센터에서 카메라 권한을 켜 볼 수 있습니다.";
        tips.kyc_get_error = "서비스 정보를 획득하는 게 실패하였습니다 .";
        tips.kyc_internet_error = "인터넷 오류";
        tips.kyc_open_mouth = "입을 벌려보세요.";
        tips.kyc_shake_head = "고개를 흔들어봐요";
        tips.kyc_blink = "윙크해봐요.";
        tips.kyc_internet_check = "인터넷 오류발생, 다시 시도해 보세요.";
        // The \n here splits the weak-network message into two lines, matching the other
        // languages.
        tips.kyc_network_retry = "네트워크가 좋지 않습니다\n더 좋은 네트워크 환경으로 이동해 주세요";
        tips.kyc_aim = "얼굴 카메라 테두리 안으로 유지하세요.";
        tips.kyc_cover_mouse = "입을 가리지 마십시오.";
        tips.kyc_cover_nose = "코를 가리지 마십시오.";
        tips.kyc_try_again = "다시 시도해 보세요.";
        tips.kyc_waiting = "유저님, 1초만 더 기다리면 됩니다.";
        tips.kyc_confirm_exit = "로그아웃 하시겠습니까 ?";
        tips.kyc_set_up = "설치하러 갑니다";
        tips.kyc_confirming = "인증 시 얼굴 정면으로 유지해 주세요";
        tips.kyc_dimmer = "광선조정 중, 얼굴 정면으로 유지해 주세요";
        tips.kyc_face_out = "얼굴을 테두리 밖으로 옮기지 마세요";
        tips.kyc_fara_way = "조금 멀리 떨어져 있어 주세요.";
        tips.kyc_get_closer = "조금 가까이 있어 주세요";
        tips.kyc_cover_eyes = "눈을 가리지 마십시오";
        tips.kyc_look_up = "턱을 들지 마시고 정면을 유지하세요.";
        tips.kyc_look_down = "앞을 보고 유지하세요";
        tips.kyc_not_exit = "인증 중, 탈퇴하지 마십시오";
        tips.kyc_turn_side = "얼굴을 돌리지 마시고 정면을 유지하세요.";
        tips.kyc_open_eyes = "눈을 크게 뜨세요";
        tips.kyc_no_face = "얼굴 인식할 수 없습니다";
        tips.kyc_auth_tip_use_cam = "카메라 권한 사용 설명";
        tips.kyc_auth_tip_use_cam_mic = "카메라, 마이크 권한 사용 설명";
        tips.kyc_auth_tip_use_cam_reason = "人脸 사진 찍기용";
        tips.kyc_auth_set = "설정";
        tips.kyc_auth_set_tips = "설정 페이지로 이동하여 권한을 신청하시겠습니까?";
        return tips;
    }

    /**
     * 泰文文案。
     */
    private static WbUiTips createThaiTips() {
        // Reached through th-TH or WBFaceVerifyLanguage_th; it builds a fresh object on every
        // call, like the other create methods.
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "ยืนยัน";
        tips.kyc_cancel = "ยกเลิก";
        tips.kyc_no_more = "ไม่ลองแล้ว";
        tips.kyc_camera_open_ios = "ขออนุญาตใช้กล้อง";
        tips.kyc_camera_setup_ios = "เรียน คุณต้องตั้งค่าการอนุญาตให้ใช้กล้องเพื่อใช้บริการนี้";
        tips.kyc_camera_setup_android = "คุณสามารถลองเปิดการอนุญาตของกล้องในการจัดการการอนุญาตแอพมือถือ";
        tips.kyc_get_error = "ล้มเหลวในการรับข้อมูลการบริการ";
        tips.kyc_internet_error = "ความผิดปกติของเครือข่าย";
        tips.kyc_open_mouth = "เปิดปากของคุณ";
        tips.kyc_shake_head = "หมุนหัวของคุณ";
        tips.kyc_blink = "กระพริบตา";
        tips.kyc_internet_check = "ข้อผิดพลาดของเครือข่าย โปรดตรวจสอบการเชื่อมต่อของคุณ";
        // kyc_network_retry contains a \n line break, as in each other set.
        tips.kyc_network_retry = "เครือข่ายมีปัญหา\nกรุณาย้ายไปยังสถานที่ที่เครือข่ายดีขึ้น";
        tips.kyc_aim = "ให้ใบหน้าของคุณอยู่ในกรอบ";
        tips.kyc_cover_mouse = "กรุณาอย่าปิดปากของคุณ";
        tips.kyc_cover_nose = "กรุณาอย่าปิดจมูก";
        tips.kyc_try_again = "ลองอีกครั้ง";
        tips.kyc_waiting = "ที่รัก โปรดรอ 1 วินาทีจึงจะเสร็จสมบูรณ์";
        tips.kyc_confirm_exit = "ยืนยันการออกหรือไม่";
        tips.kyc_set_up = "ติดตั้ง";
        // kyc_confirming and kyc_not_exit hold the same text in this set, and kyc_look_up,
        // kyc_look_down and kyc_turn_side each have their own. All are separate fields, so any one
        // can be overridden alone.
        tips.kyc_confirming = "กำลังยืนยันตัวตน";
        tips.kyc_dimmer = "โปรดจัดใบหน้าให้อยู่ในกรอบถ่ายภาพ";
        tips.kyc_face_out = "กรุณาอย่าขยับหน้าออกนอกกรอบ";
        tips.kyc_fara_way = "อยู่ห่างๆ";
        tips.kyc_get_closer = "เข้าไปใกล้ๆหน่อย";
        tips.kyc_cover_eyes = "กรุณาอย่าปิดตา";
        tips.kyc_look_up = "ห้ามเงยหน้าขึ้น";
        tips.kyc_look_down = "ห้ามก้มหน้า";
        tips.kyc_not_exit = "กำลังยืนยันตัวตน";
        tips.kyc_turn_side = "ห้ามหันข้าง";
        tips.kyc_open_eyes = "กรุณาลืมตาของคุณ";
        tips.kyc_no_face = "ไม่สามารถตรวจสอบหน้าคนได้";
        tips.kyc_auth_tip_use_cam = "คำอธิบายการใช้สิทธิ์กล้อง";
        tips.kyc_auth_tip_use_cam_mic = "คำอธิบายการใช้สิทธิ์กล้องและไมโครโฟน";
        tips.kyc_auth_tip_use_cam_reason = "ใช้สำหรับถ่ายภาพใบหน้า";
        tips.kyc_auth_set = "ตั้งค่า";
        tips.kyc_auth_set_tips = "ไปหน้าการตั้งค่าเพื่อขอสิทธิ์ไหม";
        return tips;
    }

    /**
     * Target of four input spellings: zh-TW, zh-HK, WBFaceVerifyLanguage_zh_tw and
     * WBFaceVerifyLanguage_zh_hk. Changing a text here changes it for all four.
     */
    private static WbUiTips createTraditionalChineseTips() {
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "確定";
        tips.kyc_cancel = "取消";
        tips.kyc_no_more = "不試了";
        tips.kyc_camera_open_ios = "請允許使用相機";
        tips.kyc_camera_setup_ios = "親，需要您設置使用相機權限才能使用本服務";
        tips.kyc_camera_setup_android = "您可嘗試在手機應用權限管理中打開攝像頭權限";
        tips.kyc_get_error = "獲取服務信息失敗";
        tips.kyc_internet_error = "網絡異常";
        tips.kyc_open_mouth = "張張嘴";
        tips.kyc_shake_head = "搖搖頭";
        tips.kyc_blink = "眨眨眼";
        tips.kyc_internet_check = "網絡異常，請檢查";
        // The \n splits kyc_network_retry into two lines here too.
        tips.kyc_network_retry = "網絡較差\n請移步至較好的網絡環境";
        tips.kyc_aim = "保持正臉對準框內";
        tips.kyc_cover_mouse = "請勿遮擋嘴巴";
        tips.kyc_cover_nose = "請勿遮擋鼻子";
        tips.kyc_try_again = "再試一次";
        tips.kyc_waiting = "親，再等1秒即可完成";
        tips.kyc_confirm_exit = "確認退出？";
        tips.kyc_set_up = "去設置";
        tips.kyc_confirming = "驗證中，請保持正臉對框";
        tips.kyc_dimmer = "變光中，請保持正臉對框";
        tips.kyc_face_out = "請勿將臉移出框外";
        tips.kyc_fara_way = "離遠一點";
        tips.kyc_get_closer = "靠近一點";
        tips.kyc_cover_eyes = "請勿遮擋眼部";
        tips.kyc_look_up = "請勿仰頭，保持正臉對框";
        tips.kyc_look_down = "請勿低頭，保持正臉對框";
        tips.kyc_not_exit = "驗證中，請勿退出";
        tips.kyc_turn_side = "請勿側臉，保持正臉對框";
        tips.kyc_open_eyes = "請睜大眼睛";
        tips.kyc_no_face = "未識別到人臉";
        tips.kyc_auth_tip_use_cam = "相機權限使用說明";
        tips.kyc_auth_tip_use_cam_mic = "相機、麥克風權限使用說明";
        tips.kyc_auth_tip_use_cam_reason = "用於拍攝人臉照片";
        tips.kyc_auth_set = "設置";
        tips.kyc_auth_set_tips = "是否去設置頁面申請權限？";
        return tips;
    }

    /**
     * Reached through zh-XJ or WBFaceVerifyLanguage_zh_xj. The strings are plain literals; nothing
     * in this method sets or marks text direction.
     */
    private static WbUiTips createUyghurTips() {
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "جەزملەش";
        tips.kyc_cancel = "بىكار قىل";
        tips.kyc_no_more = "تەكشۈرمەيمەن";
        tips.kyc_camera_open_ios = "كامېرانى ئىشلىتىشكە ئىجازەت بېرىڭ";
        // Two texts in this set, kyc_camera_setup_ios here and kyc_network_retry below, include a
        // \n line break.
        tips.kyc_camera_setup_ios = "ھۆرمەتلىك ئەزا،\nمۇلازىمەتتىن پايدىلىنىش ئۈچۈن كامېرا ئىشلىتىش ھوقۇقىنى تەڭشەشىڭىز زۆرۈر.";
        tips.kyc_camera_setup_android = "كامېرا ئىجازىتىنى تېلېفون قوللىنىش چەكلىمىسى باشقۇرۇشتىا ئاچقىلى بولىدۇ";
        tips.kyc_get_error = "مۇلازىمەت ئۇچۇرىغا ئېرىشەلمىدى";
        tips.kyc_internet_error = "تور ئەھۋالى غەيرىي";
        tips.kyc_open_mouth = "ئېغىزىڭىزنى ئېچىڭ";
        tips.kyc_shake_head = "باشىڭىزنى سىلكىيەڭ";
        tips.kyc_blink = "كۆزىڭىزنى چاقىڭ";
        tips.kyc_internet_check = "تور ئەھۋالى غەيرىي، تەكشۈرۈڭ";
        tips.kyc_network_retry = "توردىن پايدىلىنىش جۇشقۇنلۇقى ناچار،\nتوردىن ياخشى پايدىلىنىش جۇشقۇنلۇقى بار جايلارغا يۆلەنگەن.";
        tips.kyc_aim = "توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_cover_mouse = "ئېغىزىڭىزنى بىپەرۋا قىلمىڭ";
        tips.kyc_cover_nose = "بۇرنىڭىزنى بىپەرۋا قىلمىڭ";
        tips.kyc_try_again = "قايتا سىناڭ";
        tips.kyc_waiting = "ئەزىزىم، يەنە بىر سېكۇنت ساقلاپ تۇرۇڭلا تاماملىنىدۇ";
        tips.kyc_confirm_exit = "چېكىنىشنى جەزملەمسىز？";
        tips.kyc_set_up = "تەڭشەككە بارىمىز";
        tips.kyc_confirming = "دەلىللەۋاتىدۇ، توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_dimmer = "نۇر ئۆزگىرىۋاتىدۇ، توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_face_out = "چىرايىڭىزنى دىئافىراممىدىن چىقىرىپ قويماڭ";
        tips.kyc_fara_way = "ئارىلىقىڭىزنى ئازراق يىراقىتىڭ";
        tips.kyc_get_closer = "ئارىلىقىڭىزنى ئازراق يېقىنلاشتۇرۇڭ";
        tips.kyc_cover_eyes = "كۆزىڭىزنى بىپەرۋا قىلمىڭ";
        tips.kyc_look_up = "باشىڭىزنى يۇقىرى قىلمىڭ، توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_look_down = "باشىڭىزنى چۆچۈلمىڭ، توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_not_exit = "دەلىللەۋاتىدۇ، چېكىنمەڭ";
        tips.kyc_turn_side = "يۆنىكىڭىزنى ئۆزگەرتۈمەڭ، توغرا چىرايىڭىزنى دىئافىرامما ئىچىدە تۇتۇڭ";
        tips.kyc_open_eyes = "كۆزىڭىزنى چوڭ ئېچىڭ";
        tips.kyc_no_face = "چىراي تونۇلمىدى";
        tips.kyc_auth_tip_use_cam = "كامېرا ئىجازىتى ئىشلىتىش چۈشەندۈرۈشى";
        tips.kyc_auth_tip_use_cam_mic = "كامېرا ۋە مىكروفون ئىجازىتى ئىشلىتىش چۈشەندۈرۈشى";
        tips.kyc_auth_tip_use_cam_reason = "يۈز سۈرىتى تارتىشقا ئىشلىتىدۇ";
        tips.kyc_auth_set = "تەڭشەك";
        tips.kyc_auth_set_tips = "تەڭشەك بەتكە بېرىپ رۇخسەت سورايلىمۇ";
        return tips;
    }

    /**
     * Reached through zh-XZ or WBFaceVerifyLanguage_zh_xz. Every string here is written as Java
     * Unicode escape sequences, which the compiler turns into ordinary characters. At runtime each
     * field holds the same text a literal would, and the merge treats these values exactly like
     * the other languages.
     */
    private static WbUiTips createTibetanTips() {
        WbUiTips tips = new WbUiTips();
        tips.kyc_make_sure = "\u0f44\u0f7a\u0f66\u0f0b\u0f54\u0f0b\u0f61\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_cancel = "\u0f62\u0fa9\u0f72\u0f66\u0f0b\u0f58\u0f7a\u0f51\u0f0b\u0f56\u0f5f\u0f7c\u0f0b\u0f56\u0f0d";
        tips.kyc_no_more = "\u0f61\u0f7c\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f58\u0f72\u0f0b\u0f60\u0f56\u0f51\u0f0d";
        tips.kyc_camera_open_ios = "\u0f54\u0f62\u0f0b\u0f46\u0f66\u0f0b\u0f56\u0f7a\u0f51\u0f0b\u0f66\u0fa4\u0fb1\u0f7c\u0f51\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f56\u0f62\u0f0b\u0f5e\u0f74\u0f0b\u0f51\u0f42\u0f0b\u0f0d";
        // A \n inside the escape sequences is a real line break, here and in kyc_network_retry
        // below. Editing one of these texts means replacing the matching escape sequences rather
        // than typing over visible characters.
        tips.kyc_camera_setup_ios = "\u0f42\u0f49\u0f7a\u0f53\u0f0b\u0f45\u0f53\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f0d\n\u0f41\u0f0b\u0f54\u0f62\u0f0b\u0f56\u0f7a\u0f51\u0f0b\u0f66\u0fa4\u0fb1\u0f7c\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f46\u0f7c\u0f42\u0f0b\u0f58\u0f46\u0f53\u0f0b\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f53\u0f0b\u0f5a\u0f51\u0f0b\u0f63\u0fa1\u0f53\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f5e\u0f56\u0f66\u0f0b\u0f5e\u0f74\u0f0b\u0f60\u0f50\u0f74\u0f66\u0f0b\u0f5a\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f50\u0f74\u0f56\u0f0d";
        tips.kyc_camera_setup_android = "\u0f41\u0fb1\u0f7a\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f66\u0f0b\u0f40\u0fb2\u0f74\u0f60\u0f74\u0f0b\u0f50\u0f74\u0f44\u0f0b\u0f53\u0f44\u0f0b\u0f42\u0f72\u0f0b\u0f41\u0fb1\u0f56\u0f0b\u0f46\u0f7a\u0f53\u0f0b\u0f66\u0fa4\u0fb1\u0f7c\u0f51\u0f0b\u0f46\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f53\u0f66\u0f0b\u0f54\u0f62\u0f0b\u0f60\u0f51\u0f7a\u0f56\u0f66\u0f0b\u0f46\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f56\u0f0b\u0f66\u0f92\u0f7c\u0f0b\u0f55\u0fb1\u0f7a\u0f0b\u0f56\u0f62\u0f0b\u0f60\u0f56\u0f51\u0f0b\u0f54\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f53\u0f0d";
        tips.kyc_get_error = "\u0f5e\u0f56\u0f66\u0f0b\u0f5e\u0f74\u0f60\u0f72\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f5a\u0f74\u0f63\u0f0b\u0f60\u0f5a\u0f7c\u0f63\u0f0b\u0f62\u0f99\u0f7a\u0f51\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f58\u0f0b\u0f50\u0f74\u0f56\u0f0d";
        tips.kyc_internet_error = "\u0f51\u0fb2\u0f0b\u0f56\u0f60\u0f72\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f66\u0f9f\u0f44\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f54\u0f0d";
        tips.kyc_open_mouth = "\u0f41\u0f0b\u0f41\u0fb2\u0f63\u0f0b\u0f56\u0f0d";
        tips.kyc_shake_head = "\u0f58\u0f42\u0f7c\u0f0b\u0f60\u0f41\u0f7c\u0f62\u0f0b\u0f56\u0f0d";
        tips.kyc_blink = "\u0f58\u0f72\u0f42\u0f0b\u0f58\u0f51\u0f44\u0f66\u0f0b\u0f56\u0f63\u0f9f\u0f0b\u0f56\u0f0d";
        tips.kyc_internet_check = "\u0f51\u0fb2\u0f0b\u0f56\u0f60\u0f72\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f66\u0f9f\u0f44\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f54\u0f0d \u0f5e\u0f72\u0f56\u0f0b\u0f56\u0f64\u0f7a\u0f62\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d";
        tips.kyc_network_retry = "\u0f51\u0fb2\u0f0b\u0f56\u0f60\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f90\u0fb1\u0f7a\u0f53\u0f0b\u0f49\u0f7a\u0f66\u0f0b\u0f54\u0f0b\u0f61\u0f7c\u0f51\u0f0d\n\u0f51\u0fb2\u0f0b\u0f56\u0f60\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f90\u0fb1\u0f7a\u0f53\u0f0b\u0f63\u0f7a\u0f42\u0f66\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f66\u0f62\u0f0b\u0f66\u0fa4\u0f7c\u0f0b\u0f56\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f0d";
        tips.kyc_aim = "\u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f53\u0f44\u0f0b\u0f51\u0f74\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_cover_mouse = "\u0f41\u0f0b\u0f63\u0f0b\u0f42\u0f61\u0f7c\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d";
        tips.kyc_cover_nose = "\u0f66\u0fa3\u0f0b\u0f63\u0f0b\u0f42\u0f61\u0f7c\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d";
        tips.kyc_try_again = "\u0f61\u0f7c\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f42\u0fb2\u0f74\u0f56\u0f0b\u0f62\u0f7c\u0f42\u0f66\u0f0d";
        tips.kyc_waiting = "\u0f42\u0f45\u0f7a\u0f66\u0f0b\u0f54\u0f0d \u0f66\u0f90\u0f62\u0f0b\u0f46\u0f0b\u0f42\u0f45\u0f72\u0f42\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f53\u0f0b\u0f62\u0fab\u0f7c\u0f42\u0f66\u0f0b\u0f44\u0f7a\u0f66\u0f0d";
        tips.kyc_confirm_exit = "\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f60\u0f56\u0f74\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f44\u0f7a\u0f66\u0f0b\u0f54\u0f0b\u0f61\u0f7c\u0f51\u0f0b\u0f53\u0f58\u0f0d";
        tips.kyc_set_up = "\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f60\u0f47\u0f74\u0f42\u0f0b\u0f63\u0f0b\u0f66\u0f7c\u0f44\u0f0b\u0f56\u0f0d";
        tips.kyc_confirming = "\u0f49\u0f7a\u0f53\u0f0b\u0f66\u0f90\u0fb1\u0f7c\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f56\u0f5e\u0f72\u0f53\u0f0b\u0f54\u0f0d \u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f63\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_dimmer = "\u0f60\u0f7c\u0f51\u0f0b\u0f66\u0fa3\u0f44\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0b\u0f56\u0f5e\u0f72\u0f53\u0f0b\u0f54\u0f0d \u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f63\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_face_out = "\u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f58\u0f72\u0f0b\u0f42\u0f4f\u0f7c\u0f44\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f0d";
        tips.kyc_fara_way = "\u0f50\u0f42\u0f0b\u0f62\u0f72\u0f44\u0f0b\u0f54\u0f7c\u0f62\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f54\u0f0d";
        tips.kyc_get_closer = "\u0f50\u0f42\u0f0b\u0f49\u0f7a\u0f0b\u0f54\u0f7c\u0f62\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f54\u0f0d";
        tips.kyc_cover_eyes = "\u0f58\u0f72\u0f42\u0f0b\u0f63\u0f0b\u0f42\u0f61\u0f7c\u0f42\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d";
        tips.kyc_look_up = "\u0f58\u0f42\u0f7c\u0f0b\u0f42\u0f61\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d \u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f63\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_look_down = "\u0f58\u0f42\u0f7c\u0f0b\u0f51\u0f58\u0f60\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d \u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f63\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_not_exit = "\u0f49\u0f7a\u0f53\u0f0b\u0f66\u0f90\u0fb1\u0f7c\u0f44\u0f0b\u0f56\u0fb1\u0f7a\u0f51\u0f0b\u0f56\u0f5e\u0f72\u0f53\u0f0b\u0f54\u0f0d \u0f55\u0fb1\u0f72\u0f62\u0f0b\u0f58\u0f72\u0f0b\u0f60\u0f56\u0f74\u0f51\u0f0b\u0f62\u0f92\u0fb1\u0f74\u0f0d";
        tips.kyc_turn_side = "\u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f60\u0f42\u0fb2\u0f58\u0f0b\u0f51\u0f74\u0f0b\u0f58\u0f72\u0f0b\u0f62\u0f74\u0f44\u0f0b\u0f0d \u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f61\u0f44\u0f0b\u0f54\u0f7c\u0f66\u0f0b\u0f66\u0f92\u0fb2\u0f7c\u0f58\u0f0b\u0f63\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_open_eyes = "\u0f58\u0f72\u0f42\u0f0b\u0f46\u0f7a\u0f53\u0f0b\u0f54\u0f7c\u0f62\u0f0b\u0f42\u0f4f\u0f7c\u0f51\u0f0b\u0f54\u0f0d";
        tips.kyc_no_face = "\u0f42\u0f51\u0f7c\u0f44\u0f0b\u0f54\u0f0b\u0f44\u0f7c\u0f66\u0f0b\u0f60\u0f5b\u0f72\u0f53\u0f0b\u0f58\u0f0b\u0f56\u0fb1\u0f74\u0f44\u0f0b\u0f0d";
        // The last five assignments set the camera-permission dialog texts, including
        // kyc_auth_tip_use_cam_mic, which mergeRawTips leaves untouched. The rest can still be
        // replaced by non-empty raw values.
        tips.kyc_auth_tip_use_cam = "\u0f54\u0f62\u0f0b\u0f46\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f56\u0f0b\u0f56\u0f7a\u0f51\u0f0b\u0f66\u0fa4\u0fb1\u0f7c\u0f51\u0f0b\u0f42\u0f66\u0f63\u0f0b\u0f56\u0f64\u0f51\u0f0d";
        tips.kyc_auth_tip_use_cam_mic = "\u0f54\u0f62\u0f0b\u0f46\u0f66\u0f0b\u0f51\u0f44\u0f0b\u0f66\u0f90\u0f51\u0f0b\u0f66\u0f92\u0fb2\u0f0b\u0f66\u0f90\u0f74\u0f63\u0f0b\u0f46\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f42\u0f53\u0f44\u0f0b\u0f56\u0f0b\u0f56\u0f7a\u0f51\u0f0b\u0f66\u0fa4\u0fb1\u0f7c\u0f51\u0f0b\u0f42\u0f66\u0f63\u0f0b\u0f56\u0f64\u0f51\u0f0d";
        tips.kyc_auth_tip_use_cam_reason = "\u0f51\u0f54\u0fb2\u0f63\u0f0b\u0f56\u0f60\u0f72\u0f0b\u0f54\u0f62\u0f0b\u0f63\u0f7a\u0f53\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f46\u0f7a\u0f51\u0f0b\u0f51\u0f74\u0f0b";
        tips.kyc_auth_set = "\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f56\u0f5f\u0f7c\u0f0d";
        tips.kyc_auth_set_tips = "\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f56\u0f5f\u0f7c\u0f60\u0f72\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f44\u0f7c\u0f66\u0f0b\u0f66\u0f74\u0f0b\u0f50\u0f7c\u0f56\u0f0b\u0f50\u0f44\u0f0b\u0f5e\u0f74\u0f0b\u0f51\u0f42\u0f7c\u0f66\u0f0b\u0f66\u0f58";
        return tips;
    }
}
