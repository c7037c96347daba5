/*
 * Shows a bottom-sheet dialog where the user picks one of the installed navigation apps, may store
 * it as the default, and then either hands the choice to a caller callback or starts navigation
 * directly. show() creates the fragment and puts the NaviRequest in its arguments; onViewCreated
 * reads it back, works out the preselected app and fills the list adapter, which owns the live
 * selection. The OK click reads the adapter, saves the default when asked, optionally shows a
 * confirmation tip first, then launches and dismisses. Speech is played when the sheet appears and
 * a stop message is sent on destroy; open, close and choice events are logged along the way.
 */
package com.cytavel.vehiclemap.component.navi

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.navi.NaviManager.DismissListener
import com.cytavel.vehiclemap.component.navi.NaviManager.NaviSelectCallback
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.component.ubt.MapUbt

class NaviCategorySelectDialog : BottomSheetDialogFragment(), View.OnClickListener {
    companion object {
        const val KEY_ARGUMENTS_NAVI_REQUEST = "KEY_ARGUMENTS_NAVI_REQUEST"
        const val SP_HELLO_NAVI_SETTINGS = "sp_hello_navi_settings"
        const val SP_KEY_DEFAULT_NAVI = "sp_key_default_navi"

        /**
         * The callback, dismiss listener and the three tracking values are set straight on the
         * instance; only the request goes into the Bundle. showNow commits the transaction right
         * away, so the dialog is attached by the time this returns.
         */
        fun show(
                manager: FragmentManager,
                naviRequest: NaviRequest,
                callback: NaviSelectCallback? = null,
                dismissListener: DismissListener? = null,
                driverJourneyGuid: String = "",
                isHitch: Boolean = false,
                packageOrderId: String = ""
        ) {
            val dialog = NaviCategorySelectDialog()
            dialog.selectCallback = callback
            dialog.dismissListener = dismissListener
            val arguments = Bundle()
            arguments.putParcelable(KEY_ARGUMENTS_NAVI_REQUEST, naviRequest)
            dialog.arguments = arguments
            dialog.driverJourneyGuid = driverJourneyGuid
            dialog.isHitch = isHitch
            dialog.packageOrderId = packageOrderId
            dialog.showNow(manager, "javaClass")
        }
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: HBNaviCategoryAdapter? = null
    /**
     * Holds only the initial choice passed to the adapter; the user's current pick is read from
     * the adapter, not from here.
     */
    private var selectedCategory: NaviCategory? = null
    private var naviRequest: NaviRequest? = null
    private var defaultNaviCheckBox: CheckBox? = null
    private var selectCallback: NaviSelectCallback? = null
    private var dismissListener: DismissListener? = null

    private var isHitch = false
    private var driverJourneyGuid = ""
    private var packageOrderId = ""

    fun onClickNoop() {
    }

    private val clickGuard: ClickThrottle = ClickThrottle()
    override fun onClick(view: View?) {
        // Clicks that isNotDoubleTap rejects are dropped, for the OK button and the close icon
        // alike.
        if (!clickGuard.isNotDoubleTap()) return

        // 已选导航的提示弹窗，点击“知道了”后执行 callback
        fun showNaviSelectedTips(naviName: String, callback: () -> Unit) {

            // If the fragment is no longer attached there is no context, so the tip dialog is not
            // shown and the callback never runs.
            val ctx = context ?: return

            // Each listed business line has its own hint text; any other value, or a null request,
            // gives an empty message.
            val hintNotice = when (naviRequest?.businessLine) {
                6 -> ctx.getString(R.string.vehicle_map_navi_hitch_selected_tips)
                24 -> ctx.getString(R.string.vehicle_map_navi_eco_selected_tips)
                2001 -> ctx.getString(R.string.vehicle_map_navi_hitch_app_hitch_selected_tips)
                else -> ""
            }

            HMUIDialogHelper.Builder02(ctx).setTitle(ctx.getString(R.string.vehicle_map_navi_selected, naviName))
                    .setMessage(hintNotice)
                    .addButton(IDialogContentProvider.DialogConfig().apply {
                        title = "知道了"
                        // The pending launch and dismiss run only when the user taps this button,
                        // and the success event is logged after them.
                        clickListener = View.OnClickListener {
                            callback.invoke()
                            MapUbt.ubtHitchNaviSuccess(driverJourneyGuid, isHitch, packageOrderId)
                        }
                    }).create().apply {

                        setOnShowListener {
                            //交易去导：（高德、百度、腾讯）--拼单去导成功展现
                            MapUbt.ubtHitchNaviSuccessExpose(driverJourneyGuid, isHitch, packageOrderId)
                        }
                    }.show()
        }

        if (view == null) return
        when (view.id) {
            R.id.okButton -> {
                //打点统计
                val adapter = adapter ?: return
                // With no selection the click is ignored and the sheet stays open.
                val selectedCategory = adapter.selectedCategory() ?: return
                var isDefaultNavi = false
                val cb = defaultNaviCheckBox
                if (cb != null) {
                    isDefaultNavi = cb.isChecked
                    if (cb.isChecked) {
                        // The default is stored under the request's business line and character
                        // type before any launch, so it is kept even if the launch is deferred
                        // below.
                        NaviManager.saveDefaultNavi(view.context, selectedCategory.packageName(), naviRequest?.businessLine, naviRequest?.characterType)
                    }
                }

                // Only when the box is checked and the request asks for it does the tip appear;
                // launching and dismissing then wait inside the tip's button, so this sheet stays
                // visible behind the tip.
                if (isDefaultNavi && naviRequest?.isShowDefaultNaviTipsDialog == true) {
                    showNaviSelectedTips(selectedCategory.naviName()) {
                        // A callback that returns true has handled the launch itself; with no
                        // callback the result is false and the chosen app is started here.
                        val haveLaunched = selectCallback?.onSelectNaviCallback(selectedCategory, naviRequest) ?: false
                        if (!haveLaunched) {
                            naviRequest?.let { selectedCategory.startNavi(view.context, it) }
                        }
                        dismissAllowingStateLoss()
                    }
                } else {
                    val haveLaunched = selectCallback?.onSelectNaviCallback(selectedCategory, naviRequest) ?: false
                    if (!haveLaunched) {
                        naviRequest?.let { selectedCategory.startNavi(view.context, it) }
                    }
                    dismissAllowingStateLoss()
                }
                // Logged as soon as OK is handled, even when the launch still waits for the tip's
                // confirmation.
                MapUbt.ubtHitchNaviChoose(isDefaultNavi, selectedCategory.naviType(), driverJourneyGuid, isHitch, packageOrderId)
            }
            else -> dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = context!!
        val dialog = BottomSheetDialog(ctx, R.style.VehicleNaviSelectDialogStyle)
        // The dialog is shown in onStart, after onViewCreated has set naviRequest, so the sound
        // flag is already known here.
        dialog.setOnShowListener {
            // 弹窗展示时按需播报默认导航提示语音
            val dialogContext = dialog.context
            if (naviRequest?.isPlayDefaultNaviSound == true) {
                TtsService.play(dialogContext, TtsMsg(dialogContext.getString(R.string.vehicle_map_navi_dialog_tips)))
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vehicle_map_dialog_navi_select_new_style, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // dismissListener hears about every destruction, whether it came from OK, close or the
        // system.
        dismissListener?.onDismiss()
        context?.let {
            // Sends an empty high-priority message with stopCurrent set after the sheet goes away.
            TtsService.play(it, TtsMsg("", priority = "high", stopCurrent = true))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //关闭选择对话框UBT
        naviRequest?.run {
            // Pairs with the page-open event logged in onViewCreated, using the same request
            // fields and tracking values.
            MapUbt.ubtNaviChoosePageOutNew(characterType, ubtBusinessLine, pageSource, driverJourneyGuid, isHitch, packageOrderId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key as the argument so onViewCreated can restore it after
        // recreation.
        outState.putParcelable(KEY_ARGUMENTS_NAVI_REQUEST, naviRequest)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state wins over the original arguments when both hold a request.
        naviRequest = savedInstanceState?.getParcelable(KEY_ARGUMENTS_NAVI_REQUEST)
                ?: arguments?.getParcelable(KEY_ARGUMENTS_NAVI_REQUEST)
        // Asks for the stored default keyed by business line and character type, using 6 and 2
        // when the request lacks them; if there is no activity or no stored default, the first
        // entry of the full category list is used.
        selectedCategory = activity?.let { act ->
            NaviManager.getDefaultNavi(act.application, naviRequest?.businessLine
                    ?: 6, naviRequest?.characterType ?: 2)
        } ?: NaviManager.getNaviCategories()[0]

        defaultNaviCheckBox = view.findViewById(R.id.defaultNaviCB)
        recyclerView = view.findViewById(R.id.naviItemRecyclerView)
        view.findViewById<Button>(R.id.okButton)?.setOnClickListener(this)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            val installedCategory = mutableListOf<NaviCategory>()
            // Only apps for which isInstalled is true are listed, in the order getNaviCategories
            // returns them.
            NaviManager.getNaviCategories().forEach {
                if (it.isInstalled(context)) {
                    installedCategory.add(it)
                }
            }
            // The same adapter is set on the RecyclerView and kept in the fragment field, because
            // onClick reads the selection from that field.
            adapter = HBNaviCategoryAdapter(installedCategory, selectedCategory).also {
                this@NaviCategorySelectDialog.adapter = it
            }
        }

        view.findViewById<ImageView>(R.id.navi_select_close)?.setOnClickListener(this)

        naviRequest?.run {
            //打开选择对话框UBT
            MapUbt.ubtNaviChoosePageNew(characterType, ubtBusinessLine, pageSource, driverJourneyGuid, isHitch, packageOrderId)
            // Hides the checkbox entirely when the request does not want it offered.
            if (!isShowDefaultNaviCheckBox) {
                defaultNaviCheckBox?.visibility = View.GONE
            }
            // Pre-checks the box; the request never unchecks it, so the layout's own state applies
            // otherwise.
            if (isCheckedDefaultNavi) {
                defaultNaviCheckBox?.isChecked = true
            }
        }
    }


    /**
     * Keeps a single selected category; tapping a row replaces it and redraws every row so the old
     * highlight clears.
     */
    class HBNaviCategoryAdapter(private val categories: List<NaviCategory>?, category: NaviCategory? = null) : RecyclerView.Adapter<HBNaviCategoryVH>() {
        fun selectedCategory(): NaviCategory? {
            return selected
        }

        fun selectCategory(selected: NaviCategory?) {
            this.selected = selected
        }

        private var selected: NaviCategory? = null

        init {
            // With no category given, the first list element becomes the selection.
            this.selected = category ?: categories?.get(0)
        }

        override fun getItemCount(): Int {
            return categories?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // One specific package name gets view type 1, every other one type 0;
            // onCreateViewHolder picks the layout from this.
            return if (categories!![position].packageName() == "com.jingyao.easybike") 1 else 0
        }

        override fun onBindViewHolder(holder: HBNaviCategoryVH, i: Int) {
            holder.naviNameView()?.text = categories!![i].naviName()
            // The divider is hidden on the selected row and on the last row; with three rows and
            // the first one selected, only row 1 shows a divider.
            holder.splitLineView()?.visibility = if (selectedCategory() == categories!![i] || i == itemCount - 1) View.GONE else View.VISIBLE
            holder.itemView.run {
                isSelected = selectedCategory() == categories!![i]
                setOnClickListener {
                    selectCategory(categories[i])
                    // Rebinding every row moves the highlight, background and dividers to the new
                    // selection.
                    notifyDataSetChanged()
                }
                // The selected row gets a light tinted background, all others white.
                setBackgroundColor(Color.parseColor(if (selectedCategory() == categories!![i]) "#f5f8fa" else "#ffffff"))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HBNaviCategoryVH {
            return HBNaviCategoryVH(LayoutInflater.from(parent.context).inflate(if (viewType == 1) R.layout.vehicle_map_item_hello_navi_select_new_style else R.layout.vehicle_map_item_navi_select, parent, false))
        }
    }

    /**
     * Looks each child view up once, lazily, on first use; either may be null if the inflated
     * layout lacks that id.
     */
    class HBNaviCategoryVH(private val containerView: View) : RecyclerView.ViewHolder(containerView) {
        private val naviNameTv: TextView? by lazy {
            containerView.findViewById<TextView>(R.id.naviNameText)
        }
        private val splitLine: View? by lazy {
            containerView.findViewById<View>(R.id.splitLine)
        }

        fun rootView(): View? {
            return containerView
        }

        fun naviNameView(): TextView? {
            return naviNameTv
        }

        fun splitLineView(): View? {
            return splitLine
        }
    }

}
