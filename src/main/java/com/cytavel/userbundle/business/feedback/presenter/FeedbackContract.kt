package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/** Writing feedback about a business: its labels to pick, the text, up to four pictures. */
interface FeedbackContract : BasePresenter {

    /** The business, labels and picture the page was opened with (labels null: the server's). */
    fun onSetupData(bizType: Int, bizName: String, labels: List<String>?, imagePath: String?)

    /** Another business was chosen: its labels replace the picked ones. */
    fun onChangeLabels(bizType: Int, bizName: String, labels: List<String>?)

    fun onChangeSelectedLabels(label: String, selected: Boolean)

    fun onOpenBusinessSelector()

    /** Sends the feedback: an empty text is refused; the pictures are uploaded first. */
    fun onCommit(content: String, imagePaths: List<String>)

    interface View2 : ErrorView, LoadingView, MessageView {
        fun closeView()

        fun openBusinessSelector(bizType: Int)

        fun showBusinessName(bizName: String)

        fun showLabels(labels: List<String>)

        fun addImage(path: String)
    }
}
