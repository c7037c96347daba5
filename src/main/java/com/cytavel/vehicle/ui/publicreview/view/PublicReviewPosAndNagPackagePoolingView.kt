/*
 * Shows a two-option review question with tvYes and tvNot buttons, or, once answered, only the
 * chosen option's text. setData must be called first. It stores the parent PublicReviewView and
 * the ReviewInfoEntity, and it fills answerIndex from the entity's chooses; the click listeners
 * read answerIndex to map each button to a choice index. A click launches a coroutine in the
 * parent's scope that submits the answer through PublicReviewRepository, including journey line
 * and passenger order fields. On success it swaps the buttons for the result text and reports the
 * index and qid through the parent's afterAnswerCallback.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepository
import com.cytavel.vehicle.ui.publicreview.PublicReviewStateView
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import kotlinx.coroutines.launch

class PublicReviewPosAndNagPackagePoolingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PublicReviewStateView {

    /**
     * Set by setData and supplies both the coroutine scope and the answer callback, so a click
     * before setData submits nothing.
     */
    private var parent: PublicReviewView? = null

    private var reviewInfo: ReviewInfoEntity? = null

    /**
     * Choice index values in chooses order: slot 0 belongs to tvYes and slot 1 to tvNot.
     */
    private val answerIndex = ArrayList<Int>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_pos_and_nag_package_pooling, this)

        findViewById<TextView>(R.id.tvYes)?.setOnClickListener {
            // getOrNull keeps a click harmless when chooses had fewer entries, e.g. a single
            // choice leaves tvNot with no index to submit.
            answerIndex.getOrNull(0)?.let {
                optReviewInfo(it)
            }
        }
        findViewById<TextView>(R.id.tvNot)?.setOnClickListener {
            answerIndex.getOrNull(1)?.let {
                optReviewInfo(it)
            }

        }

    }

    /**
     * Runs only when parent, its coroutine and reviewInfo are all non-null. Views change only
     * after a successful response, so a failed submit leaves both buttons visible for another try.
     */
    private fun optReviewInfo(selectIndex: Int) {
        parent?.coroutine?.launch {
            reviewInfo?.let {
                val response = PublicReviewRepository.submitReviewAnswer(
                    bizType = it.bizType,
                    orderGuid = it.orderGuid,
                    userType = it.userType,
                    qid = it.qid,
                    index = selectIndex,
                    style = it.style,
                    position_code = it.positionCode,
                    journeyLineId = it.journeyLineId,
                    paxOrderIdList = it.paxOrderIdList,
                    source = it.source,
                    hitchRate = it.hitchRate,
                    packageId = it.packageId
                )
                if (response.isSuccess) {
                    findViewById<TextView>(R.id.tvYes)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tvNot)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tvResult)?.visibility = View.VISIBLE

                    reviewInfo?.chooses?.let {
                        // Picks the choice whose index equals the submitted one; if several match,
                        // the last one wins, and if none match, tvResult keeps its previous text.
                        var selectAnswer: ChooseInfo? = null
                        it.forEach { i ->
                            if (i.index == selectIndex) {
                                selectAnswer = i
                            }
                        }

                        selectAnswer?.let { answer ->
                            findViewById<TextView>(R.id.tvResult)?.text = "已选 「${answer.desc}」"
                        }
                    }
                    // Here it is still the ReviewInfoEntity from the outer reviewInfo?.let, so the
                    // callback receives this question's qid.
                    parent?.apply {
                        afterAnswerCallback?.invoke(selectIndex, it.qid)
                    }
                }
            }
        }
    }

    override fun changeViewState() {

    }

    override fun hideView() {
        visibility = View.GONE
    }

    /**
     * A selectIndex of -1 marks an unanswered question and shows the question with both buttons;
     * any other value shows only the result text for the matching choice. A null entity changes no
     * views but still clears reviewInfo, so later clicks submit nothing.
     */
    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        reviewInfoEntity?.let {
            if (it.selectIndex == -1) {
                findViewById<TextView>(R.id.tvQuestion)?.text = it.desc
                findViewById<TextView>(R.id.tvYes)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNot)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvResult)?.visibility = View.GONE

                // Cleared before refilling so a reused view does not keep indices from an earlier
                // entity; the answered branch leaves answerIndex untouched.
                answerIndex.clear()
                val chooses = it.chooses
                chooses?.let {
                    // map is used only to append each index, e.g. chooses with indices 3 and 7
                    // give answerIndex [3, 7], so tvYes submits 3 and tvNot submits 7.
                    it.map { item ->
                        answerIndex.add(item.index)
                    }
                    val positive = it.getOrNull(0)
                    positive?.let {
                        findViewById<TextView>(R.id.tvYes)?.text = it.desc
                    }
                    val nagative = it.getOrNull(1)
                    nagative?.let {
                        findViewById<TextView>(R.id.tvNot)?.text = it.desc
                    }
                }
            } else {
                findViewById<TextView>(R.id.tvQuestion)?.text = it.desc
                findViewById<TextView>(R.id.tvYes)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvNot)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvResult)?.visibility = View.VISIBLE
                // Same lookup as after a submit, but matched against the stored selectIndex
                // instead of a just-clicked one.
                it.chooses?.let { chooseInfo ->
                    var selectAnswer: ChooseInfo? = null
                    chooseInfo.forEach { i ->
                        if (i.index == it.selectIndex) {
                            selectAnswer = i
                        }
                    }

                    selectAnswer?.let { answer ->
                        findViewById<TextView>(R.id.tvResult)?.text = "已选 「${answer.desc}」"
                    }
                }
            }
        }

    }
}
