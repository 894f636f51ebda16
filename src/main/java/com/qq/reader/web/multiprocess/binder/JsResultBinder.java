/*
 * Binder stub served to other processes; each getResult it receives is passed to getResultImpl
 * with no handler, along with the class name, method name and arguments.
 */
package com.qq.reader.web.multiprocess.binder;

import android.os.RemoteException;

import com.qq.reader.web.aidl.GetResultForJsInterface;
import com.qq.reader.web.js.bridge.JsMethodRegistry;

import java.util.List;

public class JsResultBinder
  extends GetResultForJsInterface.Stub
{
  @Override
  public String getResult(String paramString1, String paramString2, List<String> paramList)
    throws RemoteException
  {
    return ((JsMethodRegistry.JsHandler)null).getResultImpl(null, paramString1, paramString2, paramList);
  }
}
