/*
 * Keeps a per-host cache of IPv4 and IPv6 addresses for a fixed host set and hands them out
 * without blocking the caller. A lookup reads the cache under lock a and, when an entry is
 * missing, stale or expired, submits a background task. That task fetches the service endpoint
 * list if needed and queries the endpoints in turn until one answers. Each task carries the
 * snapshot and generation taken at submission, and its result is stored only while both are still
 * current. Enabling, disabling or a connectivity change bumps the generation and clears every map;
 * callers report failing IPs or hosts onto timed block lists.
 */
package com.amap.api.col.jmsl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Resolves the configured hosts through HTTPDNS and hands out cached IP endpoints for them.
 */
public final class p6 {
    /**
     * Default configuration for the initial snapshot; the host set is read back through its b()
     * when an e is built.
     */
    private static final n6 n = new n6(new n6.a_2("")
            .a("tsapi.amap.com")
            .a("dualstack-tsapi.amap.com")
            .a("restsdk.amap.com")
            .a("dualstack-restapi.amap.com")
            .a("dualstack-arestapi.amap.com")
            .a(), (byte) 0);
    /**
     * Singleton instance returned by a().
     */
    private static final p6 o = new p6();

    private final Object a = new Object(); // lock
    private final ConcurrentHashMap<String, c_2> b = new ConcurrentHashMap<String, c_2>(); // host -> cached IPs
    private final ConcurrentHashMap<String, Long> c = new ConcurrentHashMap<String, Long>(); // host -> in-flight generation
    private final ConcurrentHashMap<String, Long> d_3 = new ConcurrentHashMap<String, Long>(); // "host|ip" -> failed until
    private final ConcurrentHashMap<String, Long> e = new ConcurrentHashMap<String, Long>(); // host -> blocked until
    private final AtomicBoolean f = new AtomicBoolean(); // receiver registration started

    private volatile List<String> i = Collections.emptyList(); // HTTPDNS service endpoints
    /**
     * Starts disabled, so nothing is resolved until a(true) is called.
     */
    private volatile e g = new e(n, false); // current configuration
    private volatile ExecutorService h; // refresh executor
    private volatile BroadcastReceiver m; // connectivity receiver
    private volatile long j; // time the endpoint list was fetched
    private volatile long k; // no refresh before this time
    /**
     * Tasks and handed-out endpoints are checked against this value; it only changes while lock a
     * is held.
     */
    private volatile long l; // generation, bumped on every reset

    /** Immutable IP candidates for one address family. */
    private static final class d {
        /**
         * Shared empty group; its expiry of 0 is never after the clock, so it always counts as
         * expired.
         */
        static final d e = new d(Collections.<String>emptyList(), 0L, 0L);

        final List<String> a; // IPs
        final long b; // refresh due after
        final long c; // expires at
        final AtomicInteger d = new AtomicInteger(); // round-robin counter

        private d(List<String> ips, long freshUntil, long expiresAt) {
            this.a = ips;
            this.b = freshUntil;
            this.c = expiresAt;
        }

        /**
         * The TTL is in seconds. For example, a TTL of 60 gives a refresh point at now+48000 and
         * an expiry at now+60000 ms.
         */
        static d a(List<String> ipv, long ttl, long now) {
            // capped so that the conversion to milliseconds cannot overflow
            long ttlMillis = Math.min(ttl, Long.MAX_VALUE / 1000L) * 1000L;
            // The set drops duplicate IPs but loses their order; rotation uses the group's own
            // counter instead.
            HashSet<String> unique = new HashSet<String>(ipv);
            return new d(Collections.unmodifiableList(new ArrayList<String>(unique)),
                    now + ttlMillis * 4L / 5L, now + ttlMillis);
        }
    }

    /** IPv4 and IPv6 groups of one host and the time a refresh is due (0 for none). */
    private static final class c_2 {
        final d a;
        final d b;
        /**
         * Zero means no forced refresh; a positive value is the backoff time at which a lookup
         * schedules one.
         */
        final long c;

        c_2(d ipv4, d ipv6, long expiresAt) {
            this.a = ipv4;
            this.b = ipv6;
            this.c = expiresAt;
        }
    }

    /** Configuration snapshot with its normalized host set and enabled flag. */
    private static final class e {
        final n6 a;
        final Set<String> b;
        final boolean c;

        /**
         * Tags are normalized through d(); null results are dropped, and the LinkedHashSet merges
         * duplicates while keeping first-seen order.
         */
        e(n6 config, boolean enabled) {
            this.a = config;
            LinkedHashSet<String> normalized = new LinkedHashSet<String>();
            for (String tag : config.b()) {
                String host = d(tag);
                if (host != null) normalized.add(host);
            }
            b = Collections.unmodifiableSet(normalized);
            this.c = enabled;
        }
    }

    private p6() {
    }

