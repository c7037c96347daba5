package com.cytavel.map.maps.wrapper;

import com.amap.api.maps.AMapOptions;
import com.cytavel.map.maps.HLMapOptions;

import javax.annotation.Nullable;

/** Turns the HL map's types into the map SDK's. */
final class Converters {

    private Converters() {
    }

    static final class OptionsConverter {

        private OptionsConverter() {
        }

        /** Null for no options, so the wrapper builds the SDK view from the layout's attributes. */
        @Nullable
        static AMapOptions toAMapOptions(@Nullable HLMapOptions options) {
            return options == null ? null : new AMapOptions();
        }
    }
}
