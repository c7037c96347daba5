/*
 * Inflates a header layout into this FrameLayout and fills its title and content text views from
 * styled XML attributes. It then loads a background drawable for the inner LinearLayout in a
 * coroutine. The image URL is the configured headBgImage, or a built-in default URL when that
 * value is null or empty. The image is fetched on the IO dispatcher and applied on the main
 * thread. setHeaderContentText can replace the content text later.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.userbundle.login.UserModuleConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context,attrs,defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_text,this)
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.LoginHeaderBgTextView,defStyleAttr,0);
        // Index 1 of the styleable is the title and index 0 the middle text; a missing attribute
        // reads as null and is shown as an empty string.
        val titleTextStr = typedArray.getString(1)
        val middleTextStr = typedArray.getString(0)
        val bgLayout = findViewById<LinearLayout>(R.id.user_bg_login_head_ll)
        findViewById<TextView>(R.id.header_title_tv)?.text = titleTextStr ?: ""
        findViewById<TextView>(R.id.header_content_tv)?.text = middleTextStr ?: ""
        val config = UserModuleConfigHolder.config
        val imageUrl = if (TextUtils.isEmpty(config?.headBgImage)) "https://resource.example/user_bg_login_header.png" else config?.headBgImage
        // Both strings were read before this call, so recycling here is safe to reorder only if it
        // stays after the last getString.
        typedArray.recycle()
        // Load the background image in the background, then apply it on the main thread
        JobCoroutineScope().launch {
            withContext(Dispatchers.IO){
                val bitmap = ImageLoader.loadDrawable(ImageRequest.fromUrl(imageUrl), context)
                withContext(Dispatchers.Main){
                    // A null result leaves the layout's existing background in place, and any
                    // exception from setting the drawable is swallowed.
                    if(bitmap != null){
                        try {
                            bgLayout?.background = bitmap
                        }catch (e : Exception){ }
                    }
                }
            }
        }

    }

    fun setHeaderContentText(contentText: String?){
        // Passing null clears the content text rather than keeping the old one.
        findViewById<TextView>(R.id.header_content_tv)?.text = contentText ?: ""
    }

}
