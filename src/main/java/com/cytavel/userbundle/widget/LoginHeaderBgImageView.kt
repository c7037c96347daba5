/*
 * Login header view that picks a title image from a stored first-login flag and loads its
 * background image off the main thread. Config images from UserModuleConfigHolder, when present,
 * replace the built-in title drawable. The background URL falls back to a fixed static image when
 * the config gives none. The image is fetched on the IO dispatcher and applied on the main thread.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.userbundle.login.UserModuleConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_image, this)
        val config = UserModuleConfigHolder.instance.config
        val userLoginBlueBgLl = findViewById<LinearLayout>(com.cytavel.rentcar.R.id.user_login_blue_bg_ll)
        val spHelper = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
        // When the stored flag is true, the second-login text is shown; otherwise the first-login
        // text is shown.
        if (spHelper.getBooleanOrFalse("is_app_not_first_login")) {
            findViewById<ImageView>(com.cytavel.rentcar.R.id.loginTitleIv)?.setImageResource(com.cytavel.rentcar.R.drawable.user_icon_second_login_text)
            config?.headFirstLoginSloganImage?.let {
                findViewById<ImageView>(com.cytavel.rentcar.R.id.loginTitleIv)?.setImageDrawable(it)
            }
        } else {
            findViewById<ImageView>(com.cytavel.rentcar.R.id.loginTitleIv)?.setImageResource(com.cytavel.rentcar.R.drawable.user_icon_first_login_text)
            config?.headWelcomeSloganImage?.let {
                findViewById<ImageView>(com.cytavel.rentcar.R.id.loginTitleIv)?.setImageDrawable(it)
            }
        }
        // TextUtils.isEmpty treats both a null config and an empty value as absent, so either case
        // uses the fixed URL.
        val userLoginBlueBgUrl = if(TextUtils.isEmpty(config?.headBgImage))"https://static.example/user_bg_login_header.png" else config?.headBgImage
          JobCoroutineScope().launch {
              withContext(Dispatchers.IO){
                  val pictureUrl = ImageRequest.fromUrl(userLoginBlueBgUrl)
                  val drawable = ImageLoader.loadDrawable(pictureUrl, context)
                  // View properties must be set on the main thread, so the code switches back
                  // before it assigns the background.
                  withContext(Dispatchers.Main){
                      // A null drawable leaves the layout's existing background in place.
                      if (drawable != null) {
                          try {
                              userLoginBlueBgLl.background = drawable
                          }catch (e:Exception){
                          }
                      }
                  }
              }
          }


    }
}
