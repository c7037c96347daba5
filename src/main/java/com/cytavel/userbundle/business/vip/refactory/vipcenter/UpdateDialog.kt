/*
 * Shows a level-up notice dialog whose icon, title and description come from a LevelEntity passed
 * under the "entity" argument. The views are filled in onActivityCreated, once the view exists,
 * and the single button only dismisses the dialog. setupDialog gives the window a fixed 300 dp
 * width and a content-wrapping height.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity

class UpdateDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.vip_dialog_update;
    }

    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.attributes?.apply {
            // Converts 300 dp to pixels with rounding. For example, density 2.75 gives 825.5,
            // which toInt truncates to 825.
            width = 300f.dpToPx().toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private inline fun Float.dpToPx():Float{
        // Adding 0.5 before the caller's toInt rounds to the nearest pixel instead of always
        // rounding down.
        return this* resources.displayMetrics.density+0.5f
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    fun loadData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the argument is missing, nothing is bound and the views keep their layout defaults,
        // but the button below still gets its dismiss listener.
        val entity = arguments?.getParcelable<LevelEntity>("entity")
        entity?.let {
            it.levelIcon?.let {levelIcon->
                ImageLoader.load(requireView().findViewById<ImageView>(R.id.levelIv),levelIcon)
            }
            requireView().findViewById<TextView>(R.id.levelTv).text = "恭喜升为"+it.levelName
            requireView().findViewById<TextView>(R.id.levelDescTv).text = it.upgradeDesc
        }
        requireView().findViewById<TextView>(R.id.levelBtn).setOnClickListener{ dismiss() }
    }
}
