// Stand-in for FlutterBoost's container activity (com.idlefish.flutterboost, the Flutter engine's page
// host; not served by a registry). The Flutter engine is not in this build: the container is a plain
// activity and no Flutter page renders in it. SerializableMap carries a page's parameters in the
// intent's "params" extra.
package com.idlefish.flutterboost.containers;

import android.app.Activity;

import java.io.Serializable;
import java.util.Map;

public class BoostFlutterActivity extends Activity {

    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}
