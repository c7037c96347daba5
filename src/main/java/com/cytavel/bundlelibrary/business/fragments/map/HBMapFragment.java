/*
 * Hosts a map view and forwards the fragment's lifecycle calls to it. initView creates the map
 * with the saved state, installs the shared info window adapter and then builds a MapManager on
 * the same map, so all map work shares one instance.
 */
package com.cytavel.bundlelibrary.business.fragments.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.MapManager;
import com.cytavel.mapbundle.infowindow.CommonInfoWindowAdapter;

public class HBMapFragment extends BaseFragment {
    private TextureMapView mapView;

    private MapManager mapHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.bl_fragment_map;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(com.cytavel.rentcar.R.id.bl_map_view);
        // The map must get onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().setInfoWindowAdapter(new CommonInfoWindowAdapter(getContext()));
        mapHelper = new MapManager(getBaseActivity(),mapView.getMap());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each forwarder checks for null, which covers callbacks that arrive before initView has
        // set the map.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any failure while saving map state is swallowed, so the fragment's own state is still
        // saved.
        try {
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        } catch (Exception ignored) {
        }
    }
}
