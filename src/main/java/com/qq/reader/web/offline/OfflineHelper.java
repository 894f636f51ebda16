/*
 * Rewrites a page URL before loading: it points it at a copy under the WebContent directory when
 * one exists, or at the offline resource server, and sends invalid local copies to the error page.
 * The choice depends on the URL's scheme and authority, whether a local file exists, and whether
 * NetworkConfig is in default mode.
 */
package com.qq.reader.web.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.config.NetworkConfig;
import com.qq.reader.web.WebUtils;
import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.qq.reader.web.offline.resouces.OfflineResChecker;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class OfflineHelper
{
  /**
   * Maps a page URL to its local WebContent copy when one is available,
   * otherwise to the online resource path.
   */
  public static String resolveUrl(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return WebUtils.getErrorPageUrl();
    }
    Uri localUri = Uri.parse(paramString);
    String str1 = localUri.getScheme();
    String str2 = localUri.getAuthority();
    String str3 = localUri.getPath();
    String str4 = localUri.getLastPathSegment() + paramString.substring(Math.min(paramString.indexOf(".html") + 5, paramString.length()));
    // javascript: URLs are returned unchanged, even though the URI has already been parsed above.
    if (paramString.startsWith("javascript")) {
      return paramString;
    }
    boolean isOnline = false;
    if ((localUri.isAbsolute()) && (!TextUtils.isEmpty(str1)))
    {
      // Schemes other than http, https and file keep the URL as-is when a local copy exists.
      // Otherwise they are rebuilt from the resource base directory plus the URI path.
      if ((!str1.equalsIgnoreCase("http")) && (!str1.equalsIgnoreCase("https")))
      {
        if (str1.equalsIgnoreCase("file"))
        {
          if (!OfflineResChecker.isResourceValid(paramString, str4)) {
            return WebUtils.getErrorPageUrl();
          }
        }
        else if (new File(OfflinePathConfig.webContentDir + str4).exists())
        {
          if (!OfflineResChecker.isResourceValid(paramString, str4)) {
            return WebUtils.getErrorPageUrl();
          }
        }
        else
        {
          paramString = OfflineResourcePaths.baseDir + File.separator + str3;
          isOnline = true;
        }
      }
      else
      {
        File localFile = new File(OfflinePathConfig.webContentDir + str4);
        // http or https is switched to the local file only outside default mode. In default mode
        // it always stays online.
        if ((!NetworkConfig.isDefaultMode()) && (localFile.exists()))
        {
          paramString = "file://" + OfflinePathConfig.webContentDir + str4;
          if (!OfflineResChecker.isResourceValid(paramString, str4)) {
            return WebUtils.getErrorPageUrl();
          }
        }
        else
        {
          isOnline = true;
        }
      }
    }
    else if (TextUtils.isEmpty(str2))
    {
      if (NetworkConfig.isDefaultMode())
      {
        // In default mode the whole relative string is appended to the base directory, not just
        // the derived file name.
        paramString = OfflineResourcePaths.baseDir + File.separator + paramString;
        isOnline = true;
      }
      else if (new File(OfflinePathConfig.webContentDir + str4).exists())
      {
        paramString = "file://" + OfflinePathConfig.webContentDir + str4;
        if (!OfflineResChecker.isResourceValid(paramString, str4)) {
          return WebUtils.getErrorPageUrl();
        }
      }
      else
      {
        paramString = OfflineResourcePaths.baseDir + File.separator + str4;
        isOnline = true;
      }
    }
    // The logs record whether the result counts as an online or a local page, followed by the
    // final URL.
    if (isOnline) {
      Log.d("OfflineHelper", "线上页面");
    } else {
      Log.d("OfflineHelper", "本地页面");
    }
    Log.d("OfflineHelper", "destUrl:" + paramString);
    return paramString;
  }
}
