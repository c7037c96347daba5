/*
 * Decides whether URLs are trusted and whether sensitive bridge APIs may run for the current page,
 * by matching a URL's host against domain sets. Each check resolves the host through a bounded
 * URL-to-host cache, then matches it against the trusted or strict set by suffix, caching the
 * result per host. The sets live in volatile fields holding immutable copies; synchronized
 * updaters build a new copy, swap it in and clear the matching result cache, so readers need no
 * lock. Blocks and internal errors go to an optional listener, with block reports throttled per
 * reason.
 */
package com.cytavel.platform.security.validator;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.platform.security.SecurityConfig;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Bridge 域名校验单例。
 * <p>
 * 两层防护：
 * 1. 白名单：检查 URL 是否属于受信任域名（WebView 加载、bridge 分发）
 * 2. 严格校验：敏感 Bridge API 调用时，当前页面必须属于严格校验域名
 */
public class BridgeDomainValidator {

    /**
     * Rejects underscores and a trailing dot, so "example.com." fails and is not added.
     */
    private static final Pattern DOMAIN_PATTERN =
            Pattern.compile("^[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");

    /**
     * Exactly two segments, each starting with a letter and holding only letters and digits,
     * joined by one dot, e.g. "User.getTokenAndKey".
     */
    private static final Pattern API_PATTERN =
            Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*\\.[a-zA-Z][a-zA-Z0-9]*$");

    private static final int MAX_HOST_CACHE_SIZE = 128;
    /**
     * Stored in hostCache for URLs with no usable host, because ConcurrentHashMap cannot hold null
     * values.
     */
    private static final String EMPTY_HOST = "";

