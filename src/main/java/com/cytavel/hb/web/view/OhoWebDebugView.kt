/*
 * Debug overlay laid over a web view. A draggable CircleIcon opens an info panel with container,
 * web view, offline-package and match-count details. showInfo and hideInfo switch between icon and
 * panel, gated by one AtomicBoolean. A long press on the icon starts a drag, handled by
 * onInterceptTouchEvent and onTouchEvent, and a drop over the delete strip hides the whole
 * overlay. The panel's lists read data from the parent OhoWebView and are shown through
 * ListAdapter rows of title/value pairs.
 */
package com.cytavel.hb.web.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.offline.loader.OfflineBizRegistry
import com.cytavel.hb.web.util.DebugUrlStore
import com.cytavel.hb.web.viewext.getPerformanceMonitor
import com.cytavel.hellobikeatlas.R
import java.util.concurrent.atomic.AtomicBoolean

const val TEXT = ""

private fun View.dp2px(value: Int): Int {
    return (value * context.resources.displayMetrics.density + 0.5f).toInt()
}

class OhoWebDebugView(context: Context) : FrameLayout(context) {

    /**
     * Shadows View.context and holds the constructor argument, which may be a
     * MutableContextWrapper (unwrapped in showInfoList).
     */
    private val context: Context
    private var infoRoot: View? = null
    private var tvDelete: View? = null
    private val iconView: CircleIcon

    private var infoListView: ListView? = null
    private var offlinePerformanceListView: ListView? = null

    /**
     * True while the panel is open; compareAndSet makes a repeated showInfo or hideInfo a no-op.
     */
    private val infoStatus = AtomicBoolean(false)

    init {
        this.context = context
        // Inflating with this as root attaches the layout as children, so info_root and tvDelete
        // can be found on this view below.
        LayoutInflater.from(context).inflate(R.layout.oho_web_debug_info, this)
        val icon = CircleIcon(context)
        val widthPixels = icon.context.resources.displayMetrics.widthPixels
        val density = icon.context.resources.displayMetrics.density
        // place the floating icon near the top-right corner of the screen
        icon.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Left margin is the screen width minus 34dp, e.g. 1080px at density 3 gives 1080 -
            // 102 = 978; top is 80dp = 240px.
            setMargins(widthPixels - (34 * density + 0.5f).toInt(), (80 * density + 0.5f).toInt(), 0, 0)
        }
        iconView = icon
        // Added after the inflated layout, so the icon is drawn above the panel.
        addView(iconView)
        infoRoot = findViewById(R.id.info_root)
        infoListView = infoRoot?.findViewById(R.id.listView)
        offlinePerformanceListView = infoRoot?.findViewById(R.id.list_offline_performance)
        tvDelete = findViewById(R.id.tvDelete)
        infoRoot?.findViewById<View>(R.id.img_info_close)?.setOnClickListener { hideInfo() }
        // A long press builds one button per gateway label; tapping one saves that URL and shows a
        // toast, and the dialog stays open.
        infoRoot?.findViewById<View>(R.id.img_info_close)?.setOnLongClickListener {

            val mockLinearLayout = LinearLayout(context)
            mockLinearLayout.orientation = LinearLayout.VERTICAL

            mapOf<String, String>(
                "主应用 uat" to "https://uat-main.gateway.example/api",
                "主应用 pro" to "https://main.gateway.example/api",
                "BOS uat" to "https://uat-bos.gateway.example/maintApi",
                "BOS pro" to "https://bos.gateway.example/maintApi",
                "Anole uat" to "https://uat-regional-sg.gateway.example/api",
                "Anole pro" to "https://regional-sg.gateway.example/api"
            ).forEach { (label, url) ->
                with(Button(context)) {
                    text = label
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    setOnClickListener {
                        saveEnv(url)
                    }

                    mockLinearLayout.addView(this)
                }

            }

            AlertDialog.Builder(context)
                .setTitle("设置灵境的服务网关")
                .setView(mockLinearLayout)
                .create()
                .show()
            // Consuming the long press keeps the normal click (hideInfo) from also firing.
            true
        }
        iconView.setOnClickListener { showInfo() }
        iconView.setOnLongClickListener {
            // Drag mode makes onInterceptTouchEvent take every touch until the next ACTION_UP.
            isDraggingIcon = true
            tvDelete?.visibility = View.VISIBLE
            return@setOnLongClickListener true
        }
        infoRoot?.findViewById<View>(R.id.btnOfflinePerformance)?.setOnClickListener {
            showOfflinePerformance()
        }

        infoRoot?.findViewById<View>(R.id.btnOfflineClean)?.setOnClickListener {
            // The toast tells the user the offline packages were cleared and to restart the app
            // manually.
            WebContainerDelegate.offline()?.refresh()
            Toast.makeText(it.context, "离线包清空，请手动重启app", Toast.LENGTH_LONG).show()
        }

