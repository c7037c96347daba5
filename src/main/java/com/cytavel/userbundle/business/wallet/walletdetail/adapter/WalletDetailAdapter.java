/*
 * List adapter for wallet payment history rows, built on a base adapter that owns the
 * PayDetailInfo list. The base class calls onCreateHolder to inflate a row and have ButterKnife
 * fill its views, then onViewHolderUpdate to copy one entry's name, pay type, note, amount and
 * time into them.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.PreferenceLoginPresenter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends PreferenceLoginPresenter {

    private Context context;

    /**
     * The list goes to the base class; the context is kept only to resolve the price string
     * resource.
     */
    public WalletDetailAdapter(Context context, List<PayDetailInfo> datas) {
        super(datas);
        this.context = context;
    }

    protected ViewHolder inflateViewHolder(int viewType, ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_walletdetail, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        // Fills the holder's annotated TextView fields from the inflated row; without this,
        // bindItem would dereference null views.
        ButterKnife.bind(viewHolder, convertView);
        return viewHolder;
    }

    protected void bindItem(com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter.ViewHolder holder, int position) {
        // Cast is needed because the base class returns items untyped; each item must be a
        // PayDetailInfo.
        PayDetailInfo info = (PayDetailInfo) getItem(position);
        holder.resultTxtView.setText(info.getTypeName());
        holder.payTypeTxtView.setText(info.getPayTypeName());
        holder.statuslTxtView.setText(info.getExtText());
        // TextUtils.isEmpty treats null and "" alike, so rows without an extra note lose the
        // status line entirely instead of leaving a blank gap.
        holder.statuslTxtView.setVisibility(TextUtils.isEmpty(info.getExtText()) ? View.GONE : View.VISIBLE);
        // The money string is substituted into the detail_payprice format resource, so the
        // displayed prefix or suffix comes from that resource, not from this code.
        holder.priceTxtView.setText(context.getString(com.cytavel.rentcar.R.string.detail_payprice, info.getMoney()));

        // A new formatter is created on every bind; it uses the device's default locale and time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                .getDefault());
        // The long updateTime is boxed and read as epoch milliseconds, giving a 24-hour timestamp
        // down to the second.
        String date = simpleDateFormat.format(info.getUpdateTime());
        holder.timeTxtView.setText(date);
    }

    @Override
    protected PreferenceLoginView onCreateHolder(int viewType, ViewGroup viewGroup) {
        return inflateViewHolder(viewType, viewGroup);
    }

    @Override
    protected void onViewHolderUpdate(PreferenceLoginView holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Field ids come from R2 so the annotations hold constant values inside this library module.
     */
    static class ViewHolder extends PreferenceLoginPresenter.PreferenceLoginView {
        @BindView(R2.id.item_detail_payresult)
        TextView resultTxtView;
        @BindView(R2.id.item_detail_paytype)
        TextView payTypeTxtView;
        @BindView(R2.id.item_detail_price)
        TextView priceTxtView;
        @BindView(R2.id.item_detail_time)
        TextView timeTxtView;
        @BindView(R2.id.item_detail_status)
        TextView statuslTxtView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
