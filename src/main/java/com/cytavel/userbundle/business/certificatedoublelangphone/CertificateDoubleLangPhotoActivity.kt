/*
 * Lets the user add a photo of each side of an identity card, from the camera or the gallery, and
 * shows each image in its own card area before both paths are sent to the presenter. `photoSide`
 * is the shared state: tapping a card area sets it before the chooser popup opens, and
 * `onActivityResult` later uses it to decide which side the returned image belongs to. The
 * `frontUploaded` and `backUploaded` flags gate the confirm button. Once the upload is done, the
 * two view contract callbacks move the screen forward. `showIdPhotoResult` locks the photos and
 * shows a next button; `onIdPhotoConfirmed` shows an ok button that ends the activity with
 * `RESULT_OK`. Page view events are sent in `init` and `onDestroy`.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhoneContract
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhonePresenter
import com.cytavel.userbundle.business.certificatephone.UserBackCameraActivity
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopupListener
import com.cytavel.userbundle.business.certificatephone.util.BitmapDecoder
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

class CertificateDoubleLangPhotoActivity : BaseBackActivity(), CertificateDoubleLangPhoneContract.View2 {
    /**
     * Created in `init`, so click handlers check it for null before calling it.
     */
    private var presenter: CertificateDoubleLangPhoneContract? = null
    // 1: portrait side, 2: national emblem side
    private var photoSide = 0
    /**
     * Each flag is set when an image for that side arrives and cleared when that side is reset;
     * the confirm button is enabled only while both are true.
     */
    private var frontUploaded = false
    private var backUploaded = false
    /**
     * Filled from the launching intent's extras, and left empty when an extra is missing.
     */
    private var realName = ""
    private var personalId = ""
    /**
     * Paths handed to `uploadIdPhotos` when the confirm button is tapped.
     */
    private var frontImagePath = ""
    private var backImagePath = ""
    /**
     * Request code for the gallery picker; `onActivityResult` keeps it apart from 17, which it
     * reads as a camera result.
     */
    private val pickRequestCode = 18

    /**
     * A file URI gives its path directly. Any other URI is queried through the content resolver,
     * and the `DATA` column of the first row is read. The result is null when the intent or URI is
     * null, the cursor is null or empty, or the column is absent. The cursor is closed whether or
     * not a row was found.
     */
    private fun resolveImagePath(intent: Intent?): String? {
        var imagePath: String? = null
        if (intent != null) {
            val uri = intent.data
            if (uri != null && "file" == uri.scheme) {
                imagePath = uri.getPath()
            } else if (uri != null) {
                val cursor = getContentResolver().query(uri, null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (column != -1) {
                            imagePath = cursor.getString(column)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return imagePath
    }

    /**
     * Empty paths change nothing. Otherwise the path is stored for the side in `photoSide`, and
     * the confirm button is re-evaluated. For example, if the front is already set and a back
     * image arrives, true && true enables it; if `photoSide` is 0, only the button is
     * re-evaluated.
     */
    private fun onImagePicked(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        if (photoSide == 1) {
            frontUploaded = true
            frontImagePath = imagePath
            showFrontImage(imagePath)
        } else if (photoSide == 2) {
            backUploaded = true
            backImagePath = imagePath
            showBackImage(imagePath)
        }
        val confirmTv = findViewById<TextView>(R.id.autonym_confirm_tv)
        if (confirmTv != null) {
            confirmTv.setEnabled(frontUploaded && backUploaded)
        }
    }

    /**
     * Puts the decoded bitmap into the front image view, hides the placeholder group and shows the
     * edit marker. `trackFrontUploadClick` later reads that marker's visibility to tell a first
     * upload from a change.
     */
    private fun showFrontImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val bitmap = BitmapDecoder.decode(imagePath, 800, 500)
        val frontIv = findViewById<ImageView>(R.id.id_picture_camera)
        if (frontIv != null) {
            frontIv.setImageBitmap(bitmap)
        }
        val group = findViewById<Group>(R.id.id_card_people_group_bottom)
        if (group != null) {
            group.setVisibility(View.GONE)
        }
        val frontIv2 = findViewById<ImageView>(R.id.id_picture_camera)
        if (frontIv2 != null) {
            frontIv2.setVisibility(View.VISIBLE)
        }
        val frontEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (frontEdit != null) {
            frontEdit.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Mirrors `showFrontImage` for the back side, using the back views and the back placeholder
     * group.
     */
    private fun showBackImage(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val bitmap = BitmapDecoder.decode(imagePath, 800, 500)
        val backIv = findViewById<ImageView>(R.id.id_nation_camera)
        if (backIv != null) {
            backIv.setImageBitmap(bitmap)
        }
        val group = findViewById<Group>(R.id.id_card_nation_group_bottom)
        if (group != null) {
            group.setVisibility(View.GONE)
        }
        val backIv2 = findViewById<ImageView>(R.id.id_nation_camera)
        if (backIv2 != null) {
            backIv2.setVisibility(View.VISIBLE)
        }
        val backEdit = findViewById<View>(R.id.id_nation_camera_edit)
        if (backEdit != null) {
            backEdit.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Shows the name and id number from the extras. The info group is enabled when either value is
     * non-empty, so an empty name with a non-empty id still enables it.
     */
    private fun refreshPersonalInfo() {
        val expressTv = findViewById<TextView>(R.id.upload_click_mid)
        if (expressTv != null) {
            expressTv.setText(realName)
        }
        val warmTipWordsTv = findViewById<TextView>(R.id.id_card_number)
        if (warmTipWordsTv != null) {
            warmTipWordsTv.setText(personalId)
        }
        val infoGroup =
            findViewById<Group>(R.id.id_card_infornation_group)
        if (infoGroup != null) {
            infoGroup.setEnabled(!TextUtils.isEmpty(realName) || !TextUtils.isEmpty(personalId))
        }
    }

    /**
     * Must run after `photoSide` is set: the title depends on it, and the camera is started for
     * that side. Any value other than 1 or 2 gives an empty title. The album choice returns under
     * `pickRequestCode`; the camera choice's path is read through
     * `UserBackCameraActivity.getImagePath` under request code 17.
     */
    private fun showPhotoPopup() {
        var tipTitle: String
        tipTitle = when (photoSide) {
            1 -> getString(R.string.user_camera_pop_front_tip)
            2 -> getString(R.string.user_camera_pop_back_tip)
            else -> ""
        }
        UserCameraPopup(this)
            .setTitle(tipTitle)
            .setUserCameraPopClickListener(object : UserCameraPopupListener {
                override fun onAlbumClick() {
                    openGallery()
                }

                override fun onCameraClick() {
                    UserBackCameraActivity.start(
                        this@CertificateDoubleLangPhotoActivity,
                        photoSide
                    )
                }
            })
            .showPopupWindow()
    }

    /**
     * If starting the picker throws, the exception is caught and printed so the screen stays open,
     * and no image arrives.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        try {
            startActivityForResult(intent, pickRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes `showFrontImage`: shows the placeholder, hides the image and edit marker, and clears
     * the front flag, which always leaves the confirm button disabled.
     */
    private fun resetFrontPhotoView() {
        val group = findViewById<Group>(R.id.id_card_people_group_bottom)
        if (group != null) {
            group.setVisibility(View.VISIBLE)
        }
        val frontIv = findViewById<ImageView>(R.id.id_picture_camera)
        if (frontIv != null) {
            frontIv.setVisibility(View.GONE)
        }
        val frontEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (frontEdit != null) {
            frontEdit.setVisibility(View.GONE)
        }
        frontUploaded = false
        val confirmTv = findViewById<TextView>(R.id.autonym_confirm_tv)
        if (confirmTv != null) {
            confirmTv.setEnabled(frontUploaded && backUploaded)
        }
    }

    /**
     * Back-side counterpart of `resetFrontPhotoView`, with the same effect on the confirm button.
     */
    private fun resetBackPhotoView() {
        val group = findViewById<Group>(R.id.id_card_nation_group_bottom)
        if (group != null) {
            group.setVisibility(View.VISIBLE)
        }
        val backIv = findViewById<ImageView>(R.id.id_nation_camera)
        if (backIv != null) {
            backIv.setVisibility(View.GONE)
        }
        val backEdit = findViewById<View>(R.id.id_nation_camera_edit)
        if (backEdit != null) {
            backEdit.setVisibility(View.GONE)
        }
        backUploaded = false
        val confirmTv = findViewById<TextView>(R.id.autonym_confirm_tv)
        if (confirmTv != null) {
            confirmTv.setEnabled(frontUploaded && backUploaded)
        }
    }

    /**
     * Resets only the side currently selected in `photoSide`; nothing happens for other values.
     */
    private fun resetPhotoView() {
        if (photoSide == 1) {
            resetFrontPhotoView()
        } else if (photoSide == 2) {
            resetBackPhotoView()
        }
    }

    /**
     * Paired with `trackPageViewOut` in `onDestroy`, using the same page key.
     */
    private fun trackPageView() {
        HiUbtManager.getInstance().trackEvent(PageViewEvent("usr", "usr_dual_documents"))
    }

    private fun trackPageViewOut() {
        HiUbtManager.getInstance().trackEvent(PageViewOutEvent("usr", "usr_dual_documents"))
    }

    private fun trackModifyClick() {
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent(
                "usr",
                "usr_dual_documents",
                "usr_modify_dual_documents"
            )
        )
    }

    /**
     * A GONE edit marker means no front image is shown yet, so an upload event is sent. A visible
     * or INVISIBLE marker, or a missing view, sends the modify event instead. The tap handler
     * calls this after `showPhotoPopup`, but the visibility still reflects the state before the
     * new pick.
     */
    private fun trackFrontUploadClick() {
        val frontEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (frontEdit != null && frontEdit.getVisibility() == View.GONE) {
            HiUbtManager.getInstance().trackEvent(
                ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_portrait_dual_documents")
            )
        } else {
            trackModifyClick()
        }
    }

    /**
     * Same choice as `trackFrontUploadClick`, based on the back edit marker.
     */
    private fun trackBackUploadClick() {
        val backEdit = findViewById<View>(R.id.id_nation_camera_edit)
        if (backEdit != null && backEdit.getVisibility() == View.GONE) {
            HiUbtManager.getInstance().trackEvent(
                ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_emblem_dual_documents")
            )
        } else {
            trackModifyClick()
        }
    }

    private fun trackSubmitClick() {
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent(
                "usr",
                "usr_dual_documents",
                "usr_dual_documents_submit"
            )
        )
    }

    override fun getTopBarId(): Int = R.id.top_bar

    /**
     * Freezes the photos: the confirm button and edit markers become INVISIBLE, which keeps their
     * layout space, and the card areas lose their click listeners. The next button then passes
     * this same result back to the presenter's `showIdPhotoResult`.
     */
    override fun showIdPhotoResult(result: UserCertificatePhotoIdResult) {
        val confirmTv = findViewById<TextView>(R.id.autonym_confirm_tv)
        if (confirmTv != null) {
            confirmTv.setVisibility(View.INVISIBLE)
        }
        val nextTv = findViewById<TextView>(R.id.next_tv)
        if (nextTv != null) {
            nextTv.setVisibility(View.VISIBLE)
        }
        val backEdit = findViewById<View>(R.id.id_nation_camera_edit)
        if (backEdit != null) {
            backEdit.setVisibility(View.INVISIBLE)
        }
        val frontEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (frontEdit != null) {
            frontEdit.setVisibility(View.INVISIBLE)
        }
        val peopleLayout = findViewById<RelativeLayout>(R.id.id_card_people)
        if (peopleLayout != null) {
            peopleLayout.setOnClickListener(null)
        }
        val nationLayout = findViewById<RelativeLayout>(R.id.id_card_nation)
        if (nationLayout != null) {
            nationLayout.setOnClickListener(null)
        }
        val nextTv2 = findViewById<TextView>(R.id.next_tv)
        if (nextTv2 != null) {
            nextTv2.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (presenter != null) {
                        presenter!!.showIdPhotoResult(result)
                    }
                }
            })
        }
    }

    /**
     * Final state of the screen: the success text and ok button appear, the hints and the other
     * buttons go away, and the card areas stop responding to taps. Ok returns `RESULT_OK` to the
     * caller, which `Launcher.start` opened with request code 1001.
     */
    override fun onIdPhotoConfirmed() {
        val expressTv = findViewById<TextView>(R.id.upload_exprss)
        if (expressTv != null) {
            expressTv.setVisibility(View.INVISIBLE)
        }
        val successTv = findViewById<TextView>(R.id.submit_success)
        if (successTv != null) {
            successTv.setVisibility(View.VISIBLE)
        }
        val autonymTv = findViewById<TextView>(R.id.upload_click)
        if (autonymTv != null) {
            autonymTv.setText(getString(R.string.person_autonym))
        }
        val identityTv = findViewById<TextView>(R.id.upload_click_end)
        if (identityTv != null) {
            identityTv.setText(getString(R.string.personal_identity_information))
        }
        val confirmTv = findViewById<TextView>(R.id.autonym_confirm_tv)
        if (confirmTv != null) {
            confirmTv.setVisibility(View.INVISIBLE)
        }
        val nextTv = findViewById<TextView>(R.id.next_tv)
        if (nextTv != null) {
            nextTv.setVisibility(View.GONE)
        }
        val okTv = findViewById<TextView>(R.id.ok_tv)
        if (okTv != null) {
            okTv.setVisibility(View.VISIBLE)
        }
        val warmTipTv = findViewById<TextView>(R.id.id_card_warm_tip)
        if (warmTipTv != null) {
            warmTipTv.setVisibility(View.INVISIBLE)
        }
        val warmTipWordsTv = findViewById<TextView>(R.id.id_card_warm_tip_words)
        if (warmTipWordsTv != null) {
            warmTipWordsTv.setVisibility(View.GONE)
        }
        val backEdit = findViewById<View>(R.id.id_nation_camera_edit)
        if (backEdit != null) {
            backEdit.setVisibility(View.INVISIBLE)
        }
        val frontEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (frontEdit != null) {
            frontEdit.setVisibility(View.INVISIBLE)
        }
        val peopleLayout = findViewById<RelativeLayout>(R.id.id_card_people)
        if (peopleLayout != null) {
            peopleLayout.setOnClickListener(null)
        }
        val nationLayout = findViewById<RelativeLayout>(R.id.id_card_nation)
        if (nationLayout != null) {
            nationLayout.setOnClickListener(null)
        }
        val okTv2 = findViewById<TextView>(R.id.ok_tv)
        if (okTv2 != null) {
            okTv2.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    setResult(RESULT_OK)
                    finish()
                }
            })
        }
    }

    override fun getContentView(): Int =
        com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_double_lang_picture

    /**
     * The presenter is created before the listeners that use it. The extras are read before
     * `refreshPersonalInfo` displays them.
     */
    override fun init() {
        super.init()
        trackPageView()
        presenter = CertificateDoubleLangPhonePresenter(this, this)
        setPresenter(presenter)
        val intent = getIntent()
        realName = intent.getStringExtra("realName") ?: ""
        personalId = intent.getStringExtra("personalId") ?: ""
        refreshPersonalInfo()

        val frontIcon = findViewById<ImageView>(R.id.id_picture_people)
        if (frontIcon != null) {
            ImageLoader.loadUrl("https://resource.images.example/user_id_card_people.png", frontIcon)
        }
        val backIcon = findViewById<ImageView>(R.id.id_picture_nation)
        if (backIcon != null) {
            ImageLoader.loadUrl("https://resource.images.example/user_id_card_nation.png", backIcon)
        }
        // `photoSide` is set before the popup because both the popup title and the later result
        // routing read it.
        findViewById<RelativeLayout>(R.id.id_card_people)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    photoSide = 1
                    showPhotoPopup()
                    trackFrontUploadClick()
                }
            })
        findViewById<RelativeLayout>(R.id.id_card_nation)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    photoSide = 2
                    showPhotoPopup()
                    trackBackUploadClick()
                }
            })
        // Sends whatever paths are stored for the two sides; the button is only enabled once both
        // sides have an image.
        findViewById<TextView>(R.id.autonym_confirm_tv)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (presenter != null) {
                        presenter!!.uploadIdPhotos(frontImagePath, backImagePath)
                    }
                    trackSubmitClick()
                }
            })
    }

    override fun isTintStatusBar(): Boolean = true

    /**
     * Results other than `RESULT_OK`, such as a cancelled picker, leave both sides as they were.
     * Request code 17 takes its path from the camera activity, and `pickRequestCode` resolves it
     * from the picked URI. For example, a gallery URI whose query has no `DATA` column gives null,
     * which resets the currently selected side.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        // 17: photo taken with UserBackCameraActivity
        var imagePath: String? = ""
        if (requestCode == 17) {
            imagePath = UserBackCameraActivity.getImagePath(data)
        } else if (requestCode == pickRequestCode) {
            imagePath = resolveImagePath(data)
        }
        // `imagePath` starts as an empty string rather than null, and this check limits the reset
        // or store to the two known codes. Unrelated results therefore never touch the views.
        if (requestCode == 17 || requestCode == pickRequestCode) {
            if (imagePath == null) {
                resetPhotoView()
            } else {
                onImagePicked(imagePath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, CertificateDoubleLangPhotoActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, 1001)
        }
    }
}
