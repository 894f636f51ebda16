/*
 * Holds the settings one display request is made with: placeholder resource ids, memory and disk
 * caching, decode config, an optional blur and the displayer. Builder gathers them with chained
 * setters, and build() copies every field into the immutable options object. copyFrom starts a new
 * builder from an existing set, so a caller can change a few settings and keep the rest.
 */
package com.qq.reader.core.imageloader.core;

import android.graphics.Bitmap;

import com.qq.reader.core.imageloader.core.blur.BlurDisplayer;
import com.qq.reader.core.imageloader.core.display.BitmapDisplayer;
import com.qq.reader.core.imageloader.core.display.DefaultImageDisplayer;

/**
 * How one display request looks and caches: placeholders (resource ids, 0 for none), memory and
 * disk caching, decode config, an optional blur and the displayer. Immutable; made by Builder.
 */
public final class DisplayImageOptions {

    /**
     * Resource id shown while the image loads; 0 leaves the view as it is.
     */
    final int imageOnLoading;
    /**
     * Resource id shown for an empty uri; 0 clears the view instead.
     */
    final int imageForEmptyUri;
    final int imageOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    /**
     * Part of the memory-cache key, so one uri decoded with two configs is cached twice.
     */
    final Bitmap.Config bitmapConfig;
    final BitmapDisplayer displayer;
    /**
     * Null for no blur; the loader also keys the cache on this instance's identity.
     */
    final BlurDisplayer blur;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        displayer = builder.displayer;
        blur = builder.blur;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        /**
         * Defaults: no placeholders, neither memory nor disk caching, full-colour decode, plain
         * display, no blur.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private BitmapDisplayer displayer = new DefaultImageDisplayer();
        private BlurDisplayer blur;

        /**
         * Takes every setting of the given options, to change some of them.
         */
        public Builder copyFrom(DisplayImageOptions options) {
            imageOnLoading = options.imageOnLoading;
            imageForEmptyUri = options.imageForEmptyUri;
            imageOnFail = options.imageOnFail;
            cacheInMemory = options.cacheInMemory;
            cacheOnDisk = options.cacheOnDisk;
            bitmapConfig = options.bitmapConfig;
            // The displayer and blur are shared by reference, so the copy keeps the same blur
            // identity and with it the same cache keys.
            displayer = options.displayer;
            blur = options.blur;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder blur(BlurDisplayer blur) {
            this.blur = blur;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
