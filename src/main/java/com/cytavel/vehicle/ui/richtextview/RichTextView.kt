/*
 * Builds styled text for a text view from a RichTextEntity. setRichText first applies view-level
 * settings and the entity's default style, then walks each detail, appending its text, text-style
 * or border spans over it, and an optional trailing image character. The current style fields are
 * shared state: each detail with text resets them to the defaults, and non-empty detail values
 * then override them. Images load asynchronously through BitmapSpanTarget, which later edits the
 * same builder and reassigns it. Clicks go to per-span ClickableLinkSpans or, with allClickFlag,
 * to one view listener; onMeasure briefly caps a shared layout's line count by reflection.
 */
package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.vehicle.ui.richtextview.drawable.PlaceholderDrawable
import com.cytavel.vehicle.ui.richtextview.span.BorderSpan
import com.cytavel.vehicle.ui.richtextview.span.ClickableLinkSpan
import com.cytavel.vehicle.ui.richtextview.span.FakeBoldSpan
import com.cytavel.vehicle.ui.richtextview.span.ImageSpan
import com.cytavel.vehicle.ui.richtextview.span.LetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.span.TypefaceSpan

import java.lang.reflect.Field

/**
 * 富文本 TextView，根据 RichTextEntity 生成带样式的文本
 */
class RichTextView : AppCompatTextView {

    /**
     * 全部内容可点击（此时不再单独设置文字点击 Span）
     */
    private var allClickFlag = false

    /**
     * 记录当前字体大小
     */
    private var textFontSize = 0f

    /**
     * 自动缩放字号最小值
     */
    private var autoTextSizeMin = 0

    /**
     * 自动缩放字号最大值
     */
    private var autoTextSizeMax = 0

    /**
     * 默认字体大小
     */
    private var defaultTextFontSize = 0f

    /**
     * Span样式（SPAN_INCLUSIVE_EXCLUSIVE:包含开始点，不包含结束点）
     */
    internal var spanFlags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE

    /**
     * 当前字体颜色
     */
    private var textColor = ""

    /**
     * 当前背景颜色
     */
    private var textBgColor = ""

    /**
     * 字体名称
     */
    private var textFontName = ""

    /**
     * 字体重量
     */
    private var textFontWeight = ""

    /**
     * 默认字体颜色
     */
    private var defaultTextColor = ""

    /**
     * 默认背景颜色
     */
    private var defaultTextBgColor = ""

    /**
     * 默认字体名称
     */
    private var defaultTextFontName = ""

    /**
     * 默认字体重量
     */
    private var defaultTextFontWeight = ""

