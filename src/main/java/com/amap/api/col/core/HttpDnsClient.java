/*
 * Queries an HTTPDNS service over HTTPS for two things: the list of service addresses
 * (fetchServiceList) and the IPv4 and IPv6 answers for one domain (resolve). Both go through
 * fetch. It connects to the address used as the URL host but sends a separate name as the Host
 * header and checks the certificate against that name. It also caps the body size, and on a
 * non-200 status it logs sanitized timing and error details before throwing. Answers are filtered
 * by address family in parseIpList and returned with their TTLs in an immutable DnsResult. The
 * only instance state is the RequestConfig, which supplies the name and timeouts to every request.
 */
package com.amap.api.col.core;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

final class HttpDnsClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Endpoints tried in this order by fetchServiceList; a fixed host name is tried after the last
     * one.
     */
    private static final String[] bootstrapHosts = {
            "203.107.1.1", "203.107.1.97", "203.107.1.100",
            "203.119.238.240", "106.11.25.239", "59.82.99.47"
    };
    /**
     * 1,048,576 bytes; readBody throws once a body grows past this.
     */
    private static final int MAX_RESPONSE_BYTES = 1024 * 1024;

    private final RequestConfig config;

    /**
     * Fails fast on null, because every request reads its name and timeouts from config.
     */
    HttpDnsClient(RequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("HTTPDNS config is required");
        }
        this.config = config;
    }

    /**
     * Asks the given endpoint for one domain, with both families requested through q=4,6. The
     * certificate is checked against a fixed IP-literal name, not against host. The domain is
     * URL-encoded with '+' turned into %20, so "a b" is sent as "a%20b". The result is taken from
     * the first answer whose dn matches the domain case-insensitively. A missing v4 or v6 object
     * gives an empty list with TTL 0.
     */
    final DnsResult resolve(String host, String domain) throws Exception {
        com.amap.api.col.core.Logger2.log("HTTPDNS", "HTTPDNS resolve protocol=m0", false);
        String response = fetch(host, "/v2/d?id=" + config.getName() + "&m=0&dn="
                + URLEncoder.encode(domain, "UTF-8").replace("+", "%20") + "&q=4,6",
                "203.107.1.1", "resolve");
        JSONObject root = new JSONObject(response);
        // Any code other than "success", including a missing one, throws rather than returning an
        // empty result.
        if (!"success".equals(root.optString("code"))) {
            throw new IllegalStateException("HTTPDNS resolve rejected");
        }
        // An absent mode is accepted. A present mode must be 0, and the -1 default makes a
        // non-numeric mode fail as well.
        if (root.has("mode") && root.optInt("mode", -1) != 0) {
            throw new IllegalStateException("HTTPDNS plaintext mode mismatch");
        }
        Object dataValue = root.opt("data");
        // A missing or JSON null data field means no records and is not an error.
        if (dataValue == null || dataValue == JSONObject.NULL) {
            return DnsResult.EMPTY;
        }
        if (!(dataValue instanceof JSONObject)) {
            throw new IllegalStateException("HTTPDNS plaintext data type mismatch");
        }
        JSONObject data = (JSONObject) dataValue;
        JSONArray answers = data.optJSONArray("answers");
        if (answers == null || answers.length() == 0) {
            return DnsResult.EMPTY;
        }
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            if (answer == null || !domain.equalsIgnoreCase(answer.optString("dn"))) {
                continue;
            }
            IpCacheEntry ipv4 = parseCacheEntry(answer.optJSONObject("v4"), false);
            IpCacheEntry ipv6 = parseCacheEntry(answer.optJSONObject("v6"), true);
            return new DnsResult(ipv4.ips, ipv4.ttl, ipv6.ips, ipv6.ttl);
        }
        return DnsResult.EMPTY;
    }

    final List<String> fetchServiceList() throws Exception {
        String schedulePath = "/" + config.getName() + "/ss?region=cn";
        Exception lastFailure = null;
        // The bound is inclusive so that one extra pass, index 6 with the six bootstrap entries,
        // reaches the host-name fallback: seven attempts in all.
        for (int i = 0; i <= bootstrapHosts.length; i++) {
            String address = i < bootstrapHosts.length ? bootstrapHosts[i]
                    : "resolvers-cn.httpdns.aliyuncs.com";
            try {
                String response = fetch(address, schedulePath, "resolvers.httpdns.aliyuncs.com",
                        "schedule");
                JSONObject root = new JSONObject(response);
                List<String> ipv4 = parseIpList(root.optJSONArray("service_ip"), false);
                List<String> ipv6 = parseIpList(root.optJSONArray("service_ipv6"), true);
                // all is the same list object as ipv4, so after addAll the returned ipv4 list
                // holds the IPv4 addresses followed by the IPv6 ones. This works only because
                // parseIpList always returns a mutable ArrayList.
                List<String> all = ipv4;
                all.addAll(ipv6);
                // An endpoint that answers with no usable addresses is skipped without being
                // recorded as a failure.
                if (!all.isEmpty()) {
                    return ipv4;
                }
            } catch (Exception e) {
                lastFailure = e;
                logFailure("HTTPDNS schedule endpoint request failed endpointIndex=" + i, e);
            }
        }
        // Rethrows the most recent endpoint exception. If every endpoint answered but none listed
        // an address, a generic exception is thrown instead.
        throw lastFailure == null ? new IllegalStateException("empty HTTPDNS service list") : lastFailure;
    }

    /**
     * endpoint becomes the URL host, while sniHost is sent as the Host header and is the name the
     * certificate must match. kind only labels log lines. Returns the body of a 200 response and
     * throws HttpStatusException for any other status.
     */
    private String fetch(String endpoint, String path, String sniHost, String kind)
            throws Exception {
        long requestStartEpochMs = System.currentTimeMillis();
        // Wall-clock time feeds the diagnostics, while the elapsed duration comes from the
        // monotonic clock so device clock changes cannot distort it.
        long requestStartElapsedMs = SystemClock.elapsedRealtime();
        HttpsURLConnection connection = null;
        InputStream input = null;
        try {
            com.amap.api.col.core.Logger2.log("HTTPDNS",
                    "HTTPDNS request kind=" + kind + " endpoint=" + endpoint, false);
            URL url = new URL("https", endpoint, path);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx response takes the non-200 path and throws.
            connection.setInstanceFollowRedirects(false);
            // An IPv6 literal needs brackets in the Host header: "::1" becomes "[::1]".
            String hostHeader = sniHost.indexOf(':') >= 0 ? "[" + sniHost + "]" : sniHost;
            connection.setRequestProperty("Host", hostHeader);
            // The process default verifier is wrapped so it checks sniHost instead of the IP in
            // the URL. Without a default verifier the request fails before connecting.
            HostnameVerifier original = HttpsURLConnection.getDefaultHostnameVerifier();
            if (original == null) {
                throw new IllegalArgumentException("certificate identity and verifier are required");
            }
            connection.setHostnameVerifier(new PinnedHostnameVerifier(original, sniHost));
            connection.connect();
            int statusCode = connection.getResponseCode();
            String serverDate = null;
            long serverDateEpochMs = -1;
            String diagnosticFailure = null;
            // The Date header and error body are gathered only to build the log line. An exception
            // while reading them is recorded by class name instead of being thrown, so the status
            // exception is what reaches the caller.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                long responseEpochMs = System.currentTimeMillis();
                long elapsedMs = Math.max(0, SystemClock.elapsedRealtime() - requestStartElapsedMs);
                try {
                    serverDate = connection.getHeaderField("Date");
                    serverDateEpochMs = connection.getHeaderFieldDate("Date", -1);
                } catch (Exception e) {
                    diagnosticFailure = describeFailure(null, e);
                }
                String errorBody = null;
                try {
                    input = connection.getErrorStream();
                    if (input != null) {
                        errorBody = readBody(input);
                    }
                } catch (Exception e) {
                    diagnosticFailure = describeFailure(diagnosticFailure, e);
                }
                String diagnostics = buildDiagnostics(kind, statusCode, serverDate,
                        serverDateEpochMs, requestStartEpochMs, responseEpochMs, elapsedMs,
                        errorBody);
                if (diagnosticFailure != null) {
                    diagnostics += " diagnosticFailure=" + diagnosticFailure;
                }
                com.amap.api.col.core.Logger2.log("HTTPDNS",
                        "HTTPDNS response rejected " + diagnostics, false);
                throw new HttpStatusException(statusCode);
            }
            input = connection.getInputStream();
            return readBody(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable th) {
                    logFailure("HTTPDNS response input close failed", th);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static IpCacheEntry parseCacheEntry(JSONObject object, boolean expectIpv6) {
        if (object == null) {
            return IpCacheEntry.EMPTY;
        }
        // The TTL is clamped at zero, so a negative or missing ttl becomes 0.
        return new IpCacheEntry(parseIpList(object.optJSONArray("ips"), expectIpv6),
                Math.max(0, object.optLong("ttl", 0)));
    }

    private static List<String> parseIpList(JSONArray values, boolean expectIpv6) {
        if (values == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> addresses = new ArrayList<String>();
        for (int i = 0; i < values.length(); i++) {
            String address = values.optString(i, "").trim();
            if (!HttpDnsService.isIpLiteral(address)
                    || address.indexOf(':') >= 0 != expectIpv6) {
                continue;
            }
            addresses.add(address);
        }
        return addresses;
    }

    private static String readBody(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            int total = 0;
            while ((bytesRead = input.read(buffer)) != -1) {
                total += bytesRead;
                // The running total is checked before each write: a body of exactly 1,048,576
                // bytes passes, and one more byte throws.
                if (total > MAX_RESPONSE_BYTES) {
                    throw new IllegalStateException("HTTPDNS response too large");
                }
                output.write(buffer, 0, bytesRead);
            }
            return new String(output.toByteArray(), UTF8);
        } finally {
            try {
                output.close();
            } catch (Throwable th) {
                logFailure("HTTPDNS response output close failed", th);
            }
        }
    }

    /**
     * Joins exception class names with commas, e.g. "IOException" then "JSONException" gives
     * "IOException,JSONException".
     */
    private static String describeFailure(String previous, Exception error) {
        String current = error.getClass().getSimpleName();
        return previous == null ? current : previous + "," + current;
    }

    /**
     * Produces "type=HttpStatusException status=503" for a status failure, "type=IOException" for
     * others, and "type=unknown" for null.
     */
    static String describeError(Throwable error) {
        String type = error == null ? "unknown" : error.getClass().getSimpleName();
        StringBuilder builder = new StringBuilder();
        builder.append("type=").append(type);
        if (error instanceof HttpStatusException) {
            builder.append(" status=").append(((HttpStatusException) error).statusCode);
        }
        return builder.toString();
    }

    private static void logFailure(String message, Throwable error) {
        com.amap.api.col.core.Logger2.log("HTTPDNS", message + " " + describeError(error), false);
    }

    /**
     * Builds one log line for a rejected response. Missing or blank values, and the fields of a
     * body that is not JSON, appear as "unavailable".
     */
    private static String buildDiagnostics(String kind, int statusCode, String serverDate,
            long serverDateEpochMs, long requestStartEpochMs, long responseEpochMs,
            long elapsedMs, String responseBody) {
        elapsedMs = Math.max(0, elapsedMs);
        StringBuilder builder = new StringBuilder();
        builder.append("kind=").append(sanitizeForLog(kind));
        builder.append(" status=").append(statusCode);
        builder.append(" serverDate=").append(sanitizeForLog(serverDate));
        builder.append(" serverDateEpochMs=");
        if (serverDateEpochMs < 0) {
            builder.append("unavailable");
        } else {
            // The offset compares the server Date with the midpoint of the request, since the
            // server stamped it somewhere in between. With start 1000, elapsed 400 and server date
            // 1500, the midpoint is 1200 and the offset is 300 ms. The Date header has only
            // one-second resolution, so the offset is approximate.
            long requestMidpointEpochMs = requestStartEpochMs + elapsedMs / 2;
            long estimatedOffsetMs = serverDateEpochMs - requestMidpointEpochMs;
            builder.append(serverDateEpochMs)
                    .append(" estimatedClockOffsetMs=").append(estimatedOffsetMs);
        }
        builder.append(" deviceRequestStartEpochMs=").append(requestStartEpochMs);
        builder.append(" deviceResponseEpochMs=").append(responseEpochMs);
        builder.append(" elapsedMs=").append(elapsedMs);

        String errorCode = null;
        String errorMessage = null;
        if (responseBody != null && !responseBody.trim().isEmpty()) {
            try {
                JSONObject json = new JSONObject(responseBody);
                errorCode = json.optString("code", null);
                String upperCode = json.optString("Code", null);
                // Lowercase code and message keys are preferred, and the capitalized keys are used
                // only when the lowercase ones are missing or blank.
                if (errorCode == null || errorCode.trim().isEmpty()) {
                    errorCode = upperCode;
                }
                errorMessage = json.optString("message", null);
                String upperMessage = json.optString("Message", null);
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = upperMessage;
                }
            } catch (Exception ignored) {
                // Non-JSON service errors are reported without error code and message.
            }
        }
        builder.append(" errorCode=").append(sanitizeForLog(errorCode));
        builder.append(" errorMessage=").append(sanitizeForLog(errorMessage));
        return builder.toString();
    }

    /**
     * Removes control whitespace and redacts the following: whole URLs first, then values of s,
     * enc or signature parameters ("a?s=xyz" becomes "a?s=<redacted>"), runs of 24 or more hex
     * digits, and runs of 32 or more base64-like characters. The result is cut to 160 characters
     * with "..." appended.
     */
    private static String sanitizeForLog(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "unavailable";
        }
        String sanitized = value
                .replace('\r', ' ')
                .replace('\n', ' ')
                .replace('\t', ' ')
                .trim()
                .replaceAll("(?i)https?://\\S+", "<url-redacted>")
                .replaceAll("(?i)(^|[?&\\s])(s|enc|signature)=([^&\\s]+)", "$1$2=<redacted>")
                .replaceAll("\\b[0-9a-fA-F]{24,}\\b", "<token-redacted>")
                .replaceAll("\\b[A-Za-z0-9+/=_-]{32,}\\b", "<token-redacted>");
        if (sanitized.length() <= 160) {
            return sanitized;
        }
        return sanitized.substring(0, 160) + "...";
    }

    /**
     * Pairs one family's addresses with its TTL. The shared EMPTY instance stands for a missing v4
     * or v6 object.
     */
    private static final class IpCacheEntry {
        static final IpCacheEntry EMPTY = new IpCacheEntry(Collections.<String>emptyList(), 0);

        final List<String> ips;
        final long ttl;

        IpCacheEntry(List<String> ips, long ttl) {
            this.ips = ips;
            this.ttl = ttl;
        }
    }

    static final class DnsResult {
        private static final DnsResult EMPTY = new DnsResult(
                Collections.<String>emptyList(), 0, Collections.<String>emptyList(), 0);

        final List<String> ipv4Addresses;
        final long ipv4Ttl;
        final List<String> ipv6Addresses;
        final long ipv6Ttl;

        DnsResult(List<String> ipv4Addresses, long ipv4Ttl, List<String> ipv6Addresses,
                long ipv6Ttl) {
            // Each list is copied into an unmodifiable list, so later changes to the caller's
            // lists do not reach the result.
            this.ipv4Addresses = Collections.unmodifiableList(
                    new ArrayList<String>(ipv4Addresses));
            this.ipv4Ttl = ipv4Ttl;
            this.ipv6Addresses = Collections.unmodifiableList(
                    new ArrayList<String>(ipv6Addresses));
            this.ipv6Ttl = ipv6Ttl;
        }
    }

    /**
     * Keeps the HTTP status so that describeError can add it to log lines.
     */
    private static final class HttpStatusException extends IllegalStateException {
        final int statusCode;

        HttpStatusException(int statusCode) {
            super("HTTPDNS HTTP status " + statusCode);
            this.statusCode = statusCode;
        }
    }
}
