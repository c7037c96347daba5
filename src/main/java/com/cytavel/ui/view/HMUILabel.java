/*
 * Shows a short text tag whose background, stroke, text color, text size and weight come from a
 * numbered color style, combined with optional XML attributes and setter overrides. init reads the
 * attributes once. initLable then resolves the palette for colorStyle, fills only the color fields
 * still at -1, builds a rounded GradientDrawable and applies the text settings. Each setter
 * changes one field and calls initLable again; the refresh flags record which colors a setter
 * chose, so setColorStyle keeps those and clears the others. Padding and height are applied after
 * the next layout pass by a one-shot layout listener.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

/**
 * <p>
 * Usage:
 * HMUILabel
 * </P>
 */
public class HMUILabel extends AppCompatTextView {
    /**
     * -1 marks a color or style field as unset; initLable treats it as a request to take the value
     * from the palette or a default.
     */
    private final int DEF_VALUE = -1;
    private final int DEF_VALUE_0 = 0;
    private final float DEF_VALUE_HALF = 0.5f;
    private final int DEF_VALUE_1 = 1;
    private final int DEF_VALUE_4 = 4;
    private final int DEF_VALUE_6 = 6;
    private final int DEF_VALUE_11 = 11;
    private final int DEF_VALUE_14 = 14;
    private final int DEF_VALUE_16 = 16;
    private final int DEF_VALUE_24 = 24;

    /**
     * 文字样式
     */
    private int textStyle = 0;

    /**
     * 文字颜色
     */
    private int textColor = DEF_VALUE;

    /**
     * 渐变起始颜色
     */
    private int leftColor = DEF_VALUE;
    /**
     * 渐变结束颜色
     */
    private int rightColor = DEF_VALUE;
    /**
     * 描边颜色
     */
    private int strokeColor = DEF_VALUE;

    /**
     * 标签样式
     */
    private int labelStyle = DEF_VALUE;
    /**
     * 标签颜色样式
     */
    private int colorStyle = DEF_VALUE;
    /**
     * 标签圆角
     */
    private int labelRadius = DEF_VALUE;
    /**
     * 标签背景色
     */
    private int backgroundColor = DEF_VALUE;

    /**
     * Set by the matching setter to mark a color as chosen by the caller; setColorStyle then keeps
     * that color instead of clearing it to -1.
     */
    private boolean refreshTextColor = false;

    private boolean refreshStrokeColor = false;

    private boolean refreshBackgroundColor = false;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public HMUILabel(Context context) {
        this(context, null);
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public HMUILabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造器
     *
     * @param context      上下文
     * @param attrs        属性集合
     * @param defStyleAttr 样式
     */
    public HMUILabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HMUILabel);
            textStyle = array.getInt(R.styleable.HMUILabel_hmLabelTextStype, textStyle);
            leftColor = array.getColor(R.styleable.HMUILabel_hmLabelLeftColor, leftColor);
            rightColor = array.getColor(R.styleable.HMUILabel_hmLabelRightColor, rightColor);

            // A color attribute is read only when no setter has claimed that color; otherwise the
            // flag is cleared instead.
            if (refreshTextColor == false) {
                textColor = array.getColor(R.styleable.HMUILabel_hmLabelTextColor, textColor);
            } else {
                refreshTextColor = false;
            }
            if (refreshBackgroundColor == false) {
                backgroundColor = array.getColor(R.styleable.HMUILabel_hmLabelBackgroundColor, backgroundColor);
            } else {
                refreshBackgroundColor = false;
            }
            if (refreshStrokeColor == false) {
                strokeColor = array.getColor(R.styleable.HMUILabel_hmLabelStrokeColor, strokeColor);
            } else {
                refreshStrokeColor = false;
            }

