/*
 * Runs a mock-location check through AntiCheckMockManager and maps the MockInfo code it returns to
 * a result string: "1" for "20020" or "20210", "2" for any other code, and "-1" when the check
 * fails. reportMockStatus uploads that result with curOrderStatus and curPaxJourneyGuid through
 * MockCheckUploader on the shared reporter scope. checkMockStatus instead hands the result to the
 * caller as a DetectResult.
 */
package com.cytavel.devicefingerprint.HitchMockCheck

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.devicefingerprint.HitchMockCheck.model.entity.DetectResult
import com.cytavel.devicefingerprint.HitchMockCheck.net.MockCheckUploader
import com.cytavel.devicefingerprint.fingerprint.anti.AntiCheckMockManager
import com.cytavel.devicefingerprint.fingerprint.anti.callback.MockInfoListener

/**
 * LBS模拟定位检测器
 */
object MockChecker {
    //模拟定位检测结果
    // 0 :未获取到检测结果。
    //1 :成功检测到模拟定位。
    //2 :没有检测到模拟定位。
    //  -1  :检测异常。
    lateinit var curOrderStatus : String
    /**
     * Both lateinit fields are read inside reportMockStatus's listener, so they must be set before
     * its callbacks fire, or the read throws.
     */
    lateinit var curPaxJourneyGuid : String
    private var detector : AntiCheckMockManager? = null
    /**
     * Created on the first report and reused for every upload after it.
     */
    private val reporter by lazy { JobCoroutineScope()}

    /**
     * 上报检测结果，上报完成与否不影响主流程
     * @param context 传application
     */
    fun reportMockStatus(context: Context) {
        // The listener captures this value. Only code "20020" changes it to "5", so failures
        // always report "0".
        var suspeciousType = "0"
        try {
            detector = AntiCheckMockManager.getInstance(context)
            detector?.checkMock(context,object : MockInfoListener{
                override fun onMockInfo(locationInfo: HashMap<String, String>) {
                    if(locationInfo.get("MockInfo") == "20020"){
                        suspeciousType = "5"
                    }
                    // A missing MockInfo key reads as null and matches neither code, so it yields
                    // "2".
                    val mockResult = if (locationInfo.get("MockInfo") == "20020" || locationInfo.get("MockInfo") == "20210") "1" else "2"
                    MockCheckUploader.launcher.report(reporter,mockResult, curOrderStatus,suspeciousType,curPaxJourneyGuid)
                }

                override fun onMockInfoFailed(locationInfo: HashMap<String, String>) {
                    MockCheckUploader.launcher.report(reporter,"-1", curOrderStatus,suspeciousType,curPaxJourneyGuid)
                }
            })
        }catch (e:Exception){
            // A thrown exception is only printed, and nothing is uploaded.
            e.printStackTrace()
        }
    }


    /**
     * 上报检测结果，但检测结果数据回调给业务方做后续处理
     * @param context 传application
     */
    fun checkMockStatus(context: Context, callback: (DetectResult)->Unit) {
        var suspeciousType = "0"
        // Stays "2" for any code other than the two listed below.
        var mockResult = "2"
        try {
            detector = AntiCheckMockManager.getInstance(context)
            detector?.checkMock(context,object : MockInfoListener{
                override fun onMockInfo(locationInfo: HashMap<String, String>) {
                    if(locationInfo.get("MockInfo") == "20020"){
                        suspeciousType = "5"
                        mockResult = "1"
                    } else if(locationInfo.get("MockInfo") == "20210"){
                        mockResult = "1"
                    }
                    callback.invoke(DetectResult(mockResult,suspeciousType))
                }

                override fun onMockInfoFailed(locationInfo: HashMap<String, String>) {
                    callback.invoke(DetectResult("-1",suspeciousType))
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
            // Unlike in reportMockStatus, a thrown exception still reaches the caller, as "-1".
            callback.invoke(DetectResult("-1", "0"))
        }
    }

}
