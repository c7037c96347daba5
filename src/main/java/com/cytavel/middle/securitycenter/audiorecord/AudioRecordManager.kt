package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.publicbundle.log.LogUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 行程录音：开始与结束录音（交给前台的 AudioRecordService），记下当前录音的订单、开始时刻与文件，
 * 每个录音分段存入数据库（上传前），并把录音与上传的结果告诉监听者（在主线程：录音服务在工作线程回调）。
 */
object AudioRecordManager {

    private val listeners = CopyOnWriteArrayList<RecordListener>()
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** 正在录音的参数；开始录音前已设置，结束或出错后清空。 */
    private var audioIntent: AudioIntent? = null
    private var recording = false
    private var recordStartElapsed: Long? = null
    private var recordFilePath: String? = null
    private val fragmentPaths = HashMap<Int, String>()

    /** 当前录音（或即将开始的录音）的订单。 */
    @get:JvmName("currentOrderGuidValue")
    val currentOrderGuid: String?
        get() = audioIntent?.orderGuid

    fun getCurrentOrderGuid(): String? = currentOrderGuid

    fun isRecording(): Boolean = recording

    /** 录音开始时的 elapsedRealtime（计时器的 base），不在录音为 null。 */
    fun getRecordDuration(): Long? = if (recording) recordStartElapsed else null

    /** 正在写入的录音文件。 */
    fun getRecordFilePath(): String? = recordFilePath

    fun addListener(listener: RecordListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RecordListener) {
        listeners.remove(listener)
    }

    fun startRecord(context: Context, intent: AudioIntent) {
        LogUtils.logInfo("AudioRecordManager startRecord $intent")
        if (recording) {
            // 同一时间只录一个订单
            if (intent.orderGuid != audioIntent?.orderGuid) LogUtils.logInfo("recording ${audioIntent?.orderGuid}, ignore")
            return
        }
        audioIntent = intent
        sendAction(context, AudioRecordService.ACTION_START)
    }

    fun stopRecord(context: Context) {
        sendAction(context, AudioRecordService.ACTION_STOP)
    }

    private fun sendAction(context: Context, action: Int) {
        val service = Intent(context.applicationContext, AudioRecordService::class.java)
        service.putExtra(AudioRecordService.EXTRA_ACTION, action)
        context.applicationContext.startService(service)
    }

    /** 录音已开始：记下第一段并告诉监听者。 */
    fun onRecordStarted(timestamp: Long, filePath: String) {
        val intent = audioIntent ?: return
        recording = true
        recordStartElapsed = SystemClock.elapsedRealtime()
        recordFilePath = filePath
        fragmentPaths.clear()
        fragmentPaths[1] = filePath
        VolumeRecorder.startVolumeRecorder(true, 1, intent.orderGuid, null)
        scope.launch {
            AudioRecordRepository.insert(newFragment(intent, 1, filePath, timestamp, timestamp))
            listeners.forEach { it.onRecordStart(intent.orderGuid) }
        }
    }

    /** 录音分段：上一段写下时长，新的一段入库。 */
    suspend fun onRecordFileSwitch(
        timestamp: Long,
        oldFile: String,
        oldDuration: Int,
        newFile: String,
        fileIndex: Int,
        newSplitTimestamp: Long
    ) {
        val intent = audioIntent ?: return
        recordFilePath = newFile
        fragmentPaths[fileIndex] = newFile
        VolumeRecorder.startVolumeRecorder(true, fileIndex, intent.orderGuid, null)
        finishFragment(oldFile, oldDuration)
        AudioRecordRepository.insert(newFragment(intent, fileIndex, newFile, timestamp, newSplitTimestamp))
    }

    /** 录音结束：最后一段写下时长，告诉监听者。 */
    suspend fun onRecordStop(filePath: String, duration: Int) {
        val orderId = audioIntent?.orderGuid
        finishFragment(filePath, duration)
        clear()
        orderId?.let { id -> scope.launch { listeners.forEach { it.onRecordStop(id) } } }
    }

    fun onRecordError(filePath: String?, code: Int, msg: String) {
        val orderId = audioIntent?.orderGuid ?: ""
        LogUtils.logError("record error $filePath $code $msg")
        clear()
        scope.launch { listeners.forEach { it.onRecordError(orderId, code, msg) } }
    }

    /** 订单的录音已上报（title、content 为服务端的提示）。 */
    fun notifyListenersSaved(orderId: String?, title: String?, content: String?) {
        orderId ?: return
        scope.launch { listeners.forEach { it.onUploadComplete(orderId, title, content) } }
    }

    /** 一段录音的音量统计（VolumeEntity 的 json），随该段录音上报。 */
    fun notifyListenersSaved(json: String, orderId: String?, fragmentIndex: Int?) {
        val path = fragmentIndex?.let { fragmentPaths[it] }
        VolumeRecorder.saveVolumeEntity(orderId, json, path, fragmentIndex)
    }

    /** 上传或上报失败。 */
    fun notifyListenersEvent(orderId: String?, code: Int, msg: String?) {
        scope.launch { listeners.forEach { it.onUploadFail(orderId, code, msg ?: "") } }
    }

    /** 一次检查上传的结果：上报了的录音所属的订单各告诉一次。 */
    fun dispatchRecordFiles(checkUploadId: Long, list: List<AudioRecordEntity>, title: String?, content: String?) {
        LogUtils.logInfo("check upload $checkUploadId uploaded ${list.size}")
        list.map { it.orderId }.distinct().forEach { notifyListenersSaved(it, title, content) }
    }

    /** 一次检查上传的上报失败。 */
    fun dispatchRecordResult(checkUploadId: Long, list: List<AudioRecordEntity>, code: Int, msg: String?) {
        LogUtils.logInfo("check upload $checkUploadId failed $code")
        list.map { it.orderId }.distinct().forEach { notifyListenersEvent(it, code, msg) }
    }

    private fun newFragment(intent: AudioIntent, index: Int, path: String, startTime: Long, splitTime: Long) =
        AudioRecordEntity(
            orderId = intent.orderGuid,
            driverOrderGuid = intent.driverOrderGuid,
            userId = UserDbHelper.getInstance().getCurrentUser()?.getUserId() ?: "",
            roleType = intent.userType,
            orderStatus = intent.orderStatus,
            fragmentIndex = index,
            path = path,
            recordStartTime = startTime,
            splitStartTime = splitTime
        )

    private suspend fun finishFragment(path: String, duration: Int) {
        val entity = AudioRecordRepository.findByFilePath(path) ?: return
        entity.duration = duration
        AudioRecordRepository.update(entity)
    }

    private fun clear() {
        recording = false
        recordStartElapsed = null
        recordFilePath = null
        audioIntent = null
    }
}
