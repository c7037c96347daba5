package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单视图持有者
 *
 * 作为 RecyclerView.ViewHolder 的简单实现，用于不需要特殊处理的布局元素。
 */
open class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
