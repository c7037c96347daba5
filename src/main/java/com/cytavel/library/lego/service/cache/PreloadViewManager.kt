/*
 * Inflates layouts ahead of time on one background thread and hands the views out by key. Requests
 * become PreloadItem entries in mViews, added through addView, preloadLayout, or
 * preloadByModuleCache, which reads layout names from PageCache. startInflate submits each entry
 * to the executor, but only after setEnable(true). Each successful inflation appends the view to
 * that key's deque in viewMap, and getLayout takes one view out. Entries stay in mViews after they
 * are inflated, and their inflated flag keeps later startInflate calls from inflating them again.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.cytavel.library.lego.engine.page.ModuleMarker
import com.cytavel.library.lego.engine.support.cache.PageCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

class PreloadViewManager : ModuleMarker {

    /**
     * Keeps one queue per key, so asking for a key three times with count 1 leaves up to three
     * ready views, and each is handed out once.
     */
    private val viewMap : ConcurrentHashMap<String, LinkedBlockingDeque<View>> = ConcurrentHashMap()

    /**
     * This is false by default, so nothing is inflated until setEnable(true). Items added before
     * that stay queued and run on the next startInflate.
     */
    private var enable = false
    /**
     * With a single thread, inflations run one at a time in the order they were submitted. For
     * that reason, the flag checks in each task never race with another task for the same item.
     */
    private val mThreadPool : ExecutorService = Executors.newSingleThreadExecutor()

    var mViews : MutableList<PreloadItem> = CopyOnWriteArrayList()

    private fun asyncInflate(context : Context, layout : PreloadItem?) {
        // The loading check here only skips early. The worker checks loading and inflated again,
        // because the same item can be submitted twice before its first task runs.
        if (layout == null || layout.layoutResId == 0 || layout.loading || !enable) {
            return
        }
        inflateWithThreadPool(context, layout)
    }

    private fun getLayoutId(context : Context, layoutName : String) : Int {
        var layoutId = 0
        try {
            // getIdentifier returns 0 when no layout has that name, and a thrown exception also
            // leaves 0. Callers treat 0 as "skip this entry".
            layoutId = context.resources.getIdentifier(layoutName, "layout", context.packageName)
        } catch (e : Exception) {
        }
        return layoutId
    }

    private fun inflateViews(context : Context?) {
        if (mViews.isEmpty() || !enable) {
            return
        }
        if (context == null) {
            return
        }
        for (item in mViews) {
            asyncInflate(context, item)
        }
    }

    private fun inflateWithThreadPool(context : Context, item : PreloadItem) {
        mThreadPool.execute {
            // The same item may have been queued by several startInflate calls. An item that is
            // already inflated is skipped, so each PreloadItem yields at most one view.
            if (item.loading || item.inflated) {
                return@execute
            }
            try {
                onAsyncInflateStart(item)
                // attachToRoot is false, so the parent only provides layout params and the view is
                // not added to it.
                item.view = BasicInflater(context).inflate(item.layoutResId, item.parent, false)
                onAsyncInflateEnd(item, true)
            } catch (e : RuntimeException) {
                onAsyncInflateEnd(item, false)
            }
        }
    }

    private fun onAsyncInflateEnd(item : PreloadItem, isSuccess : Boolean) {
        item.loading = false
        if (isSuccess) {
            item.inflated = true
            // The view is published only after inflated is set, so getLayout can never return a
            // view whose item could still be re-queued.
            setView(item.inflateKey, item.view)
        }
    }

    private fun onAsyncInflateStart(item : PreloadItem) {
        item.loading = true
    }

    private fun setView(key : String, view : View?) {
        if (view == null)
            return
        // This is reached only from the single worker thread, so the lookup followed by the put
        // creates exactly one deque per key.
        val viewQueue = viewMap[key] ?: LinkedBlockingDeque<View>().also {
            viewMap[key] = it
        }
        viewQueue.add(view)
    }

    /**
     * This only queues requests; nothing is inflated until startInflate. A count of 0 or less adds
     * nothing.
     */
    override fun addView(layoutKey : String, @LayoutRes layoutResId : Int, parent : ViewGroup?, count : Int) {
        for (i in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutResId, parent))
        }
    }

    override fun getLayout(key : String, context : Context?) : View? {
        // poll removes the view, so each view is returned once. The result is null when the key is
        // unknown or no view has finished yet. context is not used.
        return viewMap[key]?.poll()
    }

    override fun preloadByModuleCache(context : Context?, pageKey : String, parent : ViewGroup?) {
        if (context == null) {
            return
        }
        // Entries with an empty name or a name that does not resolve are skipped. The rest are
        // queued count times. startInflate then walks all of mViews, including entries added
        // earlier.
        val preLayouts = PageCache(context, pageKey).loadPreLayouts()
        if (preLayouts != null) {
            for (preLayout in preLayouts) {
                if (preLayout.layoutResName.isEmpty()) {
                    continue
                }
                val layoutResId = getLayoutId(context, preLayout.layoutResName)
                if (layoutResId == 0) {
                    continue
                }
                for (i in 0 until preLayout.count) {
                    mViews.add(PreloadItem(preLayout.layoutKey, layoutResId, parent))
                }
            }
        }
        startInflate(context)
    }

    override fun preloadLayout(context : Context?, layoutKey : String, @LayoutRes layoutResId : Int, parent : ViewGroup?, count : Int) {
        for (i in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutResId, parent))
        }
        startInflate(context)
    }

    override fun setEnable(enable : Boolean) {
        this.enable = enable
    }

    override fun startInflate(context : Context?) {
        inflateViews(context)
    }

    /**
     * For an AppCompatActivity context, this installs the activity's delegate as Factory2, so tags
     * are created as they would be when the activity inflates them.
     */
    private class BasicInflater(context : Context) : LayoutInflater(context) {

        init {
            if (context is AppCompatActivity) {
                val delegate = context.delegate
                if (delegate is Factory2) {
                    LayoutInflaterCompat.setFactory2(this, delegate)
                }
            }
        }

        override fun cloneInContext(newContext : Context) : LayoutInflater {
            return BasicInflater(newContext)
        }

        /**
         * Bare tag names are tried against each prefix in turn. For example, "WebView" fails as
         * android.widget.WebView and succeeds as android.webkit.WebView. Names that none of the
         * prefixes resolve fall back to the superclass.
         */
        override fun onCreateView(name : String, attrs : AttributeSet) : View {
            for (prefix in classPrefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (ignored : ClassNotFoundException) {
                }

            }
            return super.onCreateView(name, attrs)
        }

        companion object {

            private val classPrefixes = arrayOf("android.widget.", "android.webkit.", "android.app.")
        }
    }
}
