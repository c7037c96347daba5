package com.cytavel.ads.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.ads.base.BaseAdView;
import com.cytavel.ads.base.IReleasable;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.dataservice.model.HBAdSourcesBean;
import com.cytavel.ads.feedback.FeedbackInterface;
import com.cytavel.ads.provider.HBItemRoudHelper;
import com.cytavel.ads.template.ITemplate;
import com.cytavel.ads.template.holder.HolderCreator;
import com.cytavel.ads.widget.IOnAdContainerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of ad creatives: spanCount cells a row with the given spacing, each cell as high as the
 * item ratio makes it (or as its template wants). Cells are templates made by the holder creator.
 */
public class GridLayoutView extends ViewGroup implements FeedbackInterface, IOnAdContainerHandler, IReleasable {

    public interface OnGridLayoutViewListener {
        void onCellClick(View view, int index, Object url);

        void onPageSelected(int position);
    }

    private int spanCount = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int itemWidth;
    private int itemHeight;
    private HolderCreator holderCreator;
    private HBAdSourcesBean adSourcesBean;
    private BaseAdView parentContainer;
    private HBItemRoudHelper itemRoundHelper;
    private OnGridLayoutViewListener listener;
    private final List<HBAdCreativeBean> data = new ArrayList<>();

    public GridLayoutView(Context context) {
        super(context);
    }

    public void setParentContainer(BaseAdView parentContainer) {
        this.parentContainer = parentContainer;
    }

    public void setAdSourceBean(HBAdSourcesBean adSourcesBean) {
        this.adSourcesBean = adSourcesBean;
    }

    public HolderCreator getHolderCreator() {
        return holderCreator;
    }

    public void setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setItemRatio(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        requestLayout();
    }

    public void setItemRoundCorner(HBItemRoudHelper helper) {
        itemRoundHelper = helper;
    }

    public void setOnGridLayoutViewListener(OnGridLayoutViewListener listener) {
        this.listener = listener;
    }

    /** Shows the creatives, one template each; a null list keeps what is shown. */
    public void setData(List<HBAdCreativeBean> list) {
        if (list == null) return;
        data.clear();
        removeAllViews();
        if (holderCreator == null) return;
        for (int i = 0; i < list.size(); i++) {
            HBAdCreativeBean bean = list.get(i);
            ITemplate template = holderCreator.createTemplate(getContext(), i, bean, this, this);
            if (template == null) continue;
            data.add(bean);
            template.setItemRoundCorner(itemRoundHelper);
            View cell = template.getView();
            final int index = i;
            cell.setOnClickListener(v -> {
                if (listener != null) listener.onCellClick(v, index, bean.getLink());
            });
            addView(cell);
            if (listener != null) listener.onPageSelected(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (spanCount - 1)) / spanCount;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = itemWidth > 0 && itemHeight > 0
                    ? MeasureSpec.makeMeasureSpec(cellWidth * itemHeight / itemWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % spanCount == spanCount - 1 || i == getChildCount() - 1) {
                height += rowHeight + (i >= spanCount ? verticalSpacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % spanCount;
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + horizontalSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == spanCount - 1) {
                top += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
        }
    }

    @Override
    public HBAdSourcesBean getAdSourcesBeanData() {
        return adSourcesBean;
    }

    @Override
    public void feedbackBtnClick() {
    }

    @Override
    public void feedbackPopDismiss() {
    }

    @Override
    public boolean removeItem(HBAdCreativeBean creativeBean) {
        int index = data.indexOf(creativeBean);
        if (index < 0 || data.size() <= 1) return false;
        data.remove(index);
        removeViewAt(index);
        return true;
    }

    @Override
    public void processAllDetele() {
        data.clear();
        removeAllViews();
        if (parentContainer != null) parentContainer.setVisibility(View.GONE);
    }

    @Override
    public void removeAdCardItem(HBAdCreativeBean creativeBean) {
        if (!removeItem(creativeBean)) processAllDetele();
    }

    @Override
    public void release() {
        if (holderCreator != null) holderCreator.release();
    }
}
