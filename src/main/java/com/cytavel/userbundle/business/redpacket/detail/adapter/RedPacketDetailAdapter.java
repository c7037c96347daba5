/*
 * Renders red packet history rows for a list built on BaseListAdapter. onCreateHolder inflates a
 * row and binds its five text views, and onViewHolderUpdate fills them from the
 * RedPacketDetailInfo at that position. The item type picks the title, price and tag: type 1 is
 * styled by award status, type 2 by withdrawal status, and type 3 as a plain deduction. Because
 * holders are reused, each bind first resets the price style and then sets or clears the row
 * click, so these do not carry over from an earlier item. Row clicks reach the activity only
 * through the listener passed to setClickListener.
 */
package com.cytavel.userbundle.business.redpacket.detail.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @describe：红包明细列表adapter
 */
public class RedPacketDetailAdapter extends BaseListAdapter {

    /**
     * Supplies the strings and colors used in bindViewHolder; the inflater uses the parent's
     * context instead.
     */
    private Context context;
    /**
     * This listener may stay null, and the row click checks for that before calling it.
     */
    private OnReasonClickListener clickListener;

    public RedPacketDetailAdapter(Context context, List<RedPacketDetailInfo> items) {
        super(items);
        this.context = context;
    }

    protected ViewHolder inflateViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_redpacket_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fills the holder's fields once per inflated row, so every later bind of a reused holder
        // can use them directly.
        ButterKnife.bind(viewHolder, view);
        return viewHolder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        // The cast requires the backing list to hold only RedPacketDetailInfo items.
        final RedPacketDetailInfo info = (RedPacketDetailInfo) getItem(position);
        int type = info.getType();
        //恢复
        holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        holder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.text_color_333333));
        // Types other than 1, 2 and 3 leave the title, price and tag as they were from the
        // holder's previous row.
        switch (type) {
            case 1:
                // Award status 0 shows a green pending tag, and 2 shows a grey tag with a pale,
                // struck-through price. Status 1 hides the tag, and any other value leaves the tag
                // as it was.
                int status = info.getAwardStatus();
                if (status == 0) {
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(R.string.red_packet_wait_recorded));
                    holder.tvTagType.setBackgroundResource(R.drawable.shape_bg_green_radius_4);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, R.color.color_10B05B));
                } else if (status == 2) {
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(R.string.red_packet_wait_los_efficacy));
                    holder.tvTagType.setBackgroundResource(R.drawable.shape_bg_dark_radius_4);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, R.color.color_999999));

                    holder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.text_color_cccccc));
                    holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (status == 1) {
                    holder.tvTagType.setVisibility(View.GONE);
                }
                holder.tvTitle.setText(info.getDesc());

                // Credited awards use the price_normal string, while types 2 and 3 use
                // price_subtract.
                holder.tvPrice.setText(context.getString(R.string.price_normal, info.getAmount()));
                break;
            case 3://转到余额
                holder.tvTagType.setVisibility(View.GONE);
                holder.tvTitle.setText(context.getString(R.string.red_packet_to_balance));
                holder.tvPrice.setText(context.getString(R.string.price_subtract, info.getAmount()));
                break;
            case 2://转到支付宝
                String desc = info.getDesc();
                // An empty or null desc falls back to the default withdrawal title string.
                holder.tvTitle.setText(TextUtils.isEmpty(desc) ? context.getString(R.string.red_packet_to_ali_pay) : desc);
                // Withdrawal status 2 (failed) and 5 (cancelled) show a grey tag, 3 hides the tag,
                // and any other value shows a green in-progress tag. Every branch shows the amount
                // with price_subtract.
                int aliStatus = info.getStatus();
                if (aliStatus == 2) {
                    holder.tvPrice.setText(context.getString(R.string.price_subtract, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(R.string.red_packet_withdraw_failed));
                    holder.tvTagType.setBackgroundResource(R.drawable.shape_bg_dark_radius_4);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                } else if (aliStatus == 5) {
                    holder.tvPrice.setText(context.getString(R.string.price_subtract, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                    //已取消
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(R.string.red_packet_withdraw_cancel));
                    holder.tvTagType.setBackgroundResource(R.drawable.shape_bg_dark_radius_4);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                } else if (aliStatus == 3) {
                    holder.tvTagType.setVisibility(View.GONE);
                    holder.tvPrice.setText(context.getString(R.string.price_subtract, info.getAmount()));
                } else {
                    holder.tvPrice.setText(context.getString(R.string.price_subtract, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(R.string.red_packet_withdraw_going));
                    holder.tvTagType.setBackgroundResource(R.drawable.shape_bg_green_radius_4);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, R.color.color_10B05B));
                }
                break;
        }
        //原因
        if (!TextUtils.isEmpty(info.getFailReason()) && info.getAwardStatus()==2) {
            holder.tvReason.setVisibility(View.VISIBLE);
            holder.view.setOnClickListener(new View.OnClickListener() {
                // Each bind creates a new listener with its own guard. A false result from
                // guard.check drops the tap before it reaches clickListener.
                private final RapidClickGuard guard = new RapidClickGuard();
                @Override
                public void onClick(View view) {
                    if (!guard.check()) {
                        return;
                    }
                    if(clickListener!=null){
                        clickListener.onReasonClick(info);
                    }
                }
            });
        } else {
            // Clearing the listener stops a reused holder from keeping the previous row's click.
            holder.view.setOnClickListener(null);
            holder.tvReason.setVisibility(View.GONE);
        }
        //时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(info.getTime());
        holder.tvTime.setText(time);
    }

    public void setClickListener(OnReasonClickListener listener){
        clickListener = listener;
    }

    @Override
    protected BaseListAdapter.BaseViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return inflateViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.BaseViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever creates this ViewHolder type.
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * The fields are package-visible so that RedPacketDetailAdapter$ViewHolder_ViewBinding, in the
     * same package, can assign and clear them.
     */
    static class ViewHolder extends BaseListAdapter.BaseViewHolder {
        @BindView(R2.id.item_title)
        TextView tvTitle;
        @BindView(R2.id.item_type)
        TextView tvTagType;
        @BindView(R2.id.item_price)
        TextView tvPrice;
        @BindView(R2.id.item_time)
        TextView tvTime;
        @BindView(R2.id.tv_reason)
        TextView tvReason;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the row's item when a row with a shown fail reason is tapped.
     */
    public interface OnReasonClickListener{
        void onReasonClick(RedPacketDetailInfo info);
    }
}
