/*
 * Forwards a finish broadcast to a listener only when the broadcast's "tag" extra matches the tag
 * this receiver was built with. A sender can therefore target one registered instance among
 * several.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ActivityFinishReceiver extends BaseReceiver {

    public interface ActivityFinishListener {
        void onFinish();
    }

    /**
     * Fixed at construction and compared with each broadcast's "tag" extra.
     */
    private String tag;

    public ActivityFinishReceiver(String tag) {
        this.tag = tag;
    }

    private ActivityFinishListener listener;

    public void setListener(ActivityFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared case-insensitively, and any other action is ignored.
        if ("activity_finish_action".equalsIgnoreCase(intent.getAction())) {
            String receiverTag = intent.getStringExtra("tag");
            // Nothing happens if the extra is null or empty, no listener is set, or the tags
            // differ. The comparison ignores case, so tag "Scan" matches extra "scan".
            if (!TextUtils.isEmpty(receiverTag) && listener != null && receiverTag.equalsIgnoreCase(tag)){
                listener.onFinish();
            }
        }
    }
}
