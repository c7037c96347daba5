/*
 * Defines the contract between the profile screen and its presenter: SetInfoView lists the display
 * updates and navigation calls a presenter can make on the screen, and the outer interface lists
 * the actions the screen forwards to the presenter. SetInfoView also takes in the loading, error,
 * message and finish abilities from the base library.
 */
package com.cytavel.userbundle.business.setinfo.contract;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.FinishView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

public interface SetInfoContract extends BasePresenter {
    interface SetInfoView extends LoadingView, ErrorView, MessageView, LoadingView2, ErrorCallback, FinishView {
        void setHeadImageResource(int resId);

        void setRegisterTime(long timeInMillis);

        void setHeadImage(Drawable drawable);

        void setNickName(String nickName);

        void setAutonymText(String authText);

        /**
         * colorId is a color resource id, because the activity resolves it through its resources.
         */
        void setHitchText(String hitchText, int colorId);

        /**
         * colorStr is parsed with Color.parseColor, and the activity applies text and color only
         * when both are non-empty.
         */
        void setStudentInfo(String studentTitle, String colorStr, String studentText);

        void setStudentText(String studentText);

        /**
         * Sets the click action of the real-name row.
         *
         * @param isAutonym true to hand the click to the presenter, false to open the real-name status page
         */
        void bindAutonymClick(boolean isAutonym);

        void setAutonymTextColor(int textColor);

        void setHitchVisible(boolean hitchVisible);

        void setStudentVisible(boolean studentVisible);

        /**
         * Matches the Activity method signatures, so an Activity that implements this view fulfils
         * these two without extra code.
         */
        void setResult(int resultCode, Intent data);

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Called by the activity at the end of init, once every view and listener is in place.
     */
    void start5();

    /**
     * Receives every onActivityResult call after the activity's super call.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void changeHeadImage();

    void editNickName();

    void onAutonymClick();

    /**
     * Used for both the back key and the top bar back action.
     */
    void exit();

    void onHitchClick();

    void onStudentClick();

    void onDrivingLicenseClick();
}
