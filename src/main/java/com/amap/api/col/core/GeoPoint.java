/*
 * Holds a point as two int fields, longitude (field 1) and latitude (field 2), following the same
 * message pattern as BeaconInfo. The a dispatcher creates instances and builders, names the two
 * fields in field-number order, returns the shared default instance and lazily makes one parser.
 * The static block hands the class and DEFAULT_INSTANCE to the inherited a method when the class
 * loads.
 */
package com.amap.api.col.core;

/**
 * GeoPoint：地理位置点（经纬度）消息
 */
public final class GeoPoint extends p9<GeoPoint, GeoPoint.GeoPointBuilder>
    implements aa {

    /**
     * Must stay above the static block: static initializers run in textual order, and that block
     * reads DEFAULT_INSTANCE.
     */
    private static final GeoPoint DEFAULT_INSTANCE = new GeoPoint();

    /**
     * 经度
     */
    private int longitude_;

    public static final int LONGITUDE_FIELD_NUMBER = 1;

    /**
     * 纬度
     */
    private int latitude_;

    public static final int LATITUDE_FIELD_NUMBER = 2;

    private GeoPoint() {

    }

    @Override
    protected final Object a(p9.e method, Object arg0, Object arg1) {
        switch (method) {
        case NEW_MUTABLE_INSTANCE:
            return new GeoPoint();

        case NEW_BUILDER:
            return new GeoPointBuilder();

        case BUILD_MESSAGE_INFO:
            // Names must stay in field-number order: longitude_ (1) before latitude_ (2).
            Object[] objects = new Object[] {"longitude_", "latitude_"};
            String info = "";

            return a(DEFAULT_INSTANCE, info, objects);

        case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;

        case GET_PARSER:
            // Double-checked locking on the volatile PARSER creates at most one parser even under
            // concurrent first calls.
            ba<GeoPoint> parser = PARSER;

            if (parser == null) {
                synchronized (GeoPoint.class) {
                    parser = PARSER;

                    if (parser == null) {
                        parser = new p9.b_2(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }

            return parser;

        case GET_MEMOIZED_IS_INITIALIZED:
            // Every GeoPoint reports 1 here, and the SET case is ignored.
            return (byte)1;

        case SET_MEMOIZED_IS_INITIALIZED:
            return null;
        }

        // Reached for any p9.e value not handled above.
        throw new UnsupportedOperationException();
    }

    static {
        a(GeoPoint.class, DEFAULT_INSTANCE);
    }

    private static volatile ba<GeoPoint> PARSER;

    /**
     * Builder
     */
    public static final class GeoPointBuilder extends p9.a_2<GeoPoint, GeoPoint.GeoPointBuilder>
        implements aa {
        private GeoPointBuilder() {
            // The builder wraps the shared default instance; it adds no setters of its own.
            super(GeoPoint.DEFAULT_INSTANCE);
        }

    }

}
