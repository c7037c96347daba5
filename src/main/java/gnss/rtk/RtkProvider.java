/*
 * Feeds Android GNSS data into a native RTK engine and answers the engine's data requests. start
 * posts message 6010, whose handler registers the optional gpos listener and calls startRtk.
 * startRtk builds the device identity, starts native logging and the engine, and on a return of 1
 * registers eventListener and sets rtkRunning. While rtkRunning is set, raw measurements (6001)
 * and location fixes (6002) are formatted as text lines and pushed into the native config. Type
 * 10007 events start NTRIP correction or navigation-data downloads on TaskExecutor; stop cancels
 * pending starts and posts 6009, which runs stopRtk.
 */
package gnss.rtk;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.tencentmap.lbssdk.officialservice.RegTxGposListener;
import com.tencent.tencentmap.lbssdk.officialservice.TencentRtkJni;
import com.tencent.tencentmap.lbssdk.officialservice.TxGposListener;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * @file
 * @brief rtk provider
 */
public class RtkProvider extends LocationProvider {

    /**
     * Stays 0 until checkBeidouSupport decides; it becomes 1 once a Beidou count is seen and -1
     * after 12 or more with none; start reloads it from preferences.
     */
    public static int beidouSupport = 0;
    public static String defaultKey = "LocationSDKDefKey";
    public static String defaultPass = "LocationSDKDefPass";
    public static int rtkInterval = 10;
    /**
     * When false, requestNtripAsync drops every correction request; navigation requests are not
     * gated by it.
     */
    public static boolean ntripAllowed = true;
    /**
     * Base of the correction endpoint used by NtripRequestTask, and also passed to the native
     * startRtk; navigation data uses a separate fixed URL.
     */
    public static String baseUrl = "https://corssdk.map.example";
    public static int coordType = 8002;
    public static String outputFormat = "RTCM32";
    public static int rtkFlags = 0;
    /**
     * setLocMode normalises this to 20, 21 or 22; start proceeds only when it is 21 or 22.
     */
    public static int locMode = 21;
    /**
     * Static, so shared across instances; it is set only after the native startRtk returns 1 and
     * cleared by stopRtk, and it gates pushing measurements and fixes to native.
     */
    public static boolean rtkRunning = false;

    /**
     * Built in the constructor and fetched again in requestNtripAsync if it is still null.
     */
    public Cipher2 cipher = null;
    /**
     * startRtk replaces this default; the value is sent in NTRIP request headers and passed to the
     * native startRtk.
     */
    public String deviceId = "LocationSDKDefId";
    public String deviceType = "LocationSDKDefType";
    public TxGposListener gposListener;
    public long lastStartTime = 0L;
    /**
     * Monitor shared by startRtk and stopRtk, so the start throttle, the native calls and
     * rtkRunning change together.
     */
    public final byte[] lock = new byte[0];
    /**
     * Registered only while the native engine runs; other event types and subtypes are ignored.
     */
    public EventListener2 eventListener = new EventListener2() {
        @Override
        public void onEvent(Event event) {
            if (event.getType() == 10007) {
                RtkEvent rtkEvent = (RtkEvent) event;
                if (rtkEvent.getSubType() == 1002) {
                    requestNtripAsync(rtkEvent.getAuth(), rtkEvent.getData());
                } else if (rtkEvent.getSubType() == 1003) {
                    requestNavAsync(rtkEvent.getAuth(), rtkEvent.getData());
                }
            }
        }
    };

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getOutputFormat() {
        return outputFormat;
    }

    public RtkProvider() {
        cipher = CipherFactory.getInstance().getCipher(ServiceConfig.ServiceId.CORSSDK);
    }

    @Override
    public String getName() {
        return "TxRtkProvider";
    }

    @Override
    public int start(Looper looper) {
        // Reloads the persisted Beidou result; the method returns 0 whether or not a start was
        // queued.
        beidouSupport = Prefs2.getInt("LocationSDK", "is_support_beidou", 0);
        if (getLocMode() != 21 && getLocMode() != 22) {
            if (RtkLog.isDebugEnabled()) {
                RtkLog.debug("TxRtkProvider", "not rtk mode");
            }
        } else {
            // Starting is queued as message 6010 rather than called directly, so it runs from
            // handleMessage just like the retries that startRtk schedules.
            sendMessageDelayed(6010, 0L);
            if (RtkLog.isDebugEnabled()) {
                RtkLog.debug("TxRtkProvider", "startup rtkProvider");
            }
        }
        return 0;
    }

