/*
 * Shows a bottom-anchored, full-width dialog where the user picks a passenger count from a
 * horizontal list and sees the price for it. The caller sets the public fields before the view is
 * created, and onViewCreated copies them into the layout and builds the list with
 * ChangePersonsAdapter. A tap on a choosable count updates curPersonNumber, calls
 * curPersonNumberLister and shows a loading label. That label stays until the caller passes a
 * matching price to refreshPrice.
 */
package com.cytavel.vehicleplatform.view.dialog.paxtotal

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.cytavel.common.view.ext.invisible
import com.cytavel.common.view.ext.showVisible
import com.cytavel.publicbundle.util.ScreenUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.FontProvider
import com.cytavel.vehicleplatform.util.DimenUtils
import com.cytavel.vehicleplatform.util.PriceUtil
import com.cytavel.vehicleplatform.util.wrapWithTextColor
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.paxtotal.model.ChangePersonModel
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

class ChangePassengerTotalDialog() : VehicleBaseDialog() {

    /**
     * Must be set before onViewCreated; initRv overwrites each model's width so up to four items
     * fill the screen width.
     */
    var personList: List<ChangePersonModel>? = null

    /* 业务主文案 */
    var businessContent: String? = null

    /* 主标题 */
    var mainTitle: String? = null

    /* 副文案列表 */
    var subTitleList: List<String>? = null

    var priceDesc: String? = null
    var price: Int? = null
    /**
     * Called with the newly chosen passenger number only when the user taps a different, choosable
     * item.
     */
    var curPersonNumberLister: ((Int) -> Unit)? = null
    /**
     * Starts at 0; it picks the initially selected item and is what the positive button and
     * refreshPrice compare against.
     */
    var curPersonNumber: Int? = 0
    var priceUnit: String? = null

    /* 按钮文案 */
    var positiveButtonText: String? = null
    /* 按钮点击回调 */
    var positiveButtonListener: ((DialogInterface, Int?) -> Unit)? = null

    var closeListener: ((DialogInterface) -> Unit)? = null

    private val mAdapter: ChangePersonsAdapter by lazy { ChangePersonsAdapter() }

    /**
     * Returns the position of the first model whose passengerNum equals curPersonNumber, or null
     * when there is no match or curPersonNumber is null; index is never reassigned, so the
     * fallback is always null.
     */
    private fun getIndexOf(): Int? {
        var index = -1
        personList?.forEachIndexed { i, changePersonModel ->
            if (changePersonModel.passengerNum != curPersonNumber)
                return@forEachIndexed
            if (curPersonNumber != null) {
                return i
            }
        }
        return index.let { if (it == -1) null else it }
    }

    /**
     * Tracks the highlighted position so a tap can clear the previous item's selected state.
     */
    private var currentSelectedPersonIndex = 0

