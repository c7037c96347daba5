package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import android.util.Base64
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import com.cytavel.userbundle.business.feedback.model.service.FeedbackService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The feedback page's business, picked labels and sending. The labels go as one text ("," between
 * them), the pictures as the addresses the server gives their uploads.
 */
class FeedbackPresenter(context: Context, private val view: FeedbackContract.View2) :
    AbstractPresenter(context, view), FeedbackContract {

    private val service by lazy { UserNetClient.create(FeedbackService::class.java) }
    private var bizType = 0
    private val selectedLabels = LinkedHashSet<String>()

    override fun onSetupData(bizType: Int, bizName: String, labels: List<String>?, imagePath: String?) {
        onChangeLabels(bizType, bizName, labels)
        imagePath?.let { view.addImage(it) }
    }

    override fun onChangeLabels(bizType: Int, bizName: String, labels: List<String>?) {
        this.bizType = bizType
        selectedLabels.clear()
        view.showBusinessName(bizName)
        if (labels != null) {
            view.showLabels(labels)
            return
        }
        coroutine.launch {
            val response = service.getBusinessLabels(GetBusinessDetail(bizType)).awaitHiResponse(this@FeedbackPresenter)
            val serverLabels = response.data
            if (response.isSuccess && serverLabels != null && !isDestroy) {
                view.showLabels(serverLabels)
            }
        }
    }

    override fun onChangeSelectedLabels(label: String, selected: Boolean) {
        if (selected) selectedLabels.add(label) else selectedLabels.remove(label)
    }

    override fun onOpenBusinessSelector() {
        view.openBusinessSelector(bizType)
    }

    override fun onCommit(content: String, imagePaths: List<String>) {
        if (content.isBlank()) {
            view.showMessage(getString(R.string.user_feedback_empty_content))
            return
        }
        view.showLoading()
        coroutine.launch {
            val request = FeedBackNewRequest().also {
                it.businessType = bizType
                it.contentTag = selectedLabels.joinToString(",")
                it.content = content
            }
            for (path in imagePaths) {
                val file = withContext(Dispatchers.IO) { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }
                val uploaded = service.upload(FeedbackUploadRequest(file)).awaitHiResponse(this@FeedbackPresenter)
                if (!uploaded.isSuccess) {
                    view.hideLoading()
                    return@launch
                }
                request.imageUrls.add(uploaded.data.url)
            }
            val response = service.submit(request).awaitHiResponse(this@FeedbackPresenter)
            view.hideLoading()
            if (response.isSuccess && !isDestroy) {
                view.showMessage(getString(R.string.user_feedback_sent))
                view.closeView()
            }
        }
    }
}