    /**
     * Builds one "Raw," text line per measurement, repeating the shared clock fields on each and
     * writing 0 for clock values the hardware does not report. Locale.ENGLISH keeps '.' as the
     * decimal mark, so numbers never add commas to the comma-separated fields.
     */
    public String formatMeasurements(GnssMeasurementsEvent gnssMeasurementsEvent) {
        StringBuffer measStr = new StringBuffer();
        Collection<GnssMeasurement> measurements = gnssMeasurementsEvent.getMeasurements();
        GnssClock gnssClock = gnssMeasurementsEvent.getClock();
        int index = 0;
        for (GnssMeasurement msr : measurements) {
            index++;
            String out = String.format(Locale.ENGLISH, "Raw,%d,%d,%d,%f,%d,%f,%f,%f,%f,%d,%d,%f,%d,%d,%d,%f,%f,%f,%d,%f,%f,%f,%d,%f,%f,%d,%f,%d,%f",
                    SystemClock.elapsedRealtime(), // ElapsedRealtimeMillis
                    gnssClock.getTimeNanos(), // TimeNanos
                    gnssClock.hasLeapSecond() ? gnssClock.getLeapSecond() : 0, // LeapSecond
                    gnssClock.hasTimeUncertaintyNanos() ? gnssClock.getTimeUncertaintyNanos() : 0.0, // TimeUncertaintyNanos
                    gnssClock.getFullBiasNanos(), // FullBiasNanos
                    gnssClock.hasBiasNanos() ? gnssClock.getBiasNanos() : 0.0, // BiasNanos
                    gnssClock.hasBiasUncertaintyNanos() ? gnssClock.getBiasUncertaintyNanos() : 0.0, // BiasUncertaintyNanos
                    gnssClock.hasDriftNanosPerSecond() ? gnssClock.getDriftNanosPerSecond() : 0.0, // DriftNanosPerSecond
                    gnssClock.hasDriftUncertaintyNanosPerSecond() ? gnssClock.getDriftUncertaintyNanosPerSecond() : 0.0,// DriftUncertaintyNanosPerSecond
                    gnssClock.getHardwareClockDiscontinuityCount(), // HardwareClockDiscontinuityCount
                    msr.getSvid(), // Svid
                    msr.getTimeOffsetNanos(), // TimeOffsetNanos
                    msr.getState(), // State
                    msr.getReceivedSvTimeNanos(), // ReceivedSvTimeNanos
                    msr.getReceivedSvTimeUncertaintyNanos(), // ReceivedSvTimeUncertaintyNanos
                    msr.getCn0DbHz(), // Cn0DbHz
                    msr.getPseudorangeRateMetersPerSecond(), // PseudorangeRateMetersPerSecond
                    msr.getPseudorangeRateUncertaintyMetersPerSecond(), // PseudorangeRateUncertaintyMetersPerSecond
                    msr.getAccumulatedDeltaRangeState(), // AccumulatedDeltaRangeState
                    msr.getAccumulatedDeltaRangeMeters(), // AccumulatedDeltaRangeMeters
                    msr.getAccumulatedDeltaRangeUncertaintyMeters(), // AccumulatedDeltaRangeUncertaintyMeters
                    msr.getCarrierFrequencyHz(), // CarrierFrequencyHz
                    msr.getCarrierCycles(), // CarrierCycles
                    msr.getCarrierPhase(), // CarrierPhase
                    msr.getCarrierPhaseUncertainty(), // CarrierPhaseUncertainty
                    msr.getMultipathIndicator(), // MultipathIndicator
                    msr.getSnrInDb(), // SnrInDb
                    msr.getConstellationType(), // ConstellationType
                    0.0);
            // index reaches the collection size only on the last element, which gets the epoch-end
            // marker: three measurements give three lines with only the third marked, and none
            // give an empty string with no marker.
            if (index == measurements.size()) {
                out += ",TXEPOCHEND";
            }
            measStr.append(out);
            measStr.append("\n");
        }
        return measStr.toString();
    }

