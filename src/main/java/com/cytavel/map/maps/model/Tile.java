package com.cytavel.map.maps.model;

/**
 * One image of a tile overlay as a TileProvider hands it out: its size in pixels and its encoded
 * image data (TileProvider.NO_TILE, -1 by -1 with no data, when the provider has none).
 */
public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
