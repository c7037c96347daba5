/*
 * Static facade that forwards init, start, stop and getValue to one DoraemonKitCallback when
 * present; with no callback each call does nothing and getValue returns null.
 */
package com.cytavel.doraemonkitnoop;

import android.app.Application;

public class DoraemonKitDelegate {


    public static String getValue(String key){
        if(delegate == null){
            return null;
        }else {
            return delegate.getValue(key);
        }
    }
    public static void start() {
        if(delegate != null){
            delegate.start();
        }
    }
    public static void init(Application application){
        if(delegate != null){
            delegate.init(application);
        }
    }

    public static void stop(){
        if(delegate != null){
            delegate.stop();
        }
    }

    /**
     * While this is null every forwarding method is a no-op.
     */
    private static DoraemonKitCallback delegate;

    public interface DoraemonKitCallback{
        void init(Application application);
        void start();
        void stop();
        String getValue(String key);
    }


}
