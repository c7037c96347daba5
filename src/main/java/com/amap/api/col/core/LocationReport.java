/*
 * Protocol-buffer lite message for one location report, with integer positioning values, long
 * latitude and longitude, and string fields for network type, license, key, source and adiu.
 * Callers get a LocationReportBuilder from newBuilder and call its setters; each setter first
 * copies the pending instance on write and then forwards to a package-level static setter on the
 * message, and the inherited build finishes it. dynamicMethod answers the protobuf runtime: new
 * instances and builders, the field layout, the shared default instance and a lazily created
 * parser.
 */
package com.amap.api.col.core;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LocationReport extends GeneratedMessageLite<LocationReport, LocationReport.LocationReportBuilder> implements MessageLiteOrBuilder {
    public static final int ADIU_FIELD_NUMBER = 15;
    public static final int ALTITUDE_FIELD_NUMBER = 9;
    public static final int DIRECTION_FIELD_NUMBER = 8;
    public static final int GPSMOCK_FIELD_NUMBER = 3;
    public static final int GPSTYPE_FIELD_NUMBER = 2;
    public static final int INFTYPE_FIELD_NUMBER = 1;
    public static final int KEY_FIELD_NUMBER = 13;
    public static final int LAT_FIELD_NUMBER = 5;
    public static final int LICENSE_FIELD_NUMBER = 12;
    public static final int LON_FIELD_NUMBER = 4;
    public static final int NETTYPE_FIELD_NUMBER = 11;
    /**
     * Volatile so the parser created under the class lock is visible to threads that read it
     * without locking.
     */
    private static volatile Parser<LocationReport> PARSER = null;
    public static final int PRECISION_FIELD_NUMBER = 6;
    public static final int RESPCTRLCODE_FIELD_NUMBER = 10;
    public static final int SPEED_FIELD_NUMBER = 7;
    public static final int SRC_FIELD_NUMBER = 14;
    /**
     * Shared empty message: registered with the runtime in the static block, returned for
     * GET_DEFAULT_INSTANCE, and the starting point of every builder.
     */
    private static final LocationReport DEFAULT_INSTANCE = new LocationReport();
    private int altitude_;
    private int direction_;
    private int gpsMock_;
    private int gpsType_;
    private int infType_;
    private long lat_;
    private long lon_;
    private int precision_;
    private int respCtrlCode_;
    private int speed_;
    /**
     * String fields start empty and the string setters reject null, so none of these ever holds
     * null.
     */
    private String netType_ = "";
    private String license_ = "";
    private String key_ = "";
    private String src_ = "";
    private String adiu_ = "";

    public static LocationReportBuilder newBuilder() {
        // createBuilder asks dynamicMethod for NEW_BUILDER, so this returns a fresh builder whose
        // first write copies the default instance.
        return (LocationReportBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(LocationReport.class, DEFAULT_INSTANCE);
    }

    private LocationReport() {
    }

    /**
     * The static setters write the field directly with no range check; any int or long, including
     * zero and negative values, is stored as given.
     */
    static void setInfType(LocationReport locationReport, int i) {
        locationReport.infType_ = i;
    }

    static void setLon(LocationReport locationReport, long j) {
        locationReport.lon_ = j;
    }

    static void setNetType(LocationReport locationReport, String str) {
        // The two getClass calls act as null checks: a null message or null string throws
        // NullPointerException here, before the field is touched, so a failed call leaves the old
        // value in place.
        locationReport.getClass();
        str.getClass();
        locationReport.netType_ = str;
    }

    static void setGpsType(LocationReport locationReport, int i) {
        locationReport.gpsType_ = i;
    }

    static void setLat(LocationReport locationReport, long j) {
        locationReport.lat_ = j;
    }

    static void setLicense(LocationReport locationReport, String str) {
        locationReport.getClass();
        str.getClass();
        locationReport.license_ = str;
    }

    static void setGpsMock(LocationReport locationReport, int i) {
        locationReport.gpsMock_ = i;
    }

    static void setKey(LocationReport locationReport, String str) {
        locationReport.getClass();
        str.getClass();
        locationReport.key_ = str;
    }

    static void setPrecision(LocationReport locationReport, int i) {
        locationReport.precision_ = i;
    }

    static void setSrc(LocationReport locationReport, String str) {
        locationReport.getClass();
        str.getClass();
        locationReport.src_ = str;
    }

    static void setSpeed(LocationReport locationReport, int i) {
        locationReport.speed_ = i;
    }

    static void setAdiu(LocationReport locationReport, String str) {
        locationReport.getClass();
        str.getClass();
        locationReport.adiu_ = str;
    }

    static void setDirection(LocationReport locationReport, int i) {
        locationReport.direction_ = i;
    }

    static void setAltitude(LocationReport locationReport, int i) {
        locationReport.altitude_ = i;
    }

    static void setRespCtrlCode(LocationReport locationReport, int i) {
        locationReport.respCtrlCode_ = i;
    }

    @Override // com.amap.api.col.core.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE) {
            return new LocationReport();
        }
        if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.NEW_BUILDER) {
            return new LocationReportBuilder();
        }
        if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO) {
            return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "gpsType_", "gpsMock_", "lon_", "lat_", "precision_", "speed_", "direction_", "altitude_", "respCtrlCode_", "netType_", "license_", "key_", "src_", ""});
        } else if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE) {
            return DEFAULT_INSTANCE;
        } else {
            if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.GET_PARSER) {
                // Double-checked locking: the outer read avoids the lock after the first call, and
                // the re-read inside stops two threads from each building a parser.
                Parser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (LocationReport.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            } else if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED) {
                // Always reports initialized (1); the following set request stores nothing.
                return (byte) 1;
            } else {
                if (methodToInvoke == GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED) {
                    return null;
                }
                // Any operation not handled above is rejected with UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Each setter returns this so calls chain, for example
     * newBuilder().setLat(a).setLon(b).setKey(k) followed by build.
     */
    public static final class LocationReportBuilder extends GeneratedMessageLite.Builder<LocationReport, LocationReportBuilder> implements MessageLiteOrBuilder {
        private LocationReportBuilder() {
            super(LocationReport.DEFAULT_INSTANCE);
        }

        public LocationReportBuilder setAltitude(int i) {
            // copyOnWrite has to come before the write: it gives the builder its own instance, so
            // the shared default instance and any report already built are left unchanged.
            copyOnWrite();
            LocationReport.setAltitude(super.instance, i);
            return this;
        }

        public LocationReportBuilder setLat(long j) {
            copyOnWrite();
            LocationReport.setLat(super.instance, j);
            return this;
        }

        /**
         * Passing null here throws NullPointerException from the static setter, after copyOnWrite
         * has already run, and the field keeps its previous value.
         */
        public LocationReportBuilder setAdiu(String str) {
            copyOnWrite();
            LocationReport.setAdiu(super.instance, str);
            return this;
        }

        public LocationReportBuilder setDirection(int i) {
            copyOnWrite();
            LocationReport.setDirection(super.instance, i);
            return this;
        }

        /**
         * Longitude and latitude are the only long fields; the other numeric fields are int.
         */
        public LocationReportBuilder setLon(long j) {
            copyOnWrite();
            LocationReport.setLon(super.instance, j);
            return this;
        }

        public LocationReportBuilder setKey(String str) {
            copyOnWrite();
            LocationReport.setKey(super.instance, str);
            return this;
        }

        public LocationReportBuilder setGpsMock(int i) {
            copyOnWrite();
            LocationReport.setGpsMock(super.instance, i);
            return this;
        }

        public LocationReportBuilder setLicense(String str) {
            copyOnWrite();
            LocationReport.setLicense(super.instance, str);
            return this;
        }

        public LocationReportBuilder setGpsType(int i) {
            copyOnWrite();
            LocationReport.setGpsType(super.instance, i);
            return this;
        }

        public LocationReportBuilder setNetType(String str) {
            copyOnWrite();
            LocationReport.setNetType(super.instance, str);
            return this;
        }

        public LocationReportBuilder setInfType(int i) {
            copyOnWrite();
            LocationReport.setInfType(super.instance, i);
            return this;
        }

        public LocationReportBuilder setSrc(String str) {
            copyOnWrite();
            LocationReport.setSrc(super.instance, str);
            return this;
        }

        public LocationReportBuilder setPrecision(int i) {
            copyOnWrite();
            LocationReport.setPrecision(super.instance, i);
            return this;
        }

        public LocationReportBuilder setRespCtrlCode(int i) {
            copyOnWrite();
            LocationReport.setRespCtrlCode(super.instance, i);
            return this;
        }

        public LocationReportBuilder setSpeed(int i) {
            copyOnWrite();
            LocationReport.setSpeed(super.instance, i);
            return this;
        }
    }
}
