/*
 * Finds, prepares and loads the font files stored as <key>.ttf under PathConstants.txtStylePath.
 * loadFonts tries to give each default font key a .ttf there, converting an .ftf asset with
 * ETConverter or else copying a .ttf asset. loadTypeface then locates the file through getFontPath
 * and builds a Typeface. Lookup and conversion errors return null or false instead of throwing.
 */
package com.qq.reader.common.utils;

import android.graphics.Typeface;

import com.etrump.jni.ETConverter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.font.FontCache;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class FontUtil {
    public static final Typeface sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface sansSerifMediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface hwChineseMediumTypeface = Typeface.create("HwChinese-medium", Typeface.NORMAL);
    
    public static Typeface loadTypeface(String name) {
        return loadTypeface(name, false);
    }

    public static Typeface loadTypeface(String name, boolean useCache) {
        try {
            File file = findFontFile(name);
            // Null when no file exists; with useCache the path goes to FontCache, otherwise a new
            // Typeface is created from the file on every call.
            return file != null && file.exists() ? (useCache ? FontCache.loadTypeface(file.getPath()) : Typeface.createFromFile(file)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File findFontFile(String name) {
        try {
            String fontPath = getFontPath(name);

            File file = new File(fontPath);
            if(file.exists()) {
                return file;
            }

            return null;
        } catch (Exception e) {
            Log.printErrStackTrace("Utility", e, null, null);
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Synchronized so two loadFonts calls never run at once.
     */
    public static synchronized void loadFonts() {
        int len = PathConstants.defaultCodes.length;

        for(int i = 0; i < len; ++i) {
            boolean found = false;
            // Stripping .ttf gives a base for both the .ttf target and the temporary .c copy of
            // the .ftf asset.
            String basePath = getFontPath(PathConstants.defaultCodes[i]).replace(".ttf", "");
            String ftfDefaultFilePath = basePath + ".ttf";
            String ftfConvertedFilePath = basePath + ".c";
            String ftfAssetsFilePath = PathConstants.defaultCodes[i] + ".ftf";

            File file = new File(ftfDefaultFilePath);
            // A non-empty .ttf already in place means this font is ready, so both asset steps are
            // skipped.
            if(file.exists() && file.length() > 0L) {
                continue;
            }

            if(FileUtils.copyAssetFile(ftfAssetsFilePath, ftfConvertedFilePath, "fonts")) {
                found = new File(ftfConvertedFilePath).exists();
                if(found) {
                    convertFtfToTtf(ftfConvertedFilePath, ftfDefaultFilePath);
                }
            }

            // Rechecks the .ttf path: if conversion was skipped or failed, the plain .ttf asset is
            // copied instead.
            String ttfFilePath = getFontPath(PathConstants.defaultCodes[i]);
            file = new File(ttfFilePath);
            if(!file.exists() || file.length() <= 0L) {
                FileUtils.copyAssetFile(PathConstants.defaultCodes[i] + ".ttf", ttfFilePath, "fonts");
            }
        }
    }

    public static String getFontPath(String fontKey) {
        return (new StringBuffer()).append(PathConstants.txtStylePath).append(fontKey).append(".ttf").toString();
    }

    public static boolean convertFtfToTtf(String sourcePath, String targetPath) {
        try {
            ETConverter converter = new ETConverter();
            boolean succ = converter.native_ftf2ttf(sourcePath, targetPath, null, 242);
            // On success the temporary .c source is deleted; on failure any partial target is
            // removed, so the size check in loadFonts falls back to copying the .ttf asset.
            if(succ) {
                (new File(sourcePath)).delete();
                return true;
            } else {
                File file = new File(targetPath);
                if(file.exists()) {
                    file.delete();
                }

                return false;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("processConvert", e, null, null);
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }
}
