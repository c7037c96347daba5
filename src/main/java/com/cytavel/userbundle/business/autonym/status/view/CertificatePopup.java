/*
 * Shows a bottom-sheet popup that lists CertificateInfo entries and reports the one the user taps.
 * The constructor sets the content view first, then looks up the cancel button and the
 * RecyclerView inside it, and attaches an inner adapter that reads the shared certDataList.
 * Tapping a row calls the registered CertificateClickListener with that entry's value and info
 * text, then dismisses the popup. The cancel button dismisses it directly. The popup slides up
 * from below when shown and slides back down when dismissed.
 */
package com.cytavel.userbundle.business.autonym.status.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.status.listener.CertificateClickListener;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

/**
 * 认证类型选择
 */
public class CertificatePopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Read by the adapter for every bind and count, so it must be non-null; entries are read by
     * position at click time.
     */
    private final ArrayList<CertificateInfo> certDataList;

    /**
     * Read only when a row is clicked, so it may be set after construction through
     * setUserCertificatePopClickListener.
     */
    private CertificateClickListener onItemClickListener;
    private final Context context;
    private final ClickThrottle doubleTap;

    public CertificatePopup(Context context , ArrayList<CertificateInfo> certDataList) {
        super(context);
        // The popup library (3.x) asks for the content view; it no longer calls onCreateContentView itself.
        setContentView(onCreateContentView());
        this.context = context;
        this.certDataList = certDataList;

        // Must come after setContentView; before that the popup has no view in which to find the
        // cancel button.
        findViewById(R.id.tv_certificate_cancel).setOnClickListener(this);

        RecyclerView recycler_view = findViewById(R.id.certificate_info_classes);
        // If the layout has no list, the popup still opens with only the cancel button.
        if (recycler_view != null) {
            recycler_view.setOnClickListener(this);
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            CertificateAdapter adapter = new CertificateAdapter();
            recycler_view.setAdapter(adapter);
            recycler_view.setNestedScrollingEnabled(false);
            recycler_view.setHasFixedSize(true);
        }

        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);
        // The popup's own throttle, used only by onClick; each row's listener has a separate one.
        doubleTap = new ClickThrottle();
    }

    @Override
    public void onClick(View v) {
        // Returns early unless the throttle reports that this is not a repeated tap.
        if (!doubleTap.isNotDoubleTap()){
            return;
        }
        // Clicks on any other view that uses this listener, such as the RecyclerView, pass the
        // throttle but match no id, so nothing happens.
        if (v.getId() == R.id.tv_certificate_cancel){
            dismiss();
        }
    }

    public View onCreateContentView() {

        return createPopupById(com.cytavel.hellobikeatlas.R.layout.user_certificate_pop_menu);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Starts one full parent height below its final place (from-Y 1) and moves to 0 over 500
        // ms, so the popup slides up into view.
        TranslateAnimation animation         = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation(int dismissAnimationOffsetX, int dismissAnimationOffsetY) {
        // The reverse of the show animation: the Y offset goes from 0 to 1 parent height over 500
        // ms, so the popup slides down out of view.
        TranslateAnimation animation         = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(500);
        return animation;
    }

    class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.user_certificate_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Each row shows only the entry's info text.
            holder.certificate.setText(certDataList.get(position).getInfo()); // 名称

            // A new listener is set on every bind, and the position captured here is the one used
            // when that row is clicked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                // Each row listener keeps its own throttle, so a fast tap on one row does not
                // block a tap on another.
                private final ClickThrottle doubleTap = new ClickThrottle();
                @Override
                public void onClick(View v) {
                    if (!doubleTap.isNotDoubleTap()){
                        return;
                    }
                    // The callback fires only when a listener is set and both the entry and its
                    // value are non-null; for example, an entry with a null value just closes the
                    // popup.
                    if (onItemClickListener != null) {
                        CertificateInfo info = certDataList.get(position);
                        if (info!=null){
                            Integer value = info.getValue();
                            if (value!=null){
                                onItemClickListener.onCertificateClick(value,certDataList.get(position).getInfo());
                            }
                        }
                    }
                    // Runs in every case, so any row tap closes the popup even when no callback
                    // was made.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return certDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView certificate;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                certificate = itemView.findViewById(R.id.item_tv);
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CertificatePopup setUserCertificatePopClickListener(CertificateClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
