package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows an alert with a confirm and a cancel button. */
public interface AlertView {
    void showAlert(int type, CharSequence title, CharSequence content, String positiveText, String negativeText,
                   ConfirmCallback confirmListener, CancelCallback cancelListener);

    interface ConfirmCallback {
        void onConfirm();
    }

    interface CancelCallback {
        void onCancel();
    }

    interface DismissCallback {
        void onDismiss();
    }
}
