/*
 * Turns a JSON object string into a key=value query string joined by &, and hands channel
 * parameters straight to ChannelConfig.
 */
package com.qq.reader.common.monitor;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.channel.ChannelConfig;

import java.util.Iterator;

import org.json.JSONObject;

public final class QueryStringUtils
{
  public static String encodeParams(String paramString)
  {
    return ChannelConfig.getChannelConfig(paramString);
  }

  public static String toQueryString(String paramString)
  {
    String str;
    // Null or empty input returns an empty string without parsing.
    if (TextUtils.isEmpty(paramString))
    {
      str = "";
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder();
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        Iterator<String> localIterator = localJSONObject.keys();
        while (localIterator.hasNext())
        {
          String key = localIterator.next();
          String str2 = localJSONObject.optString(key);
          if (str2 != null)
          {
            // The & goes before every pair but the first, and keys and values are appended
            // unescaped, so {"a":1,"b":"x"} gives a=1&b=x in whatever order the JSONObject
            // iterates its keys.
            if (localStringBuilder.length() > 0)
              localStringBuilder.append("&");
            localStringBuilder.append(key);
            localStringBuilder.append("=");
            localStringBuilder.append(str2);
          }
        }
      }
      catch (Exception localException)
      {
        // Invalid JSON fails in the constructor before anything is appended, so the result is an
        // empty string.
        ThrowableExtension.printStackTrace(localException);
      }
      str = localStringBuilder.toString();
    }
    return str;
  }
}
