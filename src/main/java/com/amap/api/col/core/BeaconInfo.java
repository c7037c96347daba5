/*
 * Holds one beacon reading as a message with twelve numbered fields, built through
 * BeaconInfoBuilder. Callers start with newBuilder, and each builder setter forwards to the
 * matching package-level static setter, which writes the field directly on the builder's b
 * message. The overridden a method is a dispatcher keyed by p9.e: it creates fresh instances and
 * builders, lists the field names in field-number order, hands out the shared default instance and
 * lazily creates one parser. The static block passes the class and DEFAULT_INSTANCE to the
 * inherited static a method once, when the class loads.
 */
package com.amap.api.col.core;

/**
 * Beacon信息消息
 */

public final class BeaconInfo extends p9<BeaconInfo, BeaconInfo.BeaconInfoBuilder>
    implements aa {
    // beacon物理地址
    private long macNum_;

    /**
     * Field numbers do not follow declaration order: macNum is 1 and uuid, declared further down,
     * is 2. The BUILD_MESSAGE_INFO name list follows these numbers, so a new field needs a new
     * number and a matching place in that list.
     */
    public static final int MACNUM_FIELD_NUMBER = 1;

    /**
     * major
     */
    private int major_;

    public static final int MAJOR_FIELD_NUMBER = 3;

    /**
     * minor
     */
    private int minor_;

    public static final int MINOR_FIELD_NUMBER = 4;

    /**
     * rssi
     */
    private int rssi_;

    public static final int RSSI_FIELD_NUMBER = 5;

    /**
     * power
     */
    private int power_;

    public static final int POWER_FIELD_NUMBER = 6;

    /**
     * accuracy
     */
    private int accuracy_;

    public static final int ACCURACY_FIELD_NUMBER = 7;

    /**
     * name_ starts non-null, and setName rejects null, so the field never holds null.
     */
    private String name_ = "";

    public static final int NAME_FIELD_NUMBER = 8;

    private int type_;

    public static final int TYPE_FIELD_NUMBER = 9;

    private int connect_;

    public static final int CONNECT_FIELD_NUMBER = 10;

    private int mainDeviceType_;

    public static final int MAINDEVICETYPE_FIELD_NUMBER = 11;

    private int subDeviceType_;

    public static final int SUBDEVICETYPE_FIELD_NUMBER = 12;

    /**
     * Declared above the static block on purpose: static initializers run in textual order, so
     * DEFAULT_INSTANCE already exists when the static block and the builder constructor use it.
     * All its fields keep their defaults (zeros, empty name, i9.b uuid).
     */
    private static final BeaconInfo DEFAULT_INSTANCE = new BeaconInfo();

    private BeaconInfo() {
    }

    /**
     * major
     *
     * @param value
     */
    static void setMajor(BeaconInfo message, int value) {
        // These static setters do no checks and are package-private, so after creation only
        // same-package code, chiefly the builder, changes a message.
        message.major_ = value;
    }

    /**
     * minor
     *
     * @param value
     */
    static void setMinor(BeaconInfo message, int value) {
        message.minor_ = value;
    }

    /**
     * rssi
     *
     * @param value
     */
    static void setRssi(BeaconInfo message, int value) {
        message.rssi_ = value;
    }

    /**
     * power
     *
     * @param value
     */
    static void setPower(BeaconInfo message, int value) {
        message.power_ = value;
    }

    /**
     * MacNum
     *
     * @param value
     */
    static void setMacNum(BeaconInfo message, long value) {
        // macNum is the only long field; every other numeric field is an int.
        message.macNum_ = value;
    }

    /**
     * uuid
     *
     * @param value
     */
    static void setUuid(BeaconInfo message, i9 value) {
        // Calling getClass on null throws NullPointerException, so a null uuid is rejected before
        // the field changes.
        value.getClass();

        message.uuid_ = value;
    }

    /**
     * uuid_ starts as i9.b rather than null, so reading it before any setUuid call still yields an
     * object.
     */
    private i9 uuid_ = i9.b;

    public static final int UUID_FIELD_NUMBER = 2;

    /**
     * name
     *
     * @param value
     */
    static void setName(BeaconInfo message, String value) {
        // Same null guard as setUuid: a null name throws before name_ is touched.
        value.getClass();

        message.name_ = value;
    }

    /**
     * mainDeviceType
     *
     * @param value
     */
    static void setMainDeviceType(BeaconInfo message, int value) {
        message.mainDeviceType_ = value;
    }

    /**
     * subDeviceType
     *
     * @param value
     */
    static void setSubDeviceType(BeaconInfo message, int value) {
        message.subDeviceType_ = value;
    }

    /**
     * type
     *
     * @param value
     */
    static void setType(BeaconInfo message, int value) {
        message.type_ = value;
    }

    /**
     * connect
     *
     * @param value
     */
    static void setConnect(BeaconInfo message, int value) {
        message.connect_ = value;
    }

    /**
     * new
     *
     * @return
     */
    public static BeaconInfoBuilder newBuilder() {
        // The cast expects the i call on the default instance to return a BeaconInfoBuilder, which
        // the NEW_BUILDER case below creates.
        return (BeaconInfoBuilder)DEFAULT_INSTANCE.i();
    }

    @Override
    protected final Object a(p9.e method, Object arg0, Object arg1) {
        // Each p9.e value selects one service; any value not listed falls through to the
        // UnsupportedOperationException at the end.
        switch (method) {
        case NEW_MUTABLE_INSTANCE:
            return new BeaconInfo();

        case NEW_BUILDER:
            return new BeaconInfoBuilder();

        case BUILD_MESSAGE_INFO:
            // Names run in field-number order 1 to 12 (macNum_ first, uuid_ second), not in
            // declaration order.
            Object[] objects =
                new Object[] {"macNum_", "uuid_", "major_", "minor_", "rssi_", "power_", "accuracy_", "name_", "type_",
                "connect_", "mainDeviceType_", "subDeviceType_"};
            String info = "";

            return a(DEFAULT_INSTANCE, info, objects);

        case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;

        case GET_PARSER:
            // Double-checked locking: the volatile read skips the lock once a parser exists, and
            // the second read inside the lock stops two threads from each creating one.
            ba<BeaconInfo> parser = PARSER;

            if (parser == null) {
                synchronized (BeaconInfo.class) {
                    parser = PARSER;

                    if (parser == null) {
                        parser = new p9.b_2(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }

            return parser;

        case GET_MEMOIZED_IS_INITIALIZED:
            // Every BeaconInfo reports 1 here, and the SET case is a no-op returning null.
            return (byte)1;

        case SET_MEMOIZED_IS_INITIALIZED:
            return null;
        }

        throw new UnsupportedOperationException();
    }

    /**
     * volatile makes a parser published by one thread visible to others without taking the lock.
     */
    private static volatile ba<BeaconInfo> PARSER;

    static {
        a(BeaconInfo.class, DEFAULT_INSTANCE);
    }

    /**
     * Builder for BeaconInfo; every setter returns this, so calls chain, e.g.
     * newBuilder().setMajor(1).setMinor(2).setRssi(-60).
     */
    public static final class BeaconInfoBuilder extends p9.a_2<BeaconInfo, BeaconInfo.BeaconInfoBuilder>
        implements aa {
        private BeaconInfoBuilder() {
            // The builder is constructed around the shared DEFAULT_INSTANCE.
            super(BeaconInfo.DEFAULT_INSTANCE);
        }

        /**
         * 物理地址
         *
         * @param value
         * @return this
         */
        public BeaconInfo.BeaconInfoBuilder setMacNum(long value) {
            // Each setter calls i() first and only then writes into b; keep that order when adding
            // setters.
            this.i();
            BeaconInfo.setMacNum(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setUuid(i9 value) {
            this.i();
            // A null uuid makes this call throw NullPointerException from BeaconInfo.setUuid.
            BeaconInfo.setUuid(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setName(String value) {
            this.i();
            // A null name throws NullPointerException the same way.
            BeaconInfo.setName(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setMainDeviceType(int value) {
            this.i();
            BeaconInfo.setMainDeviceType(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setMajor(int value) {
            this.i();
            BeaconInfo.setMajor(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setMinor(int value) {
            this.i();
            BeaconInfo.setMinor(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setPower(int value) {
            this.i();
            BeaconInfo.setPower(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setRssi(int value) {
            this.i();
            BeaconInfo.setRssi(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setSubDeviceType(int value) {
            this.i();
            BeaconInfo.setSubDeviceType(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setType(int value) {
            this.i();
            BeaconInfo.setType(this.b, value);

            return this;
        }

        public BeaconInfo.BeaconInfoBuilder setConnect(int value) {
            this.i();
            BeaconInfo.setConnect(this.b, value);

            return this;
        }

    }

}