    public static p6 a() {
        return o;
    }

    /** Picks the next unexpired IP of the group in round-robin order, skipping recently failed ones. */
    private q6 a(String host, d group, long now, long generation) {
        // A null, expired or empty group yields null, so the caller falls back to the other
        // address family.
        if (group == null || group.c <= now || group.a.isEmpty()) return null;
        // The mask keeps the start index non-negative after the counter wraps; Integer.MIN_VALUE
        // becomes 0.
        int start = group.d.getAndIncrement() & Integer.MAX_VALUE;
        for (int i = 0; i < group.a.size(); i++) {
            String ip = group.a.get((start + i) % group.a.size());
            // The key format "host|ip" matches what a(q6) writes; expired blocks are removed
            // during this check.
            if (!a(d_3, host + '|' + ip, now)) {
                // The IPv6 flag is set when the IP contains a colon.
                return new q6(host, ip, ip.indexOf(':') >= 0, generation);
            }
        }
        return null;
    }

    public static String a(URL url) {
        int port = url.getPort();
        return port >= 0 ? url.getHost() + ':' + port : url.getHost();
    }

    /** Builds the URL with the given IP literal in place of the origin's host. */
    public static String a(URL origin, String ip) {
        // Returns null when the value is not an IP literal.
        if (!a(ip)) return null;
        String host = ip.indexOf(':') >= 0 ? "" + e(ip) + "]" : ip;
        int port = origin.getPort();
        String hostAndPort = port >= 0 ? host + ':' + port : host;
        String path = origin.getFile();
        // getFile keeps the query string; an empty path becomes "/".
        return origin.getProtocol() + "://" + hostAndPort + (path.length() == 0 ? "/" : path);
    }

    /**
     * The two-argument remove clears the marker only if it still holds this generation, so a newer
     * task's marker survives.
     */
    static void a(p6 service, String host, long gen) {
        service.c.remove(host, gen);
    }

    /**
     * Background refresh body, run on the executor with the snapshot and generation captured at
     * submission.
     */
    static void a(p6 service, String host, e cfg, long gen) {
        // Exits when the snapshot or generation is stale, or while the global retry time k has not
        // passed.
        if (!service.a(cfg, gen) || SystemClock.elapsedRealtime() < service.k) return;

        r6 client = new r6(cfg.a);
        List<String> addresses = service.i;
        long now = SystemClock.elapsedRealtime();
        // the endpoint list is fetched again after eight hours
        if (addresses.isEmpty() || now - service.j >= 28800000L) {
            try {
                addresses = client.a();
                // Re-checks under the lock so that a list fetched across a reset is not stored.
                synchronized (service.a) {
                    if (!service.a(cfg, gen)) return;
                    service.i = Collections.unmodifiableList(new ArrayList<String>(addresses));
                    service.j = now;
                }
            } catch (Throwable error) {
                a("HTTPDNS schedule request failed", error);
                // A failed list fetch pushes k 60 s ahead, which holds back refreshes for every
                // host, not just this one.
                service.a(cfg, gen, now + 60000L);
                return;
            }
        }

        boolean failed = false;
        // Endpoints are tried in order; the first answer is merged and ends the task.
        for (int i = 0; i < addresses.size(); i++) {
            String ip = addresses.get(i);
            try {
                r6.d result = client.a(ip, host);
                service.a(cfg, gen, host, result, now);
                return;
            } catch (SSLHandshakeException error) {
                // Only TLS failures set failed; any other error simply moves on to the next
                // endpoint.
                failed = true;
                a("HTTPDNS resolve TLS handshake failed endpointIndex=" + i, error);
            } catch (SSLPeerUnverifiedException error) {
                failed = true;
                a("HTTPDNS resolve certificate verification failed endpointIndex=" + i, error);
            } catch (Throwable error) {
                a("HTTPDNS resolve request failed endpointIndex=" + i, error);
            }
        }
        // No endpoint gave an answer; wait before the next attempt.
        if (failed || !addresses.isEmpty()) service.a(cfg, gen, now + 60000L);
    }

    private static void a(String event, Throwable error) {
        b_2.a("", event + ' ' + r6.a(error), false);
    }

    /**
     * True only while cfg is the current snapshot, it is enabled, and the generation has not
     * moved.
     */
    private boolean a(e cfg, long gen) {
        return g == cfg && cfg.c && l == gen;
    }

    private boolean a(e cfg, long gen, long retry) {
        synchronized (a) {
            if (!a(cfg, gen)) return false;
            k = retry;
            return true;
        }
    }

