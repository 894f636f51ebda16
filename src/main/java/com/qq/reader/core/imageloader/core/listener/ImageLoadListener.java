package com.qq.reader.core.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.qq.reader.core.imageloader.core.assist.FailReason;

/**
 * Callbacks of one load, all on the main thread. Override only the ones needed.
 */
public interface ImageLoadListener {

    default void onLoadingStarted(String imageUri, View view) {
    }

    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /** loadedImage is null when the uri was empty. */
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    /** The view was given another image before this one arrived. */
    default void onLoadingCancelled(String imageUri, View view) {
    }
}