            labelStyle = array.getInt(R.styleable.HMUILabel_hmLabelStyle, labelStyle);
            colorStyle = array.getInt(R.styleable.HMUILabel_hmLabelColorStyle, colorStyle);
            // The radius attribute is read as a plain int and later passed to setCornerRadius as
            // pixels; if it stays -1, initLable substitutes 4 dp.
            labelRadius = array.getInt(R.styleable.HMUILabel_hmLabelRadius, labelRadius);
            array.recycle();
        }
        initLable();
    }

    /**
     * Resolves a default palette for colorStyle. Styles 2, 8, 11, 14 and 17 also supply a stroke
     * color, and 12, -1 and any other unlisted value take the default case.
     */
    private void initLable() {
        int backgroundColorLocal = 0;
        int textColorLocal = 0;
        // -1 here means no stroke: it carries into strokeColor when that is unset, and the stroke
        // step below is then skipped.
        int strokeColorLocal = -1;
        switch (colorStyle) {
            case 0:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_red_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                break;
            case 1:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_red_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_red_regular);
                break;
            case 2:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_white);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_red_regular);
                strokeColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_stroke_color_red);
                break;
            case 3:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_orange_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                break;
            case 4:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_orange_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_orange_regular);
                break;
            case 5:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_orange_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_orange_medium);
                break;
            case 6:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_yellow_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_white);
                break;
            case 7:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_yellow_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_yellow_regular);
                break;
            case 8:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_yellow_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_yellow_medium);
                strokeColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_stroke_color_yellow);
                break;
            case 9:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_green_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                break;
            case 10:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_green_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_green_regular);
                break;
            case 11:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_green_medium);
                strokeColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_stroke_color_green);
                break;
            case 13:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_blue_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_blue_medium);
                break;
            case 14:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_blue_medium);
                strokeColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_stroke_color_blue);
                break;
            case 15:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_gray_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                break;
            case 16:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_gray_medium);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_gray);
                break;
            case 17:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_gray);
                strokeColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_stroke_color_gray);
                break;
            default:
                backgroundColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_background_color_blue_regular);
                textColorLocal = getResources().getColor(com.cytavel.rentcar.R.color.hmui_label_text_color_white);
                break;
        }
        // Only fields still at -1 are filled. setColorStyle resets colors not set through a setter
        // to -1 so they are filled again from the new colorStyle.
        if (backgroundColor == -1) {
            backgroundColor = backgroundColorLocal;
        }
        if (strokeColor == -1) {
            strokeColor = strokeColorLocal;
        }
        if (textColor == -1) {
            textColor = textColorLocal;
        }
        // A radius left unset becomes 4 dp, e.g. 12 px at density 3.
        if (labelRadius == -1) {
            labelRadius = dp2px(getContext(), DEF_VALUE_4);
        }


        GradientDrawable drawable = new GradientDrawable();
        // A gradient needs both colors. When both are set it replaces the solid fill, so
        // backgroundColor is not drawn while a gradient is active; setGradients(a, b) draws left
        // to right from a to b.
        if (rightColor != -1 && leftColor != -1) {
            int[] colors = {leftColor, rightColor};
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        } else {
            drawable.setColor(backgroundColor);
        }


        if (strokeColor != -1) {
            // The stroke width is 0.5 dp truncated, e.g. 1 px at density 2 or 3.
            drawable.setStroke(dp2px(getContext(),DEF_VALUE_HALF), strokeColor);
        }
        drawable.setCornerRadius(labelRadius);
        // setTextSize(float) uses sp, so label style 0 gives 11 sp and any other style 14 sp.
        setTextSize(labelStyle == 0 ? DEF_VALUE_11 : DEF_VALUE_14);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        // Only textStyle 1 selects bold; every other value uses the default typeface.
        setTypeface(textStyle == DEF_VALUE_1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setBackgroundDrawable(drawable);
        // Layout params may not exist yet during construction, so padding and height are applied
        // after the next layout pass. The listener removes itself, so it runs once, but each
        // initLable call registers a new one.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutParams();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Sets padding and a fixed height by labelStyle: style 0 uses 4 dp side padding and a 16 dp
     * height, other styles 6 dp and 24 dp. Both use 0.5 dp bottom padding, and width always wraps
     * content.
     */
    private void updateLayoutParams() {
        int textPaddingTop = dp2px(getContext(), DEF_VALUE_HALF);
        int textPaddingLeft = dp2px(getContext(), DEF_VALUE_4);
        int textPaddingRight = dp2px(getContext(), DEF_VALUE_6);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Without params a 0 by 0 set is created, but both dimensions are overwritten below
            // before it is applied.
            params = new ViewGroup.LayoutParams(DEF_VALUE_0, DEF_VALUE_0);
        }
        if (labelStyle == 0) {
            setPadding(textPaddingLeft, 0, textPaddingLeft, textPaddingTop);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = dp2px(getContext(), DEF_VALUE_16);
        } else {
            setPadding(textPaddingRight, 0, textPaddingRight, textPaddingTop);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = dp2px(getContext(), DEF_VALUE_24);
        }
        setLayoutParams(params);
    }

    /**
     * 将dp转化为px
     *
     * @param context 上下文
     * @param dpValue 数值
     * @return 像素
     */
    public static int dp2px(Context context, float dpValue) {
        // Truncates toward zero, so 0.5 dp at density 2.75 becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 设置颜色样式
     *
     * @param colorStyle 颜色样式
     */
    public void setColorStyle(int colorStyle) {
        // Values outside 0 to 17 are ignored and leave every field unchanged; 12 is accepted and
        // renders with the default palette.
        if (colorStyle < 0 || colorStyle > 17) {
            return;
        }
        this.colorStyle = colorStyle;
        // Colors not claimed by a setter are cleared to -1, so initLable refills them from the new
        // style. For example, after setLabelTextColor, changing from style 0 to 2 keeps the chosen
        // text color but takes background and stroke from style 2.
        if (!refreshBackgroundColor) {
            backgroundColor = DEF_VALUE;
        }
        if (!refreshStrokeColor) {
            strokeColor = DEF_VALUE;
        }
        if (!refreshTextColor) {
            textColor = DEF_VALUE;
        }
        initLable();
    }

    /**
     * 设置渐变色
     *
     * @param leftColorId  左边颜色
     * @param rightColorId 右边颜色
     */
    public void setGradients(int leftColorId, int rightColorId) {
        // Returns when either id is -1; otherwise both resource ids are resolved to colors, and
        // the gradient then stays in effect across later initLable calls.
        if (leftColorId == -1 | rightColorId == -1) {
            return;
        }
        leftColor = getResources().getColor(leftColorId);
        rightColor = getResources().getColor(rightColorId);
        initLable();
    }

    /**
     * 设置背景色
     *
     * @param backgroundColorId 背景色
     */
    public void setLabelBackgroundColor(int backgroundColorId) {
        if (backgroundColorId == -1) {
            return;
        }
        // Storing the color together with its flag keeps this background through later
        // setColorStyle calls; it stays hidden while a gradient is set.
        backgroundColor = getResources().getColor(backgroundColorId);
        refreshBackgroundColor = true;
        initLable();
    }

    /**
     * 设置描边色
     *
     * @param strokeColorId 描边色
     */
    public void setLabelStrokeColor(int strokeColorId) {
        if (strokeColorId == -1) {
            return;
        }
        // Marks the stroke as chosen by the caller, so setColorStyle does not reset it and the
        // stroke is drawn even for styles whose palette has none.
        strokeColor = getResources().getColor(strokeColorId);
        refreshStrokeColor = true;
        initLable();
    }

    /**
     * 设置文字颜色
     *
     * @param textColor 文字颜色
     */
    public void setLabelTextColor(int textColor) {
        if (textColor == -1) {
            return;
        }
        // Takes a color value directly, not a resource id like the other color setters.
        this.textColor = textColor;
        refreshTextColor = true;
        initLable();
    }

    /**
     * 设置文字粗细程度
     *
     * @param textStyle 粗细程度
     */
    public void setTextStyle(int textStyle) {
        // A value of 0 returns without change; other values are stored, and only 1 produces bold
        // in initLable.
        if (textStyle == 0) {
            return;
        }
        this.textStyle = textStyle;
        initLable();
    }

}
