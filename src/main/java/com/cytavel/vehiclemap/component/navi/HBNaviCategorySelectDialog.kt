package com.cytavel.vehiclemap.component.navi

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cytavel.atlas.utils.RapidClickGuard
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TtsService
import com.cytavel.vehiclemap.component.navi.NaviManager.NaviDismissCallback
import com.cytavel.vehiclemap.component.navi.NaviManager.NaviSelectCallback
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.component.ubt.MapUbt

/**
 * 导航选择页面
 */
class HBNaviCategorySelectDialog : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * One guard serves every click that reaches onClick, so a fast double tap on the OK button
     * cannot save the default or launch navigation twice.
     */
    private val clickThrottle = RapidClickGuard()

    companion object {
        const val ARGUMENTS_NAVI_REQUEST_KEY = "KEY_ARGUMENTS_NAVI_REQUEST"

        //settings导航模块的sp文件名
        const val SETTINGS_PREFS_NAME = "sp_hello_navi_settings"

        //设置默认导航的key
        const val DEFAULT_NAVI_KEY = "sp_key_default_navi"

        /**
         * @param selectCallback 回调中返回true表示选择导航的处理交给调用者，处理失败了，要传false，要不然就不能正常启动导航了
         */
        fun show(
            fragmentManager: FragmentManager,
            naviRequest: NaviRequest,
            selectCallback: NaviSelectCallback? = null,
            dismissCallback: NaviDismissCallback? = null,
            driverJourneyGuid: String = ""
        ) {
            // Only the NaviRequest goes into the arguments Bundle; the two callbacks and
            // journeyGuid are set as plain fields on this instance. showNow commits the fragment
            // before show returns.
            HBNaviCategorySelectDialog().apply {
                selectNaviListener = selectCallback
                dismissListener = dismissCallback
            }.also {
                with(Bundle()) {
                    putParcelable(ARGUMENTS_NAVI_REQUEST_KEY, naviRequest)
                    it.arguments = this
                }

                it.journeyGuid = driverJourneyGuid
            }.showNow(fragmentManager, "javaClass")
        }
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: HBNaviCategoryAdapter? = null
    private var naviRequest: NaviRequest? = null
    private var defaultNaviCheckBox: CheckBox? = null
    private var selectNaviListener: NaviSelectCallback? = null
    private var dismissListener: NaviDismissCallback? = null
    private var selectedNavi: NaviCategory? = null
    private var journeyGuid = ""

    /**
     * Runs from the dialog's show listener. DialogFragment shows its dialog only after
     * onViewCreated has read naviRequest, so the request's flag is known by then. Nothing is
     * spoken when the request is null or its flag is false.
     */
    private fun playDefaultNaviTips(bottomSheetDialog: BottomSheetDialog, dialog: DialogInterface) {
        val context = bottomSheetDialog.context
        naviRequest?.let { naviRequest ->
            if (naviRequest.isPlayDefaultNaviSound) {
                val msgText = context.getString(R.string.vehicle_map_navi_dialog_tips)
                TtsService.speak(
                    context,
                    TtsMsg(msgText),
                )
            }
        }
    }

    /**
     * Confirms a newly saved default. The callback, which launches and dismisses, runs only when
     * the single button is pressed, so closing this dialog any other way leaves the sheet open.
     * Nothing is shown when the fragment has no context.
     */
    private fun showNaviSelectedDialog(naviName: String, callback: () -> Unit) {
        val ctx = context ?: return

        // The message is picked by business line, and any line not listed gives an empty message.
        val tips = when (naviRequest?.businessLine) {
            6 -> ctx.getString(R.string.vehicle_map_navi_hitch_selected_tips)
            24 -> ctx.getString(R.string.vehicle_map_navi_eco_selected_tips)
            2001 ->
                ctx.getString(R.string.vehicle_map_navi_hitch_app_hitch_selected_tips)

            else -> ""
        }

        val naviDialog = HMUIDialogHelper.Builder02(ctx)
            .setTitle(ctx.getString(R.string.vehicle_map_navi_selected, naviName))
            .setMessage(tips)
            .addButton(IDialogContentProvider.ButtonConfig().apply {
                setText("知道了")
                setClickListener(View.OnClickListener {
                    callback()
                    MapUbt.ubtHitchNaviSuccess(journeyGuid)
                })
            })
            .build()
        // The exposure event fires each time this confirmation dialog is shown, while the success
        // event fires only on the button press.
        naviDialog.setOnShowListener {
            MapUbt.ubtHitchNaviSuccessExpose(journeyGuid)
        }
        naviDialog.show()
    }

    fun onNaviSelectionDismissed() {

    }

    /**
     * In the shown code only the OK button gets this listener. Any other view id simply dismisses
     * the sheet.
     */
    override fun onClick(v: View?) {
        if (!clickThrottle.allowClick()) {
            return
        }
        v?.let { view ->
            if (view.id == R.id.okButton) {
                // Nothing happens when the adapter has no selection.
                adapter?.selectedNavi?.let { it ->
                    var isSetDefaultNavi = false
                    // The default is saved before any launch, so it stays saved whether or not the
                    // caller or launch then succeeds. It is skipped when the checkbox is
                    // unchecked.
                    defaultNaviCheckBox?.let { cb ->
                        isSetDefaultNavi = cb.isChecked
                        if (isSetDefaultNavi) {
                            NaviManager.saveDefaultNavi(
                                view.context, it.packageName(),
                                naviRequest?.businessLine,
                                naviRequest?.characterType
                            )
                        }
                    }

                    // A listener returning true means the caller took over. If the listener is
                    // null or returns false, the category launches itself with the request, for
                    // example false leads to it.launch(context, request). Either way the sheet is
                    // dismissed afterwards.
                    val handleNaviDialog: () -> Unit = {
                        if (selectNaviListener?.onSelectNaviCallback(it, naviRequest) != true) {
                            naviRequest?.let { request ->
                                it.launch(view.context, request)
                            }
                        }
                        dismissAllowingStateLoss()
                    }

                    // The action waits for the confirmation dialog only when the box is checked
                    // and the request asks for tips. Otherwise it runs at once.
                    if (isSetDefaultNavi && naviRequest?.isShowDefaultNaviTipsDialog == true) {
                        showNaviSelectedDialog(
                            naviName = it.displayName(),
                            callback = handleNaviDialog
                        )
                    } else {
                        handleNaviDialog()
                    }
                    // Both events are logged immediately, even while the confirmation dialog is
                    // still waiting for its button.
                    MapUbt.ubtNaviChoose(isSetDefaultNavi, it.ubtName(), journeyGuid)
                    MapUbt.ubtNaviChoose2(isSetDefaultNavi, it.ubtName(), journeyGuid)
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            context!!,
            R.style.VehicleNaviSelectDialogStyle
        ).also { dialog ->
            dialog.setOnShowListener {
                // The listener is attached when the dialog is created, so the tips play again
                // every time this dialog is shown.
                this.playDefaultNaviTips(dialog, it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vehicle_map_dialog_navi_select, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dismiss listener fires on destroy, not on dialog dismissal. After it, a speak call
        // with empty text and its last flag set is sent whenever a context is still available.
        dismissListener?.onDismissed()

        context?.let {
            TtsService.speak(it, TtsMsg("", null, null, true))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The page-out event pairs with ubtNaviChoosePage in onViewCreated. Both are skipped when
        // there is no request.
        naviRequest?.let {
            MapUbt.ubtNaviChoosePageOut(
                it.characterType,
                it.ubtBusinessLine,
                it.pageSource,
                journeyGuid
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved copy is read before the arguments in onViewCreated, so a recreated instance
        // keeps its request.
        outState.putParcelable(ARGUMENTS_NAVI_REQUEST_KEY, naviRequest)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes priority over arguments. If both are missing, naviRequest stays null
        // and every later request-dependent step is skipped.
        naviRequest =
            savedInstanceState?.getParcelable(ARGUMENTS_NAVI_REQUEST_KEY)
                ?: arguments?.getParcelable(ARGUMENTS_NAVI_REQUEST_KEY)

        // Sets the initial highlight. The request's values are used, with fixed fallbacks when it
        // is null. If there is no activity or the resolver returns null, the first registered
        // category is used.
        selectedNavi =
            activity?.run {
                NaviManager.resolveCategory(
                    this.application,
                    naviRequest?.businessLine ?: 6,
                    naviRequest?.characterType ?: 2
                )
            }
                ?: NaviManager.getNaviCategories()[0]
        defaultNaviCheckBox = view.findViewById(R.id.defaultNaviCB)
        recyclerView = view.findViewById(R.id.naviItemRecyclerView)
        val okButton = view.findViewById<Button>(R.id.okButton)
        okButton?.setOnClickListener(this)
        // Only installed categories are listed, kept in NaviManager's order. selectedNavi is
        // passed as is, even if it is not among them, in which case no row is highlighted.
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this.context)
            val packageList = ArrayList<NaviCategory>()
            for (category in NaviManager.getNaviCategories()) {
                if (category.isInstalled(this.context)) {
                    packageList.add(category)
                }
            }
            // The fragment field and the RecyclerView share one adapter instance, so onClick reads
            // the row the user last tapped.
            this@HBNaviCategorySelectDialog.adapter = HBNaviCategoryAdapter(packageList, selectedNavi)
            this.adapter = this@HBNaviCategorySelectDialog.adapter
        }

        naviRequest?.let {
            MapUbt.ubtNaviChoosePage(
                it.characterType,
                it.ubtBusinessLine,
                it.pageSource,
                journeyGuid
            )

            // Hiding the box does not clear it. onClick still reads isChecked, so with the box
            // hidden and isCheckedDefaultNavi true, the default is saved without the user seeing
            // the box.
            if (!it.isShowDefaultNaviCheckBox) {
                defaultNaviCheckBox?.visibility = View.GONE
            }

            if (it.isCheckedDefaultNavi) {
                defaultNaviCheckBox?.isChecked = true
            }
        }
    }

    class HBNaviCategoryVH(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder and then reused across binds.
         */
        val naviNameTv by lazy { view.findViewById<TextView>(R.id.naviNameText) }
        val splitLine by lazy { view.findViewById<View>(R.id.splitLine) }
    }

    class HBNaviCategoryAdapter(
        private val dataList: List<NaviCategory>?,
        initialNavi: NaviCategory? = null,
    ) :
        RecyclerView.Adapter<HBNaviCategoryVH>() {
        /**
         * With no initial category, the first list entry starts as selected.
         */
        var selectedNavi: NaviCategory? = initialNavi ?: dataList?.get(0)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HBNaviCategoryVH {
            // View type 1 comes from getItemViewType and selects the alternate row layout.
            val layout = if (viewType == 1) {
                R.layout.vehicle_map_item_hello_navi_select
            } else {
                R.layout.vehicle_map_item_navi_select
            }
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
                .let { HBNaviCategoryVH(it) }
        }

        override fun onBindViewHolder(holder: HBNaviCategoryVH, position: Int) {
            holder.naviNameTv?.text = dataList!![position].displayName()
            // The split line is hidden on the selected row and on the last row. Example with 3
            // rows and index 0 selected: row 0 hidden, row 1 visible, row 2 hidden.
            holder.splitLine?.visibility =
                if (selectedNavi != dataList!![position] && position != itemCount - 1) View.VISIBLE else View.GONE

            // The selected state drives the row's highlight through equality with the current
            // selection.
            holder.itemView.isSelected = selectedNavi == dataList!![position]
            holder.itemView.setOnClickListener {
                // The position is captured at bind time. This holds because every click rebinds
                // all rows.
                onItemClicked(position, it)
            }
        }

        override fun getItemCount(): Int = dataList?.size ?: 0

        override fun getItemViewType(position: Int): Int {
            //该包名的导航展示的layout样式不同
            return if (dataList!![position].packageName() == "com.jingyao.easybike") {
                1
            } else {
                0
            }
        }

        private fun onItemClicked(position: Int, v: View) {
            // notifyDataSetChanged rebinds every row, so the old row loses its highlight and the
            // split lines are recomputed. The selection lives only in the adapter until OK is
            // pressed.
            selectedNavi = dataList!![position]
            notifyDataSetChanged()
        }
    }
}
