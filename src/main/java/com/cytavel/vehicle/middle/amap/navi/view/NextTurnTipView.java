/*
 * An image view that shows the next-turn icon during navigation. setIconType draws the bitmap
 * carried by a NaviInfo, and setIconBitmap draws a bitmap the caller supplies. getBitmapByIconType
 * decodes a drawable from a fixed table indexed by icon type. setCustomIconTypes stores a resource
 * set and a shifted copy of the caller's drawable ids, and recycleResource releases the held
 * bitmap.
 */
package com.cytavel.vehicle.middle.amap.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.amap.api.navi.model.NaviInfo;
import com.cytavel.rentcar.R;

public class NextTurnTipView extends AppCompatImageView {

    private long mLastIconType = -1;
    private int[] customIconTypeDrawables;

    /**
     * Indexed directly by icon type: slots 0 and 1 both map to caricon, and slot 19 reuses the
     * sou7 drawable.
     */
    private int[] defaultIconTypes =
            new int[] {

                    R.drawable.caricon,
                    R.drawable.caricon,
                    R.drawable.amap_navi_lbs_sou2,
                    R.drawable.amap_navi_lbs_sou3,
                    R.drawable.amap_navi_lbs_sou4,
                    R.drawable.amap_navi_lbs_sou5,
                    R.drawable.amap_navi_lbs_sou6,
                    R.drawable.amap_navi_lbs_sou7,
                    R.drawable.amap_navi_lbs_sou8,
                    R.drawable.amap_navi_lbs_sou9,
                    R.drawable.amap_navi_lbs_sou10,
                    R.drawable.amap_navi_lbs_sou11,
                    R.drawable.amap_navi_lbs_sou12,
                    R.drawable.amap_navi_lbs_sou13,
                    R.drawable.amap_navi_lbs_sou14,
                    R.drawable.amap_navi_lbs_sou15,
                    R.drawable.amap_navi_lbs_sou16,
                    R.drawable.amap_navi_lbs_sou17,
                    R.drawable.amap_navi_lbs_sou18,
                    R.drawable.amap_navi_lbs_sou7,
                    R.drawable.amap_navi_lbs_sou20
            };
    private Bitmap nextTurnBitmap;
    private Resources customRes;

    public Bitmap getBitmapByIconType(int type) {
        // With 21 entries the last valid type is 20, so type 21 or higher returns null; a negative
        // type is not guarded and would throw ArrayIndexOutOfBoundsException.
        if (type > defaultIconTypes.length - 1) {
            return null;
        } else {
            // A new bitmap is decoded on every call and nothing here caches it.
            return BitmapFactory.decodeResource(getResources(), defaultIconTypes[type]);
        }
    }


    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextTurnTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The field is nulled after recycling, so a second call does nothing; any Throwable is printed
     * and swallowed.
     */
    public void recycleResource() {
        try {
            if (nextTurnBitmap != null) {
                nextTurnBitmap.recycle();
                nextTurnBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置自定义转向图标，前两个位置保留，传入的图标从下标2开始存放
     */
    public void setCustomIconTypes(Resources resouce, int[] iconTypeDrawables) {
        if (resouce != null && iconTypeDrawables != null) {
            try {
                this.customRes = resouce;

                // The array is two longer than the input and slots 0 and 1 stay 0, so the caller's
                // ids line up with icon types from 2 on; for example, three ids give length 5 with
                // entries at 2, 3 and 4.
                customIconTypeDrawables = new int[iconTypeDrawables.length + 2];
                for (int i = 0; i < iconTypeDrawables.length; i++) {
                    customIconTypeDrawables[i + 2] = iconTypeDrawables[i];
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public void setIconBitmap(Bitmap bitmap){
        setImageBitmap(bitmap);
    }

    public void setIconType(NaviInfo naviInfo) {
        // naviInfo must be non-null because it is dereferenced without a check.
        setImageBitmap(naviInfo.getIconBitmap());
    }
}
