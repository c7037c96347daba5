/*
 * Lists the phone's contacts page by page and lets the user invite those not yet registered. In
 * init it reads the page limits and share settings from the intent. It builds a
 * ContactListPresenter, which returns pages through showContacts, onNoMoreContacts and
 * onLoadFailed, and an InviteSharer that handles invites. The adapter is created when the first
 * page arrives, and each invite tap comes back through onInvite to the sharer. Each pull on the
 * list asks the presenter for more contacts, and the lifecycle methods report page timings to
 * tracing calls.
 */
package com.cytavel.userbundle.business.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talrelia.ckshare.ShareInfo;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.util.ScreenUtils;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.contact.adapter.InvitePhoneContactAdapter;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.presenter.ContactListPresenter;
import com.cytavel.userbundle.business.contact.presenter.ContactPresenter;
import com.cytavel.userbundle.business.contact.presenter.InviteSender;
import com.cytavel.userbundle.business.contact.presenter.InviteSharer;
import com.umeng.pagesdk.PageManger;

import java.util.List;

public class InvitePhoneContactActivity extends BaseBackActivity
        implements InvitePhoneContactAdapter.InviteListener, InviteSender.InviteSenderCallback, ContactPresenter.ContactListView {
    @BindView(R.id.phone_contacts_listview)
    PullListView mPhoneContactsListView;
    @BindView(R.id.contacts_empty_view)
    View mContactsEmptyView;
    @BindView(R.id.empty_tv)
    TextView mEmptyTv;
    @BindView(R.id.empty_img)
    ImageView emptyImg;
    private ContactPresenter presenter;
    /**
     * Assigned only inside init, after loading has started; onInvite depends on it, and onDestroy
     * checks it for null.
     */
    private InviteSender invitePresenter;
    private InvitePhoneContactAdapter contactAdapter;
    //分享
    private SharePro sharePro;
    /**
     * Raw JSON from the "sharePro" extra; when the extra is absent, sharePro stays null and the
     * sharer gets an empty ShareInfo.
     */
    private String shareProJson;
    private String source;

    /**
     * Runs only from showContacts while the list has no adapter, so the adapter, its invite
     * listener and pulling are set up once, when the first page of results arrives.
     */
    private void initAdapter() {
        contactAdapter = new InvitePhoneContactAdapter();
        contactAdapter.bindInviteListener(this);
        mPhoneContactsListView.setAdapter(contactAdapter);
        mPhoneContactsListView.setOpenPull(true);
    }

    @Override
    public void showEmptyView() {
        mContactsEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInvite(ContactInfo contactInfo) {
        //开始邀请
        invitePresenter.invite(contactInfo.getMobilePhone());
    }

    @Override
    public void showContacts(List<ContactInfo> contactInfos) {
        // The first page creates the adapter; later pages reuse the same adapter.
        if (mPhoneContactsListView.getAdapter() == null) {
            initAdapter();
        }
        hideLoading();
        // Ends the pull started by onPull before the new rows are handed over.
        mPhoneContactsListView.onPullFinish();
        // The adapter's addSource inserts letter header rows before passing the contacts on.
        contactAdapter.addSource(contactInfos);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoMoreContacts() {
        mPhoneContactsListView.onPullNoMoreData();
        // The adapter is still null if no page ever arrived; getCount also counts header rows, so
        // the empty text shows only when nothing was added at all.
        if (contactAdapter == null || contactAdapter.getCount() == 0) {
            mContactsEmptyView.setVisibility(View.VISIBLE);
            mEmptyTv.setText(R.string.str_hint_can_invite_contacts_empty);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onLoadFailed() {
        // A failed load still clears the spinner and the pull state so that neither stays on
        // screen.
        hideLoading();
        showMessage(getResources().getString(R.string.toast_load_phone_contacts_state_field));
        mPhoneContactsListView.onPullFinish();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_invite_phone_contcat;
    }

    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        // Without these extras the defaults are 40 contacts per page and 3 repeated queries.
        int loadPageSize = getIntent().getIntExtra("userInviteMaxQueryPhones", 40);
        // The page-fill count computed next is the number of padding_55 rows that fit on the
        // screen, plus one, but never less than 10: a 1920-pixel screen with 165-pixel rows gives
        // 1920/165 = 11, plus 1 = 12.
        int maxRepeatNum = getIntent().getIntExtra("maxRepeatQueryNums", 3);
        //默认给10条数据
        int emptyPageSize = Math.max((ScreenUtils.getScreenHeight(this) / getResources().getDimensionPixelSize(R.dimen.padding_55)) + 1, 10);
        UbtEvent event = new UbtEvent("triggerExpose_InvitePhoneContact", "platform");
        UbtTracker.getInstance().track(event);
        //加载空数据背景图
        Glide.with(this).load("https://resource.example/invite_user_bg_empty.webp").into(emptyImg);
        // The presenter is kept here and also registered with the base class; loading starts at
        // once with the spinner shown, and the results come back through the ContactListView
        // methods above.
        setPresenter(presenter = new ContactListPresenter(this, this, loadPageSize, maxRepeatNum, emptyPageSize));
        showLoading();
        presenter.loadContacts();

        source = getIntent().getStringExtra("source");
        shareProJson = getIntent().getStringExtra("sharePro");
        if (shareProJson != null) {
            sharePro = JsonUtils.fromJson(shareProJson, SharePro.class);
        }
        ShareInfo info = new ShareInfo();
        if (sharePro != null) {
            info = sharePro.convertToShareInfo();
        }
        // The share info comes from sharePro when it parsed, otherwise an empty one is used.
        invitePresenter = new InviteSharer(this, info, source, this);
        // Each pull calls loadContacts again, the same call init made for the first page.
        mPhoneContactsListView.setOnPullToRefreshListener(new PullListView.OnPullToRefreshListener() {
            @Override
            public void onPull() {
                presenter.loadContacts();
            }

            @Override
            public void onRefreshEnabled(boolean isEnabled) {
            }
        });
        UbtUtil.addPageView("APP_\u672a\u6ce8\u518c\u597d\u53cb\u5217\u8868\u9875", "\u9080\u8bf7\u597d\u53cb", null);
    }


    @Override
    protected boolean isTintStatusBar() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls surround super.onCreate so the measured span includes the base class's
        // work; the other lifecycle methods use the same pattern.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // invitePresenter is only set in init, hence the null check.
        if (invitePresenter != null) {
            invitePresenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);

    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}
