package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows fragments in a container by tag: a fragment already added under the tag is shown again
 * (its arguments updated), otherwise a new one is added; the other fragments of the container are
 * hidden, or replaced when asked.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId, Class<?> fragmentClass,
                                        String tag, Bundle args, boolean replace, boolean allowStateLoss, FragmentCallback callback) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
        }
        return showFragment(context, manager, containerId, fragment, tag, args, replace, allowStateLoss, false, -1, -1, callback);
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId, Class<?> fragmentClass, boolean allowStateLoss) {
        return showFragment(context, manager, containerId, fragmentClass, fragmentClass.getCanonicalName(), null, false, allowStateLoss, null);
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId, Fragment fragment, String tag,
                                        Bundle args, boolean replace, boolean allowStateLoss, boolean addToBackStack,
                                        int enterAnim, int exitAnim, FragmentCallback callback) {
        if (args != null) {
            if (fragment.getArguments() == null) {
                if (!fragment.isStateSaved()) {
                    fragment.setArguments(new Bundle(args));
                }
            } else {
                fragment.getArguments().putAll(args);
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (enterAnim > 0 || exitAnim > 0) {
            transaction.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            for (Fragment other : manager.getFragments()) {
                if (other != fragment && other.getId() == containerId && !other.isHidden()) {
                    transaction.hide(other);
                }
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment, tag);
            }
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        if (callback != null) {
            callback.onFragmentShown(fragment);
        }
        return fragment;
    }

    /** Shows the fragment of this class in the tab container, hiding the others. */
    public static Fragment switchTab(Context context, FragmentManager manager, int containerId, Class<?> fragmentClass,
                                     String tag, Bundle args, boolean allowStateLoss) {
        String key = tag == null || tag.isEmpty() ? fragmentClass.getCanonicalName() : tag;
        return showFragment(context, manager, containerId, fragmentClass, key, args, false, allowStateLoss, null);
    }

    /** Adds a new fragment of this class to the container and returns it. */
    public static Fragment addFragment(Context context, FragmentManager manager, int containerId, Class<?> fragmentClass, boolean allowStateLoss) {
        Fragment fragment = manager.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, fragmentClass.getCanonicalName());
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        return fragment;
    }

    /** Shows the fragment added under the tag again. */
    public static void addFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && fragment.isHidden()) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
