/*
 * Feedback screen where the user writes text, toggles labels, attaches up to four images and
 * submits them through FeedbackPresenter. start packs the business type, name, labels and an
 * optional image path into the intent, and init hands them to presenter.onSetupData. The presenter
 * then drives the view back through the FeedbackContract.View2 overrides such as showBusinessName,
 * showLabels, addImage, openBusinessSelector and closeView. Activity and adapter share
 * imageViewList, where type 1 is a chosen image and type 2 is the add tile. On commit, the text
 * and the type 1 paths go to the presenter.
 */
package com.cytavel.userbundle.business.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.easycapture.EasyCapture
import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.util.view.res.ViewUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.feedback.model.entity.FeedBackImageItem
import com.cytavel.userbundle.business.feedback.presenter.FeedbackContract
import com.cytavel.userbundle.business.feedback.presenter.FeedbackPresenter
import com.umeng.pagesdk.PageManger

/**
 * 反馈新建界面
 */
class FeedbackNewActivity : BaseActivity(), FeedbackContract.View2 {
    fun onViewReady() {

    }

    companion object {
        private const val KEY_BUSINESS_TYPE = "business_type"
        private const val KEY_BUSINESS_NAME = "business_name"
        private const val KEY_BUSINESS_LABELS = "business_labels"
        private const val KEY_IMAGE_PATH = "key_image_path"

        /**
         * Sent as the request code for SelectBusinessActivity; onActivityResult routes this code
         * to the label flow and every other code to EasyCapture.
         */
        private const val REQUEST_CODE_BUSINESS = 1
        //最大输入字符数
        private const val MAX_INPUT_LENGTH = 280
        //最大图片数
        private const val MAX_IMAGE_COUNT = 4

        /**
         * labels and path may be null; init reads a missing type as 0 and a missing name as an
         * empty string.
         */
        fun start(context: Context, bizType: Int, bizName: String, labels: ArrayList<String>?, path: String? = null) {
            val intent = Intent(context, FeedbackNewActivity::class.java)
            intent.putExtra(KEY_BUSINESS_NAME, bizName)
            intent.putExtra(KEY_BUSINESS_TYPE, bizType)
            intent.putExtra(KEY_IMAGE_PATH, path)
            intent.putStringArrayListExtra(KEY_BUSINESS_LABELS, labels)
            context.startActivity(intent)
        }
    }

    /**
     * Built on first access, with this activity passed for both constructor arguments; the label
     * listeners, the top bar and onActivityResult all reach it through this property.
     */
    private val presenter: FeedbackPresenter by lazy { FeedbackPresenter(this, this) }
    /**
     * Assigned in initImageList; any use before init has run throws because it is lateinit.
     */
    private lateinit var imageAdapter: MyAdapter
    /**
     * Holds type 1 image items, plus one type 2 add tile while fewer than MAX_IMAGE_COUNT images
     * are held; the adapter is built on this same list, so changes here show after a notify call.
     */
    private lateinit var imageViewList: MutableList<FeedBackImageItem>
    private var easyCapture: EasyCapture? = null
    /**
     * finishAffinity closes this activity along with the activities below it that share its task
     * affinity, not only this screen.
     */
    override fun closeView() {
        finishAffinity()
    }

    override fun openBusinessSelector(bizType: Int) {
        SelectBusinessActivity.startForResult(this, bizType, REQUEST_CODE_BUSINESS)
    }

    override fun showBusinessName(bizName: String) {
        findViewById<TextView>(R.id.tvBizName).text = bizName
    }

    /**
     * init labels
     */
    override fun showLabels(labels: List<String>) {
        // Clears earlier label views so a second call, for example after a business change,
        // replaces the labels instead of adding to them.
        findViewById<FlexboxLayout>(R.id.flexBox).removeAllViewsInLayout()
        labels.forEach { label ->
            val textView = LayoutInflater.from(this).inflate(R.layout.user_item_feed_back_label, findViewById<FlexboxLayout>(R.id.flexBox), false) as TextView
            textView.text = label
            textView.setOnClickListener {
                // Each tap flips the selection and its colour, then reports the label text and its
                // new state so the presenter can track the selected set.
                textView.isSelected = !textView.isSelected
                textView.setTextColor(ViewUtils.getColor(textView, if (textView.isSelected) R.color.color_0b82f1 else R.color.text_color_999999))
                //update selected labels
                presenter.onChangeSelectedLabels(textView.text.toString(), textView.isSelected)
            }
            findViewById<FlexboxLayout>(R.id.flexBox).addView(textView)
        }
    }

