/*
 * Every display or load call goes through request, which records the cache key each view now waits
 * for, answers from the memory cache at once on a hit, and otherwise queues a job on three worker
 * threads. The job reads bytes with load (local file, disk cache or network), shrinks them in
 * decode, applies the optional blur and fills the memory cache, then posts finish to the main
 * thread. finish drops the result if the view's recorded key has changed meanwhile; otherwise it
 * shows the fail placeholder or hands the bitmap to the options' displayer, and tells the
 * listener.
 */
package com.qq.reader.core.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from http(s) urls, file:// uris or plain file paths on its own threads, decodes
 * them no smaller than the screen, keeps them in a memory LRU cache (and downloaded bytes on disk)
 * as the options say, and shows them on the main thread. Call display methods on the main thread.
 */
public class ImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built loader.
     */
    private static volatile ImageLoader instance;

    /**
     * Sized in bytes, because sizeOf returns each bitmap's byte count.
     */
    private final LruCache<String, Bitmap> memoryCache;

    private final ExecutorService executor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient httpClient = new OkHttpClient();

    private final DefaultFileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();

    /** The cache key each view waits for; a view given a newer request drops the older one. */
    private final Map<ImageView, String> viewRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {
        // An eighth of the heap limit, e.g. 256 MB gives a 32 MB cache; the min keeps the value
        // inside LruCache's int size.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        executor = Executors.newFixedThreadPool(3, r -> {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** With default options. */
    public void displayImage(String uri, ImageView imageView, int scene) {
        request(uri, imageView, new DisplayImageOptions.Builder().build(), null);
    }

    /** scene is the caller's tag for the request; every value loads the same way. */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int scene) {
        request(uri, imageView, options, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadListener listener, int scene) {
        request(uri, imageView, options, listener);
    }

    /** Loads without a view; the bitmap comes to listener.onLoadingComplete. Nothing is cached. */
    public void loadImage(String uri, ImageLoadListener listener, int scene) {
        request(uri, null, new DisplayImageOptions.Builder().build(), listener);
    }

    /** Shrinks the memory cache to keepRatio of its maximum size; 0 empties it. */
    public void trimMemoryCache(float keepRatio) {
        // E.g. a 32 MB cache with keepRatio 0.5 evicts least recently used bitmaps until 16 MB or
        // less remain.
        memoryCache.trimToSize((int) (memoryCache.maxSize() * keepRatio));
    }

    private void request(final String uri, final ImageView view, final DisplayImageOptions options,
            final ImageLoadListener listener) {
        // Removing the view's key makes any result still in flight for it end as cancelled in
        // finish.
        if (TextUtils.isEmpty(uri)) {
            if (view != null) {
                viewRequests.remove(view);
            }
            if (listener != null) {
                listener.onLoadingStarted(uri, view);
            }
            if (view != null) {
                if (options.imageForEmptyUri != 0) {
                    view.setImageResource(options.imageForEmptyUri);
                } else {
                    view.setImageDrawable(null);
                }
            }
            if (listener != null) {
                listener.onLoadingComplete(uri, view, null);
            }
            return;
        }
        final String key = uri + "_" + options.bitmapConfig
                + (options.blur == null ? "" : "_blur" + System.identityHashCode(options.blur));
        if (view != null) {
            // Recorded before any result can arrive, so finish can tell whether this request is
            // still the view's latest.
            viewRequests.put(view, key);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        // A hit finishes right here on the caller's thread, with no placeholder shown.
        Bitmap cached = options.cacheInMemory ? memoryCache.get(key) : null;
        if (cached != null) {
            finish(uri, key, view, options, listener, cached, null);
            return;
        }
        if (view != null && options.imageOnLoading != 0) {
            view.setImageResource(options.imageOnLoading);
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            FailReason failReason = null;
            try {
                // decode returns null for bytes that are no image, which becomes DECODING_ERROR.
                bitmap = decode(load(uri, options.cacheOnDisk), options.bitmapConfig);
                if (bitmap == null) {
                    failReason = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                } else {
                    if (options.blur != null) {
                        // Blurred before caching, so the cache holds the blurred bitmap under the
                        // blur key.
                        bitmap = options.blur.process(bitmap);
                    }
                    if (options.cacheInMemory) {
                        memoryCache.put(key, bitmap);
                    }
                }
            } catch (IOException e) {
                failReason = new FailReason(FailReason.FailType.IO_ERROR, e);
            } catch (RuntimeException e) {
                // Runtime errors, such as OkHttp rejecting a malformed url, are reported as
                // IO_ERROR too.
                failReason = new FailReason(FailReason.FailType.IO_ERROR, e);
            } catch (OutOfMemoryError e) {
                failReason = new FailReason(FailReason.FailType.OUT_OF_MEMORY, e);
            }
            final Bitmap result = bitmap;
            final FailReason fail = failReason;
            // Listener calls and view changes happen only on the main thread.
            mainHandler.post(() -> finish(uri, key, view, options, listener, result, fail));
        });
    }

    /** On the main thread: shows the result unless the view has moved on to another request. */
    private void finish(String uri, String key, ImageView view, DisplayImageOptions options,
            ImageLoadListener listener, Bitmap bitmap, FailReason failReason) {
        // A null here means the view was later given an empty uri; that also counts as cancelled.
        if (view != null && !key.equals(viewRequests.get(view))) {
            if (listener != null) {
                listener.onLoadingCancelled(uri, view);
            }
            return;
        }
        if (failReason != null) {
            if (view != null && options.imageOnFail != 0) {
                view.setImageResource(options.imageOnFail);
            }
            if (listener != null) {
                listener.onLoadingFailed(uri, view, failReason);
            }
            return;
        }
        if (view != null) {
            options.displayer.display(bitmap, view);
        }
        if (listener != null) {
            listener.onLoadingComplete(uri, view, bitmap);
        }
    }

    private byte[] load(String uri, boolean cacheOnDisk) throws IOException {
        String lower = uri.toLowerCase();
        if (lower.startsWith("file://")) {
            return Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        }
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return Files.readAllBytes(new File(uri).toPath());
        }
        File cacheFile = null;
        if (cacheOnDisk) {
            cacheFile = new File(new File(BaseApplication.getAppContext().getCacheDir(), "images"),
                    fileNameGenerator.generate(uri));
            // A disk-cache hit skips the network entirely.
            if (cacheFile.isFile()) {
                return Files.readAllBytes(cacheFile.toPath());
            }
        }
        byte[] data;
        try (Response response = httpClient.newCall(new Request.Builder().url(uri).build()).execute()) {
            if (!response.isSuccessful()) {
                // Non-2xx answers end the load as IO_ERROR.
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            data = response.body().bytes();
        }
        if (cacheFile != null) {
            // A failed disk write only loses the cached copy.
            try {
                cacheFile.getParentFile().mkdirs();
                // Writing to a temp name first means the isFile check above never picks up a
                // half-written cache file.
                File tmp = new File(cacheFile.getPath() + ".tmp");
                Files.write(tmp.toPath(), data);
                tmp.renameTo(cacheFile);
            } catch (IOException ignored) {
            }
        }
        return data;
    }

    private static Bitmap decode(byte[] data, Bitmap.Config config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        // The sample doubles while the halved image still covers the screen both ways: a 4320x7680
        // image on a 1080x1920 screen gets 4 and decodes to 1080x1920, while 4000x3000 stays at 1
        // because 1500 is below 1920.
        while (bounds.outWidth / (sample * 2) >= screen.widthPixels
                && bounds.outHeight / (sample * 2) >= screen.heightPixels) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }
}
