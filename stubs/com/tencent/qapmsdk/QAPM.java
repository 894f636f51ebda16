// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk.QAPM): keeps its settings and times scenes locally, uploads nothing.
package com.tencent.qapmsdk;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class QAPM {

    private static final String TAG = "QAPM";
    private static final int PROPERTY_KEY_APP_KEY = 101;
    private static final int PROPERTY_KEY_CONTEXT = 201;

    private static final Map<Integer, Object> properties = new HashMap<>();
    /** Open scenes: scene id to start time (elapsed ms). */
    private static final Map<String, Long> scenes = new HashMap<>();

    public static synchronized void setProperty(int key, Object value) {
        properties.put(key, value);
    }

    /** Needs the context and app key set; false otherwise or when the type selects nothing. */
    public static synchronized boolean beginScene(String sceneId, int sceneType) {
        if (sceneId == null || sceneType == 0 || properties.get(PROPERTY_KEY_CONTEXT) == null
                || properties.get(PROPERTY_KEY_APP_KEY) == null) {
            return false;
        }
        scenes.put(sceneId, SystemClock.elapsedRealtime());
        return true;
    }

    public static boolean endScene(String sceneId, int sceneType) {
        return endScene(sceneId, null, sceneType);
    }

    /** False when the scene was not begun. */
    public static synchronized boolean endScene(String sceneId, String tag, int sceneType) {
        Long start = scenes.remove(sceneId);
        if (start == null) {
            return false;
        }
        Log.d(TAG, "scene " + sceneId + (tag == null ? "" : " [" + tag + "]") + " "
                + (SystemClock.elapsedRealtime() - start) + " ms");
        return true;
    }
}
