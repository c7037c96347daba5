/*
 * Renders a score survey with a numbered row of points, an optional free-text field and a submit
 * button, shown inside a lazily created SNDialog. Assigning snPointSurveyBean fills the title and
 * content, and adds one item for each point up to the bean's score. Tapping an item highlights it,
 * clears the previous one, records its number in selectRate and enables submit. Submit collects
 * surveyGuid, templateKey, the score and any typed text into one map, sends it to both trackEvent
 * and submitSurvey, then dismisses the dialog. Hide and close do nothing until show has created
 * the dialog.
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.cytavel.rentcar.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.engine.SinanManager
import com.rentatix.sinan.view.common.SNExtraInputView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean

import java.util.HashMap

class SNPointSurveyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Displayable {
    private lateinit var mContext: Context
    //记录用户选择的评分
    var selectRate: Int? = null
    /**
     * The item currently highlighted, kept so the next tap can reset its colours.
     */
    var selectView: View? = null
    var snPointSurveyBean: SNPointSurveyBean? = null
        set(value) {
            // Assigning null stores it but leaves the texts and items bound earlier on screen.
            field = value
            // 填充bean相关内容到view中
            value?.apply {
                bindBean(this)
            }
        }
    private var dialog : SNDialog?= null

    init {
        //init view
        initView(context)
    }

    private fun renderPoints(count:Int) {
        // 清除原有视图
        findViewById<LinearLayout>(R.id.layout_point_container).removeAllViews()
        // 直接添加关键点
        for (point in 1..count) {
            // Spacers go only between items: for count 5, items 1 to 5 get four spacers, and a
            // count of 0 or less adds nothing.
            addPointItem(point, point != count)
        }
    }

    private fun addPointItem(point: Int, withSpace: Boolean) {
        // 加载视图
        val view = LayoutInflater.from(context).inflate(
            com.cytavel.hellobikeatlas.R.layout.sn_item_point_survey,
            findViewById<LinearLayout>(R.id.layout_point_container), false
        )
        // 设置文本内容
        view.findViewById<TextView>(R.id.tv_point_survey).text = point.toString()
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly ahead of its spacer.
        findViewById<LinearLayout>(R.id.layout_point_container).addView(view)
        // 添加额外间距
        if (withSpace) {
            val space = Space(context)
            space.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Equal weight on every spacer shares the leftover width evenly, spreading the
                // items across the row.
                weight = 1f
            }
            findViewById<LinearLayout>(R.id.layout_point_container).addView(space)
        }
        //set click listener
        view.setOnClickListener { onPointClick(point, it) }
    }


    // 初始化视图
    private fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(mContext).inflate(com.cytavel.hellobikeatlas.R.layout.sn_point_survey_view, this)
        orientation = VERTICAL

        findViewById<FrameLayout>(R.id.btn_close).setOnClickListener(this::onCloseClick)
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener(this::onSubmitClick)

    }

    override fun show() {
        // The dialog is built on the first show and reused afterwards, with this view as its
        // content.
        if (dialog == null) {
            dialog = SNDialog(context)
            dialog?.setContentView(this)
        }
        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }


    private fun updateItemSelection(view: View, selected: Boolean) {
        // 获取文本视图
        val textView = view.findViewById<TextView?>(R.id.tv_point_survey)
        if (selected) {
            // Selected text takes the blue colour resource and unselected text the grey one;
            // setting item_root's activated state lets its background reflect the selection.
            textView?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff0B82F1))
        } else {
            textView?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
        }
        view.findViewById<View?> (R.id.item_root)?.isActivated = selected
    }





    private fun onCloseClick(v: View?) {
        dialog?.dismiss()
    }

    private fun enableSubmit() {
        // Called on each point tap, and no code here disables the button again.
        findViewById<Button>(R.id.question_submit_btn).isEnabled = true
    }

    private fun onPointClick(point: Int, v: View?) {
        selectView?.apply {
            updateItemSelection(this, false)
        }
        // The previous item is reset before the new one is highlighted, so only one item looks
        // selected; tapping the same item twice leaves it selected.
        updateItemSelection(v as View, true)
        selectView = v

        selectRate = point
        enableSubmit()
    }
    private fun bindBean(bean: SNPointSurveyBean) {
        // score sets how many points are drawn; for example, 10 renders items 1 to 10.
        val score: Int = bean.score
        findViewById<TextView>(R.id.tv_title).text = bean.title
        findViewById<TextView>(R.id.tv_content).text = bean.content
        renderPoints(score)
        // The extra field is shown only when the bean carries hint text; otherwise it keeps the
        // visibility set in the layout.
        if (!bean.extra.isNullOrEmpty()) {
            findViewById<SNExtraInputView>(R.id.snExtraInputView).visibility = View.VISIBLE
            findViewById<SNExtraInputView>(R.id.snExtraInputView).setHintText(bean.extra)
        }

    }
    private fun onSubmitClick(v: View?) {
        submit()
    }

    private fun submit() {
        // Null bean fields and a missing rating are left out of the map rather than sent as
        // blanks.
        val surveyGuid = snPointSurveyBean?.surveyGuid
        val templateKey = snPointSurveyBean?.templateKey
        val params = HashMap<String, String>()
        surveyGuid?.apply { params["surveyGuid"] = this }
        templateKey?.apply { params["templateKey"] = this }
        selectRate?.apply { params["score"] = this.toString() }
        // Typed text is added only when it is non-empty.
        if (findViewById<SNExtraInputView>(R.id.snExtraInputView).getInputText().isNotEmpty()) {
            params["extra"] = findViewById<SNExtraInputView>(R.id.snExtraInputView).getInputText()
        }
        //submit events
        SinanManager.getManager().trackEvent(params)
        //submit answers
        SinanManager.getManager().submitSurvey(params)
        // The same map has already gone to both the tracking event and the survey submission
        // before the dialog closes.
        dialog?.dismiss()
    }

    override fun getView(): View {
        return this
    }


}
