/*
 * Defines a record message whose fields are filled through its nested Builder. Each Builder method
 * calls copyOnWrite and then a package-level static mutator that writes into the builder's
 * instance. A single DEFAULT_INSTANCE is created and registered in the static initializer. It
 * seeds every Builder and backs the default-instance and parser requests that dynamicMethod
 * answers. The field-number constants give each field's number, from baseInfo (1) to naviType
 * (22), and the message-info array lists the fields in that same order.
 */
package com.amap.api.col.core;

public final class LocationRecord extends GeneratedMessage<LocationRecord, LocationRecord.Builder> implements MessageOrBuilder {
    public static final int ACC_FIELD_NUMBER = 9;
    public static final int BASEINFO_FIELD_NUMBER = 1;
    public static final int BLUETOOTH_FIELD_NUMBER = 4;
    public static final int CELL_FIELD_NUMBER = 2;
    public static final int CLIENTINFO_FIELD_NUMBER = 7;
    public static final int COMPASS_FIELD_NUMBER = 14;
    public static final int CONTENT_FIELD_NUMBER = 6;
    public static final int EXTFIELD_FIELD_NUMBER = 15;
    /**
     * Shared empty record, assigned once in the static initializer; newBuilder and the private
     * Builder constructor both start from it.
     */
    private static final LocationRecord DEFAULT_INSTANCE;
    public static final int GYR_FIELD_NUMBER = 10;
    public static final int LIFEID_FIELD_NUMBER = 17;
    public static final int LIGHT_FIELD_NUMBER = 13;
    public static final int LTT_FIELD_NUMBER = 20;
    public static final int MAG_FIELD_NUMBER = 11;
    public static final int NAVIID_FIELD_NUMBER = 18;
    public static final int NAVI_TYPE_FIELD_NUMBER = 22;
    /**
     * Built lazily by the GET_PARSER case; it is volatile, so a thread that reads it as non-null
     * also sees the fully built parser.
     */
    private static volatile MessageParser<LocationRecord> PARSER = null;
    public static final int PATHID_FIELD_NUMBER = 19;
    public static final int PRESSURE_FIELD_NUMBER = 12;
    public static final int SAT_STATUS_FIELD_NUMBER = 8;
    public static final int SENSOR_FIELD_NUMBER = 5;
    public static final int TRACE_FIELD_NUMBER = 16;
    public static final int UTC_TICK_FIELD_NUMBER = 21;
    public static final int WIFI_FIELD_NUMBER = 3;
    /**
     * Repeated fields start as the shared empty lists from GeneratedMessage; the addAll mutators
     * swap in a mutableCopy when the current list reports it is not modifiable.
     */
    private Encodings.ObjectList<SensorSample> acc_ = GeneratedMessage.emptyObjectList();
    private LocationReport baseInfo_;
    private Encodings.ObjectList<BeaconInfo> bluetooth_ = GeneratedMessage.emptyObjectList();
    private Encodings.ObjectList<CellInfo2> cell_ = GeneratedMessage.emptyObjectList();
    private ClientInfo clientInfo_;
    private Encodings.PrimitiveList compass_ = GeneratedMessage.emptyPrimitiveList();
    private ContentInfo content_;
    private int compassMemoizedSerializedSize = -1;
    private ByteString extField_ = ByteString.EMPTY;
    private Encodings.ObjectList<SensorSample> gyr_ = GeneratedMessage.emptyObjectList();
    private int lifeid_;
    private int lightMemoizedSerializedSize = -1;
    private Encodings.PrimitiveList light_ = GeneratedMessage.emptyPrimitiveList();
    private long ltt_;
    private Encodings.ObjectList<SensorSample> mag_ = GeneratedMessage.emptyObjectList();
    private String naviid_ = "";
    private int naviType_;
    private int pathid_;
    private int pressureMemoizedSerializedSize = -1;
    private Encodings.PrimitiveList pressure_ = GeneratedMessage.emptyPrimitiveList();
    private SatStatus satStatus_;
    private SensorInfo sensor_;
    private TraceInfo trace_;
    private long utcTick_;
    private Encodings.ObjectList<WifiInfo2> wifi_ = GeneratedMessage.emptyObjectList();

    /**
     * Private: instances are made by the static initializer and by the NEW_MUTABLE_INSTANCE case.
     */
    private LocationRecord() {
    }

    /**
     * Scalar mutators assign directly with no check, so any long, including 0 or a negative value,
     * is stored as given; setUtcTick works the same way.
     */
    static void setLtt(LocationRecord locationRecord, long j) {
        locationRecord.ltt_ = j;
    }

    static void setBaseInfo(LocationRecord locationRecord, LocationReport locationReport) {
        // Calling getClass() on the argument throws NullPointerException for null, so this mutator
        // never stores a null message; setClientInfo, setContent and setTrace use the same guard.
        locationReport.getClass();
        locationRecord.baseInfo_ = locationReport;
    }

    static void setClientInfo(LocationRecord locationRecord, ClientInfo clientInfo) {
        clientInfo.getClass();
        locationRecord.clientInfo_ = clientInfo;
    }

    static void setContent(LocationRecord locationRecord, ContentInfo contentInfo) {
        contentInfo.getClass();
        locationRecord.content_ = contentInfo;
    }

