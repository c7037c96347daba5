/*
 * Holds a map polygon's points and styling, lets it travel through a Parcel, and converts it to
 * AMap drawing options. writeToParcel and CREATOR must write and read the fields in the same
 * order. toPolygonOptions builds the filled shape. When the stroke is dotted, it zeroes the border
 * width, and toPolylineOptions supplies a separate closed dotted outline, so both results are
 * needed to show a dotted border. Both conversions return null for fewer than three points.
 */
package com.cytavel.middle.poi_bundle.utils

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions

data class VehiclePolygonOptions(
    var listLatLng: List<LatLng> = listOf(),
    var id: String = "",
    var fillColor: Int = Color.parseColor("#1F21C5AB"),
    var polygonStrokeColor: Int = Color.BLACK,
    var polygonStrokeWidth: Float = 5.0f,
    var isDottedStroke: Boolean = true,
    var visible: Boolean = true,
    var zIndex: Int = 2
) : Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.let {
            // The point count goes first so createFromParcel knows how many LatLng entries to read
            // back.
            it.writeInt(listLatLng.size)
            listLatLng.forEach { latLng ->
                it.writeParcelable(latLng, flags)
            }
            it.writeString(id)
            it.writeInt(fillColor)
            it.writeInt(polygonStrokeColor)
            it.writeFloat(polygonStrokeWidth)
            // Booleans are stored as 1 or 0 and restored with != 0.
            it.writeInt(if (isDottedStroke) 1 else 0)
            it.writeInt(if (visible) 1 else 0)
            it.writeInt(zIndex)
        }
    }

    override fun describeContents() = 0

    companion object {
        fun VehiclePolygonOptions.toPolygonOptions(): PolygonOptions? {
            // Fewer than three points cannot form an area, so two points, for example, give null.
            return if (listLatLng.size >= 3) PolygonOptions()
                .addAll(listLatLng.map { LatLng(it.latitude, it.longitude) })
                .fillColor(fillColor).apply {
                    if (!isDottedStroke) {
                        strokeColor(polygonStrokeColor)
                            .strokeWidth(polygonStrokeWidth)
                    } else {
                        // A dotted border cannot be drawn by the polygon itself, so its stroke
                        // width is 0 and the dotted line comes from toPolylineOptions.
                        strokeColor(polygonStrokeColor)
                            .strokeWidth(0f)
                    }
                }
            else null
        }

        fun VehiclePolygonOptions.toPolylineOptions(): PolylineOptions? {
            // Appending the first point again closes the outline: points A, B, C are drawn as A,
            // B, C, A.
            return if (isDottedStroke && listLatLng.size >= 3) PolylineOptions()
                .addAll(listLatLng.map { LatLng(it.latitude, it.longitude) })
                .add(LatLng(listLatLng[0].latitude, listLatLng[0].longitude))
                .width(polygonStrokeWidth)
                .color(polygonStrokeColor)
                .apply {
                    isDottedLine = isDottedStroke
                    dottedLineType = PolylineOptions.DOTTEDLINE_TYPE_SQUARE
                }
            else
                null
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VehiclePolygonOptions> {
            override fun createFromParcel(source: Parcel): VehiclePolygonOptions {
                val listLatLngSize = source.readInt()
                val listLatLng = mutableListOf<LatLng>()
                for (i in 0 until listLatLngSize) {
                    listLatLng.add(source.readParcelable(VehiclePolygonOptions::class.java.classLoader))
                }
                // writeToParcel always writes a non-null id, so the !! holds for parcels it
                // produced.
                val id = source.readString()!!
                val fillColor = source.readInt()
                val strokeColor = source.readInt()
                val polygonStrokeWidth = source.readFloat()
                val isDottedStroke = source.readInt() != 0
                val visible = source.readInt() != 0
                val zIndex = source.readInt()
                // The arguments follow the constructor's order, which matches the write order
                // above.
                return VehiclePolygonOptions(
                    listLatLng,
                    id,
                    fillColor,
                    strokeColor,
                    polygonStrokeWidth,
                    isDottedStroke,
                    visible,
                    zIndex
                )
            }

            override fun newArray(size: Int): Array<VehiclePolygonOptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
