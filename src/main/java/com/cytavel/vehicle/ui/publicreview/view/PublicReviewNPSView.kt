/*
 * A score question card with two layouts: a "before" layout with a SeekBar, a row of choice labels
 * and a submit button, and an "after" layout showing the question and the chosen answer. setData
 * must run first; it stores the parent and the entity and shows the before layout only when the
 * entity's selectIndex is -1. Releasing the seek bar snaps it to a step of 10, turns that into a
 * choice index and highlights the matching label. Submit launches on the parent's coroutine scope,
 * calls the repository and, on success, fills the after layout and reports the answer to the
 * parent; changeViewState does the swap to the after layout.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.RapidClickGuard
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepository
import com.cytavel.vehicle.ui.publicreview.PublicReviewStateView
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity

import kotlinx.coroutines.launch

class PublicReviewNPSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PublicReviewStateView {
    /**
     * Set by the first release at a non-zero stop, so the submit button is enabled and restyled
     * only once.
     */
    private var hasChangeProgress = false

    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * Filled with each choice's index in setData, appending on every call; its size sets how many
     * label children setSelectIndex restyles.
     */
    private val answerIndex = arrayListOf<Int>()

    //选中的索引，默认-1
    private var selectIndex: Int = -1

    private var contentView1: View? = null
    private var contentView2: View? = null

    /**
     * Both layouts are inflated with no parent so setData and changeViewState can add either one;
     * listeners are attached only to the before layout.
     */
    init {
        contentView1 = LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_nps_view_before, null)
        contentView2 = LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_nps_view_after, null)
        initListener()
    }

    private fun initListener() {
        contentView1?.findViewById<View>(R.id.tvSubmit)?.setOnClickListener {
            optReviewInfo(selectIndex)
        }

        contentView1?.findViewById<SeekBar>(R.id.seekBar)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // When isValidClick reports false, the release is ignored and the bar keeps its
                // unsnapped progress.
                private val doubleTap: RapidClickGuard = RapidClickGuard()

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!doubleTap.isValidClick()) {
                        return
                    }
                    seekBar?.run {
                        val progress = this.progress
                        // snap the progress to the nearest multiple of 10
                        val progressNew =
                            if (progress % 10 > 5) progress - progress % 10 + 10 else progress - progress % 10
                        // For example 36 gives a remainder of 6 and becomes 40 (index 4), while 35
                        // becomes 30, since a remainder of exactly 5 rounds down.
                        this.progress = progressNew
                        setSelectIndex(progressNew)
                        // A stop at 0 still selects index 0 but leaves submit disabled until some
                        // later non-zero stop.
                        if (progressNew == 0 || hasChangeProgress) return@run
                        hasChangeProgress = true

                        val tvSubmit =
                            contentView1?.findViewById<TextView>(R.id.tvSubmit)
                                ?.apply {
                                    isEnabled = true
                                }
                                ?.also {
                                    it.setTextColor(
                                        ContextCompat.getColor(
                                            this@PublicReviewNPSView.context,
                                            R.color.color_088fea
                                        )
                                    )
                                }

                        // Looked up through this view's own hierarchy, so it is found only while
                        // contentView1 is attached.
                        val ivSubmit = this@PublicReviewNPSView.findViewById<AppCompatImageView>(R.id.ivSubmit)
                        ivSubmit?.setImageResource(R.drawable.ic_arrow_blue)
                    }
                }

            })
    }

    private fun optReviewInfo(selectIndex: Int) {
        parent?.coroutine?.launch {
            val info = reviewInfo
            // With no entity stored yet, nothing is submitted.
            if (info == null) return@launch
            val optResult = PublicReviewRepository.submitReview(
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
            // On failure the before layout stays as it is, so the user can submit again.
            if (!optResult.isSuccess) return@launch

            contentView1?.findViewById<View>(R.id.rlSelect)?.visibility = View.INVISIBLE
            contentView1?.findViewById<View>(R.id.llFeedback)?.visibility = View.VISIBLE

            contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = info.desc

            // If several choices share the index, the last one wins; if none matches, tvResult
            // keeps its old text.
            var chooseInfo: ChooseInfo? = null
            reviewInfo?.chooses?.run {
                forEach {
                    if (it.index == selectIndex) {
                        chooseInfo = it
                    }
                }
            }
            chooseInfo?.run {
                contentView2?.findViewById<TextView>(R.id.tvResult)?.text = this.desc
            }
            // The parent is handed the submitted index and the question id.
            parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
        }
    }


    /**
     * Child i of llSelectItem must be a FrameLayout whose first child is a TextView, and there
     * must be at least as many children as choices, or the casts or lookups throw.
     */
    private fun setChooseTextInfo(chooses: List<ChooseInfo>) {
        contentView1?.findViewById<LinearLayout>(R.id.llSelectItem)?.run {
            (0..chooses.lastIndex).forEach {
                ((getChildAt(it) as FrameLayout).getChildAt(0) as TextView).text = chooses[it].desc
            }
        }
    }

    private fun setSelectIndex(progress: Int = 0) {
        // Progress 40 gives index 4.
        selectIndex = progress / 10

        contentView1?.findViewById<LinearLayout>(R.id.llSelectItem)?.run {
            (0..answerIndex.lastIndex).forEach {
                val textView =
                    ((getChildAt(it) as FrameLayout).getChildAt(0) as TextView)
                // The child's position is compared with selectIndex, so labels are assumed to sit
                // in choice-index order.
                if (it == selectIndex) {
                    //设置选中样式
                    textView.setBackgroundResource(R.drawable.bg_nps_item_sel)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_white))
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ph_text_color_242729))
                    //设置默认样式
                    textView.background = null
                }
            }
        }
    }


    /**
     * Replaces whatever is shown with the after layout, which optReviewInfo fills only after a
     * successful submit.
     */
    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = View.GONE
    }


    /**
     * Clears the current content each call, then picks the layout from the entity's stored answer.
     */
    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        removeAllViews();
        //尚未进行评价
        if (reviewInfoEntity.selectIndex == -1) {
            addView(contentView1)
            reviewInfo?.run {
                contentView1?.findViewById<TextView>(R.id.tvQuestion)?.text = this.desc
                this.chooses?.run {
                    forEach {
                        answerIndex.add(it.index)
                    }
                    setChooseTextInfo(this)
                }
            }
        } else {//已经进行了选择，直接展示
            addView(contentView2)
            // The label lets the inner loop read the entity's selectIndex rather than this view's
            // own field.
            reviewInfo?.run info@{
                contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = this.desc
                var chooseInfo: ChooseInfo? = null
                this.chooses?.run {
                    forEach {
                        if (this@info.selectIndex == it.index) {
                            chooseInfo = it
                        }
                    }
                }
                chooseInfo?.run {
                    contentView2?.findViewById<TextView>(R.id.tvResult)?.text = this.desc
                }
            }

        }
    }


}
