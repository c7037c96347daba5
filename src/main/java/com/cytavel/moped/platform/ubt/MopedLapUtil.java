/*
 * Builds tracking events for moped lock, unlock, parking, location and TCP steps and sends them
 * through EBikeMobUbtUtil. Every method returns at once on a null context. Otherwise it builds a
 * MopedLapEvent named by a fixed prefix, alone or followed by the caller's string. It adds
 * isOpenGps as 0 when SystemUtils reports GPS on and -1 when it is off. The five TCP unlock
 * methods (success, failure, complement start, complement success and timeout) also copy bikeNo
 * and bikeElectricity from the shared MopedOpenLockLapEntity.INSTANCE. They therefore report
 * whatever that object holds at call time.
 */
package com.cytavel.moped.platform.ubt;

import android.content.Context;

import com.cytavel.moped.platform.entity.MopedOpenLockLapEntity;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.routerprotocol.service.ebike.ubt.EBikeMobUbtUtil;

public class MopedLapUtil {

    /**
     * TCP锁车
     */
    private static final String TCP_LOCK_STATUS_MOPED = "tcp_moped_lock_";

    /**
     * HTTP模板锁车
     */
    private static final String HTTP_TEMPLE_LOCK_MOPED = "http_templ_moped_lock";

    /**
     * HTTP模板开锁
     */
    private static final String HTTP_TEMPLE_UNLOCK_MOPED = "http_templ_moped_unLock";

    /**
     * 订单锁车
     */
    private static final String ORDER_LOCK_STATUS_MOPED = "order_moped_lock_";

    /**
     * TCP可停车状态
     */
    private static final String TCP_CANPARKBIKE_STATUS_MOPED = "tcp_moped_canparkbike_";

    /**
     * HTTP可停车状态
     */
    private static final String HTTP_CANPARKBIKE_STATUS_MOPED = "http_moped_canparkbike_";

    /**
     * 骑行定位刷新点
     */
    private static final String RIDING_LOCATION_REFRESH_MOPED = "moped_riding_location_refresh_";

    /**
     * TCP开锁成功
     */
    private static final String MOPED_TCP_OPEN_LOCK_SUCCESS = "moped_tcp_open_lock_success_";

    /**
     * TCP开锁失败
     */
    private static final String MOPED_TCP_OPEN_LOCK_FAILURE = "moped_tcp_open_lock__failure_";

    /**
     * tcpLap
     */
    private static final String TCPLAP_MOPED = "moped_tcp_";

    /**
     * TCP补开锁开始
     */
    private final static String MOPED_TCP_COMPLEMENT_UNLOCK_START = "moped_tcp_complement_unlock_start";

    /**
     * TCP补开锁成功
     */
    private final static String MOPED_TCP_COMPLEMENT_UNLOCK_SUCCESS = "moped_tcp_complement_unlock_success";

    /**
     * Used as the whole event name, because the timeout method appends no suffix.
     */
    private final static String MOPED_OPEN_LOCK__FAILURE_TIMEOUT = "moped_open_lock__failure_timeout";

