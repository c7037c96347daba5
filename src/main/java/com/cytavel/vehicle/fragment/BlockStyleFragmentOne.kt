/*
 * Renders a page message as a block card. It shows an error panel with a remote image when the
 * template is non-standard or the title is empty; otherwise it shows the title, subtitle, an icon
 * and up to two button menus. onCreateView reads the serialized PageMessageData, and onViewCreated
 * calls bindContent once the view exists, since bindContent reads views through requireView. Each
 * button passes its menu url to PhWebLauncher and then reports to the inherited confirm callback,
 * whose last argument is 1 only for the second button of a two-button layout. Afterwards the biz
 * type picks the confirm background, and the menu count decides which buttons stay visible.
 */
package com.cytavel.vehicle.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.phWeb.PhWebLauncher
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ContentTextUtils
import com.cytavel.vehicle.http.model.ButtonMenu
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData

class BlockStyleFragmentOne : BlockStyleFragment() {

    /**
     * Null when the arguments lack it; bindContent then changes nothing and the layout stays as
     * inflated.
     */
    private var pageMessage: PageMessageData? = null

    companion object {
        private const val PAGE_MESSAGE_KEY = "page_message"
        private const val BIZ_TYPE_KEY = "biz_type"
        fun newInstance(pageMessageData: PageMessageData, bizType: String): BlockStyleFragmentOne {
            val fragment = BlockStyleFragmentOne()
            val bundle = Bundle()
            bundle.putSerializable(PAGE_MESSAGE_KEY, pageMessageData)
            bundle.putString(BIZ_TYPE_KEY, bizType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before inflating so bindContent in onViewCreated sees it; the safe cast yields null
        // for a missing or differently typed value.
        pageMessage = arguments?.getSerializable(PAGE_MESSAGE_KEY) as? PageMessageData
        return inflater.inflate(R.layout.fragment_style_block_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    override fun onReset() {}

    private fun bindContent() {
        pageMessage?.let {
            val contentData = it.contentData
            // Example: templateStyle "002", or "001" with an empty mainTitle, both select the
            // error panel.
            if (isNonStandardTemplate(it) || (isTitleEmpty(contentData))) {
                requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility =
                    View.VISIBLE
                Glide.with(context).load("https://static.assets.example/bg_error.png")
                    .into(requireView().findViewById<ImageView>(R.id.ivError))
            } else {
                requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    ContentTextUtils.buildTitle(context, contentData)
                requireView().findViewById<TextView>(R.id.tvSubTitle).text = contentData.content
                // Unlike the dialog, an empty content removes the subtitle with GONE, so it takes
                // no space.
                if (TextUtils.isEmpty(contentData.content)) requireView().findViewById<TextView>(R.id.tvSubTitle).visibility =
                    View.GONE else requireView().findViewById<TextView>(R.id.tvSubTitle).visibility =
                    View.VISIBLE

                // Icon type "2" shows the error icon; "1", any other value and null all fall back
                // to the warning icon.
                when (it.msgIconType) {
                    "1" -> requireView().findViewById<ImageView>(R.id.icWarn).setImageResource(R.drawable.ic_warn)
                    "2" -> requireView().findViewById<ImageView>(R.id.icWarn).setImageResource(R.drawable.ic_error)
                    else -> requireView().findViewById<ImageView>(R.id.icWarn).setImageResource(R.drawable.ic_warn)
                }

                // Add Menu if Necessary
                if (contentData.buttonMenus.isNotEmpty()) {
                    // With one menu, that menu drives the confirm button and reports 0.
                    if (contentData.buttonMenus.size == 1) {
                        requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvConfirm).visibility =
                            View.VISIBLE
                        val buttonMenuConfirm = contentData.buttonMenus[0]
                        requireView().findViewById<TextView>(R.id.tvConfirm).text =
                            buttonMenuConfirm.showData
                        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(
                            {
                                onConfirmClick(buttonMenuConfirm, it, this)
                            }
                        )
                    }

                    // With two menus, index 0 drives cancel and reports 0, and index 1 drives
                    // confirm and reports 1. With three or more, neither branch runs, so no text
                    // or listener is set here.
                    if (contentData.buttonMenus.size == 2) {
                        requireView().findViewById<TextView>(R.id.tvCancel).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvConfirm).visibility =
                            View.VISIBLE

                        val buttonMenuCancel = contentData.buttonMenus[0]
                        requireView().findViewById<TextView>(R.id.tvCancel).text =
                            buttonMenuCancel.showData
                        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(
                            {
                                onCancelClick(buttonMenuCancel, it, this)
                            }
                        )

                        val buttonMenuConfirm = contentData.buttonMenus[1]
                        requireView().findViewById<TextView>(R.id.tvConfirm).text =
                            buttonMenuConfirm.showData
                        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(
                            {
                                onSecondConfirmClick(buttonMenuConfirm, it, this)
                            }
                        )
                    }
                }
            }
            // Runs for the error panel too. A missing biz type counts as "hitch", and any other
            // value selects the second background drawable.
            val bizType = arguments?.getString(BIZ_TYPE_KEY) ?: "hitch"
            val bg = if (bizType == "hitch") {
                R.drawable.bg_shape_corner_8_1fa4fe_02d4fc
            } else {
                R.drawable.bg_shape_corner_8_03b1bc_09d78e
            }
            requireView().findViewById<TextView>(R.id.tvConfirm)
                .setBackgroundResource(bg)

            // Final visibility by menu count: 0 hides both buttons, 1 shows only confirm, and 2 or
            // more show both. These also apply while the error panel is showing.
            requireView().findViewById<TextView>(R.id.tvConfirm).visibility =
                if (contentData.buttonMenus.isNotEmpty()) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.tvCancel).visibility =
                if (contentData.buttonMenus.isEmpty()) View.GONE else if (contentData.buttonMenus.size == 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only "001" counts as standard; a null templateStyle is also non-standard because Kotlin's !=
     * compares null safely.
     */
    private fun isNonStandardTemplate(it: PageMessageData) =
        "001" != it.templateStyle

    private fun isTitleEmpty(contentData: ContentData) =
        TextUtils.isEmpty(contentData.mainTitle)

    private fun onConfirmClick(
        buttonMenuConfirm: ButtonMenu,
        view: View,
        targetFragment: BlockStyleFragmentOne
    ) {

        // The pageMessage!! reads hold because these handlers are attached only inside the
        // pageMessage?.let block of bindContent.
        PhWebLauncher.create(targetFragment.context, buttonMenuConfirm.url)
            .start()
        (targetFragment as BlockStyleFragment).getConfirmCallback()?.invoke(
            pageMessage!!.msgId, pageMessage!!.msgBizCode, 0
        )
    }

    private fun onCancelClick(
        buttonMenuCancel: ButtonMenu,
        view: View,
        targetFragment: BlockStyleFragmentOne
    ) {

        // Cancel also launches its menu url and reports 0, the same flag as a single confirm
        // button.
        PhWebLauncher.create(targetFragment.context, buttonMenuCancel.url)
            .start()

        (targetFragment as BlockStyleFragment).getConfirmCallback()?.invoke(
            pageMessage!!.msgId, pageMessage!!.msgBizCode, 0
        )
    }

    private fun onSecondConfirmClick(
        buttonMenuConfirm: ButtonMenu,
        view: View,
        targetFragment: BlockStyleFragmentOne
    ) {

        // This is the only handler that passes 1 as secondButtonChecked.
        PhWebLauncher.create(targetFragment.context, buttonMenuConfirm.url)
            .start()
        (targetFragment as BlockStyleFragment).getConfirmCallback()?.invoke(
            pageMessage!!.msgId, pageMessage!!.msgBizCode, 1
        )
    }
}
