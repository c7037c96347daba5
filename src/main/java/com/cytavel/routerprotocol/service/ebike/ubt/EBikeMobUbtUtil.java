/*
 * Sends hiubt tracking events through the UbtTracker singleton, and can first merge extra business
 * info given as alternating key and value strings. The non-deprecated varargs overload delegates
 * to the deprecated one with a null Context, which no overload here reads.
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import android.content.Context;
import android.util.Log;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.HashMap;

public class EBikeMobUbtUtil {

    private static final String TAG = "MobUbtUtil";

    /**
     * @deprecated use {@link #onEvent(BaseUbtEvent)} or {@link #onEvent(BaseUbtEvent, String...)} instead
     */
    @Deprecated
    public static void onEvent(Context context, BaseUbtEvent baseUbtEvent) {
        UbtTracker.getInstance().track(baseUbtEvent);
    }

    /**
     * @deprecated use {@link #onEvent(BaseUbtEvent)} or {@link #onEvent(BaseUbtEvent, String...)} instead
     */
    @Deprecated
    public static void onEvent(Context context, BaseUbtEvent baseUbtEvent, String... args) {
        HashMap<String, String> param = new HashMap<>();

        try {
            // An odd count, such as three strings, throws before any pair is stored and is only
            // logged, so the event is still tracked without extra info; a null array fails on
            // args.length and is logged the same way.
            if (args.length % 2 != 0) {
                throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
            }

            for (int i = 0; i < args.length; i = i + 2) {
                // A repeated key keeps its last value, so ("a","1","a","2") stores a=2.
                param.put(args[i], args[i + 1]);
            }

        } catch (Exception e) {
            Log.e(TAG, "ubtevent add params error!", e);
        }

        // Business info is merged only when at least one pair was read.
        if (param.size() > 0) {
            baseUbtEvent.putAllBusinessInfo(param);

        }

        UbtTracker.getInstance().track(baseUbtEvent);
    }

    /**
     * ubt上传
     *
     * @param baseUbtEvent，页面点击事件，{@link com.cytavel.hiubt.event.ClickButtonEvent}
     */
    public static void onEvent(BaseUbtEvent baseUbtEvent) {
        UbtTracker.getInstance().track(baseUbtEvent);
    }

    /**
     * ubt上传
     *
     * @param params "key,value,key,value..."
     */
    public static void onEvent(BaseUbtEvent eventBody, String... params) {
        onEvent(null, eventBody, params);
    }
}
