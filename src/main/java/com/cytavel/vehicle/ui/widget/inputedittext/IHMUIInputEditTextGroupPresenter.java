package com.cytavel.vehicle.ui.widget.inputedittext;

import android.view.View;

/**
 * A group of one-character input boxes (HMUIInputEditTextGroup): characters added and removed one
 * at a time, the text typed so far, and a listener told when every box is filled.
 */
public interface IHMUIInputEditTextGroupPresenter {

    void inactive();

    void active();

    void setOnInputFinishedListener(OnInputFinishedListener listener);

    void add(String text);

    void remove();

    void clearInputString();

    String getText();

    View getView();

    /** Told the whole input once every box holds a character. */
    interface OnInputFinishedListener {
        void onInputFinished(String input);
    }
}
