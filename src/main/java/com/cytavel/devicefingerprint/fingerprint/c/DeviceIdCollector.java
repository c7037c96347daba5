/*
 * Builds an ordered list of label and value pairs of device identifiers. Android ID, IMEI and
 * ICCID are added here, and between them the same list is handed to DeviceIdReader so it can add
 * further entries; the call order fixes the list order.
 */
package com.cytavel.devicefingerprint.fingerprint.c;

import android.content.Context;

import androidx.core.util.Pair;

import com.cytavel.devicefingerprint.fingerprint.a.DeviceIdReader;

import java.util.ArrayList;
import java.util.List;

public class DeviceIdCollector {

    public static List<Pair<String, String>> collectDeviceIds(Context context) {
        List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair<>("AndroidId", DeviceIdReader.readAndroidId(context)));
        result.add(new Pair<>("IMEI", DeviceIdReader.readImei(context)));
        DeviceIdReader.addExtraIds(context, result);
        result.add(new Pair<>("ICCID", DeviceIdReader.readIccid(context)));

        DeviceIdReader.addNetworkIds(context, result);
        DeviceIdReader.addSimExtras(context, result);
        return result;
    }
}
