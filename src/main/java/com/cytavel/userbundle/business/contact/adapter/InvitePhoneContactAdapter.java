/*
 * Turns pages of contacts into a list with two row types: letter headers and contacts. addSource
 * walks each incoming page and inserts a header row whenever the first letter changes, and it
 * remembers the last letter from one page to the next. A row's type depends only on whether its
 * item has a mobile phone, and that type decides both which layout is inflated and how the holder
 * is filled. Contact rows show an invite label that follows the contact's flag, and taps on it go
 * to the InviteListener.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseHolderAdapter;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class InvitePhoneContactAdapter extends BaseHolderAdapter<ContactInfo, BaseHolderAdapter.ViewHolder> {
    /**
     * Headers use 0 and contacts use 1, the two values covered by the count of 2 that
     * getViewTypeCount returns.
     */
    private static final int TYPE_CONTACT = 1;
    public static final int TYPE_ALPHA = 0;
    private InviteListener inviteListener;
    /**
     * Letter of the last row added, kept between addSource calls so that a page continuing the
     * same letter gets no repeated header.
     */
    private String lastFirstLetter = null;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setInviteListener(InviteListener listener) {
        inviteListener = listener;
    }

    @Override
    public void addSource(List<ContactInfo> source) {
        //按首字母分组，首字母变化时插入字母标题
        List<ContactInfo> dataSource = new ArrayList<>();
        // For a page Amy, Alan, Bob the result is header A, Amy, Alan, header B, Bob, and a next
        // page starting with Ben adds no new B header. Pages must arrive sorted by first letter,
        // or a letter gets several headers. A contact whose first letter is null gets a header
        // every time, because a null lastFirstLetter always triggers one.
        for (int i = 0; i < source.size(); i++) {
            ContactInfo info = source.get(i);
            String firstLetter = info.getFirstLetterOfName();
            if (lastFirstLetter == null || !lastFirstLetter.equals(firstLetter)) {
                lastFirstLetter = firstLetter;
                dataSource.add(ContactInfo.createCharacterInfo(lastFirstLetter));
            }
            dataSource.add(info);
        }
        super.addSource(dataSource);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are told apart from contacts only by a null mobile phone, so a contact with no
        // number would be drawn as a header.
        if (getItem(position).getMobilePhone() == null) {
            return TYPE_ALPHA;
        } else {
            return TYPE_CONTACT;
        }
    }

    public void bindInviteListener(InvitePhoneContactAdapter.InviteListener listener) {
        inviteListener = listener;
    }

    @Override
    protected BaseHolderAdapter.ViewHolder onCreateHolder(int position, ViewGroup parent) {
        // The row type picks the layout, and the holder created here must match the cast in
        // onViewHolderUpdate for the same type.
        if (getItemViewType(position) == TYPE_ALPHA) {
            View alphaView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_item_invite_phone_alpha, parent, false);
            return new InvitePhoneContactAdapter.AlphaViewHolder(alphaView);
        } else {
            View contactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_item_invite_phone_contact, parent, false);
            return new InvitePhoneContactAdapter.ContactUserViewHolder(contactView);
        }
    }

    @Override
    protected void onViewHolderUpdate(BaseHolderAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ALPHA) {
            InvitePhoneContactAdapter.AlphaViewHolder viewHolder = (InvitePhoneContactAdapter.AlphaViewHolder) holder;
            // Header text is read from the item's user name.
            viewHolder.bindAlpha(getItem(position).getUserName());
        } else {
            InvitePhoneContactAdapter.ContactUserViewHolder userViewHolder = (InvitePhoneContactAdapter.ContactUserViewHolder) holder;
            userViewHolder.bindContact(getItem(position), position);
        }
    }

    /**
     * Implemented by the activity, which passes the tapped contact's mobile phone to its invite
     * sender.
     */
    public interface InviteListener {
        void onInvite(ContactInfo contactInfo);
    }

    class ContactUserViewHolder extends BaseHolderAdapter.ViewHolder {
        @BindView(R.id.contact_info_user_name)
        TextView contactInfoNameTv;
        @BindView(R.id.invite_contact_tv)
        TextView inviteContactTv;

        public ContactUserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Flag 0 hides the label, flag 2 shows a disabled "registered" label, and any other value
         * shows an enabled invite label. Only flag 1 actually invites on tap, so flag 3, for
         * example, shows the label but a tap does nothing.
         */
        public void bindContact(final ContactInfo contactInfo, int position) {
            contactInfoNameTv.setText(contactInfo.getUserName());
            if (contactInfo.getFlag() == 0) {
                inviteContactTv.setVisibility(View.GONE);
            } else if (contactInfo.getFlag() == 2) {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(view.getContext().getResources().getString(R.string.str_phone_contact_registered));
                inviteContactTv.setEnabled(false);
            } else {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(view.getContext().getResources().getString(R.string.str_phone_contact_can_invite));
                inviteContactTv.setEnabled(true);
                inviteContactTv.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // The listener and the flag are checked again at the moment of the tap,
                        // not only when the row is bound.
                        if (inviteListener != null && contactInfo.getFlag() == 1) {
                            inviteListener.onInvite(contactInfo);
                        }
                    }
                });
            }
        }
    }

    class AlphaViewHolder extends BaseHolderAdapter.ViewHolder {
        @BindView(R.id.invite_contact_alpha)
        TextView alphaTv;

        public AlphaViewHolder(View alphaView) {
            super(alphaView);
            ButterKnife.bind(this, alphaView);
        }

        public void bindAlpha(String alpha) {
            alphaTv.setText(alpha);
        }
    }
}
