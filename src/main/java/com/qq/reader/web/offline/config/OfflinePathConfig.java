/*
 * Fixes the local directories used for offline web content and caches, once, when the class loads.
 * App-private paths sit under the application's files directory, and cache paths under
 * CoreConfig.ROOT_PATH. Each directory path ends with "/", so callers such as OfflineHelper append
 * file names directly.
 */
package com.qq.reader.web.offline.config;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CoreConfig;

public class OfflinePathConfig
{
  public static String appFilesDir;
  public static final String dataCacheDir;
  public static String deleteDir;
  public static final String imgCacheDir;
  public static final String offlineCacheDir;
  public static String pendingPath;
  public static String pendingUrl;
  public static String tempZipPath;
  public static String tmpAdditionDir;
  public static String tmpDir;
  public static String webContentDir;
  
  static
  {
    pendingUrl = "";
    pendingPath = "";
    // The application instance must already exist when this class is first used, because its files
    // directory is read here.
    appFilesDir = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    tempZipPath = appFilesDir + "/temp.zip";
    webContentDir = appFilesDir + "/WebContent/";
    tmpDir = appFilesDir + "/_tmp/";
    tmpAdditionDir = appFilesDir + "/_tmp_addition/";
    deleteDir = appFilesDir + "/_delete/";
    // No separator is added after ROOT_PATH.
    offlineCacheDir = CoreConfig.ROOT_PATH + ".offline/";
    // The data and image caches are subdirectories of offlineCacheDir.
    dataCacheDir = offlineCacheDir + "data_cache/";
    imgCacheDir = offlineCacheDir + "img_cache/";
  }
}
