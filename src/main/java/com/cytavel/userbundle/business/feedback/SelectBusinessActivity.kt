/*
 * Shows a list of business categories for the feedback flow and sends the user on once one is
 * tapped. During `init`, the presenter loads the list for the business type passed in the Intent
 * and hands it back through `showBusinessList`, which fills the adapter. A tap does one of two
 * things. If the screen was opened through `startForResult`, it returns the item's type, name and
 * labels and closes. Otherwise it highlights the item and opens `FeedbackNewActivity`. The
 * lifecycle overrides wrap their `super` calls in page-tracing calls.
 */
package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.presenter.SelectBusinessContract
import com.cytavel.userbundle.business.feedback.presenter.SelectBusinessPresenter
import com.umeng.pagesdk.PageManger
import java.io.Serializable

class SelectBusinessActivity : BaseActivity(), SelectBusinessContract.SelectBusinessView {
    /**
     * Assigned only in `init`, so `showBusinessList` must not run before `init`, or the `lateinit`
     * access throws.
     */
    private lateinit var myAdapter: MyAdapter

    override fun onViewReady() {}

    /**
     * Lazy, so the presenter is built on first use in `init`; the activity is passed for both
     * constructor arguments.
     */
    val presenter: SelectBusinessPresenter by lazy { SelectBusinessPresenter(this, this) }

    override fun getContentView(): Int = R.layout.user_activity_feedback_select_biz

    override fun init() {
        myAdapter = MyAdapter(R.layout.user_item_suggest_select_biz, mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = myAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@SelectBusinessActivity)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds a 2dp gap below every row and no other offset.
                outRect.set(0, 0, 0, DensityUtil.dp2px(this@SelectBusinessActivity, 2f))
            }
        })
        setPresenter(presenter)
        // Falls back to -1 when the Intent has no type extra; `start` itself defaults the type to
        // 0.
        presenter.loadBusinessList(intent.getIntExtra(KEY_BUSINESS_TYPE, -1))

        myAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.user_item_header_select_biz, null))
        myAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BizEntity
            val suggestBusinessEvent = ClickButtonEvent("platform", "mySuggestion", "suggestion_business_info")
            suggestBusinessEvent.putBusinessInfo("businessType", item.type)
            UbtTracker.getInstance().track(suggestBusinessEvent)
            // Only `startForResult` sets this flag; `start` never does, so screens opened with
            // `start` take the else branch.
            if (intent.getBooleanExtra(KEY_IS_FOR_RESULT, false)) {
                val data = Intent().apply {
                    putExtra(KEY_BIZ_TYPE, item.type)
                    putExtra(KEY_BIZ_NAME, item.name)
                    // The label list is stored as a Serializable extra; a null `commonType` is
                    // stored as null.
                    putExtra(KEY_BIZ_LABELS, item.commonType as Serializable?)
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // Keeps a single selection: every entity is cleared, the tapped one is set, and
                // the whole list is redrawn.
                myAdapter.data.forEach { entity -> entity.select = false }
                item.select = true
                adapter.notifyDataSetChanged()
                // The image path is null when the screen came from `startForResult`, because that
                // method never puts it.
                FeedbackNewActivity.start(this@SelectBusinessActivity, item.type, item.name,
                    item.commonType, intent.getStringExtra(KEY_IMAGE_PATH))
            }
        }
        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener {
            finish()
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace calls are placed before and after `super` so that they bracket the framework's own
        // work for this lifecycle step.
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
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // Runs on every `onStart`, so a page view is also recorded each time the user comes back
        // to this screen.
        UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0",
            "APP_\u6211\u6709\u5efa\u8bae_\u4e1a\u52a1\u9009\u62e9"))
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun showBusinessList(list: MutableList<BizEntity>) {
        // Replaces the adapter's whole list with the presenter's result.
        myAdapter.replaceData(list)
    }

    /**
     * Declared `inner` so that `bindItem` can reach the activity's `resources` for the text
     * colours.
     */
    inner class MyAdapter(layoutResId: Int, data: MutableList<BizEntity>) : BaseQuickAdapter<BizEntity, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BizEntity?) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: BizEntity?) {
            helper.setText(R.id.tvName, item?.name)
            // An empty label list is treated like a missing one, and the subtitle is cleared.
            val labels = item?.commonType?.takeIf { it.isNotEmpty() }
            helper.setText(R.id.tvSubTitle, labels?.let { joinLabels(it) } ?: "")
            // A selected row shows both texts in white; all other rows use the two regular text
            // colours.
            helper.itemView.isSelected = item?.select == true
            val isSelect = item?.select == true
            resources.apply {
                if (isSelect) {
                    helper.setTextColor(R.id.tvName, getColor(R.color.white))
                    helper.setTextColor(R.id.tvSubTitle, getColor(R.color.white))
                } else {
                    helper.setTextColor(R.id.tvName, getColor(R.color.text_color_242729))
                    helper.setTextColor(R.id.tvSubTitle, getColor(R.color.text_color_5A6066))
                }
            }

        }

        // Joins at most the first three labels
        private fun joinLabels(labels: List<String>): String {
            // For example, ["a","b","c","d"] gives "a、b、c", while two labels are joined as they
            // are.
            return if (labels.size <= 3) {
                labels.joinToString("、")
            } else {
                labels.subList(0, 3).joinToString("、")
            }
        }
    }

    companion object {
        @JvmStatic
        public fun start(context: Context, bizType: Int = 0, filePath: String? = null) {
            context.apply {
                val intent = Intent(this, SelectBusinessActivity::class.java)
                intent.putExtra(KEY_BUSINESS_TYPE, bizType)
                intent.putExtra(KEY_IMAGE_PATH, filePath)
                startActivity(intent)
            }
        }

        /**
         * Unlike `start`, this sets the result flag, so the caller reads the picked item in
         * `onActivityResult`.
         */
        fun startForResult(activity: Activity, bizType: Int, requestCode: Int) {
            activity.apply {
                val intent = Intent(this, SelectBusinessActivity::class.java)
                intent.putExtra(KEY_BUSINESS_TYPE, bizType)
                intent.putExtra(KEY_IS_FOR_RESULT, true)
                startActivityForResult(intent, requestCode)
            }
        }
        /**
         * Public because the caller of `startForResult` reads the result Intent with these keys.
         */
        public const val KEY_BIZ_TYPE = "bizType"
        public const val KEY_BIZ_NAME  = "bizNAME"
        public const val KEY_BIZ_LABELS = "bizLabels"

        /**
         * Used only to carry extras between the start helpers and this activity.
         */
        private const val KEY_BUSINESS_TYPE = "businessType"
        private const val KEY_IS_FOR_RESULT = "isForResult"
        private const val KEY_IMAGE_PATH = "key_image"
    }
}
