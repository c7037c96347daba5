/*
 * Uploads a recorded video and then polls the server until it has a verdict on the vehicle check,
 * reporting the outcome through resultLiveData. uploadFile runs on the IO dispatcher: it checks
 * the cached login, builds a file name, uploads the file, then hands off to getResultStatus with
 * compareType "1". getResultStatus calls itself again, with compareType "2", until the server
 * returns a final answer or stopped is set. postCertResult turns the server result into the posted
 * state.
 */
package com.cytavel.middle.securitycenter.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.nio.charset.StandardCharsets

class VideoUploadingVm : ViewModel() {
    /**
     * Every state posted in this class has finish set to true. A passed check has a null title,
     * while a failure carries a user-facing title and a code string.
     */
    class UploadState(
        val finish: Boolean,
        val success: Boolean,
        val title: String?,
        val code: String,
        val msg: String? = null
    )

    val resultLiveData = MutableLiveData<UploadState>()
    /**
     * Checked only when getResultStatus starts, so it stops the next poll but not a request
     * already in flight, and nothing is posted when polling stops this way.
     */
    var stopped: Boolean = false
    /**
     * Given in seconds and multiplied by 1000 for delay, so the default waits 3000 ms between
     * polls.
     */
    var retryIntervalSec = 3L
    private var defaultErrorMsg = ""
    fun uploadFile(context: Context, filePath: String, plateNum: String, guidetype: String) {
        // Read before launching so that postCertResult has the message when a failure is posted
        // from the IO coroutine.
        defaultErrorMsg = context.getString(R.string.sc_cert_upload_failed_default)
        viewModelScope.launch(Dispatchers.IO) {
            val userId = UserDbHelper.getInstance().cacheRecord?.userId

            // Without a logged-in user the flow ends with code 996 before anything is uploaded.
            if (userId.isNullOrEmpty()) {
                resultLiveData.postValue(
                    UploadState(
                        true,
                        false,
                        context.getString(R.string.sc_cert_upload_not_login_failed),
                        "996",
                    )
                )
                return@launch
            }
            val startUploadTime = System.currentTimeMillis()
            // The plate goes into the file name as the hex of its UTF-8 bytes, while the raw
            // plateNum is still sent in the check request.
            val realPlate = ByteStrings.toHexString(
                plateNum.toByteArray(StandardCharsets.UTF_8),
                0,
                plateNum.toByteArray(StandardCharsets.UTF_8).size
            )
            // The same name is passed to the check request, which ties the server query to this
            // uploaded object.
            val fileName =
                "$userId" + "_" + realPlate + "_" + System.currentTimeMillis() + ".mp4"
            val uploadVideo = VideoOssUploader.upload(filePath, fileName)
            // A null or empty return from the uploader counts as an upload failure.
            if (uploadVideo.isNullOrEmpty()) {
                resultLiveData.postValue(
                    UploadState(
                        true,
                        false,
                        context.getString(R.string.sc_cert_upload_oss_failed),
                        "998",
                    )
                )
                return@launch
            }
            LogUtils.logInfo("uploadFile2OSS Time=" + (System.currentTimeMillis() - startUploadTime))
            // Polling always begins with compareType "1".
            getResultStatus(userId, fileName, plateNum, "1", guidetype)
        }
    }

    /**
     * 查询识别结果，结果未出时按间隔重试
     */
    suspend fun getResultStatus(
        userId: String,
        fileName: String,
        plateNum: String,
        compareType: String,
        guideType: String
    ) {
        if (stopped) return
        val start = System.currentTimeMillis()
        val request = CarCheckRequest(
            uid = userId,
            filename = fileName,
            vehicleLicensePlateNum = plateNum,
            status = compareType,
            guidetype = guideType
        )
        val ret = SecurityCenterRepository.checkCar(request)
        LogUtils.logInfo("getResultStatus Time=" + (System.currentTimeMillis() - start))
        val data = ret.data

        //compareType=1 时直接使用结果，返回1002时转为 compareType=2 查询
        if (compareType == "1" && data?.code != "1002") {
            // A null data also lands here, since null differs from "1002", and postCertResult then
            // posts code 999.
            postCertResult(data)
        } else if (compareType == "1") {
            //转调check
            getResultStatus(userId, fileName, plateNum, "2", guideType)
        } else if (data == null) {
            //无结果，等待后重试
            delay(retryIntervalSec * 1000)
            // There is no retry limit: polling repeats until a final code arrives or stopped is
            // set.
            getResultStatus(
                userId,
                fileName,
                plateNum,
                "2",
                guideType
            )
        } else if (data.result || data.code == "1001") {
            //check成功或者返回1001
            resultLiveData.postValue(
                UploadState(
                    true,
                    true,
                    null,
                    "1001",
                    data.msg
                )
            )
        } else if (data.code == "2001" || data.code == "2002") {
            //返回2001或2002时直接发布失败结果
            postCertResult(data)
        } else {
            //结果未出来，等待后重试
            delay(retryIntervalSec * 1000)
            // For example, result false with code 1003 is not final, so after 3 seconds the server
            // is asked again with compareType "2".
            getResultStatus(
                userId,
                fileName,
                plateNum,
                "2",
                guideType
            )
        }
    }

    private fun postCertResult(result: CarCertResult?) {
        if (result == null) {
            resultLiveData.postValue(
                UploadState(
                    true,
                    false,
                    defaultErrorMsg,
                    "999"
                )
            )
            return
        }

        // For codes 2001 and 2002, result is already known to be false here, so success is false.
        // The code falls back to "999" when the server's code is null.
        resultLiveData.postValue(
            UploadState(
                true,
                result.result,
                if (result.result) null else defaultErrorMsg,
                result.code ?: "999",
                result.msg
            )
        )
    }

}
