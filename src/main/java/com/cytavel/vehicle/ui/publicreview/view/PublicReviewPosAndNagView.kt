/*
 * Shows a two-choice review question and, after an answer is given, the chosen option. Two layouts
 * are inflated up front: a "before" view with two choice buttons and an "after" view with the
 * question and the selected choice. setData must run first: it stores the parent and entity and
 * picks a layout from the entity's selectIndex. A tap posts the answer through the parent's
 * coroutine scope. On success it hides the buttons, fills the after view and calls the parent's
 * callback, while changeViewState swaps the after view in.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewStateView
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout

import kotlinx.coroutines.launch

class PublicReviewPosAndNagView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), PublicReviewStateView {


    /**
     * Supplies the coroutine scope and the after-answer callback; while null, taps launch nothing.
     */
    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * Choice indices in the order of the entity's chooses, so position 0 maps to the yes button
     * and position 1 to the no button.
     */
    private val answerIndex = arrayListOf<Int>()

    /**
     * Inflated with a null root, so it only gets layout params when added through addView.
     */
    private var contentView1: View? =
        LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_before, null)
    private var contentView2: View? =
        LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_after, null)


    init {
        initListener()
    }


    private fun initListener() {
        // Reads answerIndex at tap time, so setData must already have filled it; with chooses
        // indices [3, 7], tapping llSelectNot posts 7.
        contentView1?.findViewById<View>(R.id.llSelectYes)?.setOnClickListener {
            optReviewInfo(answerIndex[0])
        }
        contentView1?.findViewById<View>(R.id.llSelectNot)?.setOnClickListener {
            optReviewInfo(answerIndex[1])
        }
    }


    private fun optReviewInfo(selectIndex: Int) {
        parent?.coroutine?.launch {
            // Reads reviewInfo when the coroutine runs, not when the button is tapped, so a later
            // setData changes which question is answered.
            val info = reviewInfo ?: return@launch
            val response = PublicReviewRepository.postReviewAnswer(
                info.bizType,
                info.orderGuid,
                info.userType,
                info.qid,
                selectIndex,
                info.style,
                info.positionCode,
                source = info.source,
                hitchRate = info.hitchRate,
                packageId = info.packageId
            )
            // On failure nothing changes and the buttons stay visible for another try.
            if (response.isSuccess()) {
                contentView1?.findViewById<View>(R.id.llSelectYes)?.visibility = View.INVISIBLE
                contentView1?.findViewById<View>(R.id.llSelectNot)?.visibility = View.INVISIBLE
                // The before view stays attached; only changeViewState shows the after view filled
                // below.
                contentView1?.findViewById<View>(R.id.llFeedback)?.visibility = View.VISIBLE

                contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = info.desc
                reviewInfo?.chooses?.let {
                    var chooseInfo: ChooseInfo? = null
                    // Every entry is scanned, so if several share the index the last one wins;
                    // with no match, the icon and text keep their earlier content.
                    it.forEach { info ->
                        if (info.index == selectIndex) chooseInfo = info
                    }
                    chooseInfo?.let { info1 ->
                        Glide.with(context).load(info1.icon).into(contentView2?.findViewById<ImageView>(R.id.ivIconSelect))
                        contentView2?.findViewById<TextView>(R.id.tvTextSelect)?.text = info1.desc
                    }
                }

                // Reports the posted index and question id to the parent.
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }


    /**
     * Attaches the after view as it stands, filled by setData or by a successful answer.
     */
    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = View.GONE
    }


    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?, bizType: String) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        // The parent and entity are stored before this check, so a null entity clears reviewInfo
        // and later taps stop at the null check.
        if (reviewInfoEntity == null) return
        // For this biz type, backgrounds and button shadows are removed and the question text is
        // set to 18sp; the after view only loses its background.
        if (bizType == "ecotaxi") {
            contentView1?.findViewById<RelativeLayout>(R.id.rlViewPublicReviewPosAndNagViewBefore)?.background = null
            contentView1?.findViewById<ShadowLinearLayout>(R.id.llSelectYes)?.setShadowElevation(0)
            contentView1?.findViewById<ShadowLinearLayout>(R.id.llSelectNot)?.setShadowElevation(0)
            contentView1?.findViewById<TextView>(R.id.tvQuestion)?.textSize = 18f
            contentView2?.findViewById<RelativeLayout>(R.id.rlViewPublicReviewPosAndNagViewAfter)?.background = null
        }
        // A selectIndex of -1 means not yet answered; any other value is taken as the chosen
        // choice's index.
        when (reviewInfoEntity.selectIndex) {
            -1 -> {
                // 选前
                removeAllViews()
                addView(contentView1)
                val info = reviewInfoEntity
                contentView1?.findViewById<TextView>(R.id.tvQuestion)?.text = info.desc
                info.chooses?.let {
                    answerIndex.clear()
                    it.forEach { info ->
                        answerIndex.add(info.index)
                    }
                    // Assumes at least two choices, the first for yes and the second for no.
                    val yesInfo = it[0]
                    val notInfo = it[1]
                    Glide.with(context).load(yesInfo.icon).into(contentView1?.findViewById<ImageView>(R.id.ivIconYes))
                    Glide.with(context).load(notInfo.icon).into(contentView1?.findViewById<ImageView>(R.id.ivIconNot))
                    contentView1?.findViewById<TextView>(R.id.tvTextYes)?.text = yesInfo.desc
                    contentView1?.findViewById<TextView>(R.id.tvTextNot)?.text = notInfo.desc
                }
            }
            else -> {
                // 选后
                removeAllViews()
                addView(contentView2)
                val info = reviewInfoEntity
                contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = info.desc
                info.chooses?.let {
                    var chooseInfo: ChooseInfo? = null
                    // Same lookup as after a successful answer, matching against the stored
                    // selectIndex.
                    it.forEach { info ->
                        if (info.index == reviewInfoEntity.selectIndex) chooseInfo = info
                    }
                    chooseInfo?.let { info1 ->
                        Glide.with(context).load(info1.icon).into(contentView2?.findViewById<ImageView>(R.id.ivIconSelect))
                        contentView2?.findViewById<TextView>(R.id.tvTextSelect)?.text = info1.desc
                    }
                }
            }
        }

    }


}
