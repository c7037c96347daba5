/*
 * Shows a list of HMUICommonAddressDataModel entries as inflated rows, writing each entry's text
 * into the row's textView and reporting taps through currentlistener. setData replaces the whole
 * list and redraws every row. The styling setters act on the row held in viewHolder, which each
 * onCreateViewHolder call overwrites, so they need at least one created row first.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.rentcar.R

class CommonListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own list, which setData clears and refills, so later changes to the
     * caller's list are not seen here.
     */
    private val mDataList = mutableListOf<HMUICommonAddressDataModel>()
    var currentlistener: CommonItemClickListener?= null
    /**
     * Holds only the most recently created holder; because it is lateinit, reading it before the
     * first onCreateViewHolder call throws UninitializedPropertyAccessException.
     */
    private lateinit var viewHolder: RecyclerView.ViewHolder

    override fun getItemCount() = mDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDataList[position]
        holder.itemView.findViewById<TextView>(R.id.textView).text = data.text
        // The listener is read when the tap happens, so setting currentlistener after binding
        // still works; while it is null, a tap does nothing.
        holder.itemView.setOnClickListener {
            currentlistener?.onClickItem(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hmui_common_address_item, parent, false)
        return ViewHolder(view).also {
            viewHolder = it
        }
    }

    //设置数据
    fun setData(dataList: List<HMUICommonAddressDataModel>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        // This is a full refresh: every visible row is rebound, with no per-item change animation.
        notifyDataSetChanged()
    }

    //修改textView字体的大小和颜色
    fun setTextViewFont(fontSize: Float, fontColor: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.textView).textSize = fontSize
        viewHolder.itemView.findViewById<TextView>(R.id.textView).setTextColor(fontColor)
    }

    //修改TextView内边距
    fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.textView).setPadding(left, top, right, bottom)
    }

    //修改TextView的背景
    fun setTextViewShapeDrawable(fillColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int) {
        // A new drawable is built on each call, with the radius converted to a float corner size
        // and an outline of strokeWidth drawn in strokeColor.
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setCornerRadius(radius.toFloat())
        shapeDrawable.setColor(fillColor)
        shapeDrawable.setStroke(strokeWidth,strokeColor)
        viewHolder.itemView.findViewById<TextView>(R.id.textView).background = shapeDrawable
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
