package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyBikePopWindow {
    private Context context;

    // View
    private int layoutRes = -1;// 布局文件
    private View contentView;// 布局view

    // size
    private int width;
    private int height;

    // default
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;// 是否能触摸

    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener dismissListener;// dismiss monitor
    private View.OnTouchListener touchListener;// touch listener
    private EasyBikePopWindow(Context context) {
        this.context = context;
    }

    /**
     * setting PopupWindow
     *
     */
    private void applyOptions(PopupWindow popupWindow) {
        // A value of -1 for the input-method and soft-input modes means "leave the platform
        // default". Listeners are attached only when set.
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }

        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    /**
     * Create PopupWindow
     */
    private PopupWindow createPopupWindow() {
        // if only layoutResId
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
        // if PopupWindow defines the width and height
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // PopupWindow animation
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyOptions(popupWindow);
        popupWindow.setFocusable(focusable);
        // A background drawable is set so outside touches and the back key can dismiss the popup
        // on platform versions that require one. Being fully transparent, it leaves the content's
        // look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // compute Width and Height
        if (width == 0 || height == 0) {
            // UNSPECIFIED is 0, which equals makeMeasureSpec(0, UNSPECIFIED): the content measures
            // at its natural size. The results only overwrite the width and height fields,
            // including one that was set. The window itself keeps WRAP_CONTENT.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // If not set, by default is the width and height of the View measured
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Display PopupWindow, the rest as per the default behavior of a pop-up window
     *
     * @param parent  a parent view to get the {@link android.view.View#getWindowToken()} token from
     * @param gravity the gravity which controls the placement of the popup window
     * @param x       the popup's x location offset
     * @param y       the popup's y location offset
     */
    public EasyBikePopWindow showAtLocation(View parent, int gravity, int x, int y) {
        // The first will determine whether the popupWindow is empty
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /** Shows the PopupWindow below [anchor], moved by the offsets. */
    public EasyBikePopWindow showAsDropDown(View anchor, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, x, y);
        }
        return this;
    }

    /**
     * close PopupWindow
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * popupWindowBuilder
     */
    @SuppressWarnings("unused")
    public static class PopupWindowBuilder {
        private EasyBikePopWindow popWindow;

        public PopupWindowBuilder(Context context) {
            // To initialize the EasyBikePopWindow object
            popWindow = new EasyBikePopWindow(context);
        }

        /**
         * setting size
         */
        public PopupWindowBuilder setSize(int width, int height) {
            popWindow.width = width;
            popWindow.height = height;
            return this;
        }

        /**
         * setting ContentView
         */
        public PopupWindowBuilder setContentView(View contentView) {
            popWindow.contentView = contentView;
            // -1 marks the layout resource as unused, so the given view is the one shown.
            popWindow.layoutRes = -1;
            return this;
        }


        /**
         * setting OnDismissListener
         */
        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popWindow.dismissListener = onDismissListener;
            return this;
        }

        /**
         * setting Focusable(Default enabled)
         */
        public PopupWindowBuilder setFocusable(boolean focusable) {
            popWindow.focusable = focusable;
            return this;
        }

        /**
         * To build the popupWindow
         */
        public EasyBikePopWindow build() {
            // To build the popupWindow object
            popWindow.createPopupWindow();
            return popWindow;
        }

        /**
         * setting Outside Touchable(Default enabled)
         */
        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            popWindow.outsideTouchable = touchable;
            return this;
        }

    }
}
