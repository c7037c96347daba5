/*
 * Shows main and sub banner images in two grids. setMainBannerInfo and setSubBannerInfo clear a
 * grid and set its row and column counts from the URL list. They then build one AdvertImageView
 * per URL through getBottomItemView, which asks getLayoutParams for the item's cell and margins.
 * Clicks are passed on with the item's list index to mainBannerClick or subBannerClick.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.gridlayout.widget.GridLayout
import com.cytavel.advertbundle.utils.AdvertImageLoader.AdImageLoader
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

/**
 * 底部banner 主页面广告位
 */
class BottomBannerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by both grids and never set back to true, so over this view's lifetime only the first
     * item with a non-empty URL plays the entry animation.
     */
    private var isShowAnim = true
    /**
     * When null, clicks on main items do nothing; the same holds for subBannerClick.
     */
    var mainBannerClick: BottomMainBannerClickListener ?= null
    var subBannerClick: BottomSubBannerClickListener ?= null

    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_main_bottom_banner, this)
    }


    /**
     * @param pictureUrl 图片链接
     * @param bannerPosition 当前item的位置，方便点击传回
     * @param isMainBanner 是否为主banner
     */
    private fun getBottomItemView(pictureUrl : String ?, bannerPosition : Int, isMainBanner : Boolean) : AdvertImageView {
        return AdvertImageView(context).apply {
            this.setRatio(if (isMainBanner) 3.75f else 1.9f)
            val default = if (isMainBanner) com.cytavel.rentcar.R.drawable.ad_bike_bottom_banner_main_default else com.cytavel.rentcar.R.drawable.ad_bike_bottom_banner_sub_default
            // An empty URL, such as the blank cell padded in by setSubBannerInfo, gets no image,
            // no animation and no click listener, but still takes its grid cell below.
            if (!pictureUrl.isNullOrEmpty()) {
                AdImageLoader.loadWithPlaceholder(context, pictureUrl , 12 , this , default)
                // 只在第一次进入时显示底部动画
                if (isShowAnim){
                    this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_anim_bottom_banner_bottom_in))
                    isShowAnim = !isShowAnim
                }

                // The click reports bannerPosition, the index in the list passed in, so the blank
                // padding at the end never shifts the indices of real items.
                this.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        // 区分主副banner回调
                        if (isMainBanner) mainBannerClick?.onMainBannerClick(bannerPosition)
                        else subBannerClick?.onSubBannerClick(bannerPosition)
                    }
                })
            }
            // The layout params read the grid's current row and column counts, so the caller must
            // set those before building items.
            this.layoutParams = getLayoutParams(bannerPosition , isMainBanner)
        }
    }

    /**
     * banner 列表参数， 包括主副banner的参数设置
     * @param bannerPosition 当前item的位置，方便点击传回
     * @param isMainBanner 是否为主banner
     */
    private fun getLayoutParams(bannerPosition: Int , isMainBanner: Boolean): GridLayout.LayoutParams {
        // The cell follows row-major order: position / columnCount gives the row and position %
        // columnCount gives the column; for example, sub position 3 with 2 columns lands at row 1,
        // column 1.
        val girdLayout = this.findViewById<GridLayout>(if (isMainBanner) com.cytavel.rentcar.R.id.mainGridLayout else com.cytavel.rentcar.R.id.subGridLayout)

        val columnCount = girdLayout.columnCount

        // 实例GridLayout参数类
        val layoutParams = GridLayout.LayoutParams()

        // 主banner图 设置为占满一行
        layoutParams.width = if (isMainBanner) GridLayout.LayoutParams.MATCH_PARENT else 0

        // 确定行位置
        val rowIndex = bannerPosition / columnCount
        // Both specs use weight 1, so sub cells with width 0 share the row width equally.
        layoutParams.rowSpec = GridLayout.spec(rowIndex, 1f)

        // 确定列位置
        val columnIndex = bannerPosition % columnCount
        layoutParams.columnSpec = GridLayout.spec(columnIndex, 1f)

        // 设置列的间隙
        if (columnCount > 1){  // 设置item两边的margin,最左边无左边距，最右无右边距
            // Column 0 gets a 3dp right margin and the last column a 3dp left margin, leaving 6dp
            // between two columns; middle columns of a wider grid get none.
            when (columnIndex) {
                0 -> layoutParams.rightMargin = DensityUtils.dp2px(context, 3f)
                columnCount - 1 -> layoutParams.leftMargin = DensityUtils.dp2px(context, 3f)
            }
        }

        // 设置行的间隙
        val rowCount = girdLayout.rowCount
        // First row: top 0, bottom 3dp; last row: top 3dp, bottom 8dp; rows between: 3dp on each
        // side, so adjacent rows sit 6dp apart.
        if (rowCount > 1){
            when (rowIndex) {
                0 -> {
                    layoutParams.topMargin = DensityUtils.dp2px(context, 0f)
                    layoutParams.bottomMargin = DensityUtils.dp2px(context, 3f)
                }
                girdLayout.rowCount - 1 -> {
                    layoutParams.topMargin = DensityUtils.dp2px(context, 3f)
                    layoutParams.bottomMargin = DensityUtils.dp2px(context, 8f)
                }
                else -> {
                    layoutParams.topMargin = DensityUtils.dp2px(context, 3f)
                    layoutParams.bottomMargin = DensityUtils.dp2px(context, 3f)
                }
            }
        } else{
            // A single row gets only a bottom margin: 6dp for main, 8dp for sub.
            layoutParams.bottomMargin = DensityUtils.dp2px(context, if (isMainBanner) 6f else 8f)
        }
        return layoutParams
    }


    /**
     * 设置主banner信息
     * @param list 图片链接组成的list， 同时设置主banner item个数
     */
    fun setMainBannerInfo(list: ArrayList<String>) {
        // An empty list returns at once and leaves any items from an earlier call in place.
        if (list.isEmpty()) return
        // 设置主banner的布局为1列，item个数为列表的个数
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.mainGridLayout).removeAllViews()
        // There is one row per URL in a single column, so each main item fills a whole row; for
        // example, 3 URLs give a 3x1 grid.
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.mainGridLayout).rowCount = list.size
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.mainGridLayout).columnCount = 1

        for (i in list.indices) {
            val bottomItemView  = getBottomItemView(list[i], i , true)
            findViewById<GridLayout>(com.cytavel.rentcar.R.id.mainGridLayout).addView(bottomItemView)
        }
    }


    /**
     * 设置副banner信息
     * @param list banner链接组成的list， 同时设置副banner itme个数
     */
    fun setSubBannerInfo(list: ArrayList<String>) {
        if (list.isEmpty()) return
        // 始终保证两列，为单数则在末尾补一个空图片
        if (list.size.rem(2) > 0) {
            // This changes the caller's list in place; for example, 3 URLs become 4, the last one
            // blank.
            list.add("")
        }
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.subGridLayout).removeAllViews()
        // After padding the size is always even, so this comes to size / 2; 4 entries give 2 rows.
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.subGridLayout).rowCount = list.size/2 + (if (list.size.rem(2) > 0) 1 else 0)
        findViewById<GridLayout>(com.cytavel.rentcar.R.id.subGridLayout).columnCount = 2

        for (i in list.indices) {
            val bottomItemView  = getBottomItemView(list[i], i , false)
            findViewById<GridLayout>(com.cytavel.rentcar.R.id.subGridLayout).addView(bottomItemView)
        }
    }

    fun interface BottomMainBannerClickListener{
        fun onMainBannerClick(position: Int)
    }

    fun interface BottomSubBannerClickListener{
        fun onSubBannerClick(position: Int)
    }
}
