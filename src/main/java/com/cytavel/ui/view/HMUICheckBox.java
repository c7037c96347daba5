/*
 * Draws a square check box from three stacked child views: a rounded background, a check-mark
 * image and a shade overlay, all sized to the same square. The constructor reads size, shape,
 * state and checked color from XML attributes. initCheckBox then derives the pixel size and corner
 * radius and builds each child for the current state. A click toggles between the unchecked and
 * checked states, rebuilds every child and passes the new state to the registered listener; the
 * public setters rebuild the same way. Measuring and layout ignore the parent's constraints and
 * always use the derived square size.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.rentcar.R;

/**
 * <p>
 * Usage:
 * CheckBox
 * </P>
 */
public class HMUICheckBox extends ViewGroup implements View.OnClickListener {
    /**
     * Int默认值
     */
    private final int DEF_VALUE = -1;
    /**
     * CheckBox大小
     */
    private int checkBoxSize = 0;
    /**
     * CheckBox样式
     */
    private int checkBoxShape = 0;
    /**
     * 勾选状态
     */
    private int checkBoxState = 0;

    // 已选背景色
    private int checkdedBackgroundColor = getResources().getColor(R.color.hmui_config_color_0088FF);

    /**
     * These initializers run after the super constructor, so getContext() is already valid; dp2px
     * truncates, e.g. at density 2.75, 1 dp becomes 2 px and 16 dp becomes 44 px.
     */
    private final int DP_1 = dp2px(getContext(), 1);
    private final int DP_4 = dp2px(getContext(), 4);
    private final int DP_16 = dp2px(getContext(), 16);
    private final int DP_20 = dp2px(getContext(), 20);

    /**
     * Corner radius and side length in pixels, recomputed by each initCheckBox call from
     * checkBoxShape and checkBoxSize; onMeasure and onLayout read size directly.
     */
    private int radius;
    private int size;

    private final android.view.View shade;
    private final View bottom;
    private final ImageView image;

    /**
     * Set to true by initCheckBox for state 1 and to false for state 0; state 2 leaves it
     * unchanged. onClick reads it to choose the next state.
     */
    private boolean checkStatus;

    /**
     * Created in every constructor path, so it exists before any click can arrive; onClick drops a
     * click when it reports a repeated tap.
     */
    private ClickThrottle doubleTap;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public HMUICheckBox(Context context) {
        this(context, null);
        doubleTap = new ClickThrottle();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public HMUICheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        doubleTap = new ClickThrottle();
    }

