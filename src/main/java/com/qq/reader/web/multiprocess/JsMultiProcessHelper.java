/*
 * Decides whether a JavaScript bridge call from a web page runs in the current process or is
 * forwarded to another process through a binder from the binder pool. getResult is the entry
 * point: isRemoteAllowed filters by class and method name, and getResultBinder fetches the remote
 * interface. Remote failures and a missing binder both yield a null result rather than an
 * exception.
 */
package com.qq.reader.web.multiprocess;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.web.aidl.GetResultForJsInterface;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.multiprocess.binder.JsResultBinder;

import java.util.List;

public class JsMultiProcessHelper
{
  /**
   * Looks the binder up in the pool by its string key; returns null when the pool is not connected
   * or asInterface gives null.
   */
  public static GetResultForJsInterface getResultBinder(Context paramContext)
  {
    // getInstance can also give null here, so callers must handle a null interface.
    Object localObject = BinderPool.getInstance(paramContext);
    if (localObject == null) {
      return null; // the pool is not connected (yet)
    }
    // The key is the binder class's full name, so it must match the name under which the pool
    // registers JsResultBinder.
    localObject = ((BinderPool)localObject).queryBinder("com.qq.reader.web.multiprocess.binder.JsResultBinder");
    localObject = JsResultBinder.asInterface((IBinder)localObject);
    if (localObject != null) {
      return (GetResultForJsInterface)localObject;
    }
    return null;
  }
  
  public static String getResult(JsMethodRegistry.JsHandler paramJsHandler, Context paramContext, String paramString1, String paramString2, List<String> paramList)
  {
    String str = null;
    // The remote path is used only inside the web process and only for whitelisted calls. Every
    // other case, including a whitelisted call made outside the web process, is handled locally.
    if ((DeviceUtils.isWebProcess()) && (isRemoteAllowed(paramString1, paramString2))) {
      try
      {
        GetResultForJsInterface localBinder = getResultBinder(paramContext);
        if (localBinder != null) {
          str = localBinder.getResult(paramString1, paramString2, paramList);
        }
      }
      catch (RemoteException localRemoteException)
      {
        // The exception is swallowed, so the caller sees the same null as when no binder is
        // available.
        localRemoteException.printStackTrace();
      }
    } else {
      str = ((JsMethodRegistry.JsHandler)null).getResultImpl(paramJsHandler, paramString1, paramString2, paramList);
    }
    return str;
  }
  
  // Whether this JS call is handled through the binder instead of locally.
  public static boolean isRemoteAllowed(String paramString1, String paramString2)
  {
    // paramString1 must be non-null or equals throws. paramString2 is read for every JSBook call
    // but, outside JSBook, only for JSDownLoad.
    boolean bool2 = paramString1.equals("com.qq.reader.common.web.js.v2.JSBook");
    boolean bool1 = true;
    if (bool2)
    {
      // JSBook is remote only for its four book-list methods. For example, ("...v2.JSBook",
      // "addBook") gives true, and any other JSBook method gives false.
      if ((!paramString2.equals("getLocalBookList")) && (!paramString2.equals("addBook")) && (!paramString2.equals("delBook")) && (!paramString2.equals("findBook"))) {
        bool1 = false;
      }
      return bool1;
    }
    // The JSAddToBookShelf, JSbookshelf and JSCouponTree classes are remote for every method.
    // JSDownLoad is remote only for "download", so ("...v1.JSDownLoad", "pause") gives false.
    if ((!paramString1.equals("com.qq.reader.common.web.js.v1.JSAddToBookShelf")) && (!paramString1.equals("com.qq.reader.common.web.js.v1.JSbookshelf")) && (!paramString1.equals("com.qq.reader.common.web.js.v2.JSCouponTree")) && ((!paramString1.equals("com.qq.reader.common.web.js.v1.JSDownLoad")) || (!paramString2.equals("download")))) {
      bool1 = false;
    }
    return bool1;
  }
}
