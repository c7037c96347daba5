/*
 * Shows the entries of MapDemoData.items in a RecyclerView, either as one column or as a grid. The
 * column count travels in the fragment arguments set by newInstance. onCreate reads it back before
 * onCreateView picks the layout manager.
 */
package com.cytavel.map.test;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.map.test.data.MapDemoData;
import com.cytavel.rentcar.R;

public class MapSettingsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment is built without arguments, as MapSettingsActivity does, which
     * gives the single-column list.
     */
    private int columnCount = 1;

    public static MapSettingsFragment newInstance(int columnCount) {
        MapSettingsFragment fragment = new MapSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which still selects the linear layout
            // below.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_settings_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // Only a RecyclerView root gets a layout manager and an adapter. Any other root is
            // returned just as inflated.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Counts of 1 or less, including 0 and negatives, give a vertical list. A count of 3
            // gives a three-column grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            recyclerView.setAdapter(new MyItemRecyclerViewAdapter(MapDemoData.items));
        }
        return view;
    }
}
