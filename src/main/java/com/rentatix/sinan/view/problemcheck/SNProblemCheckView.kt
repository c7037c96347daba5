/*
 * Shows a single-choice survey question with an optional free-text answer, and can host itself
 * inside a dialog. setData fills in the title and options and decides whether the text box shows.
 * show builds the dialog and its default listener, which turns the current choice and text into a
 * parameter map sent to SinanManager. Option taps and typing both use checkedPosition to decide
 * whether submit is enabled.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.rentcar.R
import com.rentatix.sinan.util.KeyboardHelper
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.engine.SinanManager
import com.rentatix.sinan.view.problemcheck.model.OptionItem
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import kotlinx.android.synthetic.main.sn_problem_check_view.*

class SNProblemCheckView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr:Int=0) : RelativeLayout(context, attrs, defStyleAttr),Displayable {

    private lateinit var mContext:Context
    private var adapter: SNProblemCheckAdapter? = null
    private var problemCheckBean:SNProblemCheckBean?=null
    // Index of the selected option in the adapter's data, or -1 while none is chosen.
    // hasCheckedItem and the submit handler both read it.
    private var checkedPosition:Int = -1
    private var dialog: SNDialog?=null
    // ensureDialog overwrites this on the first show, so a listener set before then is replaced,
    // while one set afterwards replaces the dialog's own close and submit handling.
    private var listener:OnQuestionListener?=null

    init {
        initView(context)
    }

    interface OnQuestionListener{
        fun dismiss()
        fun submit()
    }

    private fun bindListeners(){
        edit_wrapper.setOnClickListener(this::onEditWrapperClick)
        question_close_btn.setOnClickListener(this::onCloseClick)
        question_submit_btn.setOnClickListener(this::onSubmitClick)
        edit_question_view.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Updates the counter with the current length and enables submit when there is text or
            // a chosen option, so clearing the text keeps submit enabled once an option has been
            // picked.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val  text = findViewById<TextView>(R.id.tv_editnums)
                text.text=mContext.getString(R.string.sn_question_input,s?.length)
                val btnEnablestate = !TextUtils.isEmpty(s) || hasCheckedItem()
                setSubmitBtnStates(btnEnablestate)
            }
        })

    }

    // The layout must be inflated first, because initRecycler and bindListeners reach the inflated
    // child views.
    private fun initView(context: Context){
        mContext = context
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.sn_problem_check_view,this)
        initRecycler()
        bindListeners()
    }

    // The span covers the whole hint with the dip flag set, so the hint gets its own size in dp,
    // such as 14 from setData, apart from the typed text size.
    private fun setHintWithSize(view: EditText,textSize:Int,hint:String){
        val keyWords = SpannableString(hint)
        val sz = AbsoluteSizeSpan(textSize, true)
        keyWords.setSpan(sz, 0, keyWords.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.hint=SpannedString(keyWords)
    }

    private fun onEditWrapperClick(view: View){
        KeyboardHelper.showKeyboard(edit_question_view, 0)
    }

    // Keeps at most one option checked. The new item is marked before checkedPosition moves, so
    // hasCheckedItem still refers to the previous choice: with option 1 selected, tapping 3 checks
    // 3, unchecks 1 and stores 3. Tapping the option that is already selected changes nothing and
    // never clears it.
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>,view: View,position:Int){
               if(checkedPosition!=position){
                  this.adapter?.apply {
                     (data[position] as OptionItem).isHasCheck=true
                     notifyItemChanged(position)
                     if(hasCheckedItem()){
                        (data[checkedPosition] as OptionItem).isHasCheck=false
                        this?.notifyItemChanged(checkedPosition)
                     }
                  }
                  checkedPosition=position
               }
        setSubmitBtnStates(true)
    }

    private fun initRecycler(){
        question_recycler.layoutManager=LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.question_recycler).getItemAnimator() as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Caps the answer at 50 characters, which also bounds the counter shown by the text
        // watcher.
        edit_question_view.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
    }

    private fun onCloseClick(view: View){
        listener?.dismiss()
    }

    private fun onSubmitClick(view: View){
        listener?.submit()
    }

    private fun hasCheckedItem():Boolean{
        return checkedPosition>=0
    }

    // Builds the dialog once, with this view as its content, together with the listener that
    // closes it or submits the answer.
    private fun ensureDialog(){
        if(dialog==null){
            dialog = SNDialog(context)
            dialog?.setContentView(this)
            listener = object :OnQuestionListener {
                override fun dismiss() {
                    dialog?.dismiss()
                }

                override fun submit() {
                    val surveyGuid = problemCheckBean?.surveyGuid
                    val templateKey = problemCheckBean?.templateKey
                    // getOrNull gives null when checkedPosition is -1, so no optionGuid key is
                    // sent when nothing is chosen.
                    var  optionGuid = problemCheckBean?.optionList?.getOrNull(checkedPosition)?.optionGuid
                    var extra = edit_question_view.text.toString()
                    val params = hashMapOf<String,String>()
                    surveyGuid?.let{
                        params["surveyGuid"]=it
                    }
                    templateKey?.let {
                        params["templateKey"] = it
                    }
                    optionGuid?.let { params["optionGuid"]=it }

                    // extra is always sent, as an empty string when nothing was typed. The same
                    // map goes first to trackEvent and then to submitSurvey.
                    params["extra"] = extra
                    SinanManager.getManager().trackEvent(params)
                    SinanManager.getManager().submitSurvey(params)
                    dialog?.dismiss()
                }
            }
        }
    }

    private fun setSubmitBtnStates(enableBtn: Boolean){
        question_submit_btn.isEnabled=enableBtn
    }

    override fun getView(): View {
        return this
    }

    // This only hides the dialog instead of dismissing it, and it does nothing before the first
    // show because the dialog is still null.
    override fun hide() {
        dialog?.hide()
    }

    // Builds a new adapter from the bean's options. The text area and its hint appear only when
    // extra is non-empty, and otherwise the area is removed from the layout.
    fun setData(snProblemCheckBean: SNProblemCheckBean){
        this.problemCheckBean=snProblemCheckBean
        adapter = SNProblemCheckAdapter(mContext,snProblemCheckBean.optionList)
        question_recycler.adapter=adapter
        questionview_title_tv.text = snProblemCheckBean.title
        if(!TextUtils.isEmpty(snProblemCheckBean.extra)){
            edit_wrapper.visibility = View.VISIBLE
            setHintWithSize(edit_question_view,14,snProblemCheckBean.extra)
        }else{
            edit_wrapper.visibility = View.GONE
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
             onItemClick(adapter,view,position)
        }
    }

    fun setOnQuestionListener(SNProblemViewListener:OnQuestionListener){
        this.listener=SNProblemViewListener
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }


}
