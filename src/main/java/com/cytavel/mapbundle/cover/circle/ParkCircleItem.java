/*
 * Circle item holding fill and stroke colour resource ids, zIndex 0 and a context; its tag becomes
 * tag_circle_park.
 */
package com.cytavel.mapbundle.cover.circle;

import android.content.Context;

import com.cytavel.rentcar.R;

public class ParkCircleItem extends CircleItemBase {
    protected int fillColorRes = R.color.color_90a_B;
    protected int strokeColorRes = R.color.color_B;
    protected int zIndex = 0;

    private Context context;

    public ParkCircleItem(Context context) {
        this.context = context;
        tag = "tag_circle_park";
    }
}
