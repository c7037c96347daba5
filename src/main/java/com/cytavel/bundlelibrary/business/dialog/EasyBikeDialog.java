/*
 * Builds and shows a themed dialog with an optional title, message, custom view, title and top
 * images, a close icon, and up to two bottom buttons in one of three styles. The Builder collects
 * settings, and create() reads them once to inflate the layout, apply them, and wire the clicks,
 * so every setter must run before create(). When the countdown is enabled, create() starts a
 * background thread that ticks once a second and posts messages to a Handler. At zero, the Handler
 * calls the confirm or cancel listener. dismiss() sets a static flag that the countdown loop
 * checks, and that flag is shared by every instance of the class.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.DensityUtils;

public class EasyBikeDialog extends Dialog {
    /**
     * Shared by all instances, so dismissing any dialog stops every countdown loop that is
     * running; each new countdown clears it when it starts.
     */
    private static boolean dialog_destory = false;
    /**
     * Window width in pixels, applied in show(); create() sets it to the screen width times the
     * ratio.
     */
    private int width;

    protected EasyBikeDialog(Context context) {
        super(context);
    }

    protected EasyBikeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is set after the window is dismissed; a countdown that is sleeping still wakes,
        // decrements and posts one more message before its loop sees the flag and exits.
        dialog_destory = true;
    }

    @Override
    public void show() {
        Context context = getContext();
        // A finishing Activity cannot host a new window, so show() silently does nothing in that
        // case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        try {
            // Width comes from setWidth and height wraps the content; it must be set before
            // super.show() so the first layout pass uses it, and any exception from these calls is
            // logged rather than thrown.
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            super.show();
        } catch (Exception e) {
            LogUtils.logWithThrowable("CytaVelDialog", e);
        }
    }


    /**
     * Most int fields treat zero as "not set" and keep the layout's default, so a colour or
     * resource id of 0 cannot be requested explicitly.
     */
    public static class Builder {
        private Context context;
        /**
         * Bottom button style: 0, 1 or 2. create() changes width, margins and button backgrounds
         * depending on this value.
         */
        private int buttonLayout = 1;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;
        private OnClickListener closeListener;

        private CharSequence message;
        private View customView;
        private CharSequence title;
        private int titleGravity;
        private String confirmText;
        private String cancelText;
        /**
         * Default ratio 294/400 = 0.735; on a screen 1080 px wide that gives (int)(1080 × 0.735) =
         * 793 px.
         */
        private float widthRatio = 294f / 400f;
        private OnKeyListener listener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;

        private float lineSpacingMultiplier = 1.f;
        private float lineSpacingExtra = 0.f;
        private float defaultTextSize = 16f;

        private int messageGravity;


        private int countdownLimit = 60;
        private boolean showCountdown = false;
        private boolean useButtonColor = false;
        private int cancelBackgroundRes;
        private int confirmBackgroundRes;
        /**
         * 点击按钮后是否自己消失
         */
        private boolean dismissOnConfirm = true;
        private int cancelTextColor;
        private int confirmTextColor;
        private int titleImageRes;
        private int topImageRes;
        private int topImagePaddingTop;
        private int topImagePaddingLeft;
        private int topImagePaddingRight;
        private int topImagePaddingBottom;
        private boolean showCloseButton;
        private int closeImageRes;
        private EasyBikeDialog dialog;
        private float titleTextSize;
        private int titleTextSizeUnit;
        private boolean titleBold;
        private int titleTextColor;
        private int messageTextColor;
        private int topImageBackgroundColor;
        private int topImageBackgroundRes;

        private int titleTopMargin;
        private int titleLeftMargin;
        private int titleRightMargin;
        private int titleBottomMargin;

        private int messageTopMargin;
        private int messageLeftMargin;
        private int messageRightMargin;
        private int messageBottomMargin;

        /**
         * Seconds left, starting at 15; the background thread decrements it and the main-thread
         * handler reads it, and create() does not reset it.
         */
        private int countdownRemaining = 15;
        private TextView countdownTextView;
        /**
         * Chooses which listener fires when the countdown reaches zero: true calls confirm with
         * BUTTON_POSITIVE, false (the default) calls cancel with BUTTON_NEGATIVE.
         */
        private boolean countdownRight;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Fraction of screen width used for the dialog; create() replaces it with 308/400 when
         * buttonLayout is 0.
         */
        public Builder setWidthRatio(float ratio) {
            widthRatio = ratio;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setConfirmButton(int confirmText, OnClickListener listener) {
            // getText returns a CharSequence, so this cast needs an unstyled string resource;
            // styled text comes back as a spanned type and the cast would throw.
            this.confirmText = (String) context.getText(confirmText);
            this.confirmListener = listener;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A null text hides the confirm button; with text but a null listener, the button only
         * dismisses the dialog.
         */
        public Builder setConfirmButton(String confirmText, OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        /**
         * Runs on a plain thread started by create(). Starting from 15, after one second the count
         * is 14 and message 0 shows "( 14s )"; after the fifteenth second the count is 0, message
         * 1 is sent, and the loop ends.
         */
        private Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Clears a flag left set by an earlier dismissal, so this countdown does not
                    // stop before its first tick.
                    if (dialog_destory) {
                        dialog_destory = false;
                    }
                    while (!dialog_destory && countdownRemaining > 0) {
                        Thread.sleep(1000);
                        countdownRemaining--;
                        if (countdownRemaining != 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 0: refresh the countdown text, 1: countdown finished, trigger the default button
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String strCountDown = Integer.toString(countdownRemaining);
                        // Pads single digits, so 9 shows as "( 09s )" while 12 shows as "( 12s )".
                        if (countdownRemaining < 10) strCountDown = "0" + countdownRemaining;
                        countdownTextView.setText("( " + strCountDown + "s )");
                        break;
                    case 1:
                        // Skips the automatic action if the dialog was already closed; this path
                        // does not dismiss the dialog itself, unlike the button clicks.
                        if (!dialog.isShowing()) {
                            return false;
                        }
                        if (countdownRight) {
                            if (confirmListener == null) {
                                return false;
                            }
                            confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            if (cancelListener == null) {
                                return false;
                            }
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }

                return false;
            }
        });

        @SuppressWarnings("deprecation")
        public EasyBikeDialog create() {
            // Captured so the click listeners read builder.dialog at click time.
            final EasyBikeDialog.Builder builder = this;
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new EasyBikeDialog(context, R.style.easybikedialog);
            View layout = inflater.inflate(R.layout.view_easybike_dialog, null);

            int screenWidth = DensityUtils.getScreenSize(context).x;

            // Style 0 overrides any ratio set by setWidthRatio and makes the title's side margins
            // non-zero. Those margins then win over the 25 and 28 defaults further down.
            if (buttonLayout == 0) {
                widthRatio = 308f / 400f;
                titleLeftMargin = DensityUtils.sizeToPx(context, 20);
                titleRightMargin = DensityUtils.sizeToPx(context, 20);
            }
            // Example for style 0 on a 1080 px screen: (int)(1080 × 0.77) = 831 px.
            dialog.setWidth((int) (screenWidth * widthRatio));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Kept in a Builder field because the handler updates this view on every tick.
            countdownTextView = ((TextView) layout.findViewById(R.id.countdown));
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            TextView messageView = layout.findViewById(R.id.message);
            //set the dialog title
            titleView.setText(title);
            // An explicit unit takes precedence; without one, a non-zero size uses setTextSize's
            // default scaled-pixel unit; otherwise the layout's size stays.
            if (titleTextSizeUnit != 0) {
                titleView.setTextSize(titleTextSizeUnit, titleTextSize);
            } else if (titleTextSize != 0f) {
                titleView.setTextSize(titleTextSize);
            }
            if (titleBold) {
                titleView.getPaint().setFakeBoldText(true);
            }

            if (titleTextColor != 0) {
                titleView.setTextColor(titleTextColor);
            }

            if (titleGravity != 0) {
                titleView.setGravity(titleGravity);
            }

            //隐藏空标题
            if (title == null || title.length() == 0) {
                // With no title, the message is centred; a non-zero messageGravity, applied later,
                // replaces this centring.
                titleView.setVisibility(View.GONE);
                messageView.setGravity(Gravity.CENTER);
            }

            // Line spacing is applied only when the extra spacing is non-zero, so a multiplier on
            // its own has no effect.
            if (lineSpacingExtra != 0) {
                messageView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
            if (messageGravity != 0) {
                ((LinearLayout) layout.findViewById(R.id.message_llt)).setGravity(messageGravity);
                messageView.setGravity(messageGravity);
            }

            // Always forces 15 dp, overriding the size set in the layout.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            if (messageTextColor != 0) {
                messageView.setTextColor(messageTextColor);
            }

            // The first text is not zero-padded: with 15 left it reads "( 15s )", while later
            // ticks below ten read "( 09s )" and so on.
            if (showCountdown) {
                countdownTextView.setVisibility(View.VISIBLE);
                countdownTextView.setText("( " + countdownRemaining + "s )");
                new Thread(runnable).start();
            } else {
                countdownTextView.setVisibility(View.GONE);
            }

            if (null != listener) {
                dialog.setOnKeyListener(listener);
            }

            // Styles 1 and 2 below overwrite both buttons' backgrounds and colours, so these
            // selectors only remain for style 0 or any other value.
            if (useButtonColor) {
                layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColor(R.color.selector_easybikedialog_rightbtntxt));
                layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColor(R.color.selector_easybikedialog_leftbtntxt));
            }
            // Style 1 shows the divider lines, hides the bottom padding, and makes both buttons
            // transparent with their own text colours.
            if (buttonLayout == 1) {//底部按钮样式
                layout.findViewById(R.id.bottom_line_h).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.bottom_line_v).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.bottom_padding).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColor(R.color.color_B1));
                layout.findViewById(R.id.cancel_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColor(R.color.color_L));
            } else if (buttonLayout == 2) {
                // Style 2 uses rounded buttons. The inner gap is 7 dp when the other button has a
                // listener and 15 dp otherwise, so confirm's left margin is 7 dp when
                // cancelListener is set.
                Button confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
                confirm_btn.setBackgroundResource(R.drawable.shape_bg_dialog_right_radius_btn);
                confirm_btn.setTextColor(context.getResources().getColor(R.color.color_W));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirm_btn.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(context, cancelListener != null ? 7 : 15), 0, DensityUtils.dp2px(context, 15), 0);
                confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                confirm_btn.setLayoutParams(params);

                Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
                cancel_btn.setBackgroundResource(R.drawable.shape_bg_dialog_left_radius_btn);
                cancel_btn.setTextColor(context.getResources().getColor(R.color.color_B2));
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) cancel_btn.getLayoutParams();
                params2.setMargins(DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, confirmListener != null ? 7 : 15), 0);
                cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                cancel_btn.setLayoutParams(params2);

                // Style 2 also fixes the button bar at 40 dp high with 15 dp of padding below it.
                LinearLayout bottom_line_llt = (LinearLayout) layout.findViewById(R.id.bottom_line_llt);
                ViewGroup.LayoutParams params3 = bottom_line_llt.getLayoutParams();
                params3.height = DensityUtils.dp2px(context, 40);
                bottom_line_llt.setLayoutParams(params3);

                View bottom_padding = layout.findViewById(R.id.bottom_padding);
                params3 = bottom_padding.getLayoutParams();
                params3.height = DensityUtils.dp2px(context, 15);
                bottom_padding.setLayoutParams(params3);
            }

            if (titleImageRes != 0) {
                layout.findViewById(R.id.title_img).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.title_img)).setImageResource(titleImageRes);
            }

            if (topImageRes != 0) {
                layout.findViewById(R.id.top_img).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.top_img)).setImageResource(topImageRes);
                // Padding and background apply only when a top image is shown; when both are set,
                // the background resource, applied second, replaces the colour.
                layout.findViewById(R.id.top_img_llt).setPadding(topImagePaddingLeft, topImagePaddingTop, topImagePaddingRight, topImagePaddingBottom);
                if (topImageBackgroundColor != 0) {
                    layout.findViewById(R.id.top_img_llt).setBackgroundColor(topImageBackgroundColor);
                }
                if (topImageBackgroundRes != 0) {
                    layout.findViewById(R.id.top_img_llt).setBackgroundResource(topImageBackgroundRes);
                }
            }

            layout.findViewById(R.id.title_close_img).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            if (closeImageRes != 0) {
                ((ImageView) layout.findViewById(R.id.title_close_img)).setImageResource(closeImageRes);
            }
            // With a close listener, the listener gets -3 (DialogInterface.BUTTON_NEUTRAL) and
            // must dismiss the dialog itself; without one, the dialog closes only when
            // dismissOnConfirm is true.
            layout.findViewById(R.id.title_close_img).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != closeListener) {
                        closeListener.onClick(builder.dialog, -3);
                    } else {
                        if (dismissOnConfirm) {
                            builder.dialog.dismiss();
                        }
                    }
                }
            });

            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn)).setText(cancelText);
            }

            // set the confirm button
            if (confirmText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn)).setText(confirmText);
                // Applied after the style step, so a custom background overrides all three button
                // styles; the deprecated setBackgroundDrawable is why the method suppresses
                // deprecation warnings.
                if (confirmBackgroundRes != 0) {
                    layout.findViewById(R.id.confirm_btn).setBackgroundDrawable(context.getResources().getDrawable(confirmBackgroundRes));
                }

                if (confirmTextColor != 0) {
                    ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(confirmTextColor);
                }

                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed; without a listener, a click always dismisses, ignoring
                // dismissOnConfirm.
                if (confirmListener != null) {
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        public void onNoDoubleClick(View v) {
                            if (dismissOnConfirm) {
                                builder.dialog.dismiss();
                            }
                            builder.confirmListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        public void onNoDoubleClick(View v) {
                            builder.dialog.dismiss();
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
                // With only a cancel button, style 0 gives it a standalone background; the other
                // styles hide the vertical divider between the buttons.
                if (buttonLayout == 0) {
                    layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                } else {
                    layout.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }
            // Cancel mirrors confirm: dismiss first when dismissOnConfirm is true, then call the
            // listener with BUTTON_NEGATIVE; with no listener, the click only dismisses.
            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn)).setText(cancelText);
                if (cancelBackgroundRes != 0) {
                    layout.findViewById(R.id.cancel_btn).setBackgroundDrawable(context.getResources().getDrawable(cancelBackgroundRes));
                }
                if (cancelTextColor != 0) {
                    ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(cancelTextColor);
                }
                layout.findViewById(R.id.cancel_btn).setOnClickListener(null != cancelListener ? new NoDoubleClickListener() {
                    public void onNoDoubleClick(View v) {
                        if (dismissOnConfirm) {
                            builder.dialog.dismiss();
                        }
                        builder.cancelListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                } : new NoDoubleClickListener() {
                    public void onNoDoubleClick(View v) {
                        builder.dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                // With only a confirm button in style 0, its standalone background is used unless
                // a custom confirm background was set.
                if (buttonLayout == 0) {
                    if (confirmBackgroundRes == 0) {
                        layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                    }
                } else {
                    layout.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }
            //去掉多余的横线
            if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
                // This check uses TextUtils.isEmpty, so an empty string also hides the bar, even
                // though the null checks above keep such a button visible.
                layout.findViewById(R.id.bottom_line_llt).setVisibility(View.GONE);
                layout.findViewById(R.id.bottom_line_h).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                // A non-null but empty message still shows its container; the margin logic below
                // treats it as empty.
                messageView.setText(message);
                layout.findViewById(R.id.message_llt).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.message_llt).setVisibility(View.GONE);
            }
            // add the custom view to the dialog
            if (customView != null) {
                // The container is cleared before adding; the custom view must not already have a
                // parent, or addView throws.
                layout.findViewById(R.id.cust_view_llt).setVisibility(View.VISIBLE);
                ((LinearLayout) layout.findViewById(R.id.cust_view_llt)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.cust_view_llt)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                layout.findViewById(R.id.cust_view_llt).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(message) && customView == null) {
                // Title-only dialog: the centre block is hidden and the title takes the remaining
                // weight. Unset margins default to 25 dp on the sides and 20 dp above and below.
                layout.findViewById(R.id.center_llt).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = titleLeftMargin == 0 ? DensityUtils.dp2px(context, 25) : titleLeftMargin;
                params.rightMargin = titleRightMargin == 0 ? DensityUtils.dp2px(context, 25) : titleRightMargin;
                params.topMargin = titleTopMargin == 0 ? DensityUtils.dp2px(context, 20) : titleTopMargin;
                params.bottomMargin = titleBottomMargin == 0 ? DensityUtils.dp2px(context, 20) : titleBottomMargin;
                titleView.setLayoutParams(params);
            } else {
                if (customView != null) {
                    LinearLayout cust_view_llt = (LinearLayout) layout.findViewById(R.id.cust_view_llt);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cust_view_llt.getLayoutParams();
                    // A custom view always gets 10 dp above and below, ignoring the message and
                    // title margin settings.
                    params.topMargin = DensityUtils.dp2px(context, 10);
                    params.bottomMargin = DensityUtils.dp2px(context, 10);
                    cust_view_llt.setLayoutParams(params);
                }
                if (!TextUtils.isEmpty(message)) {
                    LinearLayout message_llt = (LinearLayout) layout.findViewById(R.id.message_llt);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) message_llt.getLayoutParams();
                    // The 20 dp default top margin applies only when there is no title; with a
                    // title and no setting, the margin is 0. The bottom margin defaults to 20 dp,
                    // or to 0 when a custom view follows.
                    params.topMargin = (messageTopMargin == 0 && TextUtils.isEmpty(title)) ? DensityUtils.dp2px(context, 20) : messageTopMargin;
                    params.leftMargin = messageLeftMargin == 0 ? DensityUtils.dp2px(context, 25) : messageLeftMargin;
                    params.rightMargin = messageRightMargin == 0 ? DensityUtils.dp2px(context, 25) : messageRightMargin;
                    params.bottomMargin = messageBottomMargin == 0 ? (customView == null ? DensityUtils.dp2px(context, 20) : 0) : messageBottomMargin;
                    message_llt.setLayoutParams(params);
                }
                if (!TextUtils.isEmpty(title)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    params.leftMargin = titleLeftMargin == 0 ? DensityUtils.dp2px(context, 28) : titleLeftMargin;
                    params.rightMargin = titleRightMargin == 0 ? DensityUtils.dp2px(context, 28) : titleRightMargin;
                    // Reads the visibility set by the close-button step above, so that step must
                    // come first: the title gets 13 dp on top beside the close icon and 20 dp
                    // otherwise, and 11 dp below for style 0 or 10 dp for other styles.
                    boolean closeGone = layout.findViewById(R.id.title_close_img).getVisibility() != View.VISIBLE;
                    params.topMargin = titleTopMargin == 0 ? DensityUtils.dp2px(context, closeGone ? 20 : 13) : titleTopMargin;
                    params.bottomMargin = titleBottomMargin == 0 ? DensityUtils.dp2px(context, buttonLayout == 0 ? 11 : 10) : titleBottomMargin;
                    titleView.setLayoutParams(params);
                }
            }

            // Sets the same inflated layout as the content view once all changes are made, and
            // returns the dialog unshown; call show() to display it.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Bottom button style: 0, 1 (default) or 2.
         */
        public Builder setButtonLayout(int buttonLayout) {
            this.buttonLayout = buttonLayout;
            return this;
        }

        public Builder setCancelButton(int cancelText, OnClickListener listener) {
            // Same precondition as the confirm resource: the string must be unstyled for the cast
            // to String to succeed.
            this.cancelText = (String) context.getText(cancelText);
            this.cancelListener = listener;
            return this;
        }

        /**
         * A null or empty title hides the title view and changes the message margins and gravity.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButton(String cancelText, OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Read only in create(), so changing it afterwards has no effect on an existing dialog.
         */
        public Builder setCancelable(boolean value) {
            this.cancelable = value;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        /**
         * Zero keeps the colour set by the button style; any other value overrides it.
         */
        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        /**
         * Used only when confirm text is set; in style 0 it also stops the standalone background
         * from being applied when there is no cancel button.
         */
        public Builder setConfirmBackground(int confirmBackground) {
            this.confirmBackgroundRes = confirmBackground;
            return this;
        }

        /**
         * Used only when cancel text is set, and applied after the style step so it overrides it.
         */
        public Builder setCancelBackground(int cancelBackground) {
            this.cancelBackgroundRes = cancelBackground;
            return this;
        }

    }
}
