package com.cytavel.magiccube.loader.insert

import android.content.Context
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.PageListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Loads an insert (a card shown as a dialog over the page): the config's document and data go into
 * a MagicBoxLayout; once it shows, the callback gets the MagicBoxInsert that puts it in a dialog.
 * The card's close link (or the host's click handler) dismisses it as a close by the X.
 */
internal class InsertLoader(
    private val context: Context,
    private val callback: InsertLoadCallback?
) : InsertListenerAware {

    override fun load(params: LoaderConfig) {
        callback?.onStart()
        val url = params.styleUrl
        if (url.isNullOrBlank()) {
            callback?.onError(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            return
        }
        val layout = MagicBoxLayout(context)
        val insert = MagicBoxInsert(layout, params)
        val scene = SceneConfig.SceneConfigBuilder().setPageListener(object : PageListener {
            override fun onCubeClick(url: String): Boolean {
                if (params.clickHandler?.onCubeClick(url) == true) return true
                if (url != CLOSE_URL) return false
                insert.dismiss(true)
                return true
            }
        })
        params.lifecycleHandler?.let { scene.setNavigationListener(it) }
        params.clickListener?.let { scene.setActionListener(it) }
        params.eventListener?.let { scene.setErrorListener(it) }
        layout.loadByUrl(url, params.params, scene.build(), object : LoadCallback {
            override fun onLoadSuccess() {
                callback?.onLoaded(insert)
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                callback?.onError(code, msg)
            }
        }, null)
    }

    companion object {
        /** The card link that closes its page or popup (as WKBoxActivity's). */
        const val CLOSE_URL = "cubeapp://app.example/closepop"
    }
}
