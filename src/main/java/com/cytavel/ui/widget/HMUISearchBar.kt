/*
 * A search bar with a back icon, an edit field, a clear button and a cancel text. Focus drives its
 * two states: gaining focus calls expand, which swaps the back icon for the cancel text and opens
 * the keyboard, and losing focus calls reduce, which does the reverse. A text watcher keeps the
 * clear button in step with the field, and the search key reports a query through
 * OnSearchClickListener. The child views are Kotlin synthetic properties, so they can be used only
 * after initView inflates the layout.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.cytavel.rentcar.R
import com.cytavel.ui.util.DensityUtils
import com.cytavel.ui.util.KeyboardUtils

import kotlinx.android.synthetic.main.layout_hmui_search_bar.view.*

class HMUISearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Theme value 0, also used as the default when the attribute is absent.
    private var DEFALUT_THEME_STYLE_TYPR = 0
    private val WHITE_TEXT_THEME_STYLE_TYPR = 1

    // A null listener means that event is ignored.
    private var onLeftClickListener: OnLeftClickListener? = null
    private var onSearchCancelListener: OnSearchCancelListener? = null
    private var onSearchClickListener: OnSearchClickListener? = null

    init {
        initView(context, attrs)
    }

    private fun beginDelayedTransition(view: ViewGroup) {
        val autoTransition = AutoTransition().apply {
            duration = 300L
        }
        TransitionManager.beginDelayedTransition(view, autoTransition)
    }

    private fun expand() {
        leftIv.visibility = View.GONE
        cancelTv.visibility = View.VISIBLE
        setSearchBarLayout()
        beginDelayedTransition(searchRl)
        KeyboardUtils.showKeyboard(searchEdit, 100)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val type = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUISearchBar)
        // Styleable entries are read by position: 0 is the hint text and 1 the theme. Any theme
        // value other than 0 selects the second look, with the white back icon, the
        // hmui_config_color_0088FF background and white cancel text.
        val themeStyleTypr = type.getInt(1, DEFALUT_THEME_STYLE_TYPR)
        val hintText = type.getString(0)
        type.recycle()

        // Must run before any of the synthetic view properties below are used.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.layout_hmui_search_bar, this)
        leftIv.setImageResource(
            if (themeStyleTypr == DEFALUT_THEME_STYLE_TYPR) {
                R.drawable.hmui_top_bar_back_black_new
            } else {
                R.drawable.hmui_top_bar_back_white_new
            }
        )
        contentRl.setBackgroundColor(
            ContextCompat.getColor(
                contentRl.context,
                if (themeStyleTypr == DEFALUT_THEME_STYLE_TYPR) {
                    R.color.hmui_config_color_white
                } else {
                    R.color.hmui_config_color_0088FF
                }
            )
        )
        cancelTv.setTextColor(
            resources.getColor(
                if (themeStyleTypr == DEFALUT_THEME_STYLE_TYPR) {
                    R.color.hmui_color_gray_1
                } else {
                    R.color.hmui_config_color_white
                }
            )
        )
        // A null or blank hint leaves the layout's own hint in place.
        if (!hintText.isNullOrBlank())
            setSearchHint(hintText)
        searchEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                expand()
            } else {
                reduce()
            }
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text, including text of spaces only, hides the clear button. The button is
                // shown again only from INVISIBLE, so a GONE clear button stays hidden.
                if (searchEdit.text.toString().isBlank()) {
                    clearRl.visibility = View.INVISIBLE
                } else if (clearRl.visibility == View.INVISIBLE) {
                    clearRl.visibility = View.VISIBLE
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The query falls back to the hint when the field is blank. For example, text "  "
                // with hint "bikes" sends "bikes", text "car" sends "car", and a blank field with
                // a blank hint sends the blank text.
                var hintContent = searchEdit.hint.toString()
                val editContent = searchEdit.text.toString()
                if (!editContent.isBlank() || hintContent.isNullOrBlank()) {
                    hintContent = editContent
                }
                onSearchClickListener?.onClick(hintContent)
                KeyboardUtils.hideKeyboard(searchEdit)
                // Returning true consumes the search action; other actions return false and get
                // the default handling.
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        clearRl.setOnClickListener {
            // setText also fires the text watcher, which hides the clear button as well.
            searchEdit.setText("")
            clearRl.visibility = View.INVISIBLE
        }
        cancelTv.setOnClickListener {
            // The listener runs before the bar collapses.
            onSearchCancelListener?.onClick()
            reduce()
            // clearFocus fires the focus listener, so reduce runs a second time here.
            searchEdit.clearFocus()
            KeyboardUtils.hideKeyboard(searchEdit)
        }
        leftIv.setOnClickListener {
            onLeftClickListener?.onClick()
        }
    }

    private fun reduce() {
        leftIv.visibility = View.VISIBLE
        cancelTv.visibility = View.GONE
        clearRl.visibility = View.INVISIBLE
        setSearchBarLayout()
        beginDelayedTransition(searchRl)
        KeyboardUtils.hideKeyboard(searchEdit)
    }

    private fun setSearchBarLayout() {
        // The cast requires searchRl to sit in a RelativeLayout. expand and reduce both set the
        // same full width with 12dp and 16dp side margins.
        val lp = searchRl.layoutParams as RelativeLayout.LayoutParams
        lp.width = LayoutParams.MATCH_PARENT
        lp.setMargins(
            DensityUtils.dp2px(context, 12),
            0,
            DensityUtils.dp2px(context, 16),
            0
        )
        searchRl.layoutParams = lp
    }

    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        this.onLeftClickListener = listener
    }

    fun setOnSearchCancelListener(listener: OnSearchCancelListener?) {
        this.onSearchCancelListener = listener
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener?) {
        this.onSearchClickListener = listener
    }

    fun setSearchHint(text: String) {
        searchEdit.hint = text
    }

    interface OnLeftClickListener {
        fun onClick()
    }

    interface OnSearchCancelListener {
        fun onClick()
    }

    interface OnSearchClickListener {
        fun onClick(content: String)
    }

}
