/*
 * Stores the time of the last offline update as a long under "offline_update_time" in the
 * "OFFLINE_CONFIG" preferences, using the inherited putLong.
 */
package com.qq.reader.web.offline.config;

import com.qq.reader.core.utils.PrefsHelper;

public class OfflineConfig
  extends PrefsHelper
{
  private static String getConfigName()
  {
    return "OFFLINE_CONFIG";
  }
  
  public static void setUpdateTime(long paramLong)
  {
    putLong(getConfigName(), "offline_update_time", paramLong);
  }
}
