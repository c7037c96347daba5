/*
 * Base for scan handlers: on construction it asks the subclass for its names, version code and
 * flags, then registers each name as a route under the handler's source name. Results and events
 * come in through handleResult and handleEvent. Each one looks up a result service by id in the
 * listener map and passes it, or null when there is no match, to the subclass hook onResult or
 * onEvent.
 */
package com.cytavel.platform.scan.kernal.handler;

import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.contract.LoadingView;
import com.cytavel.platform.scan.kernal.contract.ScanView;
import com.cytavel.platform.scan.kernal.state.ResultService;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseScanHandler {
    private volatile Map<String, ResultService> listeners = new HashMap();
    private int versionCode;
    private final String[] names;
    private final int flags;



    /**
     * Returns null when the map is null or has no entry for the id, so subclass hooks must accept
     * a null listener.
     */
    protected ResultService findListener(String id) {
        return this.listeners != null && this.listeners.containsKey(id) ? this.listeners.get(id) : null;
    }

    protected String getSourceName() {
        return "";
    }

    protected abstract void onResult(boolean success, String name, int what, boolean active, ScanView view, ResultService listener, boolean mainThread);

    public void handleResult(boolean success, String resultServiceId, String name, int what, boolean active, ScanView view, boolean mainThread) {
        this.onResult(success, name, what, active, view, this.findListener(resultServiceId), mainThread);
    }

    protected abstract void onEvent(boolean success, String name, String data, LoadingView view, ResultService listener, boolean mainThread);

    public void handleEvent(boolean success, String resultServiceId, String name, String data, LoadingView view, boolean mainThread) {
        this.onEvent(success, name, data, view, this.findListener(resultServiceId), mainThread);
    }

    public String[] getNames() {
        return this.names;
    }

    protected abstract int buildVersionCode();

    protected abstract String[] buildNames();

    protected abstract int buildFlags();

    /**
     * The build methods are called from the base constructor, so subclass overrides run before the
     * subclass's own field initializers and cannot rely on them.
     */
    public BaseScanHandler() {
        this.versionCode = this.buildVersionCode();
        this.names = this.buildNames();
        this.flags = this.buildFlags();

        // Register every handled name as a route for this handler's source
        try {
            // A null names array throws here and is caught below. An exception from addRoute also
            // ends the loop, leaving later names unregistered while construction still completes.
            int length = this.names.length;

            for(int i = 0; i < length; ++i) {
                String name = this.names[i];
                ScanPlatformUrlHelper.INSTANCE.addRoute(name, this.getSourceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