    /**
     * 轻骑 tcp锁车状态
     */
    public static void onMopedTCPLockStatus(Context context, String eventType) {
        // A null context ends the call before any event is built, since the GPS check needs the
        // context.
        if (context == null) {
            return;
        }
        // The suffix is appended directly: eventType "start" gives "tcp_moped_lock_start". Under
        // Java string concatenation, a null eventType becomes the text "null".
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(TCP_LOCK_STATUS_MOPED + eventType);
        // 0 means GPS is enabled and -1 means it is disabled. Every method in this class uses the
        // same encoding.
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    public static void onMopedHttpTempleLock(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // This prefix has no trailing underscore, so eventType "Fail" yields
        // "http_templ_moped_lockFail".
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(HTTP_TEMPLE_LOCK_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    public static void onMopedHttpTempleUnLock(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // This prefix also lacks a trailing underscore: eventType "_ok" gives
        // "http_templ_moped_unLock_ok". Unlike the TCP unlock events, no bike fields are attached.
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(HTTP_TEMPLE_UNLOCK_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    /**
     * 轻骑 订单 上锁
     */
    public static void onMopedOrderLockStatus(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // eventType "paid" gives "order_moped_lock_paid", and only the GPS flag is attached.
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(ORDER_LOCK_STATUS_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    /**
     * 轻骑 tcp可停车
     */
    public static void onMopedTCPCanParkBikeStatus(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // Same steps as the HTTP variant below. The two differ only in prefix, so the event name
        // alone tells the TCP and HTTP channels apart.
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(TCP_CANPARKBIKE_STATUS_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    public static void onMopedHttpCanParkBikeStatus(Context context, String eventType) {
        if (context == null) {
            return;
        }
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(HTTP_CANPARKBIKE_STATUS_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    /**
     * 轻骑 骑行定位刷新点
     */
    public static void onMopedRidingLocationRefresh(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // No bike fields are added here; eventType "1" yields "moped_riding_location_refresh_1".
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(RIDING_LOCATION_REFRESH_MOPED + eventType);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    /**
     * 轻骑 tcp开锁成功
     */
    public static void onMopedTCPUnLockSuccess(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // The event is named by prefix plus eventType. The bike number and electricity are then
        // read from the shared singleton before the GPS flag is added.
        MopedLapEvent event = new MopedLapEvent(MOPED_TCP_OPEN_LOCK_SUCCESS + eventType);
        // The getters are read at call time, so the singleton must already hold the current bike's
        // values for the event to carry them.
        event.putBusinessInfo("bikeNo", MopedOpenLockLapEntity.INSTANCE.getBikeNo());
        event.putBusinessInfo("bikeElectricity", MopedOpenLockLapEntity.INSTANCE.getBikeElectricity());
        if (SystemUtils.isGpsEnabled(context)) {
            event.putBusinessInfo("isOpenGps", 0);
        } else {
            event.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 轻骑 tcp开锁失败
     */
    public static void onMopedTCPUnLockFailure(Context context, String eventType) {
        if (context == null) {
            return;
        }
        // The failure prefix contains a double underscore, so eventType "x" gives
        // "moped_tcp_open_lock__failure_x".
        MopedLapEvent event = new MopedLapEvent(MOPED_TCP_OPEN_LOCK_FAILURE + eventType);
        event.putBusinessInfo("bikeNo", MopedOpenLockLapEntity.INSTANCE.getBikeNo());
        event.putBusinessInfo("bikeElectricity", MopedOpenLockLapEntity.INSTANCE.getBikeElectricity());
        if (SystemUtils.isGpsEnabled(context)) {
            event.putBusinessInfo("isOpenGps", 0);
        } else {
            event.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(event);
    }


    public static void onMopedTCPComplementUnlock(Context context) {
        if (context == null) {
            return;
        }
        // Takes no suffix: the constant is the whole event name. The bike fields come from the
        // same singleton as the unlock result events.
        MopedLapEvent event = new MopedLapEvent(MOPED_TCP_COMPLEMENT_UNLOCK_START);
        event.putBusinessInfo("bikeNo", MopedOpenLockLapEntity.INSTANCE.getBikeNo());
        event.putBusinessInfo("bikeElectricity", MopedOpenLockLapEntity.INSTANCE.getBikeElectricity());
        if (SystemUtils.isGpsEnabled(context)) {
            event.putBusinessInfo("isOpenGps", 0);
        } else {
            event.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(event);
    }

    public static void onMopedTCPComplementUnlockSuccess(Context context) {
        if (context == null) {
            return;
        }
        // Pairs with onMopedTCPComplementUnlock. Both send the same fields, and only the event
        // name differs.
        MopedLapEvent event = new MopedLapEvent(MOPED_TCP_COMPLEMENT_UNLOCK_SUCCESS);
        event.putBusinessInfo("bikeNo", MopedOpenLockLapEntity.INSTANCE.getBikeNo());
        event.putBusinessInfo("bikeElectricity", MopedOpenLockLapEntity.INSTANCE.getBikeElectricity());
        if (SystemUtils.isGpsEnabled(context)) {
            event.putBusinessInfo("isOpenGps", 0);
        } else {
            event.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(event);
    }

    public static void onMopedTcpLap(Context context, String lapName) {
        if (context == null) {
            return;
        }
        // Unlike the other suffix methods, this one replaces a null name, so the event name never
        // ends in the text "null".
        if (lapName == null) {
            lapName = "";
        }
        // lapName "connect" gives "moped_tcp_connect". No bike fields are attached.
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(TCPLAP_MOPED + lapName);
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }

    public static void onMopedTCPUnlockTimeOut(Context context) {
        if (context == null) {
            return;
        }
        // A fixed name with no suffix. It carries the same bike fields as the TCP unlock success
        // and failure events, so a timeout can be matched to the same bike.
        MopedLapEvent mopedLapBaseTempEvent = new MopedLapEvent(MOPED_OPEN_LOCK__FAILURE_TIMEOUT);
        mopedLapBaseTempEvent.putBusinessInfo("bikeNo", MopedOpenLockLapEntity.INSTANCE.getBikeNo());
        mopedLapBaseTempEvent.putBusinessInfo("bikeElectricity", MopedOpenLockLapEntity.INSTANCE.getBikeElectricity());
        if (SystemUtils.isGpsEnabled(context)) {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", 0);
        } else {
            mopedLapBaseTempEvent.putBusinessInfo("isOpenGps", -1);
        }
        EBikeMobUbtUtil.onEvent(mopedLapBaseTempEvent);
    }
}