    private static final Set<String> DEFAULT_TRUSTED_DOMAINS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    "cytavel.com"
            )
    ));

    private static final Set<String> DEFAULT_SENSITIVE_APIS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    "User.getTokenAndKey",
                    "Third.getTokenAndKey",
                    "SystemUtil.getDeviceFingerprintHash",
                    "system.getDeviceInfo",
                    "identityVerify.getDeviceInfo",
                    "identityVerify.encryptText"
            )
    ));

    private static final Set<String> DEFAULT_STRICT_DOMAINS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    "cytavel.com"
            )
    ));

    /**
     * Lets the caller defer reading the page URL; getUrl is called at most once per check, and
     * only after the API is found to be sensitive.
     */
    public interface UrlProvider {
        String getUrl();
    }

    /**
     * Window within which repeated blocks with the same reason send only one callback.
     */
    private static final long NOTIFY_THROTTLE_MS = 1000;

    private volatile BridgeDomainEventListener eventListener;

    private static volatile BridgeDomainValidator sInstance;

    /**
     * Keyed by the full URL string; cleared wholesale once it reaches MAX_HOST_CACHE_SIZE entries.
     */
    private final ConcurrentHashMap<String, String> hostCache = new ConcurrentHashMap<>(32);

    /**
     * Keyed by host only, so each must be cleared whenever its domain set is replaced.
     */
    private final ConcurrentHashMap<String, Boolean> trustedResultCache = new ConcurrentHashMap<>(32);
    private final ConcurrentHashMap<String, Boolean> strictResultCache = new ConcurrentHashMap<>(16);

    private final ConcurrentHashMap<String, Long> notifyThrottleMap = new ConcurrentHashMap<>(8);

    private volatile Set<String> trustedDomains = DEFAULT_TRUSTED_DOMAINS;

    private volatile SensitiveSnapshot sensitiveSnapshot = new SensitiveSnapshot(DEFAULT_SENSITIVE_APIS);

    private volatile Set<String> strictDomains = DEFAULT_STRICT_DOMAINS;

    /**
     * Keeps the API set and its class prefixes in one object so a single volatile read gives a
     * consistent pair.
     */
    private static final class SensitiveSnapshot {
        final Set<String> apis;
        final Set<String> classMaps;

        SensitiveSnapshot(Set<String> apis) {
            this.apis = apis;
            this.classMaps = extractClassMaps(apis);
        }
    }

    /**
     * "User.getTokenAndKey" yields "User"; entries with no dot or a leading dot add nothing.
     */
    private static Set<String> extractClassMaps(Set<String> apis) {
        Set<String> maps = new HashSet<>(apis.size());
        for (String api : apis) {
            int dotIndex = api.indexOf('.');
            if (dotIndex > 0) {
                maps.add(api.substring(0, dotIndex));
            }
        }
        return Collections.unmodifiableSet(maps);
    }

    private BridgeDomainValidator() {
    }

    /**
     * Double-checked locking; sInstance is volatile so other threads see a fully built instance.
     */
    public static BridgeDomainValidator get() {
        if (sInstance == null) {
            synchronized (BridgeDomainValidator.class) {
                if (sInstance == null) {
                    sInstance = new BridgeDomainValidator();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断敏感 Bridge 调用是否允许
     */
    public boolean isStrictCallAllowed(String bridgeClassName,
                                       String bridgeApiName,
                                       UrlProvider urlProvider) {
        // With the validator disabled every call is allowed.
        if (!SecurityConfig.get().isBridgeValidatorEnabled()) return true;
        if (bridgeClassName == null || bridgeApiName == null) return true;

        try {
            SensitiveSnapshot snapshot = sensitiveSnapshot;
            // Cheap class-name test first, so most non-sensitive calls skip string concatenation
            // and the URL lookup.
            if (!snapshot.classMaps.contains(bridgeClassName)) return true;
            String fullName = bridgeClassName + "." + bridgeApiName;
            if (!snapshot.apis.contains(fullName)) return true;

            // 仅敏感 API 才获取 URL
            String url = (urlProvider != null) ? urlProvider.getUrl() : null;
            // A null provider, an empty URL or a URL without a host all end here as "invalid_url".
            String host = resolveHost(url);
            if (host == null) {
                notifyBlocked(url, bridgeClassName, bridgeApiName, "invalid_url");
                return false;
            }

            Set<String> domains = strictDomains;
            boolean matched = isHostMatchedCached(host, domains, strictResultCache);
            // If an update swapped the set during the match, the result just cached may reflect
            // the old set after the updater cleared the cache, so that entry is dropped.
            if (domains != strictDomains) strictResultCache.remove(host);
            if (!matched) {
                notifyBlocked(url, bridgeClassName, bridgeApiName, "strict_domain_mismatch");
            }

            return matched;
        } catch (Exception e) {
            // Any exception, including one thrown by the UrlProvider, is reported and the call is
            // denied.
            notifyError("isStrictCallAllowed", e);
            return false;
        }
    }

    public boolean isStrictCallAllowed(String url, String bridgeClassName, String bridgeApiName) {
        // A null URL becomes a null provider, which blocks only if the API is sensitive.
        return isStrictCallAllowed(bridgeClassName, bridgeApiName, url != null ? (UrlProvider) () -> url : null);
    }

    /**
     * Checks only the host, not the scheme; isUrlAllowedInWebView adds the scheme check.
     */
    public boolean isTrustedUrl(String url) {
        if (!SecurityConfig.get().isBridgeValidatorEnabled()) return true;

        try {
            String host = resolveHost(url);
            if (host == null) {
                notifyBlocked(url, null, null, "invalid_url");
                return false;
            }

            Set<String> domains = trustedDomains;
            boolean matched = isHostMatchedCached(host, domains, trustedResultCache);
            if (domains != trustedDomains) trustedResultCache.remove(host);
            if (!matched) {
                notifyBlocked(url, null, null, "untrusted_domain");
            }

            return matched;
        } catch (Exception e) {
            notifyError("isTrustedUrl", e);
            return false;
        }
    }

    public boolean isUrlAllowedInWebView(String url) {
        if (!SecurityConfig.get().isBridgeValidatorEnabled()) return true;

        try {
            if (TextUtils.isEmpty(url)) {
                notifyBlocked(url, null, null, "invalid_url");
                return false;
            }

            boolean isHttp = url.regionMatches(true, 0, "http://", 0, 7)
                    || url.regionMatches(true, 0, "https://", 0, 8);
            if (!isHttp) {
                notifyBlocked(url, null, null, "invalid_url");
                return false;
            }

            String host = resolveHost(url);
            if (host == null) {
                notifyBlocked(url, null, null, "invalid_url");
                return false;
            }
            Set<String> domains = trustedDomains;
            boolean matched = isHostMatchedCached(host, domains, trustedResultCache);
            if (domains != trustedDomains) trustedResultCache.remove(host);
            if (!matched) {
                notifyBlocked(url, null, null, "untrusted_domain");
            }

            return matched;
        } catch (Exception e) {
            notifyError("isUrlAllowedInWebView", e);
            return false;
        }
    }

    /**
     * Null or empty input resets to the defaults; otherwise the defaults are always kept and
     * entries failing API_PATTERN are silently dropped.
     */
    public synchronized void updateSensitiveApis(Collection<String> apis) {
        try {
            SensitiveSnapshot newSnapshot;
            if (apis == null || apis.isEmpty()) {
                newSnapshot = new SensitiveSnapshot(DEFAULT_SENSITIVE_APIS);
            } else {
                HashSet<String> merged = new HashSet<>(DEFAULT_SENSITIVE_APIS);
                for (String api : apis) {
                    if (api != null && !api.isEmpty() && API_PATTERN.matcher(api).matches()) {
                        merged.add(api);
                    }
                }
                newSnapshot = new SensitiveSnapshot(Collections.unmodifiableSet(merged));
            }
            sensitiveSnapshot = newSnapshot;
            strictResultCache.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call rebuilds from the defaults, so domains from an earlier update that are absent from
     * this collection are no longer strict.
     */
    public synchronized void updateStrictDomains(Collection<String> domains) {
        try {
            strictDomains = mergeDomains(domains, DEFAULT_STRICT_DOMAINS);
            strictResultCache.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Can also remove a default API; a later updateSensitiveApis call merges the defaults back in.
     */
    public synchronized boolean removeSensitiveApi(String api) {
        try {
            if (api == null || api.isEmpty()) return false;
            SensitiveSnapshot current = sensitiveSnapshot;
            if (!current.apis.contains(api)) return false;
            HashSet<String> updated = new HashSet<>(current.apis);
            updated.remove(api);
            sensitiveSnapshot = new SensitiveSnapshot(Collections.unmodifiableSet(updated));
            strictResultCache.clear();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns false when the domain is invalid after normalization or not currently present.
     */
    public synchronized boolean removeStrictDomain(String domain) {
        try {
            Set<String> updated = removeDomainFrom(domain, strictDomains);
            if (updated != null) {
                strictDomains = updated;
                strictResultCache.clear();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The domain is trimmed and lowercased first, so " API.Example.com " removes
     * "api.example.com".
     */
    public synchronized boolean removeTrustedDomain(String domain) {
        try {
            Set<String> updated = removeDomainFrom(domain, trustedDomains);
            if (updated != null) {
                trustedDomains = updated;
                trustedResultCache.clear();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Replaces rather than adds: the new set is the defaults plus this collection only.
     */
    public synchronized void updateTrustedDomains(Collection<String> domains) {
        try {
            trustedDomains = mergeDomains(domains, DEFAULT_TRUSTED_DOMAINS);
            trustedResultCache.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * 清空内部缓存
     */
    public void clearCache() {
        // Not synchronized; also resets throttling, so the next block of each reason is reported
        // at once.
        hostCache.clear();
        trustedResultCache.clear();
        strictResultCache.clear();
        notifyThrottleMap.clear();
    }

    /**
     * 提前解析 URL 的 host 缓存。
     */
    public void warmUp(String url) {
        // The host is only cached here; a URL without a host is cached as EMPTY_HOST too.
        try {
            if (!TextUtils.isEmpty(url)) {
                resolveHost(url);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置事件监听器（可选）。
     * 通过此接口，业务方可以监听拦截事件和异常事件。
     */
    public void setEventListener(BridgeDomainEventListener listener) {
        // Passing null stops all callbacks.
        this.eventListener = listener;
    }

    private static Set<String> mergeDomains(Collection<String> newDomains, Set<String> baseline) {
        // The baseline set itself is returned, not a copy, so later identity checks against it
        // still work.
        if (newDomains == null || newDomains.isEmpty()) return baseline;
        HashSet<String> merged = new HashSet<>(baseline);
        for (String domain : newDomains) {
            String validated = validateDomain(domain);
            if (validated != null) merged.add(validated);
        }
        return Collections.unmodifiableSet(merged);
    }

    private static Set<String> removeDomainFrom(String domain, Set<String> current) {
        String validated = validateDomain(domain);
        if (validated == null) return null;
        if (!current.contains(validated)) return null;
        HashSet<String> updated = new HashSet<>(current);
        updated.remove(validated);
        return Collections.unmodifiableSet(updated);
    }

    private String resolveHost(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String cached = hostCache.get(url);
        if (cached != null) {
            // A cached EMPTY_HOST means the URL was already found to have no host.
            return EMPTY_HOST.equals(cached) ? null : cached;
        }
        String host = extractHost(url);
        // Full clear instead of per-entry eviction keeps the cache bounded without tracking usage.
        if (hostCache.size() >= MAX_HOST_CACHE_SIZE) {
            hostCache.clear();
        }
        // putIfAbsent keeps whichever result a concurrent thread stored first; both came from the
        // same URL.
        hostCache.putIfAbsent(url, host != null ? host : EMPTY_HOST);
        return host;
    }

    private static String extractHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            String authority = uri.getEncodedAuthority();
            // URL parsers differ on how they treat backslashes in the authority, so such URLs get
            // no host instead of relying on Uri's reading.
            if (authority != null && authority.indexOf('\\') >= 0) return null;
            String host = uri.getHost();
            if (host == null || host.isEmpty()) return null;
            // Locale.US avoids locale-specific case rules, such as the Turkish dotless i, changing
            // the host.
            return host.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isHostMatchedCached(String host, Set<String> set, ConcurrentHashMap<String, Boolean> resultCache) {
        Boolean cached = resultCache.get(host);
        if (cached != null) return cached;
        boolean matched = matchDomainBySuffix(host, set);
        // The cached Boolean is valid only for the set in force now; callers and updaters handle
        // set changes.
        resultCache.putIfAbsent(host, matched);
        return matched;
    }

    /**
     * Matches the host itself or any parent at a dot boundary. For "a.b.cytavel.com" it checks
     * "a.b.cytavel.com", then "b.cytavel.com", then "cytavel.com", then "com".
     * "evilhellobike.com" never matches "cytavel.com", because only the text after a dot is
     * tried.
     */
    private static boolean matchDomainBySuffix(String host, Set<String> domainSet) {
        if (domainSet.contains(host)) return true;
        int dotIndex = host.indexOf('.');
        // Stops when the dot is the last character, so "a.com." checks "com." and never looks up
        // an empty parent.
        while (dotIndex >= 0 && dotIndex < host.length() - 1) {
            String parent = host.substring(dotIndex + 1);
            if (domainSet.contains(parent)) return true;
            dotIndex = host.indexOf('.', dotIndex + 1);
        }
        return false;
    }

    private void notifyBlocked(String url, String className, String apiName, String reason) {
        try {
            BridgeDomainEventListener listener = eventListener;
            if (listener == null) return;
            long now = System.currentTimeMillis();
            Long lastNotify = notifyThrottleMap.get(reason);
            // With a previous report at t=0, a block at t=400 is dropped and one at t=1000 is
            // sent, since 1000 - 0 is not below 1000.
            if (lastNotify != null && now - lastNotify < NOTIFY_THROTTLE_MS) return;
            notifyThrottleMap.put(reason, now);
            listener.onCallBlocked(url, className, apiName, reason);
        } catch (Exception ignored) {
        }
    }

    private void notifyError(String where, Exception e) {
        try {
            BridgeDomainEventListener listener = eventListener;
            // Errors are not throttled; exceptions from the listener are swallowed so they cannot
            // change a check's result.
            if (listener != null) listener.onError(where, e);
        } catch (Exception ignored) {
        }
    }

    private static String validateDomain(String domain) {
        if (domain == null || domain.isEmpty()) return null;
        // Trimming happens before the length and pattern checks, so surrounding spaces never cause
        // rejection.
        String trimmed = domain.trim().toLowerCase(Locale.US);
        // Total length is capped at 253. Each label must be 1 to 63 characters with an
        // alphanumeric first and last character. For example, " Api.CytaVel.com " becomes
        // "api.cytavel.com".
        if (trimmed.isEmpty() || trimmed.length() > 253) return null;
        if (!DOMAIN_PATTERN.matcher(trimmed).matches()) return null;
        return trimmed;
    }
}
