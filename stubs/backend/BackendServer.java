package backend;

import com.cytavel.hiubt.proto.JYUbtPb;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the app's server (which cannot be had): an HTTP server on the JDK, on a free
 * loopback port, that speaks the app's gateway transport.
 * <ul>
 * <li>POST to any other path: a gateway request, the JSON body with its "action", token,
 * ticket and client fields. Sent plain, with the static crypto (signature headers, body
 * encrypted with the static key) or with the dynamic crypto (also "fingerprint-hash" and
 * "key-version": body encrypted with the device's key); the answer goes back the same way. The
 * answer is the envelope {"code","msg","data"} of the action's handler; an unknown action gets
 * code 404, a handler's ActionError its code (and its data, if any).</li>
 * <li>POST /secretkey: the dynamic key exchange (static crypto both ways).</li>
 * <li>GET /service/getIpInfo: the caller's public IP as the IP service gives it.</li>
 * <li>GET /compass/&lt;eventKey&gt;/&lt;quesId&gt;.json: a survey template (PayActions.putSurvey).</li>
 * <li>GET /settlebalance/sign?ticket=..: the settle-balance sign page; agreeing signs and redirects back (PayActions).</li>
 * <li>PUT /avenger-safe-data/&lt;object&gt;: an OSS upload with an issued security token (MiddleActions).</li>
 * <li>GET /offline/&lt;name&gt;/..: the web container's offline packages and patches (WebActions).</li>
 * <li>GET /upload/&lt;id&gt;.jpg: a file uploaded with user.account.upload (MeActions).</li>
 * <li>POST /ubt: UBT records (one serialized LoggerModel, or a ChunkEncoder batch).</li>
 * </ul>
 * Handlers live in one file per part (CoreActions, ...), registered in the constructor.
 */
public class BackendServer {
    private static final AtomicInteger KEY_VERSIONS = new AtomicInteger();
    private final HttpServer server;
    private final BackendState state = new BackendState();
    private final Map<String, ActionHandler> handlers = new HashMap<>();

    public BackendServer() throws IOException {
        CoreActions.register(handlers);
        VehicleActions.register(handlers);
        MapActions.register(handlers);
        PayActions.register(handlers);
        AdsActions.register(handlers);
        LoginActions.register(handlers);
        AuthActions.register(handlers);
        MeActions.register(handlers);
        StartActions.register(handlers);
        UiActions.register(handlers);
        MiddleActions.register(handlers);
        WalletActions.register(handlers);
        PlatformActions.register(handlers);
        WebActions.register(handlers);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::gateway);
        server.createContext("/secretkey", this::secretKey);
        server.createContext("/ubt", this::ubt);
        server.createContext("/compass/", exchange -> {
            String template = PayActions.surveyTemplate(state, exchange.getRequestURI().getPath());
            send(exchange, template == null ? 404 : 200, template == null ? "" : template);
        });
        server.createContext("/settlebalance/sign", exchange -> {
            String back = PayActions.signBalanceContract(state, exchange.getRequestURI().getQuery());
            exchange.getResponseHeaders().set("Location", back == null ? "" : back);
            send(exchange, back == null ? 404 : 302, "");
        });
        server.createContext("/" + MiddleActions.OSS_BUCKET + "/", exchange -> {
            try {
                String etag = MiddleActions.putObject(state, exchange.getRequestURI().getPath(),
                        exchange.getRequestHeaders().getFirst("x-oss-security-token"), exchange.getRequestBody().readAllBytes());
                if (etag != null) {
                    exchange.getResponseHeaders().set("ETag", etag);
                }
                send(exchange, etag == null ? 403 : 200, "");
            } catch (Exception e) {
                send(exchange, 400, String.valueOf(e.getMessage()));
            }
        });
        server.createContext("/offline/", exchange -> {
            try {
                byte[] file = WebActions.download(state, exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                }
                exchange.close();
            } catch (Exception e) {
                send(exchange, 400, String.valueOf(e.getMessage()));
            }
        });
        server.createContext("/upload/", exchange -> {
            byte[] file = MeActions.uploadedFile(state, exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            }
            exchange.close();
        });
        server.createContext("/service/getIpInfo", exchange -> send(exchange, 200, "{\"code\":\"0\",\"data\":{\"ip\":\""
                + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}}"));
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        backend.state.extra.put("baseUrl", backend.url());
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's base address, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public BackendState state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private void gateway(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody());
            String fingerprintHash = exchange.getRequestHeaders().getFirst("fingerprint-hash");
            String keyVersion = exchange.getRequestHeaders().getFirst("key-version");
            String key = null;
            if (fingerprintHash != null && keyVersion != null) {
                BackendState.DeviceKey deviceKey = state.deviceKeys.get(fingerprintHash);
                if (deviceKey == null || !deviceKey.version.equals(keyVersion)) {
                    send(exchange, 610, "invalid secret key");
                    return;
                }
                key = deviceKey.key;
            } else if (exchange.getRequestHeaders().getFirst("signature") != null) {
                key = BackendCrypto.STATIC_KEY;
            }
            String json;
            try {
                json = key == null ? body : BackendCrypto.decrypt(body, key);
            } catch (Exception e) {
                // a body not sealed with the device's current key: the client's key is stale
                if (fingerprintHash != null && keyVersion != null) {
                    send(exchange, 610, "invalid secret key");
                    return;
                }
                throw e;
            }
            if (key != null && !signatureValid(exchange, json)) {
                send(exchange, 403, "bad signature");
                return;
            }
            String answer = dispatch(new JSONObject(json)).toString();
            send(exchange, 200, key == null ? answer : BackendCrypto.encrypt(answer, key));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private JSONObject dispatch(JSONObject request) throws Exception {
        JSONObject envelope = new JSONObject();
        ActionHandler handler = handlers.get(request.optString("action"));
        if (handler == null) {
            return envelope.put("code", 404).put("msg", "unknown action " + request.optString("action"));
        }
        try {
            Object data = handler.handle(request, state);
            return envelope.put("code", 0).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
        } catch (ActionError e) {
            return envelope.put("code", e.code).put("msg", e.getMessage()).putOpt("data", e.data);
        }
    }

    private boolean signatureValid(HttpExchange exchange, String json) {
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        String nonce = exchange.getRequestHeaders().getFirst("nonce");
        String signature = exchange.getRequestHeaders().getFirst("signature");
        return signature != null && signature.equals(BackendCrypto.sign(json + timestamp + nonce));
    }

    private void secretKey(HttpExchange exchange) throws IOException {
        try {
            String json = BackendCrypto.decrypt(read(exchange.getRequestBody()), BackendCrypto.STATIC_KEY);
            if (!signatureValid(exchange, json)) {
                send(exchange, 403, "bad signature");
                return;
            }
            String fingerprint = new JSONObject(json).optString("fingerprint");
            if (fingerprint.isEmpty()) {
                send(exchange, 611, "invalid fingerprint");
                return;
            }
            String hash = BackendCrypto.sign(fingerprint).substring(0, 16);
            // a device keeps its key while more than half a day of it is left (fetches and
            // refreshes made at once all get that key); versions count across every server of
            // the run, so a key that a client kept from an earlier server never matches one of this one's
            long now = System.currentTimeMillis() / 1000;
            BackendState.DeviceKey key;
            synchronized (state.deviceKeys) {
                key = state.deviceKeys.get(hash);
                if (key == null || key.expired - now < 12 * 3600) {
                    int version = KEY_VERSIONS.incrementAndGet();
                    key = new BackendState.DeviceKey(state.randomString(16), String.valueOf(version), now + 7 * 24 * 3600);
                    state.deviceKeys.put(hash, key);
                }
            }
            JSONObject data = new JSONObject().put("key", key.key).put("fingerprint-hash", hash)
                    .put("expired", key.expired).put("key-version", key.version);
            String answer = new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
            send(exchange, 200, BackendCrypto.encrypt(answer, BackendCrypto.STATIC_KEY));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void ubt(HttpExchange exchange) throws IOException {
        byte[] body = readBytes(exchange.getRequestBody());
        try {
            if (body.length >= 4 && Arrays.equals(Arrays.copyOf(body, 4), new byte[]{'H', 'U', 'B', 'T'})) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 4, body.length - 4));
                while (in.available() > 0) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    store(record);
                }
            } else {
                store(body);
            }
            send(exchange, 200, "{\"code\":0}");
        } catch (IOException e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void store(byte[] record) throws InvalidProtocolBufferException {
        JYUbtPb.LoggerModel model = JYUbtPb.LoggerModel.parseFrom(record);
        JYUbtPb.TrackModel track = model.getInfo().unpack(JYUbtPb.TrackModel.class);
        state.ubtRecords.add(new BackendState.UbtRecord(track.getEventId(), track.getDetailPropertiesMap(),
                track.getBusinessInfoMap(), model.getBaseparamsMap()));
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