        infoRoot?.findViewById<View>(R.id.btnLog)?.setOnClickListener {
            // The activity class is looked up by name at runtime; if it cannot be found,
            // Class.forName throws from this click handler.
            context.startActivity(
                Intent(
                    context,
                    Class.forName("com.cytavel.hb.web.log.RealmLogActivity")
                )
            )
        }
    }

    /**
     * Returns the "url" extra only for activities whose canonical name contains "Flutter"; a null
     * activity, any other class or a missing extra gives "".
     */
    private fun getFlutterUrl(activity: Activity?): String {
        if (activity == null) {
            return ""
        }
        val canonicalName = activity.javaClass.canonicalName
        return if (canonicalName != null && canonicalName.contains("Flutter")) {
            val url: String? =
                if (!activity.intent.hasExtra("url")) "" else activity.intent.getStringExtra("url")
            url ?: ""
        } else
            ""
    }
    private fun restartApp(context: Context) {
        val i = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
        i?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(i)
        Runtime.getRuntime().exit(0)
    }

    /**
     * Only persists the URL; the toast asks for a manual restart.
     */
    private fun saveEnv(url: String) {
        DebugUrlStore.setDebugUrl(context, url)
        Toast.makeText(
            context,
            "灵境网关切换到: $url, 请手动重启app",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showInfo() {
        if (infoStatus.compareAndSet(false, true)) {
            infoRoot?.visibility = View.VISIBLE
            iconView.visibility = View.GONE
            showInfoList()
        }
    }


    private fun showInfoList() {
        // The panel is filled only when this overlay's parent is an OhoWebView with a web view;
        // otherwise the previous adapter, if any, stays.
        val parentLayout = (parent as? OhoWebView)?.parentLayout ?: return
        val webView = parentLayout.webView ?: return
        val ohoWebWiew = webView as? OhoWebView
        val url = webView.url
        val mime = MimeUtils.guessMimeType(url)
        val offlineEnabled = WebContainerDelegate.offline()?.isReady ?: false

        // One MutableContextWrapper layer is unwrapped so the real Activity can be checked for the
        // Flutter url and reported by class name.
        val c = if (this.context is MutableContextWrapper) {
            this.context.baseContext
        } else
            this.context
        val flutterUrl = getFlutterUrl(c as? Activity)
        val list: MutableList<Pair<String, String?>> = mutableListOf(
            Pair("container sdk version", WebContainerDelegate.sdkVersion()),
            Pair("webView class", webView.javaClass.canonicalName),
        )
        if (!TextUtils.isEmpty(flutterUrl)) {
            list.add(Pair("flutterUrl", flutterUrl))
        }
        list.add(Pair("context class", c.javaClass.canonicalName))
        list.add(Pair("web url", url))
        list.add(Pair("userAgent", webView.settings.userAgentString))
        val viewsData = HashMap<String, Any>()
        // Only each native view's type is listed, keyed by its id, and the row appears only when
        // there is at least one.
        parentLayout.nativeMaps.forEach {
            viewsData[it.key] = it.value.first.type
        }
        if (viewsData.isNotEmpty()) {
            list.add(Pair("hybrid view info", viewsData.toString()))
        }
        if (offlineEnabled) {
            val cacheUsageKb: Int =
                (WebContainerDelegate.offline()?.loadedCount ?: 0) / 1024
            val pendingCacheUsageKb: Int =
                (WebContainerDelegate.offline()?.pendingCount ?: 0) / 1024

            val stringBuilder = StringBuilder();
            val installedVersions = WebContainerDelegate.offline()?.versionInfoMap
            if (installedVersions != null) {
                for ((key, triple) in installedVersions) {
                    val (version, preVersion, info) = triple
                    // Each line reads key【version】>> preVersion (info).
                    stringBuilder.appendLine("$key【$version】>> $preVersion ($info)")
                }
            }
            val item1 = Pair("money cache size", "${cacheUsageKb}KB / ${pendingCacheUsageKb}KB")
            val item2 = Pair("current pkg name", "${mime} 【${ohoWebWiew?.offlineMode ?: "null"}】")
            val item3 = Pair("runtime pkgs", " " + stringBuilder)

            // Rows are added in this order: current package, cache size, runtime packages.
            list.addAll(arrayOf(item2, item1, item3).filterNotNull())

        } else {
            list.add(Pair("offline enable", "false"))
        }

        if (ohoWebWiew != null) {
            // Package rows appear only when the loader is an OfflineBizRegistry that returns
            // non-null triples.
            val bizRegistry =  (ohoWebWiew.loader as? OfflineBizRegistry)
            val bizTriples = bizRegistry?.getBizTriples()
            if (bizTriples != null) {
                val stringBuilder = StringBuilder();
                for ((showBizName, triple) in bizTriples) {
                    val (version, preVersion, info) = triple
                    stringBuilder.appendLine("$showBizName【$version】>> $preVersion ($info)")
                }
                list.add(Pair("oho runtime pkgs", "${stringBuilder}"))
            }

            ohoWebWiew.recordMatchInfo {
                // snapshot of the concurrently updated counters
                val map = HashMap(it)
                val stringBuilder = StringBuilder();
                // Any counter missing from the snapshot prints as 0.
                stringBuilder.append("html离线成功数: ${map["html"] ?: 0}\n")
                stringBuilder.append("js离线成功数: ${map["js"] ?: 0}\n")
                stringBuilder.append("css离线成功数: ${map["css"] ?: 0}\n")
                stringBuilder.append("其他资源离线成功数: ${map["otherRes"] ?: 0}\n")
                stringBuilder.append("-----------------------\n")
                stringBuilder.append("html离线失败数: ${map["noHithtml"] ?: 0}\n")
                stringBuilder.append("js离线失败数: ${map["noHitjs"] ?: 0}\n")
                stringBuilder.append("css离线失败数: ${map["noHitcss"] ?: 0}\n")
                stringBuilder.append("其他资源离线失败数: ${map["noHitotherRes"] ?: 0}\n")
                list.add(Pair("offline matchInfo", "${stringBuilder}"))
            }
        }
        // A new adapter replaces the old one on each opening, so the rows show state at the moment
        // the panel opened.
        infoListView?.adapter = ListAdapter(list)
    }

    private fun showOfflinePerformance() {
        val parentLayout = (parent as? OhoWebView)?.parentLayout ?: return
        val webView = parentLayout.webView ?: return
        // Returns without showing the list if the web view is not an OhoWebView or, below, has no
        // performance monitor.
        val ohoWebView = webView as? OhoWebView ?: return

        val dataList = mutableListOf<Pair<String, String?>>()

        ohoWebView.getPerformanceMonitor()?.let {
            for ((key, value) in it.getRecords()) {
                // Null records are skipped; each row's title is the message plus its duration in
                // ms, and its value is the URL.
                value ?: continue
                val item: Pair<String, String?> = Pair("${value.message} >> ${value.duration}ms", value.url)
                dataList.add(item)
            }

        } ?: return
        offlinePerformanceListView?.visibility = View.VISIBLE
        offlinePerformanceListView?.adapter = ListAdapter(dataList)
    }

    fun hideInfo() {
        if (infoStatus.compareAndSet(true, false)) {
            infoRoot?.visibility = View.GONE
            iconView.visibility = View.VISIBLE
            // INVISIBLE rather than GONE; showOfflinePerformance sets it back to VISIBLE.
            offlinePerformanceListView?.visibility = View.INVISIBLE
        }
    }

    fun infoStatus(): Boolean {
        return infoStatus.get()
    }

    private var isDraggingIcon = false
    /**
     * While dragging, children get no touches, so moves reach this view's onTouchEvent instead of
     * the icon.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isDraggingIcon) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            val y = event.y
            // Releasing in a bottom strip as tall as tvDelete hides the whole overlay, e.g. height
            // 2000 and strip 150 hide it when y > 1850.
            if (y > height - (tvDelete?.height ?: 0)) {
                visibility = View.GONE
            }
            isDraggingIcon = false
            tvDelete?.visibility = View.GONE
            return true
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            val iconWidth = iconView.width
            // Centres the icon on the finger, clamped inside this view, e.g. width 1080, icon 64,
            // finger x 1070 gives 1038, clamped to 1016.
            val x = Math.min(Math.max(event.x.toInt() - iconWidth / 2, 0), width - iconWidth)
            val iconHeight = iconView.height
            val y = Math.min(Math.max(event.y.toInt() - iconHeight / 2, 0), height - iconHeight)

            // Reassigning layoutParams requests a relayout, so the new margins move the icon.
            with(iconView.layoutParams as FrameLayout.LayoutParams) {
                setMargins(
                    x,
                    y, 0, 0
                )
                iconView.layoutParams = this
            }

        }

        return super.onTouchEvent(event)
    }

    fun setFps(fps: Int) {
        iconView.setFps(fps)
    }

    fun setOfflineModeStatue(enable: Boolean) {
        iconView.setOfflineModeStatue(enable)
    }

    /**
     * Each row shows first as the title and second as the value; a null value shows as empty text.
     */
    inner class ListAdapter(private val dataList: List<Pair<String, String?>>) : BaseAdapter() {
        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder

            // The row view is reused through a ViewHolder kept in its tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.oho_web_list_item, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val item = dataList[position]
            holder.titleTextView.text = item.first
            holder.valueTextView.text = item.second

            return holder.itemView
        }

        inner class ViewHolder(val itemView: View) {
            val titleTextView: TextView =
                itemView.findViewById(R.id.item_title)
            val valueTextView: TextView =
                itemView.findViewById(R.id.item_value)

        }
    }
}
