/*
 * Shows a paged list of users ranked by medal count for the current city, with a header holding a
 * rank line and the logged-in user's cached avatar. init reads an optional user id from the
 * intent, builds the list and header, then checkLoginAndLoad loads only when the user is logged in
 * and BundleManager gives a non-empty city code. observeViewModel wires the
 * MedalRankingViewModel's LiveData once, then requests the rank info and first page; later pages
 * come from the adapter's load-more callback. A MedalReceiver registered in onCreate finishes the
 * page and is unregistered in onDestroy.
 */
package com.cytavel.userbundle.business.medal.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.access.DbAccessor
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.BundleManager
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.rentcar.R
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.utils.MedalLoginChecker
import com.cytavel.userbundle.business.medal.view.MedalLoadMoreView
import com.cytavel.userbundle.utils.GenderUtils
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.user_activity_medal_ranking.*

class MedalRankingActivity : BaseBackActivity() {

    private var viewModel: MedalRankingViewModel? = null
    private var receiver: MedalReceiver? = null
    // Stays empty when the page is opened through start(), and is passed to initRankingInfo as it
    // is.
    private var userId: String = ""
    // Empty means nothing is requested: observeViewModel, checkLoginAndLoad and loadMoreRanking
    // all check it first.
    private var cityCode: String = ""

