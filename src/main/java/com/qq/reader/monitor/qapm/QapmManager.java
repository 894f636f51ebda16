package com.qq.reader.monitor.qapm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qapmsdk.QAPM;

import java.util.UUID;

/**
 * Wrapper around the QAPM performance monitoring SDK.
 */
public class QapmManager {
    public static final String TAG = QapmManager.class.getSimpleName();

    /**
     * Set only by init. Until init's "SCENE_ALL" scene has begun, every instance scene method
     * returns false without calling QAPM.
     */
    private static boolean sceneStarted = false;

    public volatile static QapmManager instance = null;

    private QapmManager() {}

    /**
     * Double-checked locking. The field is volatile, so a thread that skips the lock never sees a
     * half-built instance.
     */
    public static QapmManager getInstance(){
        if (instance == null) {
            synchronized (QapmManager.class) {
                if (instance == null) {
                    instance = new QapmManager();
                }
            }
        }
        return instance ;
    }

    /**
     * init the QAPM
     *
     * @param context application context
     * @param appVersion application version, also used to derive the symbol id
     * @param loggable whether verbose monitoring and logging are enabled
     */
    public static void init(Context context, String appVersion, boolean loggable) {
        Log.i(TAG, "QAPM init start appVersion = " + appVersion);
        // Checked before any property is set, so bad input leaves QAPM with no configuration at
        // all rather than part of one.
        if (context == null || TextUtils.isEmpty(appVersion)) {
            throw new IllegalArgumentException("context or appVersion is null");
        }

        QAPM.setProperty(201, context);
        QAPM.setProperty(101, "YOUR_QAPM_APP_KEY");
        QAPM.setProperty(103, appVersion);
        QAPM.setProperty(104, generateSymbolId(appVersion));
        QAPM.setProperty(102, "YOUR_QAPM_USER_ID");
        if (loggable) {
            QAPM.setProperty(105, Integer.valueOf(4));
        }
        QAPM.setProperty(106, "qapm.qq.com");

        // The result decides whether later scenes are forwarded to QAPM at all.
        sceneStarted=QAPM.beginScene("SCENE_ALL", getSceneType(loggable));
        Log.i(TAG, "QAPM init end");
    }

    private static String generateSymbolId(String appVersion) {
        // A name-based UUID is derived from the version string, so the same appVersion always
        // yields the same symbol id.
        String symbolId = UUID.nameUUIDFromBytes(appVersion.getBytes()).toString();
        Log.i(TAG, "symbolId = " + symbolId);
        return symbolId;
    }

    /**
     * Returns the scene monitoring flags for the given logging mode.
     *
     * @param loggable whether verbose monitoring is enabled
     */
    public static int getSceneType(boolean loggable) {
        if (loggable) {
            return 511;
        } else {
            return 200;
        }
    }

    /**
     * Begins a scene; returns false if QAPM was not started.
     *
     * @param sceneID scene ID
     * @param sceneType monitoring flags for the scene
     */
    public boolean beginScene(String sceneID, int sceneType) {
        // Calls made before a successful init are dropped quietly rather than reaching QAPM.
        if (sceneStarted) {
            return QAPM.beginScene(sceneID, sceneType);
        }
        return false;
    }

    /**
     * Ends a scene; returns false if QAPM was not started.
     *
     * @param sceneID scene ID
     * @param sceneType monitoring flags for the scene
     */
    public boolean endScene(String sceneID, int sceneType) {
        if (sceneStarted) {
            return QAPM.endScene(sceneID, sceneType);
        }
        return false;
    }

    /**
     * Ends a scene with an extra tag; returns false if QAPM was not started.
     *
     * @param sceneID scene ID
     * @param tag tag attached to the scene
     * @param sceneType monitoring flags for the scene
     */
    public boolean endSceneWithTag(String sceneID, String tag, int sceneType) {
        if (sceneStarted) {
            return QAPM.endScene(sceneID, tag, sceneType);
        }
        return false;
    }
}