    static void setTrace(LocationRecord locationRecord, TraceInfo traceInfo) {
        traceInfo.getClass();
        locationRecord.trace_ = traceInfo;
    }

    static void addAllCell(LocationRecord locationRecord, Iterable iterable) {
        // If cell_ reports it is not modifiable, it is replaced by mutableCopy of itself before
        // Lists.addAll runs, so the append always goes into a modifiable list and the field is not
        // reset between calls.
        if (!locationRecord.cell_.isModifiable()) {
            locationRecord.cell_ = GeneratedMessage.mutableCopy(locationRecord.cell_);
        }
        Lists.addAll(iterable, locationRecord.cell_);
    }

    static void setUtcTick(LocationRecord locationRecord, long j) {
        locationRecord.utcTick_ = j;
    }

    /**
     * Same copy-before-append rule as addAllCell, applied to wifi_; addAllBluetooth does the same
     * for bluetooth_.
     */
    static void addAllWifi(LocationRecord locationRecord, Iterable iterable) {
        if (!locationRecord.wifi_.isModifiable()) {
            locationRecord.wifi_ = GeneratedMessage.mutableCopy(locationRecord.wifi_);
        }
        Lists.addAll(iterable, locationRecord.wifi_);
    }

    static void addAllBluetooth(LocationRecord locationRecord, Iterable iterable) {
        if (!locationRecord.bluetooth_.isModifiable()) {
            locationRecord.bluetooth_ = GeneratedMessage.mutableCopy(locationRecord.bluetooth_);
        }
        Lists.addAll(iterable, locationRecord.bluetooth_);
    }

    public static Builder newBuilder() {
        // createBuilder is called on DEFAULT_INSTANCE, so every new Builder starts from the empty
        // default record.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    // Dispatches the generic message operations requested by the runtime.
    @Override
    protected final Object dynamicMethod(GeneratedMessage.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        // Each case answers one runtime request; any operation not listed throws
        // UnsupportedOperationException.
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new LocationRecord();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Entries follow field-number order from baseInfo_ (1) to naviType_ (22), and each
                // repeated-message field's entry is followed by its element class: CellInfo2,
                // WifiInfo2, BeaconInfo, or SensorSample.
                Object[] objArr = {"baseInfo_", "cell_", CellInfo2.class, "wifi_", WifiInfo2.class, "bluetooth_", BeaconInfo.class, "sensor_", "content_", "clientInfo_", "satStatus_", "", SensorSample.class, "", SensorSample.class, "", SensorSample.class, "pressure_", "light_", "compass_", "extField_", "trace_", "lifeid_", "naviid_", "pathid_", "", "utcTick_", "naviType_"};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking. The unlocked read covers the common case. The second
                // read inside the lock stops two threads that both saw null from each creating a
                // parser.
                MessageParser<LocationRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (LocationRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports 1 (initialized), and the SET request stores nothing, so no
                // initialization state is cached per instance.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Runs at class load, before any newBuilder, Builder or parser request can read
        // DEFAULT_INSTANCE, so they never see null.
        LocationRecord locationRecord = new LocationRecord();
        DEFAULT_INSTANCE = locationRecord;
        GeneratedMessage.registerDefaultInstance(LocationRecord.class, locationRecord);
    }

    /**
     * Every mutator calls copyOnWrite before delegating to the outer static setter on
     * this.instance, then returns this so calls can be chained; message setters inherit the outer
     * null check.
     */
    public static final class Builder extends GeneratedMessage.Builder<LocationRecord, Builder> implements MessageOrBuilder {
        private Builder() {
            super(LocationRecord.DEFAULT_INSTANCE);
        }

        public Builder setLtt(long j) {
            copyOnWrite();
            LocationRecord.setLtt(this.instance, j);
            return this;
        }

        public Builder setBaseInfo(LocationReport locationReport) {
            copyOnWrite();
            LocationRecord.setBaseInfo(this.instance, locationReport);
            return this;
        }

        public Builder setClientInfo(ClientInfo clientInfo) {
            copyOnWrite();
            LocationRecord.setClientInfo(this.instance, clientInfo);
            return this;
        }

        public Builder setContent(ContentInfo contentInfo) {
            copyOnWrite();
            LocationRecord.setContent(this.instance, contentInfo);
            return this;
        }

        public Builder setTrace(TraceInfo traceInfo) {
            copyOnWrite();
            LocationRecord.setTrace(this.instance, traceInfo);
            return this;
        }

        /**
         * Takes an Iterable and appends all of its elements via addAllBluetooth; addCell and
         * addWifi follow the same pattern for their lists.
         */
        public Builder addBluetooth(Iterable<? extends BeaconInfo> iterable) {
            copyOnWrite();
            LocationRecord.addAllBluetooth(this.instance, iterable);
            return this;
        }

        public Builder setUtcTick(long j) {
            copyOnWrite();
            LocationRecord.setUtcTick(this.instance, j);
            return this;
        }

        public Builder addCell(Iterable<? extends CellInfo2> iterable) {
            copyOnWrite();
            LocationRecord.addAllCell(this.instance, iterable);
            return this;
        }

        public Builder addWifi(Iterable<? extends WifiInfo2> iterable) {
            copyOnWrite();
            LocationRecord.addAllWifi(this.instance, iterable);
            return this;
        }
    }
}
