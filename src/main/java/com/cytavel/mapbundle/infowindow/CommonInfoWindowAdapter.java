package com.cytavel.mapbundle.infowindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * The map's plain info window: a marker's title, with its snippet on a second line.
 */
public class CommonInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;

    public CommonInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (TextUtils.isEmpty(marker.getTitle())) {
            return null;
        }
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setPadding(16, 8, 16, 8);
        String snippet = marker.getSnippet();
        view.setText(TextUtils.isEmpty(snippet) ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
