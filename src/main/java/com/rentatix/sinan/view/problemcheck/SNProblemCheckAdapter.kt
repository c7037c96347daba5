/*
 * Binds each OptionItem to the sn_question_view row layout of the question list, showing its name
 * and its checkbox state.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.view.problemcheck.model.OptionItem

class SNProblemCheckAdapter(context: Context, data:List<OptionItem>?):BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sn_question_view,data) {

    /**
     * A checked item gets the darker text color and the selected checkbox drawable, and an
     * unchecked one gets the lighter color and the unselected drawable, so both views follow
     * isHasCheck.
     */
    protected fun bindItem(holder:BaseViewHolder?,item: OptionItem) {
        val title:TextView? = holder?.getView(com.cytavel.rentcar.R.id.tv_question_content)
        val checkIcon:ImageView? = holder?.getView(com.cytavel.rentcar.R.id.img_question_checkbox)
        title?.text = item.optionName
        if(item.isHasCheck){
            title?.setTextColor(mContext.resources.getColor(com.cytavel.rentcar.R.color.sn_color_ff333333))
        }else{
            title?.setTextColor(mContext.resources.getColor(com.cytavel.rentcar.R.color.sn_color_ff999999))
        }
        checkIcon?.setImageResource(if(item.isHasCheck)com.cytavel.rentcar.R.drawable.sn_question_checkbox_selected else com.cytavel.rentcar.R.drawable.sn_question_checkbox_unselect)
    }

    /**
     * The adapter's element type is Any, so each item is cast to OptionItem here, and any other
     * item type fails with a ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, o: Any) {
        bindItem(holder,o as OptionItem)
    }
}
