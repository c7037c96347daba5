/*
 * Binds each MapDemoData item's number and content to a row. A tap either shows a coming-soon
 * toast or opens HLNaviTestActivity with the row position as its "type" extra. onCreateViewHolder
 * and onBindViewHolder only delegate to the public createItemViewHolder and bindItem. Each bind
 * installs a fresh click listener with its own throttle.
 */
package com.cytavel.map.test;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.map.test.data.MapDemoData;
import com.cytavel.rentcar.R;

import java.util.List;

public class MyItemRecyclerViewAdapter
        extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The reference passed in is stored directly, so later changes to that list show up here, and
     * getItemCount reads its current size.
     */
    private final List<MapDemoData.MapDemoItem> items;

    public MyItemRecyclerViewAdapter(List<MapDemoData.MapDemoItem> items) {
        this.items = items;
    }


    private void showComingSoonToast(Context context) {
        Toast.makeText(context, "拼命开发中... 马上就来", Toast.LENGTH_SHORT).show();
    }

    private void bindClickListener(final ViewHolder holder, final int position) {

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            // Each listener owns its throttle, so rebinding a row replaces the throttle along with
            // the listener.
            private final ClickThrottle clickGuard = new ClickThrottle();
            @Override
            public void onClick(View view) {
                // A tap the throttle rejects does nothing at all.
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                // Zero-based rows 8, 9 and 10 only show the toast. Every other position starts the
                // test activity; for example, tapping the first row sends type 0.
                if (position == 8 || position == 9 || position == 10) {
                    showComingSoonToast(holder.contentView.getContext());
                } else {
                    Context context = holder.contentView.getContext();
                    Intent intent = new Intent(context, HLNaviTestActivity.class);
                    // NEW_TASK lets startActivity succeed even when the view's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", position);
                    context.startActivity(intent);
                }
            }
        });
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_map_item, parent, false));
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Storing the item lets other code reach the bound entry. The position must lie inside the
        // list, or get throws.
        holder.item = items.get(position);
        holder.numberView.setText(items.get(position).number);
        holder.contentView.setText(items.get(position).content);

        bindClickListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView numberView;
        public final TextView contentView;
        public MapDemoData.MapDemoItem item;

        public ViewHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.item_number);
            // The content id comes from a different R class than the number id, so both layouts
            // must define matching ids for findViewById to return the views.
            contentView = view.findViewById(com.bun.miitmdid.R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }
}
