package com.dalbelio.hybrid.host;

import android.app.Activity;

/**
 * What a page's bridge services run in: the activity, and the object that opened the page
 * (a fragment, a view or the activity itself) that services may hand work to.
 */
public interface HybridHost {
    Activity getActivity();

    Object getHostObject();
}
