/*
 * Debug-only screen that reads the JSON lines FileLogger writes to 1.log in the runtime directory,
 * parses each into a LoggerModel and lists them in a RecyclerView, colored by level. onCreate
 * finishes at once outside debug mode; otherwise it wires a switch persisted in shared preferences
 * and builds the list. The refresh and clear handlers reread the file. Toggling the switch saves
 * the choice and restarts the whole app after a short delay.
 */
package com.cytavel.hb.web.log

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebRuntime
import com.cytavel.rentcar.R
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat

class RealmLogActivity : AppCompatActivity() {
    val TAG = "RealmLogActivity"

    //时间格式化
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    /**
     * Keys are android.util.Log priorities; any other type falls back to black in bind.
     */
    private val levelColors = mapOf(
        Log.DEBUG to Color.parseColor("#808080"),
        Log.INFO to Color.parseColor("#008000"),
        Log.WARN to Color.parseColor("#FFA500"),
        Log.ERROR to Color.parseColor("#FF0000")
    )
    private var recyclerView: RecyclerView? = null

    val gson = Gson()

    /** 支持readOnly，如果需要则将此变量改为var
     * @see [RecyclerView.Adapter]
     * @property data List<LoggerModel>
     */
    private inner class LogAdapter(private val data: List<FileLogger.LoggerModel>) :
        RecyclerView.Adapter<LogViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.cytavel.hellobikeatlas.R.layout.oho_realm_log_item, parent, false)
            return LogViewHolder(view)
        }

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    private inner class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tagView: TextView? = view.findViewById(R.id.tvTag)
        private val contentView: TextView? = view.findViewById(R.id.tvContent)
        fun bind(model: FileLogger.LoggerModel) {
            // DateFormat.format accepts the epoch-millisecond Long as a Number.
            tagView?.text = "${dateFormat.format(model.time)} ${model.tag}:"
            val color = levelColors[model.type] ?: Color.BLACK
            contentView?.setTextColor(color)
            // Content that parses as a JSON object is shown pretty-printed with two-space
            // indentation; anything else, including a JSON array, is shown unchanged.
            contentView?.text = try {
                JSONObject(model.content).toString(2)
            } catch (e: Exception) {
                model.content
            }
        }
    }

    private fun displayLogList() {
        val file = File(WebRuntime.getDirPath(this), "/1.log")
        // Without the file, the current adapter stays in place.
        if (!file.exists()) return
        val loggerModelList = mutableListOf<FileLogger.LoggerModel>()
        file.forEachLine {
            try {
                // Lines that fail to parse are skipped, so one bad line does not hide the rest.
                loggerModelList.add(gson.fromJson(it, FileLogger.LoggerModel::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        recyclerView?.adapter = LogAdapter(loggerModelList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WebContainerDelegate.isDebug()) {
            finish()
            return
        }
        setContentView(com.cytavel.hellobikeatlas.R.layout.oho_realm_aty_log)


        title = "灵境容器日志"
        //离线开关
        val offlineSwitch = findViewById<Switch>(R.id.switchOffline)
        val sp = getSharedPreferences("oho_realm_debug", Context.MODE_PRIVATE)
        // The switch starts checked when the preference was never written.
        offlineSwitch.isChecked = sp.getBoolean("offlineEnable", true)
        offlineSwitch.setOnCheckedChangeListener { _, isChecked ->
            sp.edit().putBoolean("offlineEnable", isChecked).apply()
            Toast.makeText(
                this,
                (if(isChecked)"开启" else "关闭") + "离线能力，app将重启",
                Toast.LENGTH_LONG
            ).show()
            // Delaying 500 ms lets the toast start showing before the process is killed.
            offlineSwitch.postDelayed({
                relaunchApp()
            },500)
        }

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        displayLogList()
    }

    fun refreshLog(v: View) {
        displayLogList()
        Toast.makeText(this, "刷新成功", Toast.LENGTH_LONG).show()

    }

    fun clearLog(v: View) {
        // Truncates or creates the shared log file, so the rebuilt list is empty. FileLogger keeps
        // appending to the same file afterwards.
        File(WebRuntime.getDirPath(this), "/1.log").writeText("")
        displayLogList()
    }

    /**
     * 重新启动app
     */
    private fun relaunchApp() {
        val pkg = packageName
        val intent = packageManager.getLaunchIntentForPackage(pkg)
        // The flags start the launcher entry in a new task and clear any activities above an
        // existing instance of it.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
        // Exiting the process ends all in-memory state, so the relaunched app starts in a fresh
        // process.
        Runtime.getRuntime().exit(0)
    }
}
