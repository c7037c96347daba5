/*
 * Helpers for RecyclerView visible positions, LegoDataSource numbering and color parsing. The
 * position helpers handle linear and staggered-grid layout managers and give 0 for any other
 * manager or none. parseColorSafe falls back to white and reports strings it cannot parse.
 */
package com.cytavel.library.lego.util

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 获取第一个可见 Item index
 */
fun RecyclerView.findFirstVisiblePosition(): Int {
    var position = 0
    val manager = layoutManager
    if (manager is LinearLayoutManager) {
        // When nothing is visible this can be RecyclerView.NO_POSITION (-1), which is passed
        // through.
        position = manager.findFirstVisibleItemPosition()
    } else if (manager is StaggeredGridLayoutManager) {
        // Passing null lets the manager allocate one entry per span; only the first span's
        // position is used.
        val positions = manager.findFirstVisibleItemPositions(null)
        position = if (positions.isNotEmpty()) {
            positions[0]
        } else {
            0
        }
    }
    return position
}

/**
 * 获取[LegoDataSource]的序号
 */
fun getDataSourceCode(dataSource: LegoDataSource): Int {
    // The numbering is one-based, so the first enum constant gives 1.
    return LegoDataSource.values().indexOf(dataSource) + 1
}

/**
 * 安全地解析字符串为颜色值
 * @param colorString 颜色字符串
 * @param moduleKey 模块标识（用于上报错误时标记来源）
 * @return 颜色的整型值，解析失败时返回白色
 */
internal fun parseColorSafe(colorString: String?, moduleKey: String?): Int {
    if (colorString.isNullOrBlank()) {
        return Color.WHITE
    }
    return try {
        Color.parseColor(colorString)
    } catch (e: Exception) {
        // An unparseable string such as #GGG is reported under error_color_config with the module
        // key, or empty text when the key is null.
        LegoReporter.reportError("error_color_config", moduleKey ?: "", e)
        Color.WHITE
    }
}

/**
 * 获取最后一个可见 item index
 */
fun RecyclerView.findLastVisiblePosition(): Int {
    var position = 0
    val manager = layoutManager
    if (manager is LinearLayoutManager) {
        position = manager.findLastVisibleItemPosition()
    } else if (manager is StaggeredGridLayoutManager) {
        // The same per-span rule applies here: only span 0's last visible position is returned.
        val positions = manager.findLastVisibleItemPositions(null)
        position = if (positions.isNotEmpty()) {
            positions[0]
        } else {
            0
        }
    }
    return position
}
