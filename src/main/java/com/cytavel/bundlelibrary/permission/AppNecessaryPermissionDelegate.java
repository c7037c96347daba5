package com.cytavel.bundlelibrary.permission;

import android.Manifest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The permissions the app asks for when it starts (location, phone state, storage). The launcher
 * has the system show a rationale for each of them.
 */
public class AppNecessaryPermissionDelegate {

    private static final List<String> CHECK_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE));

    public static List<String> getCheckPermissionList() {
        return CHECK_PERMISSIONS;
    }
}
