/*
 * Returns a new list of label and value pairs that AppInfoCollector.collectAppInfo fills in place;
 * it holds whatever that call adds.
 */
package com.cytavel.devicefingerprint.fingerprint.c;

import android.content.Context;

import androidx.core.util.Pair;

import com.cytavel.devicefingerprint.fingerprint.a.AppInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoCollector {

    public static List<Pair<String, String>> collect(Context context) {
        List<Pair<String, String>> result = new ArrayList<>();
        AppInfoCollector.collectAppInfo(context, result);
        return result;
    }
}
