/*
 * Registers LoginInterceptor with key 7, which ARouter uses as its priority among interceptors.
 * ARouter rejects a second interceptor registered with the same priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.qq.reader.common.login.interceptor.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$LoginModule implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> atlas) {
        atlas.put(7, LoginInterceptor.class);
    }
}
