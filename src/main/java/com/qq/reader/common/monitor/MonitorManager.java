/*
 * Lazily creates one shared monitor and forwards both init forms to BaseMonitor; the one-argument
 * form passes a null listener.
 */
package com.qq.reader.common.monitor;

import android.app.Application;

public class MonitorManager extends BaseMonitor
{
  static MonitorManager instance = null;

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized MonitorManager getInstance()
  {
    if (instance == null)
      instance = new MonitorManager();
    return instance;
  }

  @Override
  public void init(Application paramApplication)
  {
    init(paramApplication, null);
  }

  @Override
  public void init(Application paramApplication, MonitorListener paramListener)
  {
    super.init(paramApplication, paramListener);
  }
}
