package com.cytavel.library.lego.helper.grid.helper

import android.view.ViewGroup
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import kotlin.Pair

/**
 * Spotlight 辅助类
 */
interface GridSpotlightHelper2 {

    /**
     * 展示 Spotlight,默认展示第第 0 个
     * @param spotlight Spotlight 的样式
     */
    fun showSpotlight(spotlight: GridSpotlight?)

    /**
     * 展示 Spotlight,默认展示第第 0 个
     * @param spotlight Spotlight 的样式
     * @param id Spotlight会展示在这个gridName上
     */
    fun showSpotlightWithId(spotlight: GridSpotlight?, id: String?)

    /**
     * 展示 Spotlight,默认展示第第 0 个(如果存在)
     *
     * @param id     展示在那个gridName，如果为空,就展示在第一个 grid 上
     * @param row    要展示的 row,默认就是1
     * @param column 要展示的 Column，默认就是1
     * @param spotlight Spotlight 的样式
     */
    fun showSpotlightAtPosition(id: String?, row: Int, column: Int, spotlight: GridSpotlight?)

    /**
     * 是否展示了
     */
    fun isSpotlightVisible(): Boolean

    /**
     * 获取索引
     */
    fun getSpotlightIndex(): Int

    /**
     * 获取总共的展示数量
     */
    fun getSpotlightCount(): Int

    /**
     * 校验这个数据是否合法
     * @param position 对应的索引
     * @param data 对应的数据
     * @return 是否符合
     */
    fun validateSpotlight(position: Int, data: GridListEntity?): Pair<Boolean, String?>

    /**
     * 获取容器 View
     */
    fun getContainerView(): ViewGroup?

    /**
     * 页面是否在滚动
     */
    fun isPageScrolling(): Boolean
}
