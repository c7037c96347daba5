package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Everything the backend remembers during one run: accounts and their sessions' tokens, device keys and
 * tokens, config-centre modules, UBT records, and whatever later parts add.
 */
public class BackendState {
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private final SecureRandom random = new SecureRandom();

    /** An account: its guid and the phone it is kept by. */
    public static class User {
        public final String guid;
        public final String phone;

        public User(String guid, String phone) {
            this.guid = guid;
            this.phone = phone;
        }
    }

    /** The dynamic key handed to one device. */
    public static class DeviceKey {
        public final String key;
        public final String version;
        public final long expired;

        DeviceKey(String key, String version, long expired) {
            this.key = key;
            this.version = version;
            this.expired = expired;
        }
    }

    /** A config-centre module: its data version and key values. */
    public static class ConfigModule {
        public int dataVersion;
        public final Map<String, String> values = new LinkedHashMap<>();
    }

    /** One uploaded UBT record. */
    public static class UbtRecord {
        public final String eventId;
        public final Map<String, String> detailProperties;
        public final Map<String, String> businessInfo;
        public final Map<String, String> baseParams;

        public UbtRecord(String eventId, Map<String, String> detailProperties, Map<String, String> businessInfo,
                         Map<String, String> baseParams) {
            this.eventId = eventId;
            this.detailProperties = detailProperties;
            this.businessInfo = businessInfo;
            this.baseParams = baseParams;
        }
    }

    /** The accounts by phone, kept whatever their sessions until deleted. */
    public final Map<String, User> accounts = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final Map<String, DeviceKey> deviceKeys = new ConcurrentHashMap<>();
    public final Map<String, Long> deviceTokens = new ConcurrentHashMap<>();
    public final Map<String, ConfigModule> configModules = new ConcurrentHashMap<>();
    public final List<UbtRecord> ubtRecords = Collections.synchronizedList(new ArrayList<>());
    /** Per-part data that later handler files keep, by name. */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();

    public String randomString(int length) {
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            s.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return s.toString();
    }

    /** Logs a user in: a new token for the account with this phone (a new account for a new phone). */
    public String login(String phone) {
        User user = accounts.computeIfAbsent(phone, p -> new User(randomString(24), p));
        String token = randomString(32);
        tokens.put(token, user);
        return token;
    }

    /** The user of the request's token; code 103 when it has none or an unknown one. */
    public User requireUser(JSONObject request) throws ActionError {
        User user = tokens.get(request.optString("token"));
        if (user == null) {
            throw new ActionError(103, "请先登录");
        }
        return user;
    }

    /** Sets a config-centre value; the module's data version goes up so clients fetch it. */
    public void putConfig(String module, String key, String value) {
        ConfigModule m = configModules.computeIfAbsent(module, k -> new ConfigModule());
        synchronized (m) {
            m.values.put(key, value);
            m.dataVersion++;
        }
    }

    /** The uploaded records of an event id, oldest first. */
    public List<UbtRecord> ubtRecords(String eventId) {
        List<UbtRecord> result = new ArrayList<>();
        synchronized (ubtRecords) {
            for (UbtRecord r : ubtRecords) {
                if (r.eventId.equals(eventId)) {
                    result.add(r);
                }
            }
        }
        return result;
    }
}
