// Stand-in for the Huawei DisplayEngine system interface (its e-ink "read mode" scene), which InkScreenManager2 reaches by reflection on Huawei devices.
package com.huawei.displayengine;

/**
 * Read mode is the one feature it knows: getSupported answers level 1 for it, setScene turns
 * the scene on or off and answers 0, anything else -1. The scene is one per device, so it is
 * kept across instances.
 */
public class DisplayEngineInterface {

    private static boolean readModeOn;

    public DisplayEngineInterface() {
    }

    public int getSupported(String feature) {
        return "FEATURE_READMODE".equals(feature) ? 1 : 0;
    }

    public int setScene(String scene, String action) {
        if (!"SCENE_READMODE".equals(scene)) {
            return -1;
        }
        if ("ACTION_MODE_ON".equals(action)) {
            readModeOn = true;
            return 0;
        }
        if ("ACTION_MODE_OFF".equals(action)) {
            readModeOn = false;
            return 0;
        }
        return -1;
    }
}
