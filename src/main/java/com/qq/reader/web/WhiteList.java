/*
 * Holds whitelist JSON as a lazily created singleton. Construction loads it once, first from
 * whitelist.json in the app data directory and, if that file is absent or cannot be read or
 * parsed, from the whitelist.json bundled in the app assets. If both attempts fail, the whitelist
 * object stays null. Later, updateWhiteList copies a "whiteList" array from a config JSON string
 * into the "debug" or "release" entry, picked by the current network mode.
 */
package com.qq.reader.web;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.config.NetworkConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteList {
    private static WhiteList instance;
    private JSONObject whiteListJson;

    /**
     * The first call builds the instance, and the constructor runs load, so the whitelist is read
     * on first access.
     */
    public static WhiteList getInstance() {
        if (instance == null) {
            synchronized (WhiteList.class) {
                if (instance == null) {
                    instance = new WhiteList();
                }
            }
        }
        return instance;
    }

    private WhiteList() {
        load();
    }

    private void load() {
        if (whiteListJson == null) {
            File file = new File(CoreConfig.dataPath + "whitelist.json");
            if (file != null) {
                try {
                    if (file.exists()) {
                        InputStream inputStream = new FileInputStream(file);
                        String json;
                        try {
                            json = new String(FileUtils.readStreamToString(inputStream, "UTF-8"));
                        } finally {
                            inputStream.close();
                        }
                        whiteListJson = new JSONObject(json);
                        // Returning here skips the asset fallback once the data-directory file has
                        // parsed.
                        return;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("WhiteList", "error:" + e.getMessage());
                    ThrowableExtension.printStackTrace(e);
                } catch (JSONException e2) {
                    Log.e("WhiteList", "error:" + e2.getMessage());
                    ThrowableExtension.printStackTrace(e2);
                } catch (IOException e3) {
                    ThrowableExtension.printStackTrace(e3);
                }
            }
            // Reached when the data file is missing or one of the exceptions above was caught; a
            // successful asset parse then fills whiteListJson.
            try {
                InputStream inputStream2 = BaseApplication.getInstance().getResources().getAssets().open("whitelist.json");
                // The buffer is sized from available() and filled by a single read call.
                byte[] data = new byte[inputStream2.available()];
                inputStream2.read(data);
                String json2 = new String(data, "UTF-8");
                whiteListJson = new JSONObject(json2);
                inputStream2.close();
                Log.i("WhiteList", "whitelist = " + whiteListJson);
            } catch (UnsupportedEncodingException e4) {
                ThrowableExtension.printStackTrace(e4);
            } catch (IOException e5) {
                ThrowableExtension.printStackTrace(e5);
            } catch (JSONException e6) {
                ThrowableExtension.printStackTrace(e6);
            }
        }
    }

    public void updateWhiteList(String config) {
        // If both loads failed, whiteListJson is still null, so an empty object is made to receive
        // the entry.
        if (whiteListJson == null) {
            whiteListJson = new JSONObject();
        }
        try {
            JSONObject configJson = new JSONObject(config);
            // Only a non-empty "whiteList" array changes anything; a missing key, a non-array
            // value, an empty array or unparsable config leaves the current entries. Example:
            // {"whiteList":["host"]} in default mode sets whiteListJson.debug to ["host"].
            if (configJson.has("whiteList")) {
                JSONArray whiteListArray = configJson.optJSONArray("whiteList");
                if (whiteListArray != null && whiteListArray.length() > 0) {
                    if (NetworkConfig.isDefaultMode()) {
                        whiteListJson.putOpt("debug", whiteListArray);
                    } else {
                        whiteListJson.putOpt("release", whiteListArray);
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
