package com.cytavel.bundlelibrary.share.shareView.shareall;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.rentcar.R;

/** The share panel: one icon a platform (WeChat, moments, QQ, QQ zone, Weibo, QR code, text message). */
public class ShareAllView extends BaseShareView {

    public ShareAllView(Context context) {
        super(context);
    }

    public ShareAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void configShareViewType() {
        addShareItemConfig(1, R.drawable.hmui_share_view_wechat);
        addShareItemConfig(2, R.drawable.hmui_share_view_moment);
        addShareItemConfig(3, R.drawable.hmui_share_view_qq);
        addShareItemConfig(4, R.drawable.hmui_share_view_qq_zone);
        addShareItemConfig(5, R.drawable.hmui_share_view_weibo);
        addShareItemConfig(6, R.drawable.hmui_share_view_qr_code);
        addShareItemConfig(7, R.drawable.bl_share_view_message);
    }

    /** The panel in a bottom dialog; its cancel closes the dialog. */
    public Dialog showAsDialog() {
        ShareDialog dialog = new ShareDialog(getContext());
        dialog.setContentView(this);
        setOnCloseClickListener(dialog::dismiss);
        return dialog;
    }
}