    /**
     * 构造器
     *
     * @param context      上下文
     * @param attrs        属性集合
     * @param defStyleAttr 样式
     */
    public HMUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shade = new android.view.View(getContext());
        bottom = new android.view.View(getContext());
        image = new ImageView(getContext());
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox);
            // A missing attribute yields -1, which keeps the resource color from the field
            // initializer; any other value replaces it.
            checkdedBackgroundColor = array.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_hmCheckBoxBackgroundColor, DEF_VALUE) == DEF_VALUE
                    ? checkdedBackgroundColor : array.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_hmCheckBoxBackgroundColor, DEF_VALUE);
            checkBoxSize = array.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_hmCheckBoxSize, checkBoxSize);
            checkBoxShape = array.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_hmCheckBoxShape, checkBoxShape);
            checkBoxState = array.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_hmCheckBoxState, checkBoxState);
            array.recycle();
        }
        // Must run after the attribute reads, because size, radius and the visible children all
        // depend on them.
        initCheckBox();
        doubleTap = new ClickThrottle();
    }

    private void initCheckBox() {
        // Size 0 gives 16 dp and any other value 20 dp; shape 0 gives a 20 dp radius, at least
        // half of either side so the shape is fully rounded, while other shapes get 4 dp corners.
        size = checkBoxSize == 0 ? DP_16 : DP_20;
        radius = checkBoxShape == 0 ? DP_20 : DP_4;
        // The children are configured before the switch, so their drawables and layout params
        // already reflect the new size and radius.
        initBottom();
        initImage();
        initShade();
        switch (checkBoxState) {
            case 0:
                shade.setVisibility(GONE);
                image.setVisibility(GONE);
                checkStatus = false;
                setOnClickListener(this);
                break;
            case 1:
                shade.setVisibility(GONE);
                image.setVisibility(VISIBLE);
                checkStatus = true;
                setOnClickListener(this);
                break;
            // State 2 shows the shade over the background and registers no click listener here, so
            // a box built in this state is not toggled by its own clicks.
            case 2:
                image.setVisibility(GONE);
                shade.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        // Children are added in drawing order: the background first, then the check image, then
        // the shade on top.
        addView(bottom);
        addView(image);
        addView(shade);
    }

    /**
     * Picks fill and stroke by state. Unchecked gets a 1 dp stroke on a white fill, checked gets
     * an unstroked fill in the checked color, and state 2 gets a stroked fill in another resource
     * color. Unknown states fall back to the checked color.
     */
    private void initBottom() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        int color = 0;
        switch (checkBoxState) {
            case 0:
                drawable.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
                color = getResources().getColor(R.color.hmui_config_color_white);
                break;
            case 1:
                color = checkdedBackgroundColor;
                break;
            case 2:
                drawable.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
                color = getResources().getColor(R.color.hmui_config_color_F0F3F5);
                break;
            default:
                color = checkdedBackgroundColor;
                break;
        }
        drawable.setColor(color);
        bottom.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        bottom.setLayoutParams(params);
    }

    /**
     * Size 0 selects the smaller check drawable and any other size the larger one, scaled to the
     * square by the layout params.
     */
    private void initImage() {
        Drawable drawable = getContext().getResources()
                .getDrawable(checkBoxSize == 0 ? R.drawable.hmui_check_min : R.drawable.hmui_check_max);
        image.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        image.setLayoutParams(params);
    }

    private void initShade() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.hmui_config_color_70_white));
        drawable.setCornerRadius(radius);
        shade.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        shade.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps reported by the throttle are ignored without changing state.
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        // Unchecked goes to 1 and checked to 0, e.g. checkStatus false gives state 1, and
        // initCheckBox then sets checkStatus to true.
        checkBoxState = checkStatus ? 0 : 1;
        // The children must be detached first, because initCheckBox adds the same view instances
        // again and a view that already has a parent cannot be added a second time.
        removeAllViews();
        initCheckBox();
        if (onCheckedChangedListener != null) {
            // The listener receives the new state, 0 or 1, after the views have been rebuilt.
            onCheckedChangedListener.onCheckedChanged(checkBoxState);
        }
    }

    /**
     * 选中状态切换回调接口
     */
    public interface OnCheckedChangedListener {
        /**
         * 回调方法
         *
         * @param checkBoxState 选中状态
         */
        void onCheckedChanged(int checkBoxState);
    }

    private OnCheckedChangedListener onCheckedChangedListener;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All three children share the square at the top-left corner, so they overlap completely
        // whatever bounds are passed in.
        bottom.layout(0, 0, size, size);
        image.layout(0, 0, size, size);
        shade.layout(0, 0, size, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the box is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    /**
     * 设置样式
     *
     * @param checkBoxShape 样式
     */
    public void setCheckBoxShape(int checkBoxShape) {
        // Like the other setters, this keeps the current checkBoxState and rebuilds every child
        // from it.
        this.checkBoxShape = checkBoxShape;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 设置尺寸
     *
     * @param checkBoxSize 尺寸
     */
    public void setCheckBoxSize(int checkBoxSize) {
        this.checkBoxSize = checkBoxSize;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 设置已勾选的背景色
     *
     * @param checkdedBackgroundColorId 背景
     */
    public void setCheckdedBackgroundColor(int checkdedBackgroundColorId) {
        // Takes a color resource id and resolves it; the color shows only in state 1 or an unknown
        // state.
        this.checkdedBackgroundColor = getResources().getColor(checkdedBackgroundColorId);
        removeAllViews();
        initCheckBox();
    }

    /**
     * 将dp转化为px
     *
     * @param context 上下文
     * @param dpValue 数值
     * @return 像素
     */
    public static int dp2px(Context context, float dpValue) {
        // The result is truncated toward zero, not rounded, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 设置选中变化监听器
     *
     * @param onCheckedChangedListener 监听器
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }
}
