/*
 * Contract between the manual bike-number presenter and its screen: the presenter checks a number
 * and consumes the result, and the view shows numbered steps, a bike-number error and a consumed
 * notice.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.platform.scan.kernal.contract.ScanView;

/**
 * @see BaseManualPresenter
 */
public interface ManualPresenter extends BasePresenter {

    void reset();

    void checkBikeNo(String bikeNo);

    void setConsumeDirectly(boolean directly);

    void consume(String taskId);

    void setScanCode(String scanCode);

    interface ManualView extends LoadingView, AlertView, ErrorView, LoadingView2, ErrorCallback, ScanView {

        /**
         * BaseManualPresenter uses step 0 after reset, step 1 after a failed check, and step 2 or
         * 21 after a successful one.
         */
        void showStep(int step);

        void showBikeNoError();

        void onConsumed();

    }

}