    /**
     * Puts the image first, ahead of any images already there and ahead of the add tile, then
     * redraws the whole list.
     */
    override fun addImage(path: String) {
        // 1: 已选图片项
        val data = FeedBackImageItem(1)
        data.path = path
        imageViewList.add(0, data)
        imageAdapter.notifyDataSetChanged()
    }

    //<editor-fold desc="Activity">

    override fun getContentView(): Int = R.layout.user_activity_feedback_new

    override fun init() {
        super.init()

        // Records a page view event with fixed category and page strings.
        UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875"))
        // 2: 添加图片项
        imageViewList = mutableListOf(FeedBackImageItem(2))
        // Captured file paths arrive in onSuccess; onActivityResult forwards non-business results
        // here so EasyCapture can finish a capture.
        easyCapture = EasyCapture.create(this, object : CaptureCallback {
            override fun onFailure(code: Int) {
            }

            override fun onSuccess(filePath: String) {
                // size - 1 puts the new image just before the add tile, which is kept last.
                // Example: [img, img, add] gives position 2, so the list becomes [img, img, img,
                // add].
                val position = if (imageViewList.isEmpty()) 0 else imageViewList.size - 1
                val data = FeedBackImageItem(1)
                data.path = filePath
                imageViewList.add(position, data)
                // With five entries, that is four images plus the tile, the tile is removed so no
                // further capture can start. Example: [i, i, i, add] plus one image gives size 5,
                // and the list ends as four images.
                if (imageViewList.size >= MAX_IMAGE_COUNT + 1) {
                    //移除添加图标
                    imageViewList.removeAll { it.itemType == 2 }
                }
                imageAdapter.notifyDataSetChanged()
            }

        })

        findViewById<RelativeLayout>(R.id.rlChangeBiz).setOnClickListener {
            presenter.onOpenBusinessSelector()
        }

        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter turns the warning colour only when the length equals
                // MAX_INPUT_LENGTH exactly, and goes back to grey below it.
                findViewById<TextView>(R.id.tvInputCounter).setTextColor(resources.getColor(if (s?.length == MAX_INPUT_LENGTH) R.color.color_ff5600 else R.color.user_text_color_d3d3d3))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length out of the maximum, for example "37/280"; a null
                // sequence counts as 0.
                findViewById<TextView>(R.id.tvInputCounter).text = "${s?.length ?: 0}/$MAX_INPUT_LENGTH"
            }

        })

        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener {
            onBackPressed()
        }
        findViewById<TopBar>(R.id.topBar).setOnRightActionClickListener {
            // Sends the raw text and only the type 1 image paths; the add tile is filtered out by
            // getImagePaths.
            presenter.onCommit(findViewById<EditText>(R.id.etInput).text.toString(), getImagePaths())
        }

        // Must run before onSetupData, because addImage uses the lateinit imageAdapter and a
        // callback into it would fail if the adapter were not set yet.
        initImageList()

        setPresenter(presenter)

        // Missing extras become type 0, an empty name, null labels and a null path.
        presenter.onSetupData(
                intent.getIntExtra(KEY_BUSINESS_TYPE, 0),
                intent.getStringExtra(KEY_BUSINESS_NAME) ?: "",
                intent.getStringArrayListExtra(KEY_BUSINESS_LABELS),
                intent.getStringExtra(KEY_IMAGE_PATH)
        )
    }

    private fun initImageList() {
        findViewById<RecyclerView>(R.id.imageListView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        imageAdapter = MyAdapter(imageViewList)
        findViewById<RecyclerView>(R.id.imageListView).adapter = imageAdapter

        imageAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as FeedBackImageItem
            // Only the add tile starts a capture; taps on chosen images do nothing here.
            if (data.itemType == 2) {
                UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u6dfb\u52a0\u56fe\u7247"))
                easyCapture?.start()
            }
        }

        // Fired by the ivDelete child view registered in MyAdapter.convert. After the removal, an
        // add tile is put back at the end if none is left. Example: four images with no tile, one
        // deleted, gives three images plus the tile.
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            imageViewList.removeAt(position)
            //没有加号图片时，加个默认值
            if (imageViewList.filter { it.itemType == 2 }.isEmpty()) {
                imageViewList.add(FeedBackImageItem(2))
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BUSINESS) {
            // Only results that carry data update the business; the extras are read with the keys
            // "bizType" (default -1), "bizNAME" and "bizLabels", and a missing name becomes an
            // empty string.
            if (data != null) {
                val bizType = data.getIntExtra("bizType", -1)
                val bizName = data.getStringExtra("bizNAME")
                val labels = data.getStringArrayListExtra("bizLabels")
                presenter.onChangeLabels(bizType, bizName ?: "", labels)
            }
        } else {
            // Every other request code is treated as a capture result.
            easyCapture?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // With no text entered, the screen closes at once without asking; any text brings up a
        // confirmation dialog first.
        if (findViewById<EditText>(R.id.etInput).text.isNullOrEmpty()) {
            closeView()
            return
        }
        // Records a page view event for the exit dialog.
        UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u8fd4\u56de\u5f39\u7a97"))
        HMUIDialogHelper
                .Builder02(this)
                .setTitle(getString(R.string.user_str_notice_exit_advice))
                .setMessage(getString(R.string.user_str_is_confirm_exit))
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    title = getString(R.string.cancel)
                    // The cancel button only dismisses the dialog and records a click, so the
                    // input is kept.
                    buttonType = 1
                    clickListener = View.OnClickListener { view ->
                        HMUIDialogHelper.dismiss(view)
                        UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u53d6\u6d88\u8fd4\u56de"))
                    }
                })
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    title = getString(R.string.confirm)
                    buttonType = 0
                    clickListener = View.OnClickListener { view ->
                        UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u786e\u5b9a\u8fd4\u56de"))
                        // Confirming skips closeView but makes the same finishAffinity call.
                        finishAffinity()
                    }
                })
                .create()
                .show()
    }

    //<editor-fold desc="LifecycleCallback">

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each begin/end pair brackets the super call, so the traced span covers only the base
        // class work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Recorded with false as the last argument, unlike the other LaunchManager calls in these
        // lifecycle methods.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // A page view is sent on every start and a matching page-out on every stop, each tagged
        // with the business type, which defaults to 0.
        val event = PageViewEvent("platform", "mySuggestion")
        event.putBusinessInfo(KEY_BUSINESS_TYPE, intent.getIntExtra(KEY_BUSINESS_TYPE, 0))
        UbtTracker.getInstance().track(event)
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        val event = PageViewOutEvent("platform", "mySuggestion")
        event.putBusinessInfo(KEY_BUSINESS_TYPE, intent.getIntExtra(KEY_BUSINESS_TYPE, 0))
        UbtTracker.getInstance().track(event)
    }

    //</editor-fold>

    //</editor-fold>

    private fun getImagePaths(): List<String> = imageViewList.filter { it.itemType == 1 }.map { it.path ?: "" }

    /**
     * Maps item type 2 to the add tile layout and type 1 to the image layout; the activity's click
     * listeners act on the list passed in here.
     */
    inner class MyAdapter(data: MutableList<FeedBackImageItem>) : BaseMultiItemQuickAdapter<FeedBackImageItem, BaseViewHolder>(data) {
        init {
            addItemType(2, R.layout.user_item_feed_back_image_select_add)
            addItemType(1, R.layout.user_item_feed_back_image_select)
        }

        override fun convert(helper: BaseViewHolder, item: FeedBackImageItem) {
            if (helper.itemViewType == 1)
                // Only chosen images load a picture, and a null path is passed as an empty string.
                ImageLoader2.load(item.path.orEmpty(), helper.getView<ImageView>(R.id.ivImage))
            // Registers ivDelete as a child-click target; the listener set in initImageList
            // receives these clicks.
            helper.addOnClickListener(R.id.ivDelete)
        }
    }

}
