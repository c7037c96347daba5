/*
 * Shows one message card from a PageMessageData passed in the fragment arguments, either as an
 * error state or as a title, subtitle, icon and up to two buttons. newInstance packs the message
 * and bizType into a Bundle, onCreateView unpacks the message before inflating, and onViewCreated
 * then runs bindContent, so the message is always read before binding. bindContent picks the state
 * and wires each button to open its URL through PhWebLauncher. The button then reports the message
 * id, business code and a 0 or 1 flag to the confirm callback, and bindContent styles the confirm
 * button by bizType.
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

class BlockStyleFragmentTwo : BlockStyleFragment() {

    /**
     * Set in onCreateView from the arguments; it stays null when they hold no PageMessageData, and
     * then bindContent draws nothing.
     */
    private var pageMessage: PageMessageData? = null

    companion object {
        private const val PAGE_MESSAGE_KEY = "page_message"
        private const val BIZ_TYPE_KEY = "biz_type"

        /**
         * Passing the data through arguments lets the system restore it when it recreates the
         * fragment; bizType later selects the confirm button background.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): BlockStyleFragmentTwo {
            val fragment = BlockStyleFragmentTwo()
            val args = Bundle()
            args.putSerializable(PAGE_MESSAGE_KEY, pageMessageData)
            args.putString(BIZ_TYPE_KEY, bizType)
            fragment.arguments = args
            return fragment
        }

        /**
         * Handler for the single-button case: it opens the button's URL and reports flag 0, the
         * same flag as cancel, not the 1 used by the two-button confirm.
         */
        private fun onSoleButtonClick(
            fragment: BlockStyleFragmentTwo,
            buttonMenuConfirm: ButtonMenu,
            pageMessage: PageMessageData,
            view: View
        ) {
            PhWebLauncher.create(fragment.context, buttonMenuConfirm.url).start()
            fragment.getConfirmCallback()?.invoke(pageMessage.msgId, pageMessage.msgBizCode, 0)
        }

        private fun onCancelButtonClick(
            fragment: BlockStyleFragmentTwo,
            buttonMenuCancel: ButtonMenu,
            pageMessage: PageMessageData,
            view: View?
        ) {
            PhWebLauncher.create(fragment.context, buttonMenuCancel.url).start()
            fragment.getConfirmCallback()?.invoke(pageMessage.msgId, pageMessage.msgBizCode, 0)
        }

        /**
         * Handler for the right button of a pair, and the only path that reports flag 1, after the
         * callback null check.
         */
        private fun onConfirmButtonClick(
            fragment: BlockStyleFragmentTwo,
            buttonMenuConfirm: ButtonMenu,
            pageMessage: PageMessageData,
            view: View?
        ) {
            PhWebLauncher.create(fragment.context, buttonMenuConfirm.url).start()
            fragment.getConfirmCallback()?.invoke(pageMessage.msgId, pageMessage.msgBizCode, 1)
        }
    }

    override fun onReset() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // as? yields null for a missing or differently typed argument instead of throwing.
        pageMessage = arguments?.getSerializable(PAGE_MESSAGE_KEY) as? PageMessageData
        return inflater.inflate(R.layout.fragment_style_block_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    private fun isNotStyleTwo(data: PageMessageData): Boolean {
        return "002" != data.templateStyle
    }

    private fun isMainTitleEmpty(data: ContentData): Boolean {
        return TextUtils.isEmpty(data.mainTitle)
    }

    private fun bindContent() {
        // The click listeners capture this non-null local; with no message the method returns
        // early and leaves the inflated layout as it is.
        val pageMessage = pageMessage ?: return
        var contentData = pageMessage.contentData
        // Only template "002" with a main title is rendered; anything else shows the error state
        var isNormalData = isNotStyleTwo(pageMessage) || isMainTitleEmpty(contentData)
        // isNormalData is true for the error case: for example templateStyle "001", or "002" with
        // an empty mainTitle, hides llContainerRight and shows llContainerError.
        if (isNormalData) {
            requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility =
                View.VISIBLE
            var image = "https://assets.example/bg_error.png"
            Glide.with(context).load(image).into(requireView().findViewById<ImageView>(R.id.ivError))

        } else {
            requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                ContentTextUtils.buildTitle(getContext(), contentData)
            requireView().findViewById<TextView>(R.id.tvSubTitle).text = contentData.content
            if (TextUtils.isEmpty(contentData.content)) {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            }
            // "2" selects the error drawable; "1" and any other value fall back to the warning
            // drawable.
            when (pageMessage.msgIconType) {
                "1" -> requireView().findViewById<ImageView>(R.id.icWarn)
                    .setImageResource(R.drawable.ic_warn)

                "2" -> requireView().findViewById<ImageView>(R.id.icWarn)
                    .setImageResource(R.drawable.ic_error)

                else -> requireView().findViewById<ImageView>(R.id.icWarn)
                    .setImageResource(R.drawable.ic_warn)
            }
            val buttonMenus: ArrayList<ButtonMenu> = contentData.buttonMenus

            // Buttons are chosen by count: one menu fills only tvConfirm, two fill tvCancel from
            // index 0 and tvConfirm from index 1, and three or more match neither branch, leaving
            // both views as the layout defines them.
            if (buttonMenus.isNotEmpty()) {
                if (buttonMenus.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                    val buttonMenuConfirm = buttonMenus[0]
                    requireView().findViewById<TextView>(R.id.tvConfirm).text =
                        buttonMenuConfirm.showData
                    requireView().findViewById<TextView>(R.id.tvConfirm)
                        .setOnClickListener {
                            onSoleButtonClick(
                                this@BlockStyleFragmentTwo,
                                buttonMenuConfirm,
                                pageMessage,
                                it
                            )
                        }
                }
                // With menus [A, B], tapping A opens A's URL and reports flag 0, while tapping B
                // opens B's URL and reports flag 1.
                if (buttonMenus.size == 2) {
                    requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                    val buttonMenuCancel = buttonMenus[0]
                    requireView().findViewById<TextView>(R.id.tvCancel).text =
                        buttonMenuCancel.showData
                    val buttonMenuConfirm = buttonMenus[1]
                    requireView().findViewById<TextView>(R.id.tvConfirm).text =
                        buttonMenuConfirm.showData
                    requireView().findViewById<TextView>(R.id.tvCancel)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onCancelButtonClick(
                                    this@BlockStyleFragmentTwo,
                                    buttonMenuCancel,
                                    pageMessage,
                                    v
                                )
                            }
                        })
                    requireView().findViewById<TextView>(R.id.tvConfirm)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onConfirmButtonClick(
                                    this@BlockStyleFragmentTwo,
                                    buttonMenuConfirm,
                                    pageMessage,
                                    v
                                )
                            }
                        })
                }
            }
        }
        // This runs in both states: a missing bizType counts as "hitch" and gets the first
        // drawable, and any other value gets the second.
        val bizType = arguments?.getString(BIZ_TYPE_KEY)?:"hitch"
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setBackgroundResource(if (bizType == "hitch") R.drawable.bg_shape_corner_8_1fa4fe_02d4fc else R.drawable.bg_shape_corner_8_03b1bc_09d78e)
        // INVISIBLE keeps the buttons' space in the layout, unlike GONE, and disabling them also
        // stops any clicks.
        if (contentData.buttonMenus.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCancel).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvConfirm).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvCancel).setEnabled(false)
            requireView().findViewById<TextView>(R.id.tvConfirm).setEnabled(false)
        }
    }

}
