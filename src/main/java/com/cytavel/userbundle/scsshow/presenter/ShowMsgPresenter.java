package com.cytavel.userbundle.scsshow.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

/**
 * Shows the page's info: the subtitle, the message and the confirm button only with a text, the jump
 * row's arrow only with a jump. The message opens messageIntent, the jump row jumpClickIntent; confirm
 * opens successShowIntent, if any, and closes the page.
 */
public class ShowMsgPresenter extends AbstractPresenter implements ShowMsgContract {

    private final ShowMsgContractView view;
    private Intent messageIntent;
    private Intent successShowIntent;
    private Intent jumpClickIntent;

    public ShowMsgPresenter(Context context, ShowMsgContractView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setData(SuccessShowInfo info, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent) {
        this.messageIntent = messageIntent;
        this.successShowIntent = successShowIntent;
        this.jumpClickIntent = jumpClickIntent;
        if (info == null) {
            info = new SuccessShowInfo();
        }
        if (info.getIcon() != 0) {
            view.setIconResource(info.getIcon());
        }
        view.setTopBarTitle(info.getTitle());
        view.setSubTitleVisible(!TextUtils.isEmpty(info.getSubTitle()));
        view.setSubTitle(info.getSubTitle());
        if (info.getSubTitleColor() != 0) {
            view.setSubTitleColor(info.getSubTitleColor());
        }
        view.setMessageVisible(!TextUtils.isEmpty(info.getMessage()));
        view.setMessage(info.getMessage());
        if (info.getMessageColor() != 0) {
            view.setMessageColor(info.getMessageColor());
        }
        if (info.getMessageTextSize() > 0) {
            view.setMessageTextSize(info.getMessageTextSize());
        }
        view.setConfirmVisible(!TextUtils.isEmpty(info.getConfirmText()));
        view.setConfirmText(info.getConfirmText());
        view.setJumpClickText(info.getJumpClickText());
        view.setJumpDetailText(info.getJumpDetailText());
        view.setImgLeftVisible(jumpClickIntent != null);
    }

    /** The page starts its intents for no result: nothing comes back to it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfirmClick() {
        open(successShowIntent);
        view.finish();
    }

    @Override
    public void onJumpClick() {
        open(jumpClickIntent);
    }

    @Override
    public void onMessageClick() {
        open(messageIntent);
    }

    private void open(Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
