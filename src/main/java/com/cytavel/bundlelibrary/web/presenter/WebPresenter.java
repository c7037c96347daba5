package com.cytavel.bundlelibrary.web.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.listener.ShareListener;
import com.cytavel.rentcar.R;

/**
 * Shares through the system share sheet (title as subject; text or description, then the link,
 * as text). A page's share offer (shareEvent) puts a "Share" action on the top bar that shares it.
 */
public class WebPresenter extends BasePresenter implements WebContract {
    private final WebContract.WebContractView view;
    private EventSharePro eventSharePro;

    public WebPresenter(Context context, WebContract.WebContractView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setEventShare(EventSharePro eventSharePro, boolean showNow) {
        if (eventSharePro == null && this.eventSharePro != null) {
            view.setRightActionVisible(false);
        }
        this.eventSharePro = eventSharePro;
        refreshRightAction();
        if (showNow) {
            share();
        }
    }

    @Override
    public void shareEvent(EventSharePro eventSharePro) {
        setEventShare(eventSharePro, false);
    }

    @Override
    public void shareRide(RideSharePro rideSharePro) {
        send(rideSharePro);
    }

    @Override
    public void shareDirect(DirectSharePro directSharePro) {
        send(directSharePro);
    }

    @Override
    public void shareDirectWithListener(DirectSharePro directSharePro, ShareListener shareListener) {
        send(directSharePro);
    }

    @Override
    public void share() {
        send(eventSharePro);
    }

    @Override
    public void showShareMenu() {
        share();
    }

    @Override
    public void refreshRightAction() {
        if (eventSharePro == null) {
            return;
        }
        view.setRightActionText(context.getString(R.string.bl_share));
        view.setRightActionVisible(true);
        view.setRightActionCallback(this::share);
    }

    private void send(SharePro sharePro) {
        send(context, sharePro);
    }

    /** Shares through the system share sheet; nothing when there is nothing to share. */
    public static void send(Context context, SharePro sharePro) {
        if (sharePro == null) {
            return;
        }
        String text = !TextUtils.isEmpty(sharePro.getText()) ? sharePro.getText() : sharePro.getDesc();
        if (!TextUtils.isEmpty(sharePro.getShareUrl())) {
            text = TextUtils.isEmpty(text) ? sharePro.getShareUrl() : text + " " + sharePro.getShareUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, sharePro.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.bl_share));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
