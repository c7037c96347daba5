package com.cytavel.userbundle.business.exchange.presenter;

/**
 * Redeeming an exchange code (the coupon page's "exchange" entry and its "card_exchange" button):
 * exchange() (start() is the same) asks the user for the code and sends it; a redeemed code tells
 * the success listener, and the callback hears the server's message or refusal.
 */
public interface ExchangeContract {

    void exchange();

    void start();

    void onDestroy();

    /** The page whose list the redeemed code's coupon joins. */
    interface ExchangeSuccessListener {
        void onExchangeSuccess();
    }

    /** Shows the outcome (the pages' own showError/showMessage). */
    interface ExchangeCallback {
        void showError(String error);

        void showMessage(String msg);
    }
}
