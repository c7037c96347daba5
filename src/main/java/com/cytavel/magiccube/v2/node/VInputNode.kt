/*
 * Links an EditText widget to its template. On every text change it stores the text in the
 * variable named by the model's text content, asks the diff handler to re-render the parent node,
 * and sends the text-change event through the widget. When a shake event is configured, each
 * change reposts this node as a delayed Runnable on a main-thread Handler, so run fires only after
 * a quiet period. For multi-line inputs without a fixed height, a change in line count marks the
 * widget dirty. The text watcher is added in onAttach and removed, along with pending runs, in
 * onDetach.
 */
package com.cytavel.magiccube.v2.node

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.v2.IInputEventListener
import com.cytavel.magiccube.v2.ext.log

class VInputNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type),
    TextWatcher,
    IVNodeHandler,
    Runnable {

    /**
     * Line count seen at the last relayout request; starts at 0.
     */
    private var preLineCount = 0
    private var diffHandler: IDiffRenderHandler? = null

    private fun notifyDiffRender() {
        // Re-rendering starts from the parent and needs bound data, so a root node or an unbound
        // node renders nothing.
        val node = parent ?: return
        data?.let {
            diffHandler?.renderDiff(node, it, scopeData)
        }
    }

    override fun setDiffRenderHandler(handler: IDiffRenderHandler) {
        diffHandler = handler
    }

    override fun afterTextChanged(s: Editable?) {
        val model = (viewModel as? EditTextModel) ?: return
        val editText = widget?.view as? EditText ?: return

        // Only inputs with maxLines above 1 (default 1) and no layout height are sized by their
        // content and need relayout.
        if ((template.getValue(model.maxLines).getIntValue() ?: 1) > 1 && model.layout?.height.isNullOrEmpty() ?: true) {
            val currentLineCount = editText.lineCount
            log("afterTextChanged preLineCount=$preLineCount currentLineCount=$currentLineCount ")
            // A line count of 0 is skipped, so an input that has not been laid out yet does not
            // mark the widget dirty.
            if (currentLineCount > 0 && preLineCount != currentLineCount) {
                log("afterTextChanged preLineCount=$preLineCount != currentLineCount=$currentLineCount markDirty>>>>>")
                preLineCount = currentLineCount
                widget?.markDirty()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onAttach() {
        super.onAttach()
        (widget?.view as? EditText)?.addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val model = (viewModel as? EditTextModel) ?: return
        val listener = widget as? IInputEventListener ?: return
        log("onTextChanged text=${s?.toString()}")
        template.setVariable(model.text?.content, s?.toString() ?: "")
        notifyDiffRender()

        listener.send2JSEvent(model.action?.textChangeEvent, template)

        if (model.action?.onShakeEvent?.isNotEmpty() == true) {
            // A missing or non-positive shakeInterval becomes 500 ms.
            var intervalTime = model.action?.shakeInterval ?: 0L
            if (intervalTime <= 0L) {
                intervalTime = 500L
            }

            // Removing before posting resets the wait, e.g. with 500 ms and keystrokes 200 ms
            // apart, run fires once, 500 ms after the last keystroke.
            handler.removeCallbacks(this)
            handler.postDelayed(this, intervalTime)
        }
    }

    /**
     * Uses the main looper so run executes on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    override fun run() {
        val listener = widget as? IInputEventListener ?: return
        val model = (viewModel as? EditTextModel) ?: return
        // The shake event is read again when the delay expires, so the model's current value is
        // sent.
        if (model.action?.onShakeEvent?.isNotEmpty() == true) {
            model.action?.onShakeEvent?.let {
                listener.send2JSEvent(it, template)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        (widget?.view as? EditText)?.removeTextChangedListener(this)
        handler.removeCallbacks(this)
    }
}
