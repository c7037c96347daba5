/*
 * Shows a yes/no review question from a ReviewInfoEntity, with the positive choice on tvYes and
 * the negative one on tvNot, or only the already chosen answer. setData stores the parent and the
 * entity and records each choice's index in answerIndex. The click listeners look up their slot
 * there and submit it through PublicReviewRepository in the parent's coroutine scope, without
 * journey line or passenger order fields. A successful submit hides both buttons, shows the chosen
 * option's desc and passes the index and qid to the parent's afterAnswerCallback. Views are looked
 * up without null checks, so the layout must contain all four ids.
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

class PublicReviewPosAndNagTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PublicReviewStateView {

    private var parent: PublicReviewView? = null

    private var reviewInfo: ReviewInfoEntity? = null

    private val answerIndex = ArrayList<Int>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_text, this)
        // Listeners read answerIndex at click time, so they use the indices from the latest
        // setData; a click needs at least two indices to have been recorded.
        findViewById<TextView>(R.id.tvYes).setOnClickListener {
            optReviewInfo(answerIndex[0])
        }
        findViewById<TextView>(R.id.tvNot).setOnClickListener {
            optReviewInfo(answerIndex[1])
        }

    }

    /**
     * Nothing is sent when parent, its coroutine or reviewInfo is null, and views change only
     * after a successful response.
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
                    source = it.source,
                    hitchRate = it.hitchRate,
                    packageId = it.packageId
                )
                if (response.isSuccess) {
                    findViewById<TextView>(R.id.tvYes).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNot).visibility = View.GONE
                    findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE

                    reviewInfo?.chooses?.let {
                        // Looks up the submitted index among chooses; the last match wins, and
                        // with no match tvResult keeps its earlier text.
                        var selectAnswer: ChooseInfo? = null
                        it.forEach { i ->
                            if (i.index == selectIndex) {
                                selectAnswer = i
                            }
                        }

                        selectAnswer?.let { answer ->
                            findViewById<TextView>(R.id.tvResult).text = "已选 「${answer.desc}」"
                        }
                    }

                    // it refers to the entity captured by reviewInfo?.let, giving the callback
                    // this question's qid.
                    parent?.apply {
                        afterAnswerCallback?.invoke(selectIndex,it.qid)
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
     * A selectIndex of -1 marks an unanswered question; any other value goes to the answered
     * layout. A null entity leaves the views as they were but clears reviewInfo.
     */
    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        reviewInfoEntity?.let {
            if (it.selectIndex == -1) {
                findViewById<TextView>(R.id.tvQuestion).text = it.desc
                findViewById<TextView>(R.id.tvYes).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvResult).visibility = View.GONE

                val chooses = it.chooses
                chooses?.let {
                    // chooses 第一个为正向选项，第二个为负向选项
                    answerIndex.clear()
                    // Copies every choice's index in list order, e.g. chooses with indices 1 and 2
                    // yield answerIndex [1, 2], so tvYes submits 1 and tvNot submits 2.
                    it.map { item ->
                        answerIndex.add(item.index)
                    }
                    // Direct indexing here needs chooses to hold at least two entries.
                    val positive = it[0]
                    val nagative = it[1]

                    findViewById<TextView>(R.id.tvYes).text = positive.desc
                    findViewById<TextView>(R.id.tvNot).text = nagative.desc
                }
            } else {
                findViewById<TextView>(R.id.tvQuestion).text = it.desc
                findViewById<TextView>(R.id.tvYes).visibility = View.GONE
                findViewById<TextView>(R.id.tvNot).visibility = View.GONE
                findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
                // Finds the choice matching the stored selectIndex and uses its desc to label the
                // result.
                it.chooses?.let { chooseInfo ->
                    var selectAnswer: ChooseInfo? = null
                    chooseInfo.forEach { i ->
                        if (i.index == it.selectIndex) {
                            selectAnswer = i
                        }
                    }

                    selectAnswer?.let { answer ->
                        findViewById<TextView>(R.id.tvResult).text = "已选 「${answer.desc}」"
                    }
                }
            }
        }

    }
}
