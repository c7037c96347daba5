/*
 * Builds a title bar from the bl_top_bar layout: a back image, a close image, a title text or
 * title image, a text action and two images on the right, a highlight strip and a bottom divider.
 * Construction inflates the layout first. When XML attributes are present, it then applies them
 * through the same public setters that callers use later. Last, it wires a click handler to each
 * of the six tappable child views. Each handler forwards to a public on...Click method, which
 * calls the matching listener field if one is set, and every setter finds its child with
 * findViewById on each call instead of keeping view fields.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

public class TopBar extends RelativeLayout {

  /**
   * Each of these six fields holds at most one callback; its setter replaces the previous one, and
   * setting null makes the matching click do nothing.
   */
  private OnLeftActionClickListener onBackClickListener;
  private OnRightActionClickListener onRightActionClickListener;
  private OnRightImgActionClickListener onRightImgActionClickListener;
  private OnRightOtherImgClickListener onRightOtherImgClickListener;
  private OnTitleClickListener onTitleClickListener;
  private OnLeftCloseClickListener onLeftCloseClickListener;

  public TopBar(Context context) {
    super(context);
    init(context, null);
  }

  public TopBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Inflating into this must come before reading attributes, because every setter below looks up a
   * child view that only exists after inflation. With null attrs, as from the one-argument
   * constructor, children keep the layout's own defaults and only the click wiring runs.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.bl_top_bar, this);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
      if (typedArray != null) {
        // Attributes are read by position in the TopBar styleable array; an absent string slot
        // yields null, and absent resource slots fall back to -1, which each setter treats as "not
        // given".
        setTitle(typedArray.getString(9));
        setTitleGravity(typedArray.getInteger(11, Gravity.CENTER));
        setTitleStyle(typedArray.getInteger(12, 0));
        // Runs after setTitle, so a given title image hides the title text that setTitle has just
        // made visible.
        setTitleImage(typedArray.getResourceId(7, -1));
        setRightAction(typedArray.getString(2));

        setRightImage(typedArray.getResourceId(5, -1));
        setRightOtherImage(typedArray.getResourceId(6, -1));
        // Unlike the other images, the left image falls back to back_icon, so a bar declared in
        // XML shows that drawable unless another resource is set.
        setLeftImage(typedArray.getResourceId(1, R.drawable.back_icon));
        int bgRes = typedArray.getResourceId(8, -1);
        if (bgRes != -1) {
          setBackgroundResource(bgRes);
        }
        setTitleColor(typedArray.getResourceId(10, -1));
        setRightActionColor(typedArray.getResourceId(3, -1));
        // Read as whole pixels and later applied in COMPLEX_UNIT_PX, so a dimension resolving to
        // 42 px is drawn at exactly 42 px with no second density scaling.
        setRightActionSize(typedArray.getDimensionPixelSize(4, -1));
        // The bottom divider stays visible unless this attribute is explicitly false.
        setBottomSplit(typedArray.getBoolean(0, true));

        typedArray.recycle();
      }
    }

    // Each handler calls the public dispatch method rather than the listener, so the null check
    // lives in one place and code can trigger the same action without a tap.
    findViewById(R.id.left_img).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onLeftBackArrowClick();
      }
    });

    findViewById(R.id.right_action).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onRightActionClick();
      }
    });

    findViewById(R.id.title).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onTitleClick();
      }
    });

    findViewById(R.id.right_img).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onRightImgClick();
      }
    });

    findViewById(R.id.right_other_img).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onRightOtherImgClick();
      }
    });

    findViewById(R.id.left_close_img).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        onLeftCloseImgClick();
      }
    });

  }

  private void setRightActionSize(int size) {
    if (size != -1) {
      TextView rightActionView = findViewById(R.id.right_action);
      rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }

  public TextView getCenterTextView(){
    return findViewById(R.id.title);
  }

  public CharSequence getTitle() {
    TextView titleView = findViewById(R.id.title);
    return titleView.getText();
  }

  public void onHighLightGone() {
    findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
  }

  /**
   * A color of 0 is fully transparent and is taken as a request to hide the strip rather than
   * paint it.
   */
  public void onHighLightVisible(int color) {
    if (0 != color) {
      findViewById(R.id.top_bar_light_view).setBackgroundColor(color);
      findViewById(R.id.top_bar_light_view).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
    }
  }

  public void onLeftBackArrowClick() {
    if (onBackClickListener != null) {
      onBackClickListener.onAction();
    }
  }

  public void onLeftCloseImgClick(){
    if (onLeftCloseClickListener != null){
      onLeftCloseClickListener.onCloseClick();
    }
  }

  public void onRightActionClick() {
    if (onRightActionClickListener != null) {
      onRightActionClickListener.onAction();
    }
  }

  public void onRightImgClick() {
    if (onRightImgActionClickListener != null) {
      onRightImgActionClickListener.onAction();
    }
  }

  public void onRightOtherImgClick() {
    if (onRightOtherImgClickListener != null) {
      onRightOtherImgClickListener.onAction();
    }
  }

  public void onTitleClick() {
    if (onTitleClickListener != null) {
      onTitleClickListener.onTitleClick();
    }
  }

  /**
   * Overridden so the color lands on the inner main_rlt container instead of this outer view; the
   * background attribute in init is redirected the same way through setBackgroundResource.
   */
  @Override
  public void setBackgroundColor(int color) {
    findViewById(R.id.main_rlt).setBackgroundColor(color);
  }

  @Override
  public void setBackgroundResource(int bgRes) {
    findViewById(R.id.main_rlt).setBackgroundResource(bgRes);
  }

  public void setBottomSplit(boolean visible) {
    findViewById(R.id.bottom_split).setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Passing -1 hides the close image; any other value is used as a drawable id and also makes it
   * visible.
   */
  public void setLeftCloseImage(int res) {
    ImageView leftImg = findViewById(R.id.left_close_img);
    if (res != -1) {
      leftImg.setImageResource(res);
      leftImg.setVisibility(View.VISIBLE);
    } else {
      leftImg.setVisibility(View.GONE);
    }
  }

  public void setLeftCloseVisible(boolean visible) {
    findViewById(R.id.left_close_img).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Same -1 rule as the close image, applied to the left image.
   */
  public void setLeftImage(int res) {
    ImageView leftImg = findViewById(R.id.left_img);
    if (res != -1) {
      leftImg.setImageResource(res);
      leftImg.setVisibility(View.VISIBLE);
    } else {
      leftImg.setVisibility(View.GONE);
    }
  }

  public void setLeftImageVisible(boolean visible) {
    findViewById(R.id.left_img).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setOnLeftClickListener(OnLeftActionClickListener listener) {
    onBackClickListener = listener;
  }

  public void setOnLeftCloseClickListener(OnLeftCloseClickListener onLeftCloseClickListener){
    this.onLeftCloseClickListener = onLeftCloseClickListener;
  }

  public void setOnRightActionClickListener(OnRightActionClickListener onRightActionClickListener) {
    this.onRightActionClickListener = onRightActionClickListener;
  }

  public void setOnRightImgActionClickListener(
      OnRightImgActionClickListener onRightImgActionClickListener) {
    this.onRightImgActionClickListener = onRightImgActionClickListener;
  }

  public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener onRightOtherImgClickListener) {
    this.onRightOtherImgClickListener = onRightOtherImgClickListener;
  }

  public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
    this.onTitleClickListener = onTitleClickListener;
  }

  /**
   * res must be a valid string resource id; the resolved text then follows the String overload, so
   * an empty string hides the action.
   */
  public void setRightAction(int res) {
    setRightAction(getContext().getString(res));
  }

  /**
   * Null or empty text hides the action entirely rather than leaving an empty tappable area.
   */
  public void setRightAction(String text) {
    TextView rightActionView = findViewById(R.id.right_action);
    if (TextUtils.isEmpty(text)) {
      rightActionView.setVisibility(View.GONE);
    } else {
      rightActionView.setVisibility(View.VISIBLE);
      rightActionView.setText(text);
    }
  }

  /**
   * Expects a color resource id, not a color value, and resolves it through getResources; -1
   * leaves the current color unchanged.
   */
  public void setRightActionColor(int res) {
    if (res != -1) {
      TextView rightActionView = findViewById(R.id.right_action);
      rightActionView.setTextColor(getResources().getColor(res));
    }
  }

  public void setRightActionVisibility(int visibility) {
    findViewById(R.id.right_action).setVisibility(visibility);
  }

  public void setRightImage(int res) {
    ImageView rightImg = findViewById(R.id.right_img);
    if (res != -1) {
      rightImg.setImageResource(res);
      rightImg.setVisibility(View.VISIBLE);
    } else {
      rightImg.setVisibility(View.GONE);
    }
  }

  /**
   * Unlike setRightImage, this changes only the drawable and leaves visibility alone, so an image
   * hidden earlier stays hidden, and -1 does nothing.
   */
  public void setRightImageResId(int resId){
    ImageView rightImg = findViewById(R.id.right_img);
    if (resId != -1) {
      rightImg.setImageResource(resId);
    }
  }

  public void setRightImgVisibility(int visibility) {
    findViewById(R.id.right_img).setVisibility(visibility);
  }

  public void setRightOtherImage(int res) {
    ImageView rightImg = findViewById(R.id.right_other_img);
    if (res != -1) {
      rightImg.setImageResource(res);
      rightImg.setVisibility(View.VISIBLE);
    } else {
      rightImg.setVisibility(View.GONE);
    }
  }

  public void setRightOtherImgVisibility(int visibility) {
    findViewById(R.id.right_other_img).setVisibility(visibility);
  }

  public void setTitle(int res) {
    setTitle(getContext().getString(res));
  }

  /**
   * Title text and title image are exclusive: showing text hides title_img, and setTitleImage does
   * the reverse.
   */
  public void setTitle(String text) {
    TextView titleView = findViewById(R.id.title);
    titleView.setText(text);
    findViewById(R.id.title_img).setVisibility(View.GONE);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setTitleColor(int res) {
    if (res != -1) {
      TextView titleTxt = findViewById(R.id.title);
      titleTxt.setTextColor(getResources().getColor(res));
    }
  }

  /**
   * Takes a resolved color value, unlike setTitleColor, which takes a resource id.
   */
  public void setTitleColorValue(int color) {
    TextView titleTxt = findViewById(R.id.title);
    titleTxt.setTextColor(color);
  }

  /**
   * Only LEFT changes anything: the centered block is placed to the right of left_img, its
   * CENTER_IN_PARENT rule is dropped, and main_rlt is asked to lay out again. CENTER and every
   * other value leave the layout as it is, so once moved left the title is not re-centered by this
   * method.
   */
  public void setTitleGravity(Integer gravity) {
    TextView titleTxt = findViewById(R.id.title);
    LinearLayout centerLlt = findViewById(R.id.top_center_llt);
    switch (gravity) {
      case Gravity.CENTER:
        break;
      case Gravity.LEFT:
        ViewGroup.LayoutParams layoutParams = centerLlt.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof LayoutParams)) {
          ((LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, R.id.left_img);
          ((LayoutParams) layoutParams).removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        centerLlt.setLayoutParams(layoutParams);
        findViewById(R.id.main_rlt).requestLayout();
        break;
      default:
        break;
    }
  }

  /**
   * Only a real id does anything; -1 leaves both the title text and image as they are, so the
   * image is not hidden by passing -1.
   */
  public void setTitleImage(int res) {
    if (res != -1) {
      ImageView titleImg = findViewById(R.id.title_img);
      titleImg.setImageResource(res);
      findViewById(R.id.title_img).setVisibility(View.VISIBLE);
      findViewById(R.id.title).setVisibility(View.GONE);
    }
  }

  /**
   * Maps 0 to 3 onto the normal, bold, italic and bold-italic default typefaces; for example, 1
   * gives bold. Any other value returns early and keeps the current typeface.
   */
  public void setTitleStyle(Integer style) {
    TextView titleView = findViewById(R.id.title);
    Typeface typeface;
    switch (style) {
      case 0:
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        break;
      case 1:
        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        break;
      case 2:
        typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
        break;
      case 3:
        typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        break;
      default:
        return;
    }
    titleView.setTypeface(typeface);
  }

  /**
   * One listener interface per tappable child, each with a single no-argument callback that the
   * matching dispatch method invokes.
   */
  public interface OnLeftActionClickListener {

    void onAction();
  }

  public interface OnLeftCloseClickListener{
    void onCloseClick();
  }

  public interface OnRightActionClickListener {

    void onAction();
  }

  public interface OnRightImgActionClickListener {

    void onAction();
  }

  public interface OnRightOtherImgClickListener{
    void onAction();
  }

  public interface OnTitleClickListener {

    void onTitleClick();
  }
}
