package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog shown after a permission was denied for good: why the app needs it, a button that
 * leads on (the caller opens the settings) and one that gives up. It cannot be dismissed by
 * touching outside or Back, so one of the two buttons always answers.
 */
public class AppSettingsDialog {

    private final Context context;
    private final CharSequence title;
    private final CharSequence rationale;
    private final CharSequence positiveButton;
    private final CharSequence negativeButton;

    private AppSettingsDialog(Builder builder) {
        context = builder.context;
        title = builder.title;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
    }

    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positiveButton;
        private CharSequence negativeButton;

        public Builder(Context context) {
            this.context = context;
            positiveButton = context.getString(android.R.string.ok);
            negativeButton = context.getString(android.R.string.cancel);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return setRationale(message);
        }

        public Builder setPositiveButton(CharSequence text) {
            positiveButton = text;
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            return setPositiveButton(context.getString(textRes));
        }

        public Builder setNegativeButton(CharSequence text) {
            negativeButton = text;
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            return setNegativeButton(context.getString(textRes));
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
