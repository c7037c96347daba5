/*
 * Lets the user pick a daily time window for automatic sharing on three wheels: the start hour, a
 * fixed connector and the end hour. The two times come in through arguments, are kept in fields,
 * and are updated as the start and end wheels scroll. On confirm, the times go to a callback set
 * through setListener, and the dialog closes. The window is folded to the whole day when the extra
 * last start item is chosen or when the start equals the end.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.extension.ui.view.hide
import com.cytavel.extension.ui.view.show
import com.cytavel.middle.securitycenter.adapter.ArrayWheelAdapter
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time.*

class AutoShareTimePickDialog : SCBaseDialog() {
    companion object {
        /**
         * Passes the current window through arguments, so onCreate can read it back even after the
         * dialog is recreated.
         */
        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            return AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString("start_time", startTime)
                    putString("end_time", endTime)
                }
            }
        }
    }

    private var startTime = ""
    private var endTime = ""

    override fun getLayoutId(): Int = com.cytavel.hellobikeatlas.R.layout.dialog_sc_auto_share_pick_time

    override fun isBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    private var listener: ((startTime: String, endTime: String) -> Unit)? =
        null

    fun setListener(f: ((startTime: String, endTime: String) -> Unit)?) {
        listener = f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument defaults to "00:00". If both times are missing and the user never
        // scrolls, confirming reports the whole day.
        startTime = arguments?.getString("start_time") ?: "00:00"
        endTime = arguments?.getString("end_time") ?: "00:00"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The start list is the hour array plus one extra last item, and the end list is the same
        // hours plus "24:00". Index-based selection relies on this ordering.
        val startList = mutableListOf<String>()
        val hourStrArray = requireHostActivity().resources.getStringArray(com.cytavel.hellobikeatlas.R.array.sc_auto_share_hour)
        startList.addAll(hourStrArray)
        startList.add("全天开启")
        // This is a one-item wheel that only shows a fixed connector label between the two times.
        val middleList = with(mutableListOf<String>()) {
            add("到")
            this
        }
        val endList = mutableListOf<String>().apply {
            val hourArray = requireHostActivity().resources.getStringArray(com.cytavel.hellobikeatlas.R.array.sc_auto_share_hour)
            addAll(hourArray)
            add("24:00")
        }
        // indexOf returns -1 when the time is not in the list. For example, "24:00" is never a
        // start item.
        val startIndex = startList.indexOf(startTime)
        val endIndex = endList.indexOf(endTime)
        startWheel.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)
        startWheel.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)
        startWheel.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)
        startWheel.setAdapter(ArrayWheelAdapter(startList))
        middleWheel.setAdapter(ArrayWheelAdapter(middleList))
        endWheel.setAdapter(ArrayWheelAdapter(endList))
        startWheel.setCurrentItem(startIndex)
        endWheel.setCurrentItem(endIndex)
        // The listeners get a position, and the handlers map it back to the string in the same
        // list.
        startWheel.setOnItemSelectedListener {
            onStartItemSelected(startList, it)
        }
        endWheel.setOnItemSelectedListener {
            onEndItemSelected(endList, it)
        }

        initClickListeners()
    }

    private fun initClickListeners() {
        tvAdd.setOnClickListener {
            onConfirmClick(it)
        }
        ivClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onStartItemSelected(item: MutableList<String>, index: Int) {
        // A synthetic view lookup can return null once the view is gone. In that case only the
        // time is recorded.
        if (middleWheel != null) {
            val allIndex = item.size - 1

            // The last start item is the all-day option, which needs no end time
            if (index == allIndex) {
                middleWheel.hide()
                endWheel.hide()
            } else {
                middleWheel.show()
                endWheel.show()
            }
        }
        // The all-day item is stored as the start time itself. The end time keeps its last value,
        // and onConfirmClick ignores it.
        startTime = item[index]
    }

    private fun onEndItemSelected(item: MutableList<String>, index: Int) {
        endTime = item[index]
    }

    private fun onConfirmClick(view: View) {
        // For example, start "08:00" with end "08:00" is reported as ("00:00", "24:00"), the same
        // as the all-day item. Otherwise the pair is passed through unchanged.
        if (startTime == "全天开启" || startTime == endTime) {
            listener?.invoke("00:00", "24:00")
        } else {
            listener?.invoke(startTime, endTime)
        }
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
