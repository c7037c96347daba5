/*
 * Contract for a parcelable tile source that reports its TileProviderType; NO_TILE is one shared
 * Tile holding null data.
 */
package com.cytavel.map.maps.model;

import android.os.Parcelable;

/**
 * 提供图片。瓦片图片被放置在瓦片网格上。
 *
 */

public interface TileProvider extends Parcelable {
    public static Tile NO_TILE = new Tile(-1, -1, (byte[])null);

    public static enum TileProviderType {
        TILE_PROVIDER_TYPE_HEATMAP;

        private TileProviderType() {
        }
    }

    public TileProviderType getType();
}
