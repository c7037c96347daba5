/*
 * Full-screen activity that hosts a MagicBoxLayout and loads a style into it from the URL and data
 * in its launch intent. createIntent writes the extras under the same keys that onCreate reads.
 * onCreate sets up a transparent status bar, checks the extras, creates the layout, then loads
 * with a SceneConfig whose page and back listeners finish the activity on a close request.
 * onDestroy releases the bar and the layout and drops all three references.
 */
package com.cytavel.magiccube.loader.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.BackListener
import com.cytavel.magiccube.v2.click.PageListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.io.Serializable

/**
 * activity容器
 */
internal class WKBoxActivity : AppCompatActivity() {

    private lateinit var styleUrl: String
    private lateinit var styleData: HashMap<String, Any>
    private var magicBoxLayout: MagicBoxLayout? = null
    private var immersionBar: ImmersionBar? = null
    /**
     * Keeps a reference to the handler created in loadStyle; cleared in onDestroy.
     */
    private var params: CubeClickHandler? = null

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar = initImmersionBar()
        val urlFromIntent = intent.getStringExtra("key_style_url")
        val paramsFromIntent = intent.getSerializableExtra("key_style_data")
        var params: HashMap<String, Any> = hashMapOf()
        // Only a HashMap is accepted, and its cast is unchecked. Anything else, or a missing
        // extra, leaves the empty map.
        if (paramsFromIntent is HashMap<*, *>) {
            params = paramsFromIntent as HashMap<String, Any>
        }
        // Returning here leaves the lateinit fields unset, so loadStyle must not run on this path:
        // reading styleUrl would throw UninitializedPropertyAccessException.
        if (urlFromIntent == null) { // 防护措施
            Logger2.logError("WKBoxActivity: URL is null, finishing activity")
            finish()
            return
        }
        this.styleUrl = urlFromIntent
        this.styleData = params

        setupLayout()
        loadStyle()
    }

    private fun setupLayout() {
        magicBoxLayout = MagicBoxLayout(this)
        setContentView(magicBoxLayout)
    }

    private fun loadStyle() {
        val magicBoxLayout = magicBoxLayout
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        if (magicBoxLayout == null) {
            Logger2.log("WKBoxActivity: params or magicBoxLayout is null")
            finish()
            return
        }
        // 检查Activity状态防护
        if (!ActivityChecker.isAlive(this)) {
            Logger2.log("WKBoxActivity: activity is not alive")
            return
        }
        // One handler serves as both page and back listener, so a close URL and a back request
        // both end in finish.
        val clickHandler = CubeClickHandler(this)
        params = clickHandler
        val config = SceneConfig.SceneConfigBuilder()
            .setPageListener(clickHandler)
            .setBackListener(clickHandler)
            .build()
        magicBoxLayout.loadByUrl(styleUrl, styleData, config, object : LoadCallback {
            override fun onLoadFailed(code: Int, msg: String?) {
                // The load result can arrive after the activity has closed, so its state is
                // checked before anything else is done.
                if (!ActivityChecker.isAlive(this@WKBoxActivity)) {
                    Logger2.log("WKBoxActivity: load failed but activity is not alive")
                    return
                }
                onLoadFailure()
            }

            override fun onLoadSuccess() {
                if (!ActivityChecker.isAlive(this@WKBoxActivity)) {
                    Logger2.log("WKBoxActivity: load success but activity is not alive")
                    return
                }
            }
        }, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        SafeUtils.runSafely { this.immersionBar?.destroy() }
        this.immersionBar = null

        SafeUtils.runSafely { this.magicBoxLayout?.release() }
        // Each reference is cleared right after its release call.
        this.magicBoxLayout = null
        this.params = null
    }

    private fun onLoadFailure() {

    }


    private fun initImmersionBar(): ImmersionBar {
        val current = ImmersionBar.with(this)
        try {
            current
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init()
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
        return current
    }

    companion object {
        fun createIntent(
            context: Context,
            url: String,
            map: HashMap<String, Serializable>?
        ): Intent {
            val intent = Intent(context, WKBoxActivity::class.java)
            intent.putExtra("key_style_url", url)
            // A null map adds no data extra, and onCreate then uses an empty map.
            if (map != null) {
                intent.putExtra("key_style_data", map)
            }
            return intent
        }
    }

    private inner class CubeClickHandler constructor(private val activity: WKBoxActivity) : PageListener,
        BackListener {
        override fun onCubeClick(url: String): Boolean {
            // Only this exact URL closes the activity and returns true; every other URL returns
            // false.
            if (url == "cubeapp://app.example/closepop") {
                activity.finish()
                return true
            }
            return false
        }
        override fun close() {
            activity.finish()
        }
    }

}