    /**
     * Standard view constructors leave the text empty until setRichText is called.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Constructors taking an entity run setRichText before the view has a parent, so the
     * ConstraintLayout width step in setTextViewAttr is skipped here.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity)
    }

    /**
     * clickParentId is passed on to LongClickMovementMethod when any detail has a click link.
     */
    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int) : super(
        context
    ) {
        setRichText(richTextEntity, clickParentId)
    }

    constructor(
        context: Context,
        richTextEntity: RichTextEntity,
        clickParentId: Int,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)
    ) : super(context) {
        setRichText(richTextEntity, clickParentId, clickAction)
    }

    /**
     * 重置当前颜色值为默认值
     */
    private fun resetToDefaults() {
        // Called for each detail with text, so style values from one such detail never carry into
        // the next one that has text.
        textColor = defaultTextColor
        textBgColor = defaultTextBgColor
        textFontSize = defaultTextFontSize
        textFontName = defaultTextFontName
        textFontWeight = defaultTextFontWeight
    }

    /**
     * 应用 RichTextEntity 的默认样式配置
     */
    private fun applyEntityDefaults(entity: RichTextEntity) {
        // Stores the entity defaults, then copies them into the current style fields so span
        // building starts from them.
        defaultTextColor = entity.defaultTextColor
        defaultTextBgColor = entity.defaultTextBgColor
        defaultTextFontSize = entity.defaultTextFontSize
        defaultTextFontName = entity.defaultTextFontName
        defaultTextFontWeight = entity.defaultTextFontWeight
        resetToDefaults()
    }

    /**
     * 追加图片 Span
     */
    private fun appendImageSpan(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int
    ) {
        // An empty URL adds nothing, neither the placeholder space nor any span.
        val imageUrl = detail.imageUrlString
        if (imageUrl.isNotEmpty()) {
            // One space is appended as the character the image span covers; the caller passes
            // [start, start + 1) for it, right after the detail's text.
            builder.append(" ")
            // 占位字符使用当前字号
            builder.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(context, textFontSize)), start, end, spanFlags)
            // 图片加载完成前先用占位图占位
            detail.imageWidth?.takeIf { it > 0 }?.let {
                // With imageWidth 20 the placeholder is a 20 by 20 drawable built from imageWidth
                // as given, holding the image's place until the bitmap arrives; without a positive
                // width no placeholder is set.
                builder.setSpan(
                    ImageSpan(
                        PlaceholderDrawable(
                            it.toInt(),
                            it.toInt()
                        ),
                        detail.imageAlign
                    ), start, end, spanFlags
                )
            }
            try {
                // Values starting with http load as a URL; anything else is looked up as a
                // drawable resource name in this package, and getIdentifier returns 0 when no such
                // name exists.
                val imgRequest = if (imageUrl.startsWith("http")) {
                    Glide.with(context).load(imageUrl)
                } else {
                    val imageResource =
                        resources.getIdentifier(imageUrl, "drawable", context.packageName)
                    Glide.with(context).load(imageResource)
                }
                // A missing or non-positive width or height is passed as Integer.MIN_VALUE,
                // positive ones are converted from dp to pixels. The target keeps this builder and
                // reassigns it as the text when the bitmap is ready, after setTextViewSpan has
                // already set it.
                imgRequest.j()
                    .a(
                        detail.imageWidth?.takeIf { it > 0 }?.let { DensityUtil.dp2px(context, it) } ?: Integer.MIN_VALUE,
                        detail.imageHeight?.takeIf { it > 0 }?.let { DensityUtil.dp2px(context, it) } ?: Integer.MIN_VALUE
                    )
                    .g()
                    .into(BitmapSpanTarget(builder, this, detail, start, end))
            } catch (e: Exception) {
                // A failure while building the request is only logged; the placeholder span, if
                // set, stays.
                e.printStackTrace()
                AppLogger.e("RichTextView", "图片资源解析异常：${e.printStackTrace()}")
            }
        }
    }

    /**
     * 追加文字 Span
     */
    private fun appendTextSpan(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int,
        linkTag: String,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)? = null
    ) {
        // A detail color overrides the current one; an empty one keeps what resetToDefaults put
        // there, so with an empty default and no detail color parseColor throws and no color span
        // is added.
        detail.textColor.takeIf { it.isNotEmpty() }?.let { textColor = it }
        try {
            builder.setSpan(
                //字体颜色
                ForegroundColorSpan(Color.parseColor(textColor)),
                start,
                end,
                spanFlags
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.e("RichTextView", "textColor色值解析异常：${e.printStackTrace()}")
            // The toast only appears in debuggable builds; other builds just log.
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Toast.makeText(context, "textColor色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }
        // 背景颜色
        detail.textBgColor.takeIf { it.isNotEmpty() }?.let { textBgColor = it }
        // The background span is optional: with neither a detail nor a default background, nothing
        // is set.
        if (textBgColor.isNotEmpty()) {
            try {
                builder.setSpan(
                    BackgroundColorSpan(Color.parseColor(textBgColor)),
                    start,
                    end,
                    spanFlags
                )
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.e("RichTextView", "textBgColor色值解析异常：${e.printStackTrace()}")
                if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    Toast.makeText(context, "textBgColor色值解析失败！", Toast.LENGTH_SHORT).show()
                }
            }
        }
        //字体大小
        detail.textFontSize?.takeIf { it > 0 }?.let { textFontSize = it }
        // The size span is added only when auto-size is not configured; with autoTextSizeMin 12,
        // autoTextSizeMax 20 and a finite maxWidth, sizes come from the auto-size setup in
        // setTextViewAttr instead.
        if (autoTextSizeMin <= 0 || autoTextSizeMin <= 0 || autoTextSizeMax <= autoTextSizeMin || maxWidth >= Int.MAX_VALUE) {
            builder.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(context, textFontSize)), start, end, spanFlags)
        }
        //字体名称
        detail.textFontName.takeIf { it.isNotEmpty() }?.let { textFontName = it }
        // textFontName is an asset path for Typeface.createFromAsset; a missing asset throws, is
        // logged, and leaves the text in the view's own typeface.
        if (textFontName.isNotEmpty()) {
            try {
                val typeface = Typeface.createFromAsset(context.assets, textFontName)
                builder.setSpan(TypefaceSpan(typeface), start, end, spanFlags)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
            }
        }
        //字体字重/样式，默认 regular 字重
        detail.textFontWeight.takeIf { it.isNotEmpty() }?.let { textFontWeight = it }
        if (textFontWeight.isNotEmpty()) {
            // MEDIUM and SEMIBOLD get FakeBoldSpan, BOLD a bold StyleSpan, DINA and both DINABLOD
            // and DINABOLD an asset typeface, and any other non-empty value an explicit normal
            // style.
            when (textFontWeight) {
                FontWeightType.MEDIUM.type,
                FontWeightType.SEMIBOLD.type -> {
                    builder.setSpan(FakeBoldSpan(), start, end, spanFlags)
                }

                FontWeightType.BOLD.type -> {
                    builder.setSpan(StyleSpan(Typeface.BOLD), start, end, spanFlags)
                }

                FontWeightType.DINA.type -> {
                    try {
                        val typeface =
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternate.type
                            )
                        builder.setSpan(TypefaceSpan(typeface), start, end, spanFlags)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
                    }
                }

                FontWeightType.DINABLOD.type,
                FontWeightType.DINABOLD.type -> {
                    try {
                        val typeface =
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternateBold.type
                            )
                        builder.setSpan(
                            TypefaceSpan(typeface),
                            start,
                            end,
                            spanFlags
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
                    }
                }

                else -> { //Regular/Normal
                    builder.setSpan(StyleSpan(Typeface.NORMAL), start, end, spanFlags)
                }
            }
        }
        //字间距
        detail.letterSpacing?.takeIf { it > 0 && linkTag.isNotEmpty() }?.let { letterSpacing ->
            val length = Paint().measureText(linkTag, 0, 1)
            // Letter spacing needs a non-empty linkTag because the width of its first character,
            // measured with a new default Paint rather than this view's paint, is passed to
            // LetterSpacingSpan along with the spacing in pixels.
            builder.setSpan(
                LetterSpacingSpan(
                    DensityUtil.dp2px(context, letterSpacing),
                    length
                ),
                start,
                end,
                spanFlags
            )
        }
        //删除线
        if (detail.isHasDeleteline) {
            builder.setSpan(StrikethroughSpan(), start, end, spanFlags)
        }
        //下划线
        if (detail.isHasUnderline) {
            builder.setSpan(UnderlineSpan(), start, end, spanFlags)
        }
        // With allClickFlag set the view-level listener handles clicks, so no per-span
        // ClickableLinkSpan is added; the span gets the current textColor after overrides.
        if (!allClickFlag) {
            detail.textClickLink?.let { textClickLink ->
                builder.setSpan(
                    ClickableLinkSpan(linkTag, textColor, textClickLink, true, clickAction = clickAction),
                    start,
                    end,
                    spanFlags
                )
            }
        }
    }

    /**
     * 追加边框 Span
     */
    private fun appendBorderSpan(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        borderColor: String,
        start: Int,
        end: Int,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)? = null
    ) {
        // Everything sits in one try, so an unparsable text, border or background color drops both
        // the border span and its click span for this detail.
        try {
            detail.textColor.takeIf { it.isNotEmpty() }?.let { textColor = it }
            //字体大小
            detail.textFontSize?.takeIf { it > 0 }?.let { textFontSize = it }
            // 背景颜色
            detail.textBgColor.takeIf { it.isNotEmpty() }?.let { textBgColor = it }
            // 统一内边距大于 0 时覆盖各方向内边距
            val borderInset = DensityUtil.dp2px(context, detail.borderInset)
            // With borderInset 4 every side gets dp2px(4); with borderInset 0 each side uses its
            // own per-side value. The background is passed as null when empty, and borderWidth is
            // passed without dp conversion.
            builder.setSpan(
                BorderSpan(
                    Color.parseColor(textColor),
                    DensityUtil.sp2px(context, textFontSize),
                    detail.borderWidth,
                    Color.parseColor(borderColor),
                    DensityUtil.dp2px(context, detail.borderCornerRadius),
                    borderInset,
                    if (borderInset > 0) borderInset else DensityUtil.dp2px(context, detail.borderInsetLeft),
                    if (borderInset > 0) borderInset else DensityUtil.dp2px(context, detail.borderInsetTop),
                    if (borderInset > 0) borderInset else DensityUtil.dp2px(context, detail.borderInsetRight),
                    if (borderInset > 0) borderInset else DensityUtil.dp2px(context, detail.borderInsetBottom),
                    DensityUtil.dp2px(context, detail.borderOutset),
                    if (textBgColor.isNotEmpty()) Color.parseColor(textBgColor) else null
                ),
                start,
                end,
                spanFlags
            )
            // The click span uses detail.text as its tag, the same value the text path receives as
            // linkTag.
            if (!allClickFlag) {
                detail.textClickLink?.let { textClickLink ->
                    builder.setSpan(
                        ClickableLinkSpan(detail.text, textColor, textClickLink, true, clickAction = clickAction),
                        start,
                        end,
                        spanFlags
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.e("RichTextView", "边框色值解析异常：${e.printStackTrace()}")
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Toast.makeText(context, "border色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 通过 RichTextEntity 设置textView属性
     */
    private fun setTextViewAttr(
        entity: RichTextEntity,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)? = null
    ) {
        //textAlign处理
        when (entity.textAlign) {
            // Only LEFT and MIDDLE are matched; any other value, unknown ones included, aligns to
            // the text end.
            TextAlignType.LEFT.type -> {
                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }

            TextAlignType.MIDDLE.type -> {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }

            else -> {
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
        //行间距
        entity.lineSpacing?.takeIf { it > 0 }?.let { setLineSpacing(DensityUtil.dp2px(context, it).toFloat(), 1f) }
        // 展示行数
        entity.maxLines?.takeIf { it > 0 }?.let { maxLines = it }
        //自动缩放字号的最小/最大值
        autoTextSizeMin = entity.autoTextSizeMin
        autoTextSizeMax = entity.autoTextSizeMax
        // Auto-size is enabled only with both bounds positive, max above min and maxWidth below
        // Int.MAX_VALUE; appendTextSpan adds size spans in the opposite case. With min 12 and max
        // 20, sizes step by 1 sp.
        if (autoTextSizeMin > 0 && autoTextSizeMax > 0 && autoTextSizeMax > autoTextSizeMin && maxWidth < Int.MAX_VALUE) {
            //纵向居中
            this.gravity = Gravity.CENTER_VERTICAL
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                //textview
                this@RichTextView,
                //最小
                autoTextSizeMin,
                //最大
                autoTextSizeMax,
                //最小刻度
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
        //省略方式
        when (entity.ellipsize) {
            // Any ellipsize value other than START, MIDDLE or MARQUEE truncates at the end.
            EllipsizeMode.START.type -> ellipsize = TextUtils.TruncateAt.START
            EllipsizeMode.MIDDLE.type -> ellipsize = TextUtils.TruncateAt.MIDDLE
            EllipsizeMode.MARQUEE.type -> ellipsize = TextUtils.TruncateAt.MARQUEE
            else -> ellipsize = TextUtils.TruncateAt.END
        }
        //全部内容可点击
        if (entity.allClickFlag) {
            // The whole view becomes the click target; a later entity without the flag removes
            // this listener in the branch below, so a reused view keeps no stale handler.
            allClickFlag = true
            setOnClickListener { view ->
                onRichTextClick(entity, clickAction, this, view)
            }
        } else if (allClickFlag) {
            allClickFlag = false
            setOnClickListener(null)
        }
        // Defaults are applied here, before setRichText calls setTextViewSpan, because span
        // building starts each detail from them.
        applyEntityDefaults(entity)
        //在 ConstraintLayout 中宽度为 wrap_content 时，限制宽度不超出约束
        if (parent is ConstraintLayout && (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            // Runs only when already attached under a ConstraintLayout with wrap_content width;
            // constrainedWidth keeps the wrapped text inside its constraints, and reassigning
            // layoutParams applies the change.
            val p = layoutParams as ConstraintLayout.LayoutParams
            p.constrainedWidth = true
            layoutParams = p
        }
    }

    /**
     * 处理全部文字点击事件
     */
    private fun onRichTextClick(
        entity: RichTextEntity,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)?,
        richTextView: RichTextView,
        view: View
    ) {
        // Picks the first detail whose link has a non-empty URL; details with a link but no URL
        // are skipped, and if none qualifies the click does nothing.
        entity.richTextDetailList.firstOrNull {
            !it.textClickLink?.textLinkUrl.isNullOrEmpty()
        }?.textClickLink?.let { textClickLink ->
            if (textClickLink.isNeedCallback) {
                // Callback links get an empty linkTag, since this click belongs to the whole view
                // rather than one span.
                clickAction?.invoke(
                    "",
                    textClickLink
                )
            } else {
                textClickLink.textLinkUrl?.takeIf { it.isNotEmpty() }?.let {
                    // Otherwise the trimmed URL is handed to ImageLoader and started.
                    ImageLoader.with(richTextView.context).load(it.trim())
                        .start()
                }
            }
        }
    }

    /**
     * 通过 RichTextEntity 设置 spannableString
     */
    private fun setTextViewSpan(
        entity: RichTextEntity,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)? = null
    ) {
        val builder = SpannableStringBuilder()
        // Each detail covers [start, start + text length), followed by one extra character when it
        // has an image; start is read before appending so ranges match the growing builder.
        entity.richTextDetailList.forEach { detail ->
            val start: Int = builder.length
            val text = detail.text
            if (text.isNotEmpty()) {
                builder.append(text)
                // A detail with empty text skips the reset, so its spans and image size use the
                // style left by the previous detail.
                resetToDefaults()
            }
            // A non-empty border color takes the border path instead of the text path, so bordered
            // text gets no font name, weight, spacing, strikethrough or underline spans.
            if (detail.borderColor.isNotEmpty()) {
                appendBorderSpan(
                    builder = builder,
                    detail = detail,
                    borderColor = detail.borderColor,
                    start = start,
                    end = start + text.length,
                    clickAction = clickAction
                )
            } else {
                // Empty text still reaches here with start equal to end, which updates the current
                // style fields, such as the size the following image placeholder uses.
                appendTextSpan(
                    builder = builder,
                    detail = detail,
                    start = start,
                    end = start + text.length,
                    linkTag = text,
                    clickAction = clickAction
                )
            }
            // The image step runs after the text spans, so its appended space sits after the text.
            // That space is exactly [start + text.length, start + text.length + 1).
            appendImageSpan(
                builder = builder,
                detail = detail,
                start = start + text.length,
                end = start + text.length + 1
            )
        }
        // Set once after all details; image targets that finish later set the same builder again.
        text = builder
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reads DynamicLayout's private static sStaticLayout; as a static field it ignores the
        // object passed to get, and a missing field or denied access yields null, which skips the
        // whole step.
        val staticLayoutCls = DynamicLayout::class.java
        val sStaticLayoutField = try {
            //DynamicLayout 的私有静态字段 sStaticLayout
            val sStaticLayoutFilStaticLayout =
                staticLayoutCls.getDeclaredField("sStaticLayout")
            sStaticLayoutFilStaticLayout.isAccessible = true
            //获取 sStaticLayout 的值
            sStaticLayoutFilStaticLayout.get(staticLayoutCls) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        }
        var mMaximumVisibleLineCount: Field? = null
        if (sStaticLayoutField != null) {
            // 反射修改 StaticLayout 的 mMaximumVisibleLineCount
            try {
                // Before measuring, the shared StaticLayout's mMaximumVisibleLineCount is set to
                // this view's maxLines for the duration of super.onMeasure.
                mMaximumVisibleLineCount =
                    StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                mMaximumVisibleLineCount.isAccessible = true
                mMaximumVisibleLineCount.setInt(
                    sStaticLayoutField,
                    maxLines
                )
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // 调用父类的方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 测量完成后恢复最大可见行数
        if (sStaticLayoutField != null && mMaximumVisibleLineCount != null) {
            try {
                // Restored to Integer.MAX_VALUE afterwards because the StaticLayout is static and
                // shared; this runs only when both fields were found.
                mMaximumVisibleLineCount.setInt(sStaticLayoutField, Integer.MAX_VALUE)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置 RichTextEntity
     */
    fun setRichText(
        richTextEntity: RichTextEntity?,
        clickParentId: Int? = null,
        clickAction: ((linkTag: String, textClickLink: TextClickLink?) -> Unit)? = null
    ) {
        // A null entity changes nothing: not the attributes, the text or the movement method.
        richTextEntity?.let {
            // Attributes go first because they set the auto-size bounds and defaults that
            // setTextViewSpan reads.
            setTextViewAttr(it, clickAction)
            setTextViewSpan(it, clickAction)
        }
        if (richTextEntity?.richTextDetailList?.any { it.textClickLink != null } == true) {
            // Any detail with a click link, even under allClickFlag, installs
            // LongClickMovementMethod with clickParentId or 0, and the transparent highlight hides
            // the pressed-link background.
            movementMethod = LongClickMovementMethod.getInstance(clickParentId ?: 0)
            highlightColor = Color.TRANSPARENT
        }
    }
}
