/*
 * Shows a service survey inside an SNDialog. The user picks one of three rate views, chooses
 * optional tags for that rate in a two-column grid, and submits. show() builds the dialog and a
 * default listener the first time it is called. Setting data binds the title and the extra-input
 * hint. The rate listener maps the tapped view to a survey option, stores it as chosenRate and
 * loads that option's tags. Submit is enabled only once chosenRate is set, and it sends a request
 * map through SinanManager before dismissing the dialog.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.rentatix.sinan.util.enlargeTouchArea
import com.rentatix.sinan.util.hideOnScroll
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.engine.SinanManager
import com.rentatix.sinan.entity.OptionTag
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.entity.servicesurvey.ServiceSurveyOption
import kotlinx.android.synthetic.main.sn_service_survey_view.view.*

class SNServiceSurveyView : FrameLayout, Displayable {

    // Created lazily by ensureDialog on the first show(). hide() does nothing until then.
    private var dialog: SNDialog? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Every constructor ends here. Secondary constructor bodies run after all property
    // initializers, so rateChangeListener is already assigned when setupViews uses it.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews(context)
    }

    interface ServiceSurveyListener {
        fun onClose()
        fun onSubmit(option: ServiceSurveyOption?, selectedTagList: List<OptionTag>?)
    }

    var serviceSurveyListener: ServiceSurveyListener? = null

    private var rateTagAdapter: RateTagAdapter? = null
    internal var selectedRateView: ServiceRateView? = null

    // The dialog is built once and reused on later shows. This also replaces
    // serviceSurveyListener, so a listener assigned before the first show() is overwritten. One
    // assigned afterwards replaces this default.
    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context).also {
                it.setContentView(this)
            }
            serviceSurveyListener = object : ServiceSurveyListener {

                override fun onClose() {
                    dialog?.dismiss()
                }

                override fun onSubmit(option: ServiceSurveyOption?, selectedTagList: List<OptionTag>?) {
                    val surveyGuid = data?.surveyGuid
                    val templateKey = data?.templateKey
                    val optionGuid = option?.optionGuid
                    // Comma-separated guids of the selected tags
                    val tagList = if (selectedTagList != null && selectedTagList.size > 0) {
                        StringBuilder().apply {
                            selectedTagList.forEach {
                                append(it.tagGuid).append(",")
                            }
                        }.let {
                            // Drops the trailing comma; the list is known to be non-empty here.
                            // Example: guids a and b build "a,b," and become "a,b". A null or
                            // empty list gives "".
                            it.substring(0, it.length - 1)
                        }
                    } else {
                        ""
                    }

                    // Guid keys are added only for non-null values. tagList is always present,
                    // even when empty, and extra is added only when the input has text.
                    val requestMap = hashMapOf<String, String>()
                    surveyGuid?.apply {
                        requestMap["surveyGuid"] = this
                    }
                    templateKey?.apply {
                        requestMap["templateKey"] = this
                    }
                    optionGuid?.apply {
                        requestMap["optionGuid"] = this
                    }
                    requestMap["tagList"] = tagList

                    if (snExtraInputView.getInputText().isNotEmpty()) {
                        requestMap["extra"] = snExtraInputView.getInputText()
                    }

                    // The same map goes to both tracking and submission, and the dialog is
                    // dismissed afterwards.
                    SinanManager.getManager().trackEvent(requestMap)
                    SinanManager.getManager().submitSurvey(requestMap)

                    dialog?.dismiss()
                }
            }
        }
    }

    override fun getView(): View {
        return this
    }

    // Binding happens only for non-null values; assigning null leaves the current title in place.
    var data: SNSurveyTemplateBean? = null
        set(value) {
            field = value
            value?.let {
                bindData(it)
            }
        }

    private fun setupViews(context: Context) {
        // The layout is attached to this view, so the synthetic view references below only resolve
        // after this inflate.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.sn_service_survey_view, this, true)

        rate_bad_view.setRateChangeListener(rateChangeListener)
        rate_good_view.setRateChangeListener(rateChangeListener)
        rate_normal_view.setRateChangeListener(rateChangeListener)

        // Two columns, which SpaceItemDecoration relies on when it treats even positions as the
        // left column.
        service_survey_option_recycler.layoutManager = GridLayoutManager(context, 2)
        service_survey_option_recycler.addItemDecoration(SpaceItemDecoration(context))
        service_survey_option_recycler.hideOnScroll()
        rateTagAdapter = RateTagAdapter(context)
        service_survey_option_recycler.adapter = rateTagAdapter
        rateTagAdapter?.notifyDataSetChanged()

        question_submit_btn.setOnClickListener { onSubmitClicked(it) }
        btn_close.setOnClickListener { onCloseClicked(it) }
    }

    private fun bindData(bean: SNSurveyTemplateBean) {
        tv_title.text = bean.title
        // The extra input is shown, with bean.extra as its hint, only when that text is non-empty.
        if (!bean.extra.isNullOrEmpty()) {
            snExtraInputView.visibility = View.VISIBLE
            snExtraInputView.setHintText(bean.extra)
        }
    }

    private val rateChangeListener = object : ServiceRateView.RateChangeListener {
        override fun onRateSelected(key: String?, view: ServiceRateView?) {
            // Tapping the already selected view returns early, so its tags and their checked state
            // are not reset.
            if (selectedRateView == view) {
                return
            }

            // Deselecting the previous view keeps at most one rate selected.
            selectedRateView?.deselect()

            selectedRateView = view

            // Match the selected rate view to the survey option with the same name
            var selectedOption: ServiceSurveyOption?
            val rateName = view?.rateName()
            // Matching is by optionName. If no option matches, chosenRate keeps its previous
            // value, and the tags below reload from that value.
            if (rateName == data?.optionList?.dissatisfied?.optionName) {
                selectedOption = data?.optionList?.dissatisfied
                setChoseRate(selectedOption)
            } else if (rateName == data?.optionList?.normal?.optionName) {
                selectedOption = data?.optionList?.normal
                setChoseRate(selectedOption)
            } else if (rateName == data?.optionList?.satisfaction?.optionName) {
                selectedOption = data?.optionList?.satisfaction
                setChoseRate(selectedOption)
            }

            // setNewData unchecks every tag, so changing the rate clears earlier tag choices.
            chosenRate?.optionTag?.apply {
                setOptionTags(this)
            }

            updateSubmitButton()
        }
    }

    // Written only through setChoseRate, which refreshes the submit button.
    internal var chosenRate: ServiceSurveyOption? = null
        private set

    private var chosenTag: OptionTag? = null
        set(value) {
            field = value
            updateSubmitButton()
        }


    internal fun updateSubmitButton() {
        // Only a rate is required; tags are optional for submitting.
        question_submit_btn.isEnabled = (chosenRate != null)
    }

    internal fun setChoseRate(value: ServiceSurveyOption?) {
        this.chosenRate = value
        updateSubmitButton()
    }

    class SpaceItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Converted once, using the display density, and truncated to Int. Example: 30dp at
         * density 2.0 gives 60px.
         */
        private val sideOffset = dpToPx(context, 30f)
        private val bottomOffset = dpToPx(context, 12f)

        private fun dpToPx(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
        }

        /**
         * Left items get the full side offset outside and half inside, and right items the mirror.
         * Example: with 60px, each column has 60px at the screen edge and the columns are 30+30 =
         * 60px apart.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            var position = parent.getChildAdapterPosition(view)

            outRect.bottom = bottomOffset

            if (position % 2 == 0) {//左列
                outRect.left = sideOffset
                outRect.right = sideOffset / 2
            } else {
                outRect.right = sideOffset
                outRect.left = sideOffset / 2
            }
        }
    }

    class RateTagAdapter(context: Context) :
        BaseQuickAdapter<OptionTag, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.sn_item_service_rate_tag) {
        /**
         * The incoming tag objects are modified in place, so reloading the same list shows none of
         * them checked.
         */
        override fun setNewData(data: List<OptionTag>?) {
            data?.forEach {
                it.isChecked = false
            }
            super.setNewData(data)
        }


        protected fun bindTag(holder: BaseViewHolder?, tag: OptionTag?) {
            tag ?: return
            holder?.getView<Button>(R.id.btn_item_service_rate_reason)?.apply {
                text = tag.tagName
                if (tag.isChecked) {
                    isSelected = true
                    setTextColor(mContext.resources.getColor(R.color.sn_color_ff0B82F1))
                } else {
                    isSelected = false
                    setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
                }

                // Toggles both the button and the model flag. notifyDataSetChanged then rebinds
                // the items so the text color follows isChecked.
                setOnClickListener {
                    it.isSelected = !it.isSelected
                    tag.isChecked = !tag.isChecked
                    notifyDataSetChanged()
                }
            }

        }

        /**
         * Selection is read from the isChecked flags, not from button state. Returns null when the
         * adapter has no data.
         */
        fun getSelectedTags(): List<OptionTag>? {
            return data?.filter {
                it.isChecked
            }
        }

        override fun convert(holder: BaseViewHolder, item: OptionTag?) {
            bindTag(holder, item)
        }
    }

    internal fun setOptionTags(optionTags: List<OptionTag>?) {
        // Assigning chosenTag goes through its setter, which re-evaluates the submit button.
        chosenTag = null
        rateTagAdapter?.setNewData(optionTags)
        btn_close.enlargeTouchArea(20)
    }

    private fun onSubmitClicked(view: View) {
        serviceSurveyListener?.onSubmit(chosenRate, rateTagAdapter?.getSelectedTags())
    }

    private fun onCloseClicked(view: View) {
        serviceSurveyListener?.onClose()
    }

    override fun hide() {
        dialog?.dismiss()
    }

    override fun show() {
        // The dialog must exist before it is shown; the first call also sets this view as its
        // content.
        ensureDialog()
        dialog?.show()
    }

    fun setTitle(title: CharSequence) {
        tv_title.text = title
    }
}
