package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.share.shareView.ShareItemHandler;
import com.cytavel.rentcar.R;

/** Tells the user how a share ended. */
public class DefaultShareResultListener implements ShareItemHandler.ShareResultListener {

    private final Context context;

    public DefaultShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnShareResult(int type, boolean result) {
        if (context != null) {
            MidToast.makeText(context, context.getText(result ? R.string.bl_share_success : R.string.bl_share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
