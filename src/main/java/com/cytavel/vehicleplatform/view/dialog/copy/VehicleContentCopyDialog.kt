/*
 * Bottom-sheet dialog that shows a title, a scrollable list of copyable entries, a positive button
 * and a close icon. Callers set the public properties before the view is created. onViewCreated
 * reads them once through initView and then initRv, so later changes do not update a dialog that
 * is already showing. Tapping an entry's copy button puts its content on the clipboard, shows a
 * toast and then calls copyClickListener. The close icon and the button each fall back to dismiss
 * when no listener is set.
 */
package com.cytavel.vehicleplatform.view.dialog.copy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.rentcar.R
import com.cytavel.common.ui.click.throttleClick
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicleplatform.ext.dp
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.copy.model.CopyContentModel
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

class VehicleContentCopyDialog : VehicleBaseDialog() {
    /**
     * Handed to the adapter once in initRv. If it is null, the list stays empty.
     */
    final var list: List<CopyContentModel>? = null
    private val mAdapter by lazy {
        ContentCopyAdapter()
    }

    final var mainTitle: String? = null
    final var positiveButtonText: String? = null
    final var positiveButtonListener: ((DialogInterface) -> Unit)? = null
    final var closeListener: ((DialogInterface) -> Unit)? = null

    final var copyClickListener: ((DialogInterface) -> Unit)? = null

    /**
     * Read only inside the posted height check, after the view exists.
     */
    private val screenHeight by lazy { ScreenUtils.getScreenHeight() }
    override fun getContentViewId(): Int {
        return R.layout.vehicle_content_copy_dialog_layout
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_Vehicle_BottomSheetDialog_Default
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRv()
    }

    private fun initRv() {
        view?.findViewById<RecyclerView>(R.id.rvContent)?.apply {
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
            adapter = mAdapter
            val itemDecoration = EcoRvItemDecoration(0, 12.dp.toInt())
            itemDecoration.setSkipLast(true)
            addItemDecoration(itemDecoration)
        }
        // setNewData runs after the adapter is attached, so the rows appear on the first layout.
        list?.let {
            mAdapter.setNewData(it)
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvCopy) {
                // getOrNull and the safe cast make a stale position or an item of another type do
                // nothing.
                val item = adapter.data.getOrNull(position) as? CopyContentModel
                item?.run {
                    throttleClick {
                        val content = item.content
                        // Blank content is not copied. No toast is shown and copyClickListener is
                        // not called. The adapter also hides the copy button for such items.
                        if (content != null && content.isNotBlank()) {
                            try {
                                val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // The clip has no label and carries the item's content as plain
                                // text.
                                val mClipData = ClipData.newPlainText(null, item.content.toString())
                                mClipData?.run { cm.primaryClip = this }
                                HMUIToast.toast(requireContext(), "复制成功")
                                // Runs only after the clip is set and the toast is shown. The
                                // dialog stays open unless the listener dismisses it.
                                copyClickListener?.invoke(this@VehicleContentCopyDialog)
                            } catch (throwable:Throwable){ }
                        }
                    }
                }
            }
        }

        // This is posted so the height is read after layout. It caps at 70% of the screen height, e.g. 2000
        // gives 1400.
        view?.findViewById<RecyclerView>(R.id.rvContent)?.post {
            view?.findViewById<RecyclerView>(R.id.rvContent).let {
                if ((it?.height?:0) > (screenHeight * 0.7).toInt()) {
                    val lp = view?.findViewById<RecyclerView>(R.id.rvContent)?.layoutParams
                    // The list only ever shrinks. A list shorter than the cap keeps its own
                    // height, and assigning layoutParams again requests a new layout with the
                    // capped height.
                    lp?.height = (screenHeight * 0.7).toInt()
                    view?.findViewById<RecyclerView>(R.id.rvContent)?.layoutParams = lp
                }
            }
        }
    }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tvMainTitle)?.apply {
            text = mainTitle
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            // invoke returns Unit when a listener exists, so dismiss runs only when closeListener
            // is null. A listener that is set must close the dialog itself.
            closeListener?.invoke(this@VehicleContentCopyDialog) ?: dismiss()
        }
        view?.findViewById<TextView>(R.id.tvButton)?.text = positiveButtonText
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            // This follows the same rule as the close icon: with a positiveButtonListener set, the
            // dialog is not dismissed automatically.
            positiveButtonListener?.invoke(this@VehicleContentCopyDialog) ?: dismiss()
        }
        setDialogBottom()
    }
}