    /**
     * Merges an answer into the cache; the answer's IPv4 list and TTL (a, b) and its IPv6 list and
     * TTL (c, d) are used as d.a arguments.
     */
    private boolean a(e cfg, long gen, String host, r6.d result, long now) {
        synchronized (a) {
            if (!a(cfg, gen)) return false;
            c_2 previous = b.get(host);
            d previousV4 = previous == null ? d.e : previous.a;
            d previousV6 = previous == null ? d.e : previous.b;
            boolean hasV4 = result.b > 0L && !result.a.isEmpty();
            boolean hasV6 = result.d > 0L && !result.c.isEmpty();
            // With nothing new and both old groups expired, an empty entry is stored that forces a
            // refresh in 30 s.
            if (!hasV4 && !hasV6 && previousV4.c <= now && previousV6.c <= now) {
                b.put(host, new c_2(d.e, d.e, now + 30000L));
            } else {
                // A fresh answer replaces a family; otherwise the old group is kept only while it
                // is unexpired.
                d ipv4 = hasV4 ? d.a(result.a, result.b, now)
                        : previousV4.c > now ? previousV4 : d.e;
                d ipv6 = hasV6 ? d.a(result.c, result.d, now)
                        : previousV6.c > now ? previousV6 : d.e;
                // A family with neither a new answer nor a valid old group schedules a refresh in
                // 30 s. For example, IPv4 answered with IPv6 empty and old IPv6 expired gives c =
                // now+30000.
                boolean backoff = (!hasV4 && previousV4.c <= now)
                        || (!hasV6 && previousV6.c <= now);
                b.put(host, new c_2(ipv4, ipv6, backoff ? now + 30000L : 0L));
            }
            // A stored answer clears the global retry time.
            k = 0L;
            return true;
        }
    }

    /** Checks whether the value is an IPv4 or IPv6 literal; surrounding brackets are ignored. */
    public static boolean a(String value) {
        if (value == null) return false;
        String host = e(value.trim());
        if (host.length() == 0 || host.indexOf('%') >= 0) return false; // zone IDs are not accepted
        try {
            if (host.indexOf(':') >= 0) {
                return (host.matches("")
                        && InetAddress.getByName(host) instanceof Inet6Address);
            }
            // Only digits and dots pass; the group checks follow.
            if (!host.matches("[0-9.]+")) return false;
            // The -1 limit keeps trailing empty parts: "1.2.3." splits into four parts, and its
            // empty fourth part is rejected below.
            String[] parts = host.split("\\.", -1);
            if (parts.length != 4) return false;
            for (String part : parts) {
                // parseInt throws on very long digit runs such as "99999999999", and the catch
                // turns that into false.
                if (part.length() == 0 || Integer.parseInt(part) > 255) return false;
            }
            return true;
        } catch (Throwable error) {
            a("HTTPDNS IP literal validation failed", error);
            return false;
        }
    }

    /**
     * Expired blocks are removed lazily; remove(key, until) leaves a newer time written
     * concurrently in place.
     */
    private static boolean a(ConcurrentHashMap<String, Long> blocks, String key, long now) {
        Long until = blocks.get(key);
        if (until == null) return false;
        if (until <= now) {
            blocks.remove(key, until);
            return false;
        }
        return true;
    }

    /** Registers the connectivity receiver once while the service is enabled. */
    private void c() {
        // The compare-and-set lets only one caller attempt registration; the finally block resets
        // f on failure so a later call retries.
        if (g == null || !g.c || m != null || !f.compareAndSet(false, true)) {
            return;
        }

        boolean registered = false;
        try {
            Context appContext = j5.c == null ? null : j5.c.getApplicationContext();
            // Without an application context nothing is registered, and f is reset in the finally
            // block.
            if (appContext == null) return;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // a network change drops all cached state and refreshes every host
                    synchronized (a) {
                        e current = g;
                        if (!current.c) return;
                        // The generation moves first, which invalidates in-flight tasks and
                        // handed-out endpoints; d() then clears state and also k, so the
                        // resubmissions are not held back.
                        l++;
                        d();
                        for (String host : current.b) c(host);
                    }
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            m = receiver;
            registered = true;
            b_2.a("", "HTTPDNS network receiver registered", false);
        } catch (Throwable error) {
            a("HTTPDNS network receiver registration failed", error);
        } finally {
            if (!registered) f.set(false);
        }
    }