    /**
     * Builds one "Fix," line with the provider always written as "gps", followed by the position
     * fields, the current wall-clock time and then the fix's own time.
     */
    public String formatLocation(Location location) {
        return String.format(Locale.ENGLISH, "Fix,%s,%f,%f,%f,%f,%f,%f,%d,%d\n",
                "gps", // Provider
                location.getLatitude(), // Latitude
                location.getLongitude(), // Longitude
                location.getAltitude(), // Altitude
                location.getSpeed(), // Speed
                location.getAccuracy(), // Accuracy
                location.getBearing(), // Bearing
                System.currentTimeMillis(), // TimeMillis
                location.getTime()); // FixTime
    }

    @Override
    public void stop() {
        // Pending starts are removed first, so a queued or rescheduled 6010 cannot restart the
        // engine after this stop.
        MessageSender.removeMessages(getHandler(), 6010);
        sendMessageDelayed(6009, 0L);
        if (RtkLog.isDebugEnabled()) {
            RtkLog.debug("TxRtkProvider", "shutdown rtkProvider");
        }
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        MessageSender.sendMessage(getHandler(), what, arg1, arg2, obj);
    }

    @Override
    public void handleMessage(Message message) throws Exception {
        switch (message.what) {
            case 6001:
                // GnssMeasurementsEvent exists only from API 24, so on older releases message 6001
                // is ignored.
                if (Build.VERSION.SDK_INT >= 24) {
                    GnssMeasurementsEvent gnssMeasurementsEvent = (GnssMeasurementsEvent) message.obj;
                    String measure = formatMeasurements(gnssMeasurementsEvent);
                    if (RtkLog.isDebugEnabled()) {
                        RtkLog.debug("TxRtkProvider", "setMeasureMent size:" + gnssMeasurementsEvent.getMeasurements().size() + ",lenth:" + measure.length());
                    }
                    // Formatting and logging happen even when the engine is not running; only the
                    // push to native is gated.
                    if (rtkRunning) {
                        TencentRtkJni.setGlobalConfigStringValue("measurement".getBytes(StandardCharsets.UTF_8), measure.getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                }
                break;
            case 6002:
                Location location = (Location) message.obj;
                String nativeLoc = formatLocation(location);
                if (RtkLog.isDebugEnabled()) {
                    RtkLog.debug("TxRtkProvider", "setGnssLoc:" + nativeLoc);
                }
                // Same gate as for measurements: fixes that arrive before a successful start are
                // dropped.
                if (rtkRunning) {
                    TencentRtkJni.setGlobalConfigStringValue("loc".getBytes(StandardCharsets.UTF_8), nativeLoc.getBytes(StandardCharsets.UTF_8));
                }
                break;
            case 6009:
                stopRtk();
                break;
            case 6010:
                // The listener is registered on every 6010, including retries rescheduled by
                // startRtk's throttle.
                if (this.gposListener != null) {
                    RegTxGposListener.registTxGposListener(this.gposListener);
                }
                startRtk();
                break;
            default:
                break;
        }
    }

    public void setGposListener(TxGposListener listener) {
        this.gposListener = listener;
    }

    /**
     * Validates auth and the GGA sentence, then encrypts the Base64-decoded auth with the service
     * cipher and a fresh 16-byte random value. It queues an NtripRequestTask carrying that value
     * so the reply can be decrypted with it; each failing step logs and returns without sending a
     * request.
     */
    public void requestNtripAsync(final String auth, final String gga) {
        if (!ntripAllowed) {
            if (RtkLog.isDebugEnabled()) {
                RtkLog.debug("TxRtkProvider", "not allow ntrip");
            }
        } else {
            if (RtkLog.isDebugEnabled()) {
                // These log lines show auth only when it is null or empty and "***" otherwise, so
                // a real credential does not reach them.
                RtkLog.debug("TxRtkProvider", "requestNtripAsync " + (auth == null || auth.isEmpty() ? auth : "***") + " " + gga);
            }
            if (auth == null || gga == null || auth.isEmpty() || gga.isEmpty()) {
                if (RtkLog.isInfoEnabled()) {
                    RtkLog.info("RTK", "param not valid, auth:" + (auth == null || auth.isEmpty() ? auth : "***") + ", gga:" + gga);
                }
            } else {
                byte[] authBytes = Base642.decode(auth);
                if (authBytes == null) {
                    if (RtkLog.isInfoEnabled()) {
                        RtkLog.info("RTK", "base64 decode fail");
                    }
                } else {
                    if (cipher == null) {
                        cipher = CipherFactory.getInstance().getCipher(ServiceConfig.ServiceId.CORSSDK);
                    }
                    // These random bytes serve both the auth encryption and, as the task key, the
                    // AES decryption of the response.
                    byte[] rand = RandomBytes.generate(16);
                    byte[] encAuth = cipher.encrypt(authBytes, rand);
                    if (encAuth == null || encAuth.length == 0) {
                        if (RtkLog.isInfoEnabled()) {
                            RtkLog.info("RTK", "rsa enc fail");
                        }
                    } else {
                        final String sencAuth = Base642.encode(encAuth);
                        final HashMap hashMap2 = new HashMap();
                        hashMap2.put("Authorization", "Basic " + sencAuth);
                        // The navigation request instead sends the auth unencrypted, with "3".
                        hashMap2.put("encryptType", "4");
                        hashMap2.put("coordType", String.valueOf(coordType));
                        hashMap2.put("deviceId", deviceId);
                        hashMap2.put("deviceType", deviceType);
                        if (RtkLog.isInfoEnabled()) {
                            RtkLog.info("RTK", "requestNtrip, gga:" + gga);
                        }
                        TaskExecutor.submit(new NtripRequestTask(gga, hashMap2, rand));
                    }
                }
            }
        }
    }

    /**
     * Queues a request to the fixed navigation-data URL with an empty body and headers carrying
     * the auth as given plus the ephemeris system. A successful body is gunzipped and pushed to
     * native under "nav"; null or empty inputs are logged and the method returns.
     */
    public void requestNavAsync(final String auth, final String ephSystem) {
        if (auth == null || ephSystem == null || auth.isEmpty() || ephSystem.isEmpty()) {
            if (RtkLog.isInfoEnabled()) {
                RtkLog.info("RTK", "param not valid, auth:" + (auth == null || auth.isEmpty() ? auth : "***") + ", ephSystem:" + ephSystem);
            }
            return;
        }
        final HashMap hashMap = new HashMap();
        hashMap.put("Authorization", "Basic " + auth);
        hashMap.put("encryptType", "3");
        hashMap.put("ephSystem", ephSystem);
        if (RtkLog.isInfoEnabled()) {
            RtkLog.info("RTK", "requestNav, ephSystem:" + ephSystem);
        }
        TaskExecutor.submit(new AsyncTask2() {
            @Override
            public void execute() {
                HttpClient.request("https://corssdk.map.example/ephdata", new byte[0], hashMap, new HttpClient.HttpCallback() {
                    @Override
                    public void onFailure(String desc) {
                        if (RtkLog.isInfoEnabled()) {
                            RtkLog.info("RTK", "requestNav fail, " + desc);
                        }
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        byte[] decBytes = Gzip.decompress(bytes);
                        if (RtkLog.isInfoEnabled()) {
                            RtkLog.info("RTK", "requestNav succ, size:" + decBytes.length);
                        }
                        TencentRtkJni.setGlobalConfigStringValue("nav".getBytes(StandardCharsets.UTF_8), decBytes);
                    }
                });
            }
        });
    }

    public void stopRtk() {
        // Holding the lock keeps a stop from interleaving with a start in progress; rtkRunning is
        // cleared after the native stop and the unregistering.
        synchronized (this.lock) {
            TencentRtkJni.stopRtk();
            if (RtkLog.isInfoEnabled()) {
                RtkLog.info("RTK", "stopRTK");
            }
            ListenerRegistry.getInstance().unregister(eventListener);
            this.rtkRunning = false;
        }
    }

    public final void startRtk() {
        synchronized (this.lock) {
            // lastStartTime starts at 0, so the first call passes the throttle.
            long timeFromStart = System.currentTimeMillis() - this.lastStartTime;
            // Starts are throttled to one per 5000 ms; a call 2000 ms after the last start
            // reschedules 6010 for 5000 - 2000 + 1000 = 4000 ms later, which lands 6000 ms after
            // that start and outside the window.
            if (timeFromStart < 5000) {
                sendMessageDelayed(6010, 5000L - timeFromStart + 1000L);
                if (RtkLog.isDebugEnabled()) {
                    RtkLog.debug("TxRtkProvider", "timeFromStart:" + timeFromStart + ",startDelay");
                }
                return;
            }
            // The time is recorded before the native call, so even a failed start opens a new 5 s
            // window.
            this.lastStartTime = System.currentTimeMillis();
            // Underscores are removed from the user id, so the first "_" in uniID ends it; e.g.
            // user "a_b" gives "ab_" followed by the device id and Constants.idSuffix.
            String userId = AccountManager.getInstance(AppContext2.getContext()).getAccount().getUserId().replaceAll("_", "");
            if (RtkLog.isDebugEnabled()) {
                RtkLog.debug("TxRtkProvider", "getUserId, " + userId);
            }
            String uniID = userId + "_" + AccountManager.getInstance(AppContext2.getContext()).getAccount().getDeviceId() + "_" + Constants.idSuffix;
            String deviceType = DeviceUtil.getDeviceType();
            // An empty device type keeps the previous value, which is initially the default.
            if (!deviceType.isEmpty()) {
                this.deviceType = deviceType;
            }
            this.deviceId = uniID;
            if (RtkLog.isDebugEnabled()) {
                RtkLog.debug("TxRtkProvider", "setDeviceInfo, UniID:" + this.deviceId + ", DeviceType:" + this.deviceType);
            }
            int locMode = getLocMode();
            RtkProvider instance = this;
            // Native logging is configured before the engine starts.
            TencentRtkJni.startLog(RtkLog.getNativeLogConfig());
            int ret = TencentRtkJni.startRtk(this.defaultKey, this.defaultPass, this.deviceType,
                    this.deviceId, instance.rtkInterval, locMode,
                    rtkFlags, baseUrl, coordType, outputFormat);
            // Only a return of 1 counts as success; any other value is logged and leaves
            // rtkRunning false and the listener unregistered, and nothing here schedules another
            // try.
            if (ret == 1) {
                if (RtkLog.isInfoEnabled()) {
                    // The password slot is logged as "***".
                    String format = String.format(Locale.ENGLISH, "startRtk succ,%s,%s,%s,%s,%d,%d,%d,%s,%s,%s", this.defaultKey, "***", this.deviceType,
                            this.deviceId, instance.rtkInterval, locMode, rtkFlags, baseUrl, coordType, outputFormat);
                    RtkLog.info("RTK", format);
                }
                ListenerRegistry.getInstance().register(eventListener);
                rtkRunning = true;
            } else if (RtkLog.isInfoEnabled()) {
                RtkLog.info("RTK", "startRtk fail," + ret);
            }
        }
    }

    /**
     * Maps caller modes to internal ones: 21 or 22 become 21, 31 becomes 22, and anything else
     * becomes 20; e.g. setLocMode(22) stores 21, while setLocMode(20) makes later start calls skip
     * the engine.
     */
    public static void setLocMode(int mode) {
        if (mode == 21 || mode == 22) {
            locMode = 21;
        } else if (mode == 31) {
            locMode = 22;
        } else {
            locMode = 20;
        }
        if (RtkLog.isInfoEnabled()) {
            RtkLog.info("RTK", "setLocMode:" + mode + "," + locMode);
        }
    }

    public final int getLocMode() {
        return locMode;
    }

    /**
     * Returns at once only when 1 is already stored, so a stored -1 can still become 1 later; a
     * total count under 12 with no Beidou leaves the value unchanged. Results persist to
     * preferences, which start reads back.
     */
    public static void checkBeidouSupport(Object gnssStatus) {
        if (beidouSupport == 1) {
            return;
        }
        BeidouCapability capability = CapabilityReader.readCapability(gnssStatus);
        if (capability.getBeidouCount() >= 1) {
            beidouSupport = 1;
            Prefs2.putInt("LocationSDK", "is_support_beidou", 1);
        } else if (capability.getTotalCount() >= 12) {
            beidouSupport = -1;
            Prefs2.putInt("LocationSDK", "is_support_beidou", -1);
        }
    }

    /**
     * A fix is valid only if its "gnss_source" extra is "beidou", "rtk" or "single"; null fixes
     * and missing or empty sources yield "" and therefore false.
     */
    public static boolean isValidSource(GnssFix fix) {
        String source = getGnssSource(fix);
        return source.equals("beidou")
                || source.equals("rtk")
                || source.equals("single");
    }

    /**
     * Never returns null, which lets isValidSource call equals on the result; a null fix is
     * logged, while missing extras or an empty value just return "".
     */
    public static String getGnssSource(GnssFix fix) {
        String source;
        if (fix == null) {
            if (RtkLog.isInfoEnabled()) {
                RtkLog.info("RTK", "location is null");
            }
            return "";
        }
        Bundle extras = fix.getExtra();
        if (extras == null || (source = extras.getString("gnss_source")) == null || source.isEmpty()) {
            return "";
        }
        return source;
    }
}
