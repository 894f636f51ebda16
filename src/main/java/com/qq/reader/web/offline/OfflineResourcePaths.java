/*
 * Computes the remote offline-resource base directory and the path of its version.json once, when
 * the class loads. The path is built from the resource server URL, the app's resource name and
 * resVersion, and default mode adds a "book_res/reader/" segment.
 */
package com.qq.reader.web.offline;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.config.AppConfig;
import com.qq.reader.config.NetworkConfig;

public class OfflineResourcePaths
{
  public static String baseDir = null;
  public static String resVersion = "1_0_0";
  public static String versionFilePath;
  
  /**
   * Both paths are fixed here, so changing resVersion later does not update baseDir or
   * versionFilePath.
   */
  static
  {
    if (NetworkConfig.isDefaultMode())
    {
      baseDir = UrlConstants.resServerUrl + "book_res/reader/" + AppConfig.resourceName + "/" + resVersion;
      versionFilePath = baseDir + "/version.json";
    }
    else
    {
      baseDir = UrlConstants.resServerUrl + AppConfig.resourceName + "/" + resVersion;
      versionFilePath = baseDir + "/version.json";
    }
  }
}
