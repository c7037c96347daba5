/*
 * Describes one map polygon's points and style, stores it in a Parcel and turns it into AMap
 * drawing options. When isDottedStroke is true, the polygon is drawn with a stroke width of 0, and
 * toPolylineOptions supplies a separate closed dotted polyline as the outline, so a dotted border
 * needs both results. writeToParcel and VehiclePolygonOptionsCreator must keep the same order:
 * point count, each point, id, fill color, stroke color, width, two boolean ints, zIndex.
 */
package com.cytavel.vehiclemap.component.polygon

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

data class VehiclePolygonOptions(
    var listLatLng: List<VehicleLatLng> = emptyList(),
    var id: String = "",
    var fillColor: Int = Color.parseColor("#1F21C5AB"),      //填充颜色
    var strokeColor: Int = Color.parseColor("#FF0FE995"),    //边框颜色
    var strokeWidth:Float = 5f,                              //边框宽度
    var isDottedStroke:Boolean=true,                            //虚线边框
    var visible: Boolean = true,                             //是否显示
    var zIndex: Int = 2,                                     //图层层叠顺序
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the creator knows how many VehicleLatLng records to read before
        // the scalar fields.
        parcel.writeInt(listLatLng.size)
        listLatLng.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        parcel.writeInt(fillColor)
        parcel.writeInt(strokeColor)
        parcel.writeFloat(strokeWidth)
        // Booleans are stored as ints, 1 for true and 0 for false; when reading, any nonzero value
        // counts as true.
        parcel.writeInt(if(isDottedStroke) 1 else 0)
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeInt(zIndex)
    }

    companion object {


        /**
         * Fewer than three points cannot enclose an area, so a two-point list returns null and the
         * caller must handle that; the fill is always applied.
         */
        fun VehiclePolygonOptions.toPolygonOptions(): PolygonOptions? {
            if (listLatLng.size < 3) return null

            return PolygonOptions()
                .addAll(listLatLng.map {
                    LatLng(it.lat, it.lng)
                })
                .fillColor(fillColor)
                .run {
                    // Inside run, this is the PolygonOptions builder, so the labeled receiver is
                    // needed to reach this object's fields. Stroke color is set in both branches,
                    // but the width is 0 for dotted outlines.
                    if(!this@toPolygonOptions.isDottedStroke){
                        this.strokeColor(this@toPolygonOptions.strokeColor).strokeWidth(this@toPolygonOptions.strokeWidth)
                    }else{
                        // 虚线边框时多边形本身不绘制边框
                        this.strokeColor(this@toPolygonOptions.strokeColor).strokeWidth(0f)
                    }
                }
        }

        /**
         * For n points the polyline holds n+1 vertices because the first point is repeated; for
         * example, a triangle A,B,C becomes A,B,C,A.
         */
        fun VehiclePolygonOptions.toPolylineOptions(): PolylineOptions? {
            if (!isDottedStroke || listLatLng.size < 3) return null

            // with binds the first point, so the closing add below can use its lat and lng.
            with(listLatLng.first()) {
                return PolylineOptions()
                    .addAll(listLatLng.map {
                        LatLng(it.lat, it.lng)
                    })
                    // 补上首点使折线闭合
                    .add(LatLng(this.lat,this.lng))
                    .width(strokeWidth)
                    .color(strokeColor)
                    .apply {
                        // Because of the early return, isDottedStroke is always true when this
                        // line runs.
                        setDottedLine(isDottedStroke)
                        setDottedLineType(0)
                    }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VehiclePolygonOptions> =
            VehiclePolygonOptionsCreator()

        class VehiclePolygonOptionsCreator :
            Parcelable.Creator<VehiclePolygonOptions> {
            override fun createFromParcel(parcel: Parcel): VehiclePolygonOptions {
                val listSize = parcel.readInt()
                // Points are read before the scalars, matching the order in writeToParcel.
                val list = ArrayList<VehicleLatLng>(listSize)
                for (i in 0 until listSize) {
                    list.add(VehicleLatLng.CREATOR.createFromParcel(parcel))
                }

                // id is a non-null String when written, so the !! holds for any parcel produced by
                // writeToParcel.
                return VehiclePolygonOptions(
                    listLatLng = list,
                    id = parcel.readString()!!,
                    fillColor = parcel.readInt(),
                    strokeColor = parcel.readInt(),
                    strokeWidth = parcel.readFloat(),
                    isDottedStroke = parcel.readInt() != 0,
                    visible = parcel.readInt() != 0,
                    zIndex = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<VehiclePolygonOptions?> {
                return arrayOfNulls(size)
            }

        }
    }
}
