/*
 * Holds per-screen data in one object: a Bundle of arguments plus three String-keyed maps, for Rx
 * subjects, plain values and LiveData.
 */
package com.cytavel.platform.butcherknife.framework;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class DataStore {

    protected Bundle args;

    /**
     * RX订阅集合<br>
     */
    protected HashMap<String, Subject> subscriptions;

    /**
     * 其他必要数据集合<br>
     */
    protected HashMap<String, Object> values;

    /**
     * LiveData的数据集合
     */
    protected HashMap<String, MutableLiveData> liveDatas;

    public DataStore() {
        this(null);
    }

    public DataStore(Bundle args) {
        this.args = args;
        // A null Bundle, including the no-argument path through this(null), becomes an empty one,
        // so after construction no field is null.
        if (this.args == null) {
            this.args = new Bundle();
        }
        this.subscriptions = new HashMap<>();
        this.values = new HashMap<>();
        this.liveDatas = new HashMap<>();
    }
}
