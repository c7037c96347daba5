package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 异常 ViewHolder
 *
 * 占位 ViewHolder。
 *
 * @param itemView 占位视图
 */
class ExceptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
