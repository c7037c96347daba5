/*
 * Strip of share buttons with a cancel control. During construction it inflates shareLayout(),
 * wires cancel to OnCloseClickListener and calls configShareViewType, where subclasses register an
 * icon per share type with addShareItemConfig. setShareType then builds one ImageView per type, in
 * order. A click runs onShareItemClick, then the first registered ShareItemHandler that can handle
 * the type, then OnShareClickListener with the view's sourceType.
 */
package com.cytavel.bundlelibrary.share.shareView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.rentcar.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareView extends LinearLayout {

    public interface OnCloseClickListener{
        void onCancel();
    }

    public interface OnShareClickListener{
        void onChangeListener(int type, int sourceType);
    }

    protected ViewGroup shareItemContainer;

    protected OnCloseClickListener onCloseClickListener;

    protected OnShareClickListener onShareClickListener;
    /**
     * Maps a share type to a drawable resource id. It is filled by addShareItemConfig and read
     * when the buttons are built.
     */
    protected SparseIntArray shareTypeIconConfig;

    private List<Integer> shareItemTypes;
    private List<ShareItemHandler> shareItemHandlers;

    protected int sourceType;

    public BaseShareView(Context context) {
        this(context, null);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs from here, so the overrides of shareLayout and configShareViewType execute
     * before any subclass field initializers or constructor body. These overrides must not depend
     * on subclass fields.
     */
    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        
        LayoutInflater.from(getContext()).inflate(shareLayout(), this);
        shareTypeIconConfig = new SparseIntArray();
        shareItemTypes = new ArrayList<>();
        shareItemHandlers = new ArrayList<>();
        shareItemContainer = (ViewGroup) findViewById(R.id.share_item_container);
        findViewById(R.id.view_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();
            @Override
            public void onClick(View v) {
                // Taps that the throttle rejects as double taps are ignored.
                if (!clickThrottle.isNotDoubleTap()) return;
                if( onCloseClickListener != null ){
                    onCloseClickListener.onCancel();
                }
            }
        });
        configShareViewType();
    }

    protected int shareLayout(){
        return com.cytavel.hellobikeatlas.R.layout.view_base_share;
    }

    protected abstract void configShareViewType();

    private void addShareItems(){
        for (int i = 0; i < shareItemTypes.size(); i++) {
            Integer type = shareItemTypes.get(i);
            // A type with no registered icon gets 0 from SparseIntArray, so its button is given
            // resource id 0.
            int iconRes = shareTypeIconConfig.get(type);
            addShareItemView(type, iconRes);
        }
    }

    protected void addShareItemConfig(int type, int res){
        shareTypeIconConfig.put(type, res);
    }

    public void addShareItemHandler(ShareItemHandler handler){
        shareItemHandlers.add(handler);
    }

    protected void addShareItemView(final int type, int res){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(res);
        // Weight 1 splits the container's free space evenly among the buttons when the container
        // is a LinearLayout.
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        imageView.setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();
            @Override
            public void onClick(View v) {
                if (!clickThrottle.isNotDoubleTap()) return;
                onShareItemClick(type);
                // Only the first handler, in registration order, whose canHandle accepts the type
                // runs. handleShare's boolean result is ignored, and the listener below is told
                // about the click even when no handler matched.
                for (ShareItemHandler handler : shareItemHandlers) {
                    if (handler.canHandle(type)) {
                        handler.handleShare(type);
                        break;
                    }
                }
                if (onShareClickListener != null) {
                    onShareClickListener.onChangeListener(type, sourceType);
                }
            }
        });
        shareItemContainer.addView(imageView);
    }

    /**
     * Hook called on each accepted tap, before any handler runs; it is empty by default.
     */
    protected void onShareItemClick(int type) {

    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    /**
     * 设置分享方式
     */
    public void setShareType(List<Integer> types){
        // A null or empty list leaves the current buttons as they are. Otherwise every button is
        // removed and rebuilt in list order; for example, [2, 1] puts the type-2 button first.
        if (types == null || types.size()==0) return;
        shareItemTypes.clear();
        shareItemTypes.addAll(types);
        shareItemContainer.removeAllViews();
        addShareItems();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
