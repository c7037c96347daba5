/*
 * Shows a list of menu items in a dialog, with an optional title, one row per item, an optional
 * icon and a check mark for selected items. Constructors only fill `items`, either by wrapping
 * strings in PopMenuItem or by adopting the caller's list. onCreate inflates the layout and
 * attaches the adapter. show() sets that layout as content and sizes the window, so the first
 * show() must come before updateData has any effect. A row tap is throttled, passed to the
 * listener with its position, and then closes the dialog.
 */
package com.alipay.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.user.mobile.security.ui.R;
import com.cytavel.atlas.utils.ClickThrottle;

import java.util.ArrayList;

/**
 * List Dialog.
 */
public class APListPopDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Item type that makes updateStateIcon show the selected drawable; every other type hides the
     * state icon.
     */
    public static final int TYPE_IS_SELECTED = 1001;

    private final Context context;

    private View contentView;

    /**
     * Titles
     */
    private String title = "";

    /**
     * Items
     */
    private ArrayList<PopMenuItem> items = new ArrayList<PopMenuItem>();

    /**
     * Pixel height read from a dimension resource; calculateHeight uses it to cap long lists.
     */
    private final int maxHeight;

    private final LayoutInflater inflater;
    /**
     * May stay null; a tap then only records and dismisses.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Null until onCreate, and updateData checks it to know whether the views exist yet.
     */
    private ListAdapter adapter;

    /**
     * A single throttle serves all rows, so two quick taps on different rows count as one.
     */
    private final ClickThrottle doubleTap;

    /**
     * Wraps each string in a PopMenuItem; a null list leaves `items` empty. The final throttle is
     * assigned on both paths because of the early return.
     */
    public APListPopDialog(Context context, ArrayList<String> listItems){
        super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxHeight = context.getResources().getDimensionPixelSize(R.dimen.alipay_list_dialog_max_height);
        
        if(listItems == null){
            doubleTap = new ClickThrottle();
            return;
        }
        for (String str : listItems) {
            items.add(new PopMenuItem(str));
        }

        doubleTap = new ClickThrottle();
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * the dialog. A null list keeps the empty default.
     */
    public APListPopDialog(ArrayList<PopMenuItem> itemList, Context context) {
        super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxHeight = context.getResources().getDimensionPixelSize(
            R.dimen.alipay_list_dialog_max_height);
        if(itemList == null) {
            doubleTap = new ClickThrottle();
            return;
        }

        this.items = itemList;

        doubleTap = new ClickThrottle();
    }

    /**
     * Same as the list-only constructor, plus a title; an empty title leaves the title row hidden.
     */
    public APListPopDialog(String t, ArrayList<PopMenuItem> itemList, Context context) {
        super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
        this.title = t;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxHeight = context.getResources().getDimensionPixelSize(
            R.dimen.alipay_list_dialog_max_height);
        if(itemList == null) {
            doubleTap = new ClickThrottle();
            return;
        }

        this.items = itemList;

        doubleTap = new ClickThrottle();
    }

    /**
     * Chooses the window height. Without a title, 6 or more items give maxHeight + 5 px; with a
     * title, 5 or more items give maxHeight; anything else wraps content. For example, a title
     * with 5 items gives maxHeight, no title with 5 items wraps, and no title with 6 items gives
     * maxHeight + 5.
     */
    private int calculateHeight() {
        if (items != null && TextUtils.isEmpty(title) && items.size() >= 6) {
            return maxHeight + 5;
        } else if (items != null && !TextUtils.isEmpty(title) && items.size() >= 5) {
            return maxHeight;
        }

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    /**
     * Sets the image and makes it visible only for TYPE_IS_SELECTED, so a recycled row that was
     * selected is hidden again for other types.
     */
    private void updateStateIcon(ImageView stateView, int type) {
        int visibility = View.VISIBLE;
        switch (type) {
            case TYPE_IS_SELECTED:
                stateView.setImageResource(R.drawable.alipay_list_dialog_is_selected);
                break;
            default:
                visibility = View.GONE;
                break;
        }

        stateView.setVisibility(visibility);
    }

    /**
     * A non-zero resource id wins over the drawable. With neither, the icon is hidden. The final
     * VISIBLE is needed because a recycled row may have been hidden earlier.
     */
    private void bindItemIcon(ImageView iconView, PopMenuItem item) {
        int resId = item.getResId();
        if (resId != 0){
            iconView.setImageResource(resId);
        } else {
            Drawable drawable = item.getDrawable();
            if(drawable == null) {
                iconView.setVisibility(View.GONE);
                return;
            }else {
                iconView.setImageDrawable(drawable);
            }
        }
        iconView.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and kept until show() installs it as the dialog content.
        contentView = inflater.inflate(R.layout.alipay_list_dialog_pop, null);
        ListView listView = (ListView) contentView.findViewById(R.id.dialog_listView);
        listView.setAdapter(adapter = new ListAdapter());
        listView.setOnItemClickListener(this);
        TextView titleView = (TextView) contentView.findViewById(R.id.list_title);
        // The title and its divider are only made visible when there is a title; otherwise they
        // keep the visibility the layout gives them.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.list_title_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Taps that the throttle rejects are ignored entirely: no record, no listener call,
              // no dismiss.
              if (!doubleTap.isNotDoubleTap()) return;

        APPopClickTimeRecoder.recoder();

        // The listener runs before dismiss, so it still sees the dialog showing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        // The first super.show() runs onCreate, which is what makes contentView non-null before
        // setContentView.
        super.show();

        setContentView(contentView);

        // Width is the screen width minus a margin resource; for example, a 1080 px screen with a
        // 60 px margin gives 1020 px.
        int width = getScreenWidth(context)
                - context.getResources().getDimensionPixelSize(
                    R.dimen.alipay_notice_dialog_width_margin_window);
        int height = calculateHeight();

        getWindow().setLayout(width, height);
    }


    /**
     * Called before onCreate, this drops the new list without storing it. A null array would make
     * the adapter's items.size() call fail, so the array must not be null.
     */
    public void updateData(ArrayList<PopMenuItem> array){
        if (adapter != null) {
            // This empties the list held so far, which is the caller's own list when one was
            // passed to a constructor, unless it is the same list passed in here.
            if (items != array) {
                items.clear();
            }
            items = array;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one row; it is stored as the row view's tag for reuse.
     */
    private static class ViewHolder {
        ImageView  iconView;
        TextView   nameView;
        ImageView  stateView;
        RelativeLayout itemBg;
    }

    /**
     * Reads the outer `items` field on every call, so a list swapped by updateData shows after
     * notifyDataSetChanged.
     */
    private final class ListAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when items move.
            return position;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates and tags a new row only when the ListView has no recycled view to offer.
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.alipay_list_item_dialog, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.item_icon);
                holder.nameView = (TextView) view.findViewById(R.id.item_name);
                holder.stateView = (ImageView) view.findViewById(R.id.item_state);
                holder.itemBg = (RelativeLayout) view.findViewById(R.id.item_bg);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A null entry returns the row without binding text, icon or background.
            PopMenuItem item = items.get(position);
            if (item == null) {
                return view;
            }

            holder.nameView.setText(item.getName());
            bindItemIcon(holder.iconView, item);
            updateStateIcon(holder.stateView, item.getType());

            // Only the last row gets the bottom background selector; for example, with 3 items
            // that is position 2.
            if(position == items.size() - 1){
                view.setBackgroundResource(R.drawable.alipay_list_dialog_item_bottom_bg_selector);
            } else {
                // A recycled last row loses the bottom background in another position.
                view.setBackgroundResource(0);
            }
            return view;
        }

    }

    // 选项条目的点击事件处理接口
    public static interface OnItemClickListener {
        /**
         * Receives only the tapped position, which indexes the list as it stood when tapped.
         */
        public void onItemClick(int position);
    }
}
