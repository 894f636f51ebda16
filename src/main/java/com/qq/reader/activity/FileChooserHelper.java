/*
 * Bridges a WebView's file-chooser requests to the system picker, asking for storage permission
 * first when it is missing. onShowFileChooser answers any older callback with null, stores the new
 * callback and params, then either launches the picker with request code 1018 or requests
 * permission with code 112. The hosting activity has to forward onRequestPermissionsResult and
 * onActivityResult here so the stored callback gets its Uris or null and is then cleared.
 */
package com.qq.reader.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.qq.reader.common.utils.PermissionUtil;
import com.qq.reader.core.utils.ToastUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class FileChooserHelper {
    private ValueCallback<Uri> uploadMessage;

    /**
     * Callback of the current multi-file request; set by onShowFileChooser and cleared once it is
     * answered or cancelled.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private Activity activity;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (requestCode == 1017) {
                if (null == uploadMessage)
                    return;
                // A cancelled pick or a null Intent gives the single-Uri callback null.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (requestCode == 1018) {
                if (null == uploadMessageArray)
                    return;
                try {
                    // Below Lollipop nothing is delivered, but the callback is still cleared
                    // afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        uploadMessageArray.onReceiveValue(results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("出错啦");
                }
                uploadMessageArray = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("出错啦");
        }
    }
    /**
     * Kept so launchFileChooser can build the picker intent later, after permission is granted.
     */
    private WebChromeClient.FileChooserParams fileChooserParams;
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Answers any earlier callback with null so it is not left waiting.
        cancelFileCallback();
        uploadMessageArray = filePathCallback;
        this.fileChooserParams = fileChooserParams;
        if (!hasStoragePermission()) {
            // 112: 存储权限请求码
            ActivityCompat.requestPermissions(activity, PermissionUtil.STORAGE_PERMISSIONS, 112
            );
        } else {
            return launchFileChooser();
        }
        // True tells the WebView the callback was taken, even while the permission dialog is still
        // open.
        return true;
    }

    private boolean launchFileChooser() {
        // With no params, or below Lollipop, nothing launches but true is still returned.
        if (fileChooserParams != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, 1018);

            } catch (ActivityNotFoundException e) {
                // With no app to handle the intent, the callback is dropped and false returned;
                // the caller decides whether to answer it.
                uploadMessageArray = null;
                return false;
            }
        }
        return true;
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // Other request codes, or an empty result array, leave the callback pending.
    if (requestCode == 112 && grantResults.length > 0) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // start chooser
            ValueCallback<Uri[]> pending = uploadMessageArray;
            if (!launchFileChooser() && pending != null)
                pending.onReceiveValue(null);
        } else
            cancelFileCallback();
    }
}

    private void cancelFileCallback() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }
    private boolean hasStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, though PermissionUtil.STORAGE_PERMISSIONS is
        // what gets requested.
        return ActivityCompat.checkSelfPermission(
                activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

}
