/*
 * A bottom-sheet tip dialog with a title, a subtitle and up to two buttons. The Builder writes the
 * texts, sizes and colour into the fragment arguments and sets the button actions directly on the
 * new instance. onCreate reads the arguments back into fields, and onViewCreated binds those
 * fields to the views. The dialog keeps its own view cache in place of the base one by overriding
 * both findCachedView and clearViewCache.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.extension.view.utils.setInvisible
import com.cytavel.extension.view.utils.visiable
import com.cytavel.hellobikeatlas.R

class SCBottomTipDialog : SCBaseDialog() {
    private var title: String? = null
    private var titleSize: Int? = null
    private var subtitle: String? = null
    private var subtitleSize: Int? = null
    private var subtitleColor: Int? = null
    private var leftText: String? = null
    /**
     * Runs with the dialog as its receiver, so the action can call dismiss() or other members
     * itself.
     */
    private var leftAction: (SCBottomTipDialog.() -> Unit)? = null
    private var rightText: String? = null
    private var rightAction: (SCBottomTipDialog.() -> Unit)? = null
    /**
     * Used instead of the base viewCache. The base onDestroyView and this class's onDestroyView
     * both clear it through clearViewCache.
     */
    private val cachedViews: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_bottom_tip
    }

    override fun findCachedView(id: Int): View? {
        return cachedViews[id] ?: view?.findViewById<View?>(id)?.also {
            cachedViews[id] = it
        }
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * A fixed theme. Because isBottomSheet is true, the base onCreateDialog passes it to the
     * BottomSheetDialog.
     */
    override fun getTheme(): Int {
        return com.cytavel.rentcar.R.style.sc_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The texts, sizes and colour come from the arguments, so a dialog the system recreates
        // shows them again. The actions cannot be kept there: its buttons then only dismiss it.
        arguments?.run {
            title = getString("title")
            // getInt returns 0 for a missing key, so containsKey keeps "not set" as null. The
            // layout's own size then stays.
            titleSize = if (containsKey("titleSize")) getInt("titleSize") else null
            subtitle = getString("subtitle")
            subtitleSize = if (containsKey("subtitleSize")) getInt("subtitleSize") else null
            subtitleColor = if (containsKey("subtitleColor")) getInt("subtitleColor") else null
            leftText = getString("leftText")
            rightText = getString("rightText")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(com.cytavel.rentcar.R.id.tvTitle) as TextView).run {
            text = title
            titleSize?.apply {
                // TextView.textSize is in sp, so a titleSize of 18 gives 18 sp text.
                this@run.textSize = titleSize!!.toFloat()
            }
        }

        (findCachedView(com.cytavel.rentcar.R.id.tvSubtitle) as TextView).run {
            text = subtitle
            subtitleSize?.apply {
                this@run.textSize = subtitleSize!!.toFloat()
            }
            subtitleColor?.apply {
                // The stored int is used directly as an ARGB colour, not as a resource id.
                this@run.setTextColor(subtitleColor!!)
            }
        }

        // A null or empty text hides the button. Otherwise a given action runs on click without
        // dismissing the dialog, and no action makes the click just dismiss.
        fun bindButton(textView: TextView, text: String?, action: (SCBottomTipDialog.() -> Unit)?) {
            if (text.isNullOrEmpty()) {
                textView.setInvisible()
            } else {
                textView.visiable()
                textView.text = text
                action?.apply {
                    textView.setOnClickListener {
                        this(this@SCBottomTipDialog)
                    }
                } ?: kotlin.run {
                    textView.setOnClickListener {
                        dismiss()
                    }
                }
            }
        }

        (findCachedView(com.cytavel.rentcar.R.id.tvLeftButton) as TextView).run {
            bindButton(this, leftText, leftAction)
        }

        (findCachedView(com.cytavel.rentcar.R.id.tvRightButton) as TextView).run {
            bindButton(this, rightText, rightAction)
        }
    }

    class Builder {
        private var title: String? = null
        private var titleSize: Int? = null
        private var subtitle: String? = null
        private var subtitleSize: Int? = null
        private var subtitleColor: Int? = null
        private var leftText: String? = null
        private var leftAction: (SCBottomTipDialog.() -> Unit)? = null
        private var rightText: String? = null
        private var rightAction: (SCBottomTipDialog.() -> Unit)? = null

        /**
         * Only the title, subtitle and right button can be set. Sizes, colour and the left button
         * stay null, so the left button is hidden.
         */
        fun setTitle(title: String?) {
            this.title = title
        }

        fun setRightButton(text: String?, onClick: (SCBottomTipDialog.() -> Unit)?) {
            this.rightText = text
            this.rightAction = onClick
        }

        fun setSubtitle(subtitle: String?) {
            this.subtitle = subtitle
        }

        /**
         * Optional ints go into the arguments only when non-null, so onCreate can tell "unset"
         * from 0. The lambdas cannot be stored in a Bundle and are assigned to the instance
         * instead.
         */
        fun build(): SCBottomTipDialog {
            val dialog = SCBottomTipDialog()
            val args = Bundle()
            args.putString("title", title)
            titleSize?.let { args.putInt("titleSize", it) }
            args.putString("subtitle", subtitle)
            subtitleSize?.let { args.putInt("subtitleSize", it) }
            subtitleColor?.let { args.putInt("subtitleColor", it) }
            args.putString("leftText", leftText)
            dialog.leftAction = leftAction
            args.putString("rightText", rightText)
            dialog.rightAction = rightAction
            dialog.arguments = args
            return dialog
        }
    }
}