    companion object {
        private const val EXTRA_USER_ID = "USER_ID"

        /**
         * Puts an empty string in the extra rather than leaving it out, so init reads "" either
         * way.
         */
        fun start(context: Context) {
            startWithUserId(context, "")
        }

        fun startWithUserId(context: Context, userId: String) {
            val intent = Intent(context, MedalRankingActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            context.startActivity(intent)
        }
    }

    // Lazy so a single inflated instance is both added to the adapter and later updated by
    // showRankingInfo and initView through findViewById.
    private val headerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.user_view_medal_ranking_header, null)
    }

    // Starts with an empty list; rows are only appended through addData in the rankingListData
    // observer.
    private val rankingAdapter = RankingAdapter(R.layout.user_item_medal_ranking, arrayListOf())

    private fun showRankingInfo(info: MedalRankingInfo) {
        // Ranks above 999 are shown as "999+"
        val ranking = if (info.rank.toInt() > 999) "999+" else info.rank
        headerView.findViewById<AppCompatTextView>(R.id.tvRanking).text = getString(R.string.user_str_medal_ranking_info, ranking)
    }

    private fun loadHeaderAvatar(url: String?, gender: Int, ivHeaderIcon: AppCompatImageView) {
        // A null url skips the request, leaving whatever image the header layout declares.
        url?.let {
            // Gender-specific default avatar used while loading and on failure
            val size = GenderUtils.getDefaultAvatar(gender)

            val request = ImageRequest.Builder(it)
                .scale(Config.SCALE.CIRCLE_CORP)
                .placeholder(size)
                .error(size)
                .build()

            ImageLoader2.load(request, ivHeaderIcon)
        }

    }

    private fun initView() {
        rankingAdapter.addHeaderView(headerView)
        rvRankingList.adapter = rankingAdapter
        rvRankingList.layoutManager = LinearLayoutManager(this)
        rankingAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position)
            if (info is MedalRankingListItem) {
                // The last argument is true only when the tapped row's id equals the logged-in
                // user's id, whatever id the intent carried.
                MedalHomeActivity.start(this, info.userNewId, DbAccessor.getInstance().userInfo.userNewId == info.userNewId)
            }
        }
        // Fires when the list scrolls to its end; MedalLoadMoreView draws the loading, failed and
        // ended footer.
        rankingAdapter.setOnLoadMoreListener({ loadMoreRanking() }, rvRankingList)
        rankingAdapter.setLoadMoreView(MedalLoadMoreView())

        // Retry switches to the list first, then checkLoginAndLoad may swap to the location view
        // if the user is not logged in.
        netErrorView.setOnBtnClick {
            showContentState()
            checkLoginAndLoad()
        }

        // Avatar URL is cached per user id in the "last_user_head_image" store, while gender sits
        // under one "user_sex" key defaulting to -1.
        val userNewId = DbAccessor.getInstance().userInfo.userNewId
        if (!TextUtils.isEmpty(userNewId)) {
            val url = CacheStore.getInstance(this, "last_user_head_image").getString(userNewId, null)
            val gender = CacheStore.getInstance(this, "last_user_head_image").getInt("user_sex", -1)
            loadHeaderAvatar(url, gender, headerView.findViewById(R.id.ivHeaderIcon))
        }
    }

    private fun loadMoreRanking() {
        if (cityCode.isNotEmpty()) {
            viewModel?.loadMoreRankingList(cityCode)
        }
    }


    override fun getContentView(): Int {
        return R.layout.user_activity_medal_ranking
    }

    override fun init() {
        super.init()
        // A missing extra gives null, which is turned into an empty id.
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
        initView()
        checkLoginAndLoad()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }


    private fun observeViewModel() {
        // Observers are attached only on the first call; retries and resume checks reach the data
        // requests below without adding duplicate observers.
        if (viewModel == null) {

            viewModel = ViewModelProviders
                .of(this)
                .get(MedalRankingViewModel::class.java)

            viewModel?.rankingInfoData?.observe(this, Observer {
                showRankingInfo(it)
            })
            viewModel?.rankingListData?.observe(this, Observer {
                // New page rows are appended, then loadMoreComplete resets the footer so the next
                // scroll to the end can trigger another load.
                rankingAdapter.addData(it)
                rankingAdapter.loadMoreComplete()
                // Also restores the list after a network error state or a location prompt.
                showContentState()
            })
            // Only a true value ends paging; false is ignored, as with the fail and net error
            // flags below.
            viewModel?.loadMoreEndData?.observe(this, Observer {
                if (it) {
                    rankingAdapter.loadMoreEnd()
                }
            })
            viewModel?.loadMoreFailData?.observe(this, Observer {
                if (it) {
                    rankingAdapter.loadMoreFail()
                }
            })
            viewModel?.netErrorData?.observe(this, Observer {
                if (it) {
                    showNetErrorState()
                }
            })

        }

        // Requests rank info for userId and the first page of the city list each time this runs.
        if (cityCode.isNotEmpty()) {
            viewModel?.initRankingInfo(userId, cityCode)
            viewModel?.initRankingList(cityCode)
        }

    }

    private fun checkLoginAndLoad() {
        // The location view doubles as the not-logged-in state, which onResume uses to know when
        // to check again.
        if (!MedalLoginChecker.isLoggedIn(this)) {
            showLocationState()
            return
        }

        // Read fresh on every call; when empty the visible state is left unchanged.
        cityCode = BundleManager.getInstance().curCityCode
        if (cityCode.isNotEmpty()) {
            observeViewModel()
        }
    }


    private fun showNetErrorState() {
        ViewUtils.show(netErrorView)
        ViewUtils.hide(locationView)
        ViewUtils.hide(rvRankingList)
    }

    private fun showLocationState() {
        ViewUtils.hide(netErrorView)
        ViewUtils.show(locationView)
        ViewUtils.hide(rvRankingList)
    }

    private fun showContentState() {
        ViewUtils.hide(netErrorView)
        ViewUtils.hide(locationView)
        ViewUtils.show(rvRankingList)
    }

    private inner class RankingAdapter(layoutResId: Int, data: MutableList<MedalRankingListItem>?)
        : BaseQuickAdapter<MedalRankingListItem, BaseViewHolder>(layoutResId, data) {


        override fun convert(helper: BaseViewHolder, item: MedalRankingListItem) {
            val ivRanking = helper.getView<AppCompatImageView>(R.id.ivRanking)
            val tvRanking = helper.getView<AppCompatTextView>(R.id.tvRanking)
            val tvUserName = helper.getView<AppCompatTextView>(R.id.tvUserName)
            val tvMedalCount = helper.getView<AppCompatTextView>(R.id.tvMedalCount)

            // Both are hidden first because view holders are recycled, so a reused row would
            // otherwise keep the previous row's icon or number.
            ViewUtils.hide(ivRanking)
            ViewUtils.hide(tvRanking)

            // The top three ranks get an icon, the rest show the number
            when (item.rank.toInt()) {
                1 -> {
                    ViewUtils.show(ivRanking)
                    ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_first)
                }
                2 -> {
                    ViewUtils.show(ivRanking)
                    ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_second)
                }
                3 -> {
                    ViewUtils.show(ivRanking)
                    ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_third)
                }
                else -> {
                    ViewUtils.show(tvRanking)
                    tvRanking.text = item.rank
                }
            }

            tvUserName.text = item.userNickName
            // The medal count is formatted into a string resource rather than set directly.
            tvMedalCount.text = getString(R.string.user_str_medal_ranking_medal_num, item.medalNum)

        }

    }

    override fun onPause() {
        // Each PageManger begin and end pair brackets the super call so the tracer covers only the
        // framework work of that lifecycle step.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Check again when coming back while the location prompt is shown
        if (ViewUtils.isVisible(locationView)) {
            // Reloads only when the page is still showing the location prompt, so a normal resume
            // does not re-request data.
            checkLoginAndLoad()
        }

        LaunchManager.onTracePage(this, "page_onResume", false)

        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)

        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        // The receiver's callback closes this page; the reference is kept so onDestroy can
        // unregister it.
        receiver = MedalReceiver {
            finish()
        }.also {
            it.register(this)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; the safe call skips it if registration never
        // ran.
        receiver?.unregister(this)
    }

}
