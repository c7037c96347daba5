/*
 * Drives the screen where the user supplies front and back photos of an identity card, each taken
 * with the camera screen or picked from the gallery, and submits both paths through the presenter.
 * A tap on either card area stores the side in cardSide and opens a popup. The chosen path comes
 * back through onActivityResult, which routes it by cardSide to the matching preview. The flags
 * frontUploaded and backUploaded are shared by the preview and reset methods, and the confirm
 * button is enabled only when both are true. Analytics events are sent on page entry, page exit
 * and on clicks.
 */
package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.CertificateDoubleLangPhotoActivity
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopupListener
import com.cytavel.userbundle.business.certificatephone.util.BitmapDecoder
import com.cytavel.userbundle.business.certificatephone.presenter.CertificateIdPresenter
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenter
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenter.CertificatePhotoView
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import kotlinx.android.synthetic.main.user_activity_certificate_picture.*

/**
 * 上传身份证照片页面
 */
class CertificatePhotoActivity : BaseBackActivity(), CertificatePhotoView {

    // Created in init as a CertificateIdPresenter; until then it is null, so every call goes
    // through safe access.
    private var presenter: CertificatePhotoPresenter? = null
    // 当前操作的证件面：1 正面，2 反面
    private var cardSide = 0
    // 是否上传正面
    private var frontUploaded = false
    // 是否上传反面
    private var backUploaded = false

    // Filled by showPhotos so the help screen can be started with them; null input is kept as an
    // empty string.
    private var realName = ""
    private var personalId = ""
    // Paths chosen for each side, passed unchanged to uploadPhotos; they start empty and only a
    // non-empty path replaces them.
    private var frontPhotoPath: String? = ""
    private var backPhotoPath: String? = ""

    // Request code for the gallery picker, matched in onActivityResult alongside the camera code
    // 17.
    private val pickRequestCode = 18

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    // Enables the information group when at least one of the two values is non-empty, e.g. an
    // empty name with a non-empty id still enables it.
    override fun showPhotos(realName: String?, personalId: String?) {
        this.realName = realName ?: ""
        this.personalId = personalId ?: ""
        upload_click_mid?.text = realName
        id_card_number?.text = personalId
        id_card_infornation_group?.isEnabled = TextUtils.isEmpty(realName).not() || TextUtils.isEmpty(personalId).not()
    }

