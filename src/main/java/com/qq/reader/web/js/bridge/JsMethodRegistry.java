package com.qq.reader.web.js.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.web.multiprocess.JsMultiProcessHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridges of one WebView by name. A page calls a bridge method through a prompt:
 * {@code prompt("jsbridge://JSUser/isLogin", "[]")}: the host is the name the bridge was added under,
 * the path the method, and the prompt's default value a JSON array of the string arguments. The
 * method's result (as a string) is the prompt's answer.
 */
public class JsMethodRegistry {

    public static final String SCHEME = "jsbridge";

    private static final String TAG = "JsMethodRegistry";

    private final Map<String, JsHandler> handlers = new HashMap<>();

    public void register(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(SCHEME + "://");
    }

    /**
     * Runs the call that url names with the arguments in argsJson; null when no bridge is added
     * under that name or the method gives no result.
     */
    public String dispatch(Context context, String url, String argsJson, JsCallback callback) {
        if (!isBridgeUrl(url)) {
            return null;
        }
        JsHandler handler = handlers.get(Uri.parse(url).getHost());
        if (handler == null) {
            Log.w(TAG, "no bridge for " + url);
            return null;
        }
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(argsJson)) {
            try {
                JSONArray array = new JSONArray(argsJson);
                for (int i = 0; i < array.length(); i++) {
                    args.add(array.isNull(i) ? null : array.get(i).toString());
                }
            } catch (JSONException e) {
                // A single plain value is taken as the only argument.
                args.add(argsJson);
            }
        }
        synchronized (handler) {
            handler.result = null;
            handler.call(context, url, args, callback);
            return handler.result;
        }
    }

    /**
     * Runs JS in the page that made the call.
     */
    public interface JsCallback {
        void callJs(String script);
    }

    /**
     * A bridge whose public methods taking only strings are callable from the page.
     */
    public abstract static class JsHandler {

        private String result;

        /**
         * Calls the method named by the path of url with args; the result is kept as the answer of
         * the call. JsMultiProcessHelper decides whether the call runs here or, from the web
         * process, in the main process.
         */
        public void call(Context context, String url, List<String> args, JsCallback callback) {
            String method = Uri.parse(url).getLastPathSegment();
            result = JsMultiProcessHelper.getResult(this, context, getClass().getName(), method, args);
        }

        /**
         * Invokes methodName with args on handler; with no handler, on a new instance of className
         * made through its no-argument constructor. Null when nothing matches or the method is void.
         */
        public static String getResultImpl(JsHandler handler, String className, String methodName, List<String> args) {
            if (methodName == null) {
                return null;
            }
            int count = args == null ? 0 : args.size();
            try {
                Object target = handler;
                Class<?> type = handler != null ? handler.getClass() : Class.forName(className);
                for (Method method : type.getMethods()) {
                    if (!method.getName().equals(methodName) || method.getParameterTypes().length != count) {
                        continue;
                    }
                    boolean allStrings = true;
                    for (Class<?> p : method.getParameterTypes()) {
                        allStrings &= p == String.class;
                    }
                    if (!allStrings) {
                        continue;
                    }
                    if (target == null) {
                        Constructor<?> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        target = constructor.newInstance();
                    }
                    Object value = method.invoke(target, count == 0 ? new Object[0] : args.toArray());
                    return value == null ? null : String.valueOf(value);
                }
                Log.w(TAG, "no method " + methodName + "/" + count + " in " + type.getName());
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, (Object[]) null);
            }
            return null;
        }
    }
}