    private fun initRv() {
        // 最多按4个item平分屏幕宽度
        var listMaxCount = (personList?.size ?: 1) - 1
        if (listMaxCount > 3) {
            listMaxCount = 3
        }
        personList?.apply {
            if (isNotEmpty()) {
                // 计算item宽度
                val rvItemWidth =
                    (ScreenUtils.getScreenWidth(requireActivity()) - DimenUtils.dp2px(9) * listMaxCount - DimenUtils.dp2px(32)) / (listMaxCount + 1)
                this.forEach {
                    it.width = rvItemWidth
                }
            }
        }

        getView()?.findViewById<RecyclerView>(R.id.rvPaxNum)?.apply {
            layoutManager = LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mAdapter
            addItemDecoration(EcoRvItemDecoration(0, DimenUtils.dp2px(9)).apply {
                setSkipLast(true)
            })
        }
        mAdapter.apply {
            // Selection, binding and the click listener are set up only when curPersonNumber
            // matches an item.
            getIndexOf()?.let {
                currentSelectedPersonIndex = it
                setSelectedIndex(it)
                bindToRecyclerView(getView()?.findViewById(R.id.rvPaxNum))
                setNewData(personList)
                setOnItemClickListener { adapter, view, position ->
                    when {
                        // Tapping the already selected item does nothing, so no new callback or
                        // loading state is triggered.
                        currentSelectedPersonIndex == position -> Unit

                        // Non-choosable items are ignored; selection is toggled on views directly
                        // rather than by rebinding the list.
                        personList?.getOrNull(position)?.canChoose == true -> {
                            // 选择当前View 选中
                            view.isSelected = true
                            adapter.getViewByPosition(position, R.id.llPerson)?.isSelected = true
                            //  刷新上个位置的item 去选中
                            adapter.getViewByPosition(currentSelectedPersonIndex, R.id.llPerson)?.isSelected =
                                false
                            currentSelectedPersonIndex = position
                            personList?.getOrNull(currentSelectedPersonIndex)?.passengerNum?.let {
                                curPersonNumber = it
                                // 点击Item数字的联动 回调
                                curPersonNumberLister?.invoke(it)
                                getView()?.findViewById<TextView>(R.id.tvLoading)
                                    ?.showVisible()
                            }
                        }
                        else -> Unit
                    }

                }
            }

        }.also {
            // Shows the list even when no item matched. In that case no click listener is attached
            // and the adapter keeps its default selected index.
            if (personList.isNullOrEmpty().not()) {
                it.setNewData(personList)
            }
        }

    }

    override fun getContentViewId() = R.layout.change_pax_total_dialog_layout

    override fun onResume() {
        super.onResume()
        setDialogWidth(1.0f)
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        mainTitle?.apply {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.text = this
        }
        subTitleList?.apply {
            val join = this.map {
                // Each subtitle line goes through wrapWithTextColor with the colour and the '<'
                // and '>' delimiters; the lines are joined with <br> and rendered as HTML.
                it.wrapWithTextColor("#00a393", '<', '>')
            }.joinToString(separator = "<br>")
            getView()?.findViewById<TextView>(R.id.tvSubtitleDesc)?.text = Html.fromHtml(join)
        }

        businessContent?.apply {
            getView()?.findViewById<TextView>(R.id.tvContent)?.text = this
        }

        priceUnit?.apply {
            getView()?.findViewById<TextView>(R.id.tvPriceUnit)?.text = this
        }

        priceDesc?.apply {
            getView()?.findViewById<TextView>(R.id.tvPriceDesc)?.text = this
        }

        price?.apply {
            getView()?.findViewById<TextView>(R.id.tvPrice)?.text =
                PriceUtil.priceFormatSub(this)
            getView()?.findViewById<TextView>(R.id.tvPrice)?.typeface =
                FontProvider.getTypeface(activity)
        }


        getView()?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            // Only forwards the dialog to closeListener; nothing here dismisses it.
            closeListener?.invoke(this)
        }

        positiveButtonText?.apply {
            getView()?.findViewById<TextView>(R.id.tvButton)?.text = this
        }

        getView()?.findViewById<TextView>(R.id.tvButton)
            ?.setOnClickListener { positiveButtonListener?.invoke(this, curPersonNumber) }

        Glide.with(activity)
            .load("https://cdn.example/carpool_dialog_icon.png")
            .into(getView()?.findViewById<ImageView>(R.id.ivIcon))
    }

    fun refreshBusinessContent(content: String) {
        this.businessContent = content
        getView()?.findViewById<TextView>(R.id.tvContent)?.text =
            content
    }


    /**
     * Ignores prices for any count other than the current one. If the user taps 3 and then 4, a
     * late result for 3 is dropped and the loading label stays until the price for 4 arrives.
     */
    fun refreshPrice(newPrice: Int, modifyNum: Int) {
        if(curPersonNumber == null || modifyNum != curPersonNumber) return
        this.price = newPrice
        getView()?.findViewById<TextView>(R.id.tvPrice)?.text =
            PriceUtil.priceFormatSub(newPrice)
        getView()?.findViewById<TextView>(R.id.tvLoading)?.invisible()
    }

}