    /** In-flight markers are generation-scoped and always cleared by their completion task. */
    private void c(final String host) {
        // Values are read once so the task is later checked against the state at submission time.
        final e cfg = g;
        final ExecutorService exec = h;
        final long gen = l;
        if (cfg == null || !cfg.c || exec == null || exec.isShutdown()
                || SystemClock.elapsedRealtime() < k
                || c.putIfAbsent(host, gen) != null) {
            return;
        }

        try {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        a(p6.this, host, cfg, gen);
                    } finally {
                        // Clears the marker even if the refresh throws.
                        a(p6.this, host, gen);
                    }
                }
            });
        } catch (Throwable error) {
            a("HTTPDNS refresh task submission failed", error);
            // If submission is rejected, for example by an executor shut down after the check, the
            // marker is removed so the host can be scheduled again.
            c.remove(host, gen);
        }
    }

    /** Whether the endpoint belongs to the current generation and a configured host. */
    private boolean c(q6 endpoint) {
        // Endpoints from an older generation are ignored, so reports after a reset do not block
        // the new state.
        if (endpoint == null || !g.c || endpoint.c() != l) return false;
        String host = d(endpoint.a());
        return host != null && g.b.contains(host);
    }

    /**
     * Lower-cases with a fixed locale and trims one trailing dot; " Foo.COM. " becomes "foo.com",
     * and blank input gives null.
     */
    private static String d(String value) {
        if (value == null) return null;
        String host = value.trim().toLowerCase(Locale.US);
        if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        return host.isEmpty() ? null : host;
    }

    /**
     * Every caller holds lock a; the generation and snapshot are left untouched.
     */
    private void d() {
        b.clear();
        c.clear();
        d_3.clear();
        e.clear();
        i = Collections.emptyList();
        j = 0L;
        k = 0L;
    }

    /**
     * Strips one surrounding bracket pair, so "[::1]" becomes "::1".
     */
    private static String e(String value) {
        return value != null && value.length() > 1 && value.charAt(0) == '[' && value.charAt(value.length() - 1) == ']'
                ? value.substring(1, value.length() - 1) : value;
    }

    /** Never waits for a refresh; returns a cached endpoint and schedules a refresh when one is due. */
    public final q6 a(String host, boolean usedIpv6) {
        String normalized = d(host);
        boolean trigger;
        q6 endpoint = null;
        synchronized (a) {
            // A disabled service, an unknown host or a blocked host returns null without
            // scheduling anything.
            if (g == null || !g.c || normalized == null || !g.b.contains(normalized)
                    || a(e, normalized, SystemClock.elapsedRealtime())) {
                return null;
            }
            long now = SystemClock.elapsedRealtime();
            c_2 resolution = b.get(normalized);
            if (resolution != null) {
                long currentGeneration = l;
                // The preferred family is tried first, then the other one.
                d primary = usedIpv6 ? resolution.b : resolution.a;
                d secondary = usedIpv6 ? resolution.a : resolution.b;
                endpoint = a(normalized, primary, now, currentGeneration);
                if (endpoint == null) endpoint = a(normalized, secondary, now, currentGeneration);
                // expired means a backoff time was reached. stale means a non-empty group passed
                // its 80% point; with a TTL of 100 s the group is still served until 100 s but
                // triggers a refresh from 80 s.
                boolean expired = resolution.c > 0L && now >= resolution.c;
                boolean stale = (!resolution.a.a.isEmpty() && now >= resolution.a.b)
                        || (!resolution.b.a.isEmpty() && now >= resolution.b.b);
                trigger = expired || stale;
            } else {
                trigger = true;
            }
        }
        // Registration runs outside the lock and is retried on each lookup until it succeeds.
        c();

        // Scheduling runs after the lock is released; on a host's first lookup the returned
        // endpoint is null.
        if (trigger) c(normalized);
        return endpoint;
    }

    /** Skips this IP of the host for one minute. */
    public final void a(q6 endpoint) {
        synchronized (a) {
            if (!c(endpoint)) return;
            // Same "host|ip" key format that the round-robin check reads.
            d_3.put(endpoint.a() + '|' + endpoint.b(),
                    SystemClock.elapsedRealtime() + 60000L);
        }
    }

    /** Stops handing out endpoints for the host for ten minutes. */
    public final void b(q6 endpoint) {
        synchronized (a) {
            if (!c(endpoint)) return;
            e.put(endpoint.a(), SystemClock.elapsedRealtime() + 600000L);
        }
    }

    /**
     * Reports whether the current snapshot is enabled.
     */
    public final boolean b() {
        e cfg = g;
        return cfg != null && cfg.c;
    }

    public final boolean a(boolean enabled) {
        // Below API 21 nothing changes and false is returned; otherwise the call returns true.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        synchronized (a) {
            e current = g;
            // Acts only on a real change: it bumps the generation, swaps the snapshot, stops the
            // old executor and clears state, and when enabling it starts two workers and schedules
            // every host.
            if (current.c != enabled) {
                l++;
                g = new e(current.a, enabled);
                ExecutorService old = h;
                h = null;
                // shutdownNow interrupts running tasks; their results would be discarded anyway
                // since the generation changed.
                if (old != null) old.shutdownNow();
                d();
                if (enabled) {
                    h = Executors.newFixedThreadPool(2, new o6(this));
                    for (String host : g.b) c(host);
                }
            }
        }
        // Receiver registration happens after the lock is released.
        if (enabled) c();
        b_2.a("", "" + enabled, false);
        return true;
    }
}
