package com.cytavel.ads.dataservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The statistics fields a creative carries for the app's own event reports, filled from the
 * server's data and stamped by the reporter (module, page, position and ids of the ad source).
 */
public class TrackerBean implements Parcelable {
    public String moduleId;
    public String pageId;
    public int roll_num;
    public String elem_id;
    public String create_id;
    public String task_id;
    public String task_name;
    public String child_task_id;
    public String child_task_name;
    public String material_id;
    public String ai_sentence;
    public String params;
    public String impId;
    public String adSourcesTraceId;
    public String adSourcesTimestamp;
    public String adSourcesEventTime;

    public TrackerBean() {
    }

    protected TrackerBean(Parcel in) {
        String[] s = in.createStringArray();
        moduleId = s[0]; pageId = s[1]; elem_id = s[2]; create_id = s[3]; task_id = s[4];
        task_name = s[5]; child_task_id = s[6]; child_task_name = s[7]; material_id = s[8];
        ai_sentence = s[9]; params = s[10]; impId = s[11]; adSourcesTraceId = s[12];
        adSourcesTimestamp = s[13]; adSourcesEventTime = s[14];
        roll_num = in.readInt();
    }

    private String[] strings() {
        return new String[]{moduleId, pageId, elem_id, create_id, task_id, task_name, child_task_id,
                child_task_name, material_id, ai_sentence, params, impId, adSourcesTraceId,
                adSourcesTimestamp, adSourcesEventTime};
    }

    /** The fields as report parameters, under their own names; null fields are left out. */
    public HashMap<String, String> transformMap() {
        String[] keys = {"module_id", "page_id", "elem_id", "create_id", "task_id", "task_name",
                "child_task_id", "child_task_name", "material_id", "ai_sentence", "params", "imp_id",
                "trace_id", "timestamp", "event_time"};
        String[] values = strings();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) map.put(keys[i], values[i]);
        }
        map.put("roll_num", String.valueOf(roll_num));
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(strings());
        dest.writeInt(roll_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackerBean> CREATOR = new Creator<TrackerBean>() {
        @Override
        public TrackerBean createFromParcel(Parcel in) {
            return new TrackerBean(in);
        }

        @Override
        public TrackerBean[] newArray(int size) {
            return new TrackerBean[size];
        }
    };
}