    // Switches to the finished state: hides editing controls and warnings, detaches both card-area
    // listeners so no new photo can be chosen, and makes ok_tv close the screen.
    fun showSubmitSuccessView() {
        upload_exprss?.visibility = View.INVISIBLE
        submit_success?.visibility = View.VISIBLE
        upload_click?.text = getString(R.string.person_autonym)
        upload_click_end?.text = getString(R.string.personal_identity_information)
        autonym_confirm_tv?.visibility = View.INVISIBLE
        ok_tv?.visibility = View.VISIBLE
        id_card_warm_tip?.visibility = View.INVISIBLE
        id_card_warm_tip_words?.visibility = View.GONE
        id_nation_camera_edit?.visibility = View.INVISIBLE
        id_picture_camera_edit?.visibility = View.INVISIBLE
        id_picture_card_warning?.visibility = View.GONE
        id_card_warning?.visibility = View.GONE
        id_double_lang_help?.visibility = View.GONE
        id_card_people?.setOnClickListener(null)
        id_card_nation?.setOnClickListener(null)
        ok_tv?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    /**
     * 返回上传身份证照片页面布局
     */
    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_picture


    /**
     * 显示上传正面照片占位view
     */
    override fun showProgress() {
        // Resets the front side to its empty placeholder and clears frontUploaded, so confirm
        // turns off until a new front photo arrives; showPhotoState also calls this when a pick
        // returns no path.
        id_card_people_group_bottom?.visibility = View.GONE
        id_picture_camera?.visibility = View.VISIBLE
        id_picture_card_warning?.visibility = View.VISIBLE
        id_picture_camera_edit?.visibility = View.GONE
        frontUploaded = false
        autonym_confirm_tv?.isEnabled = frontUploaded && backUploaded
    }

    /**
     * 显示上传反面照片占位view
     */
    override fun hideProgress() {
        // Resets the back side the same way, clearing backUploaded and disabling confirm.
        id_card_nation_group_bottom?.visibility = View.GONE
        id_nation_camera?.visibility = View.VISIBLE
        id_card_warning?.visibility = View.VISIBLE
        id_nation_camera_edit?.visibility = View.GONE
        backUploaded = false
        autonym_confirm_tv?.isEnabled = frontUploaded && backUploaded
    }

    override fun init() {
        super.init()
        // The presenter must exist before takePhoto and before any click can reach uploadPhotos.
        presenter = CertificateIdPresenter(this, this)
        setPresenter(presenter as CertificatePhotoPresenter)
        presenter?.takePhoto()
        updateDoubleLangHelpVisibility()
        reportUploadPageView()
        // Guide images are loaded only when those views exist in the layout.
        id_picture_people?.let {
            ImageLoader.loadUrl("https://resource.example/user_id_card_people.png", it)
        }
        id_picture_nation?.let {
            ImageLoader.loadUrl("https://resource.example/user_id_card_nation.png", it)
        }
        // cardSide is set before the popup opens because the result handler later reads it to pick
        // the side. The click report runs while the previews still show their state from before
        // this pick.
        id_card_people.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                cardSide = 1
                showCameraPopup()
                reportPeopleCardClick()
            }
        })
        id_card_nation.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                cardSide = 2
                showCameraPopup()
                reportEmblemCardClick()
            }
        })
        // Sends whatever paths are stored; the button is enabled only once both sides hold a
        // photo, though the listener itself does not check.
        autonym_confirm_tv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter?.uploadPhotos(frontPhotoPath, backPhotoPath)
                reportSubmitClick()
            }
        })
        // Hands the stored name and id to the bilingual-card screen as bundle extras.
        id_double_lang_help?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                reportQuestionMarkClick()
                val bundle = Bundle()
                bundle.putString("realName", realName)
                bundle.putString("personalId", personalId)
                CertificateDoubleLangPhotoActivity.start(this@CertificatePhotoActivity, bundle)
            }
        })
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing, so the previous preview and flags stay as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        var imagePath: String? = ""
        when (requestCode) {
            17 -> {
                imagePath = UserBackCameraActivity.getImagePath(data)
            }
            pickRequestCode -> {
                imagePath = getImagePathFromIntent(data)
            }
            3 -> {
                showSubmitSuccessView()
            }
            1001 -> {
                finish()
            }
        }

        // Only photo results reach here. A null path resets the current side's placeholder, while
        // an empty string passes on and is then ignored by applyPhotoPath. Example: with cardSide
        // 2, a gallery URI without a DATA column gives null, so hideProgress clears backUploaded
        // and disables confirm.
        if (requestCode == 17 || requestCode == pickRequestCode) {
            if (imagePath != null) {
                applyPhotoPath(imagePath)
            } else {
                showPhotoState()
            }
        }
    }

    // A file URI yields its path directly; any other URI is queried and the DATA column of the
    // first row is read. Returns null when the intent or its data is null, when the cursor is null
    // or empty, or when the column is absent (index -1).
    private fun getImagePathFromIntent(intent: Intent?): String? {
        var imagePath: String? = null
        intent?.data?.let {
            if (ContentResolver.SCHEME_FILE == it.scheme) {
                imagePath = it.path
            } else {
                val cursor = contentResolver.query(it, null, null, null, null)
                cursor?.run {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (columnIndex != -1) {
                            imagePath = cursor.getString(columnIndex)
                        }
                    }
                    // Reached whenever the query returned a cursor, whether or not a row was read.
                    cursor.close()
                }
            }
        }
        return imagePath
    }

    // Stores the path under the side in cardSide and shows it; any other cardSide stores nothing
    // but still recomputes the button. Example: the front is already set and a back path arrives
    // with cardSide 2, so both flags are true and confirm is enabled.
    private fun applyPhotoPath(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) return
        when (cardSide) {
            1 -> {
                frontUploaded = true
                frontPhotoPath = imagePath
                showFrontPhoto(imagePath)
            }
            2 -> {
                backUploaded = true
                backPhotoPath = imagePath
                showBackPhoto(imagePath)
            }
            else -> {
            }
        }
        autonym_confirm_tv?.isEnabled = frontUploaded && backUploaded
    }

    // Swaps the placeholder for the decoded preview and shows the edit marker;
    // reportPeopleCardClick later reads this marker and the warning to choose its event.
    private fun showFrontPhoto(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) return
        val bmp = BitmapDecoder.decode(imagePath, 800, 500)
        id_picture_camera?.setImageBitmap(bmp)
        id_card_people_group_bottom?.visibility = View.GONE
        id_picture_camera?.visibility =View.VISIBLE
        id_picture_card_warning?.visibility = View.GONE
        id_picture_camera_edit?.visibility = View.VISIBLE
    }

    // Mirror of showFrontPhoto for the back-side views, whose warning and edit visibility feed
    // reportEmblemCardClick.
    private fun showBackPhoto(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) return
        val bmp = BitmapDecoder.decode(imagePath, 800, 500)
        id_nation_camera?.setImageBitmap(bmp)
        id_card_nation_group_bottom?.visibility = View.GONE
        id_nation_camera?.visibility = View.VISIBLE
        id_card_warning?.visibility = View.GONE
        id_nation_camera_edit?.visibility = View.VISIBLE
    }

    private fun updateDoubleLangHelpVisibility() {
        // Defaults to false, so the help entry stays hidden when the key is absent from the
        // Platform module's config.
        val config = ConfigCenterManager.getInstance().getModuleTweak("Platform")
        val open = config.getBoolean("user_bilingual_certificate", false)
        id_double_lang_help?.visibility = if (open == true) View.VISIBLE else View.GONE
    }
    // The title follows cardSide and stays empty for any other value. The listener reads cardSide
    // when an option is tapped, and the camera screen receives the same side number.
    private fun showCameraPopup(){
        var pop:String = ""
        if(cardSide == 1){
            pop = getString(R.string.user_camera_pop_front_tip)
        }else if(cardSide == 2){
            pop = getString(R.string.user_camera_pop_back_tip)
        }
        val popup = UserCameraPopup(this)
        popup.setTitle(pop)
                .setUserCameraPopClickListener(object :UserCameraPopupListener{
                    override fun onAlbumClick() {
                        openGallery()
                    }

                    override fun onCameraClick() {
                        UserBackCameraActivity.start(this@CertificatePhotoActivity, cardSide)
                    }

                }).showPopupWindow()
    }
    private fun openGallery(){
        // Asks for any image from external media. An exception from startActivityForResult, such
        // as no app able to handle the pick, is only printed, so no result arrives and the preview
        // is unchanged.
        var sysIntent = Intent(Intent.ACTION_PICK)
        sysIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        try {
            startActivityForResult(sysIntent, pickRequestCode)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // The exit event is sent after the base class has handled destruction.
    override fun onDestroy() {
        super.onDestroy()
        reportUploadPageExit()
    }

    // Resets the placeholder of the side in cardSide; with cardSide 0 nothing changes.
    private fun showPhotoState() {
        if (cardSide == 1) {
            showProgress()
        } else if (cardSide == 2) {
            hideProgress()
        }
    }

    private fun reportUploadPageView() {
        val event = PageViewEvent("usr", "usr_upload_ID_photo")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportUploadPageExit() {
        val event = PageViewOutEvent("usr", "usr_upload_ID_photo")
        HiUbtManager.getInstance().trackEvent(event)
    }

    // Chooses one event from the front preview's current state: a visible warning means re-upload,
    // otherwise a visible edit marker means modify, otherwise it is a first upload.
    private fun reportPeopleCardClick() {
        if (id_picture_card_warning?.visibility == View.VISIBLE) {
            reportReUploadClick()
        } else if (id_picture_camera_edit?.visibility == View.VISIBLE) {
            reportModifyPhotoClick()
        } else {
            val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_upload_portrait")
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    // Makes the same choice for the back side, using its own warning and edit views.
    private fun reportEmblemCardClick() {
        if (id_card_warning?.visibility == View.VISIBLE) {
            reportReUploadClick()
        } else if (id_nation_camera_edit?.visibility == View.VISIBLE) {
            reportModifyPhotoClick()
        } else {
            val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_upload_emblem")
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    private fun reportModifyPhotoClick() {
        val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_modify_photo")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportReUploadClick() {
        val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_re_upload")
        HiUbtManager.getInstance().trackEvent(event)
    }
    private fun reportQuestionMarkClick() {
        val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_question_mark")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportSubmitClick() {
        val event = ClickButtonEvent("usr", "usr_upload_ID_photo", "usr_ID_photo_submit")
        HiUbtManager.getInstance().trackEvent(event)
    }

    companion object {
        /**
         * Bundle extras are copied onto the intent only when given, and the screen is started
         * without expecting a result.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, CertificatePhotoActivity::class.java)
            bundle?.let { intent.putExtras(bundle) }
            context.startActivity(intent)
        }
    }

}
