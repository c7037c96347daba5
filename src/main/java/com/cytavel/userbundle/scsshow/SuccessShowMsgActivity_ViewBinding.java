package com.cytavel.userbundle.scsshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.rentcar.R;

/**
 * SuccessShowMsgActivity's ButterKnife binding (no file held it): its views by the ids of
 * user_activity_success_infoshow, and the confirm, jump and message taps.
 */
public class SuccessShowMsgActivity_ViewBinding implements Unbinder {
    private SuccessShowMsgActivity target;
    private View confirmClickView;
    private View jumpClickView;
    private View messageClickView;

    public SuccessShowMsgActivity_ViewBinding(SuccessShowMsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SuccessShowMsgActivity_ViewBinding(final SuccessShowMsgActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.iconImgView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_icon, "field 'iconImgView'", ImageView.class);
        target.subTitleTxtView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_subtitle, "field 'subTitleTxtView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.success_showinfo_message, "field 'messageTxtView' and method 'onMessageClick'");
        target.messageTxtView = Utils.castView(view, R.id.success_showinfo_message, "field 'messageTxtView'", TextView.class);
        messageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.success_showinfo_confirm, "field 'confirmTxtView' and method 'onConfirmClick'");
        target.confirmTxtView = Utils.castView(view, R.id.success_showinfo_confirm, "field 'confirmTxtView'", TextView.class);
        confirmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.success_showinfo_jump_click, "field 'jumpClickTxtView' and method 'onJumpClick'");
        target.jumpClickTxtView = Utils.castView(view, R.id.success_showinfo_jump_click, "field 'jumpClickTxtView'", TextView.class);
        jumpClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJumpClick();
            }
        });
        target.jumpDetailTxtView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_jump_detail, "field 'jumpDetailTxtView'", TextView.class);
        target.imgLeftView = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeftView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SuccessShowMsgActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.iconImgView = null;
        target.subTitleTxtView = null;
        target.messageTxtView = null;
        target.confirmTxtView = null;
        target.jumpClickTxtView = null;
        target.jumpDetailTxtView = null;
        target.imgLeftView = null;

        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        jumpClickView.setOnClickListener(null);
        jumpClickView = null;
        messageClickView.setOnClickListener(null);
        messageClickView = null;
    }
}
