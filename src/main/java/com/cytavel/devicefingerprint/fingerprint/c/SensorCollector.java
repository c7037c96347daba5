/*
 * Describes all sensors as one string with the count and the names, each followed by a newline;
 * sensors A and B give num='2' and a name field of A, newline, B, newline.
 */
package com.cytavel.devicefingerprint.fingerprint.c;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

public class SensorCollector {

    public static String collectSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder names = new StringBuilder();
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : list) {
            names.append(sensor.getName()).append("\n");
        }
        return "{num='" + list.size() + "', name='" + names.toString() + "'}";
    }
}
