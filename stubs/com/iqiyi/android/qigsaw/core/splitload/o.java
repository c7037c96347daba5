// Stand-in for Qigsaw's split-load manager (com.iqiyi.android.qigsaw, not served; the code names it
// by its obfuscated name o): b() is the instance, a(names) loads the installed splits of those
// modules. No split APKs ship in this build; the names loaded are kept.
package com.iqiyi.android.qigsaw.core.splitload;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class o {
    private static final o INSTANCE = new o();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static o b() {
        return INSTANCE;
    }

    public synchronized void a(Collection<String> moduleNames) {
        loaded.addAll(moduleNames);
    }
}
