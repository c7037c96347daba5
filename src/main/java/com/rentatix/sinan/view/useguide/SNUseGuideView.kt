/*
 * A self-inflating view that shows a titled list of guide options with close and submit buttons.
 * It also implements Displayable by hosting itself inside an SNDialog. Both buttons go to the
 * current UseGuideListener. The first show creates the dialog and installs a default listener that
 * just dismisses it. Because of that, a listener set through setOnUseGuideListener before the
 * first show is replaced; one set afterwards stays in effect. hide only hides the dialog, so a
 * later show reuses the same dialog.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

class SNUseGuideView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Displayable {

    interface UseGuideListener {
        fun onClose()
        fun onSubmit()
    }

    private lateinit var mContext : Context
    private var dialog: SNDialog? = null
    private var adapter: SNUseGuideAdapter? = null
    private var useGuideBean: SNUseGuideBean? = null;
    private var listener: UseGuideListener? = null

    init {
        initView(context)
    }



    private fun initView(context : Context) {
        this.mContext = context
        // Attaching to this makes the layout's children direct descendants, so the later
        // findViewById calls resolve them.
        LayoutInflater.from(context).inflate(R.layout.sn_useguide_view, this)

        setupRecycler()

        bindClicks()
    }

    private fun setupRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.useguide_recycler)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.useguide_close_btn).setOnClickListener(this::onCloseClick)
        findViewById<Button>(R.id.useguide_submit_btn).setOnClickListener(this::onSubmitClick)
    }
    /**
     * With no listener set, the click does nothing.
     */
    private fun onCloseClick(view: View?) {
        listener?.onClose()
    }

    private fun onSubmitClick(view: View?) {
        listener?.onSubmit()
    }

    /**
     * Runs only once. Calling setContentView more than once would reattach this view, so it is
     * guarded by the null check.
     */
    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(getContext())
            dialog?.setContentView(this)
            listener = object : UseGuideListener {
                    override fun onClose() {
                        dialog?.dismiss()
                    }

                    override fun onSubmit() {
                        dialog?.dismiss()
                    }
                }
        }
    }

    override fun getView(): View {
        return this;
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }

    fun setOnUseGuideListener(useGuideListener : UseGuideListener) {
        this.listener = useGuideListener
    }

    /**
     * Each call creates a new adapter over the bean's option list instead of updating the old one.
     * This works before or after show, because the views were inflated in init.
     */
    fun setUseGuideData(snUseGuideBean: SNUseGuideBean) {
        this.useGuideBean = snUseGuideBean
        val titleTv: TextView = findViewById(R.id.useguideview_title_tv)
        titleTv.text = snUseGuideBean.title

        adapter = SNUseGuideAdapter(mContext, snUseGuideBean.optionList)
        findViewById<RecyclerView>(R.id.useguide_recycler).adapter = adapter
    }
}
