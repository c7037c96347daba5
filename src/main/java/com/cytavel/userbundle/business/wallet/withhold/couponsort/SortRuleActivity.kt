/*
 * Lets the user turn an expiring-first coupon rule on or off and drag the other ordering rules
 * into a new order, then saves the result on leaving. init wires up the switch, the list with
 * SortRuleAdapter and an ItemTouchHelper driven by MyItemTouchHelperCallBack, and asks
 * SortRuleViewModel to load the rules. The loaded rules come back through sortRuleLiveData.
 * Leaving by the top bar's left button or by Back goes through saveSortRule, which uploads only if
 * the switch changed or the adapter reports a move. The lifecycle overrides wrap the framework
 * calls in LaunchManager and PageManger trace calls.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.ItemDragListener
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.MyItemTouchHelperCallBack
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.SortRuleViewModel
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.user_activity_coupon_sort_rule.*
import kotlinx.coroutines.launch

class SortRuleActivity : BaseBackActivity(), ItemDragListener {

    private lateinit var adapter: SortRuleAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var sortRuleViewModel: SortRuleViewModel

    /**
     * Becomes true once the user flips the switch after the last load. Together with
     * adapter.moved, it decides whether leaving must save.
     */
    private var userChanged2 = false

    override fun init() {
        super.init()
        topBar.setOnLeftClickListener {
            saveSortRule()
        }

        operateSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSwitchUi(isChecked)
            userChanged2 = true
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SortRuleAdapter(this)
        recyclerView.adapter = adapter

        val callback: ItemTouchHelper.Callback = MyItemTouchHelperCallBack(adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        sortRuleViewModel = ViewModelProviders.of(this).get(SortRuleViewModel::class.java)
        // Loading runs in a coroutine, and its result reaches the screen only through the observer
        // below.
        coroutine.launch {
            sortRuleViewModel.getSortRuleBean()
        }
        sortRuleViewModel.sortRuleLiveData.observe(this) {
            // A null value is ignored, so the current switch and list stay as they are.
            it ?: return@observe
            updateSwitchUi(it.useExpiringPriority)
            // updateSwitchUi sets isChecked, and when the value differs this fires the switch
            // listener, which marks a change. Resetting the flag here keeps loaded data from
            // counting as a user edit.
            userChanged2 = false
            adapter.updateRules(it.orderingRuleList)
        }
    }

    fun onSortChanged() {
    }

    /**
     * Starts a drag of the given row on the helper attached in init; this is the ItemDragListener
     * entry point.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun getContentView() = R.layout.user_activity_coupon_sort_rule

    override fun getTopBarResid() = R.id.topBar

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        saveSortRule()
    }

    private fun updateSwitchUi(on: Boolean) {
        if (on) {
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.text_color_333333))
            tv_tips.text = getString(R.string.user_str_setting_coupon_sort_rule0_open_msg)
        } else {
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.text_color_999999))
            tv_tips.text = getString(R.string.user_str_setting_coupon_sort_rule0_close_msg)
        }
        // Setting isChecked here keeps the switch in step when the state comes from loaded data
        // rather than from a tap.
        operateSwitch.isChecked = on
    }

    private fun saveSortRule() {
        coroutine.launch {
            // With no switch change and no drag, the screen closes without calling the view model.
            if (!userChanged2 && !adapter.moved) {
                finish()
                return@launch
            }
            showLoading()
            // The switch state and the adapter's current rule order are sent together, so the
            // saved order matches what the list shows at this moment.
            sortRuleViewModel.upDateSortRule(operateSwitch.isChecked, adapter.getRuleTypes().toMutableList())
            hideLoading()
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // The trace calls bracket super.onCreate, so the traced span covers the framework's own
        // work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(bundle)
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
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras are passed, since the screen loads its own data in init.
            context.startActivity(Intent(context, SortRuleActivity::class.java))
        }
    }

}
