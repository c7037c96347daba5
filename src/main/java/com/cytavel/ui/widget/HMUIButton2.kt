/*
 * Android button that paints its own rounded, optionally stroked background as a StateListDrawable
 * with pressed, enabled and disabled shapes, plus matching text colors. Construction reads the
 * HMUIButton2 XML attributes into fields. init() then turns those fields into three
 * GradientDrawables, after first applying a built-in color scheme and a size preset when either
 * attribute is nonzero. The public setters update both the field and the matching drawable, so
 * they can restyle the button after construction. Every color setter and init() treat 0 as unset,
 * so fully transparent 0 cannot be chosen through them.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

class HMUIButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  AppCompatButton(context, attrs, defStyleAttr) {
  /**
   * Size preset from SMALL to EXTRA_LARGE; 0 means no preset, and init() only applies a nonzero
   * value.
   */
  private var button2size: Int = 0
  private var corner = DEFAULT_CORNER //圆角
  private var normalColor = DEFAULT_COLOR
  /**
   * 0 means init() derives it from normalColor by darkening it with getPressColor.
   */
  private var pressedColor : Int = 0
  private var strokeWidth = DEFAULT_STROKE_WIDTH //边框宽度
  private var strokeColor = DEFAULT_STROKE_COLOR //边框颜色

  private var notEnabledColor = DEFAULT_COLOR
  private var notEnabledStrokeColor = DEFAULT_STROKE_COLOR

  private var normalDrawable: GradientDrawable? = null
  private var pressedDrawable: GradientDrawable? = null
  private var notEnabledDrawable: GradientDrawable? = null

  /**
   * One of the color codes in the companion; 0 means no built-in scheme.
   */
  private var button2BuiltColor: Int = 0

  /**
   * initAttrs must run before init(), because init() builds the drawables from the fields it
   * fills; with no attrs the field defaults are used.
   */
  init {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      stateListAnimator = null
    }

    initAttrs(attrs)
    init()
  }

  /**
   * Darkens a color by subtracting 25 from each RGB channel above 25 and leaving smaller channels
   * unchanged; alpha is discarded, so the result is fully opaque. Example: 0xFF3080C0 has r=48,
   * g=128, b=192, giving rgb(23, 103, 167), while a channel of 20 stays 20.
   */
  private fun getPressColor(color: Int) : Int{
    val r = (0xff0000 and color) shr 16
    val g = (0xff00 and color) shr 8
    val b = (0xff and color)

    return Color.rgb(if (r > 25) r - 25 else r, if (g > 25) g - 25 else g, if (b > 25) b - 25 else b)

  }

  private fun init() {
    isClickable = true
    normalDrawable = GradientDrawable()
    pressedDrawable = GradientDrawable()
    notEnabledDrawable = GradientDrawable()

    // The built-in scheme runs before the zero checks below, so the colors it sets through the
    // setters are kept rather than replaced by defaults. It also replaces the text colors, and
    // stroke schemes replace the XML stroke width.
    var builtColor = button2BuiltColor

    if (builtColor != 0) useBuiltColor(builtColor)

    if (normalColor == 0) normalColor = DEFAULT_COLOR

    // With the default white normal color, each channel goes from 255 to 230, so pressed becomes
    // rgb(230, 230, 230).
    if (pressedColor == 0) makePressColor(normalColor)

    if (strokeColor == 0) strokeColor = DEFAULT_STROKE_COLOR

    if (notEnabledColor == 0)
      notEnabledColor = DEFAULT_COLOR

    if (notEnabledStrokeColor == 0)
      notEnabledStrokeColor = DEFAULT_STROKE_COLOR

    // Applied before the corner radii are set below, because a preset fills in a size-dependent
    // corner while corner is still 0.
    var size = button2size
    if (size != 0) setButton2size(size)

    normalDrawable?.setColor(normalColor)
    pressedDrawable?.setColor(pressedColor)
    notEnabledDrawable?.setColor(notEnabledColor)

    normalDrawable?.cornerRadius = corner
    pressedDrawable?.cornerRadius = corner
    notEnabledDrawable?.cornerRadius = corner


    normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    // Only this path darkens the pressed stroke; setStrokeColor and setStrokeWidth later give the
    // pressed drawable the plain stroke color.
    pressedDrawable?.setStroke(strokeWidth.toInt(), getPressColor(strokeColor))
    notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

    // StateListDrawable uses the first matching entry, so pressed-and-enabled must come before
    // enabled. The empty state set goes last and catches every remaining case, which is disabled.
    val states = StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
    states.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
    states.addState(intArrayOf(), notEnabledDrawable)

    setBackgroundDrawable(states)
  }

  private fun initAttrs(attrs: AttributeSet?) {

    if (attrs != null) {
      // Only attributes present in attrs are read; the TypedArray is recycled once all reads are
      // done.
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIButton2)
      normalColor = typedArray.getColor(R.styleable.HMUIButton2_button2_normal_color, DEFAULT_COLOR)
      pressedColor = typedArray.getColor(R.styleable.HMUIButton2_button2_pressed_color, 0)
      strokeWidth = typedArray.getDimension(R.styleable.HMUIButton2_button2_stroke_width, DEFAULT_STROKE_WIDTH)
      strokeColor = typedArray.getColor(R.styleable.HMUIButton2_button2_stroke_color, DEFAULT_STROKE_COLOR)
      corner = typedArray.getDimension(R.styleable.HMUIButton2_button2_corner, DEFAULT_CORNER)
      // Size and built-in color are read as plain integers and matched against the companion
      // constants in init().
      button2size = typedArray.getInt(R.styleable.HMUIButton2_button2_size, 0)
      button2BuiltColor = typedArray.getInt(R.styleable.HMUIButton2_button2_built_color, 0)

      notEnabledColor = typedArray.getColor(R.styleable.HMUIButton2_button2_not_enable_color, DEFAULT_COLOR)
      notEnabledStrokeColor = typedArray.getColor(R.styleable.HMUIButton2_button2_not_enable_stroke_color, DEFAULT_STROKE_COLOR)

      typedArray.recycle()
    }
  }


  private fun makePressColor(color: Int) {
    pressedColor = getPressColor(color)

  }


  /**
   * Sets height, pixel text size and padding for the preset, and fills the corner radius only when
   * none was set, so an explicit corner wins. For example, MIDDLE with corner 0 takes the 16dp
   * dimension as its radius. An unknown size changes nothing except reapplying the current corner.
   */
  fun setButton2size(@BUTTON2SIZE size: Int) {
    button2size = size;
    when (size) {
      SMALL -> {
        setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp))

        if (corner == 0f) {
          corner = context.resources.getDimension(R.dimen.hmui_size_12dp)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.resources.getDimension(R.dimen.hmui_size_12sp).toFloat())
        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp),
          context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp))

      }
      MIDDLE -> {
        setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp))

        if (corner == 0f) {
          corner = context.resources.getDimension(R.dimen.hmui_size_16dp)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.resources.getDimension(R.dimen.hmui_size_14sp).toFloat())
        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp),
          context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp))

      }
      LARGE -> {
        setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))

        if (corner == 0f) {
          corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.resources.getDimension(R.dimen.hmui_size_16sp).toFloat())
        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp),
          context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp))

      }
      EXTRA_LARGE -> {
        setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp))

        if (corner == 0f) {
          corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.resources.getDimension(R.dimen.hmui_size_18sp).toFloat())
        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
          context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp))

      }
    }
    // Pushes the possibly new corner onto all three drawables; during init() they receive the same
    // value again right after.
    setCorner(corner)
  }

  fun setCorner(corner: Float) {
    this.corner = corner
    normalDrawable?.cornerRadius = corner
    pressedDrawable?.cornerRadius = corner
    notEnabledDrawable?.cornerRadius = corner

  }

  fun setNormalColor(normalColor: Int) {
    // Changing the normal color does not recompute pressedColor, which keeps its earlier value.
    if (normalColor == 0) return
    this.normalColor = normalColor
    normalDrawable?.setColor(normalColor)

  }

  fun setNotEnableColor(notEnableColor: Int) {
    if (notEnableColor == 0) return
    this.notEnabledColor = notEnableColor
    notEnabledDrawable?.setColor(notEnableColor)

  }

  fun setNotEnableStrokColor(notEnabledStrokeColor: Int) {
    if (notEnabledStrokeColor == 0) return
    this.notEnabledStrokeColor = notEnabledStrokeColor
    notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

  }

  fun setPressedColor(pressedColor: Int) {
    if (pressedColor == 0) return
    this.pressedColor = pressedColor
    pressedDrawable?.setColor(pressedColor)
  }

  fun setStrokeColor(strokeColor: Int) {
    if (strokeColor == 0) return
    this.strokeColor = strokeColor
    normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    // notEnabledStrokeColor stays 0 unless XML or setNotEnableStrokColor set it, and only then
    // does the disabled stroke follow this color.
    if (notEnabledStrokeColor == 0) notEnabledDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
  }

  /**
   * The width is truncated to whole pixels, so 1.5f draws as 1. The pressed stroke takes the plain
   * stroke color, not a darkened one.
   */
  fun setStrokeWidth(strokeWidth: Float) {
    this.strokeWidth = (strokeWidth)
    normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
    notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

  }

  /**
   * Keeps whatever text color is current as the enabled color and derives the pressed color from
   * it.
   */
  fun setTextSelectColor(notEnableTextColor: Int) {
    setTextSelectColor(currentTextColor, notEnableTextColor)
  }

  fun setTextSelectColor(normalTextColor: Int, notEnableTextColor: Int) {
    setTextSelectColor(normalTextColor, getPressColor(normalTextColor), notEnableTextColor)
  }

  fun setTextSelectColor(normalTextColor: Int, pressTextColor: Int, notEnableTextColor: Int) {
    // Colors match the state sets on the next line by index, in the same first-match order as the
    // background.
    val textColors = intArrayOf(pressTextColor, normalTextColor, notEnableTextColor)
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled), intArrayOf())
    setTextColor(ColorStateList(states, textColors))
  }

  /**
   * Dark and pale schemes set the fill, disabled fill and text colors. Stroke schemes set the
   * stroke color, a 1dp width and the disabled stroke, but leave the fill as it is. A code outside
   * these lists is stored without changing anything.
   */
  fun useBuiltColor(@BUTTON2COLOR type: Int) {
    button2BuiltColor = type;

    when (type) {
      NAVY_BLUE, DARK_RED, DARK_GREEN, DARK_ORANGE, DARK_YELLOW, DARK_GRAY -> run {
        var normaCol = when (type) {
          NAVY_BLUE -> R.color.hmui_color_blue_1
          DARK_RED -> R.color.hmui_color_red_1
          DARK_GREEN -> R.color.hmui_color_green_1
          DARK_ORANGE -> R.color.hmui_color_orange_1
          DARK_YELLOW -> R.color.hmui_color_yellow_1
          else -> R.color.hmui_color_gray_2
        }
        setNormalColor(ContextCompat.getColor(context, normaCol))


        setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))

        val disableTextColor = ContextCompat.getColor(context, R.color.hmui_color_white_a1)
        // Enabled text keeps the current text color, pressed text is that color darkened, and
        // disabled text uses this color.
        setTextSelectColor(disableTextColor)

      }
      PALE_BLUE, PALE_RED, PALE_GREEN, PALE_ORANGE, PALE_YELLOW,PALE_GRAY -> run {
        var normaCol = when (type) {
          PALE_BLUE -> R.color.hmui_color_blue_5
          PALE_RED -> R.color.hmui_color_red_5
          PALE_GREEN -> R.color.hmui_color_green_5
          PALE_ORANGE -> R.color.hmui_color_orange_5
          PALE_YELLOW -> R.color.hmui_color_yellow_5
          else -> R.color.hmui_color_gray_7
        }
        setNormalColor(ContextCompat.getColor(context, normaCol))

        setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))

        val textColor = ContextCompat.getColor(context, R.color.hmui_color_gray_4)
        setTextSelectColor(textColor)

      }
      BLUE_STROKE, GREEN_STROKE, RED_STROKE, ORANGE_STROKE, YELLOW_STROKE,GRAY_STROKE -> run {

        var strokCol = when (type) {
          BLUE_STROKE -> R.color.hmui_color_blue_3
          GREEN_STROKE -> R.color.hmui_color_green_3
          RED_STROKE -> R.color.hmui_color_red_3
          ORANGE_STROKE -> R.color.hmui_color_orange_3
          YELLOW_STROKE -> R.color.hmui_color_yellow_3
          else -> R.color.hmui_color_gray_4
        }
        setStrokeColor(ContextCompat.getColor(context, strokCol))

        setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))

        setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))

        val textColor = ContextCompat.getColor(context, R.color.hmui_color_gray_4)
        setTextSelectColor(textColor)

      }
    }
  }


  /**
   * Marker annotations for the size and color parameters; they list no allowed values themselves.
   */
  @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class BUTTON2SIZE

  @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class BUTTON2COLOR

  companion object {

    /**
     * -0x1 has every bit set, which as ARGB is opaque white.
     */
    private const val DEFAULT_COLOR = -0x1 //缺省颜色
    private const val DEFAULT_CORNER = 0f //缺省圆角
    private const val DEFAULT_STROKE_WIDTH = 0f //缺省边框宽度
    /**
     * Because this is 0, init() leaves an unset stroke color at 0, which is transparent.
     */
    private const val DEFAULT_STROKE_COLOR = 0 //缺省边框颜色

    /**
     * Size presets matched in setButton2size.
     */
    const val SMALL = 1;
    const val MIDDLE = 2;
    const val LARGE = 3;
    const val EXTRA_LARGE = 4;

    /**
     * Color codes come in threes per hue: dark fill, pale fill, then stroke. useBuiltColor groups
     * them by kind, not by number.
     */
    const val NAVY_BLUE = 1;
    const val PALE_BLUE = 2;
    const val BLUE_STROKE = 3;
    const val DARK_YELLOW = 4;
    const val PALE_YELLOW = 5;
    const val YELLOW_STROKE = 6;
    const val DARK_RED = 7;
    const val PALE_RED = 8;
    const val RED_STROKE = 9;
    const val DARK_ORANGE = 10;
    const val PALE_ORANGE = 11;
    const val ORANGE_STROKE = 12;
    const val DARK_GREEN = 13;
    const val PALE_GREEN = 14;
    const val GREEN_STROKE = 15;
    const val DARK_GRAY = 16;
    const val PALE_GRAY = 17;
    const val GRAY_STROKE = 18;


  }

}
