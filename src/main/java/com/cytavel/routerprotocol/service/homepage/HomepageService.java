package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

import java.util.Map;

/**
 * The home page's service that modules register under (the generated inits: the vehicle message and
 * sync channel modules, the wallet's home page load callback). Pages tell it their page key (the key
 * their page adverts and messages are configured under) when they open or show (MyCouponActivity,
 * OrderListActivity, MeFragmentV2); a module that does not follow the pages keeps these empty.
 */
public interface HomepageService {

    /** The page {@code pageKey} opened, with the page's extras. */
    default void openPage(Context context, String pageKey, Map<String, Object> extras) {
    }

    /** The page {@code pageKey} is shown. */
    default void notifyPageShow(Context context, String pageKey) {
    }

    /** The page {@code pageKey} is shown again (a tab page coming back). */
    default void onPageShow(Context context, String pageKey) {
    }
}
