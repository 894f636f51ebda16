/*
 * ARouter provider that binds a push alias, given a name and context.
 */
package com.qq.reader.router;

import android.content.Context;

public interface PushAliasBinder extends com.alibaba.android.arouter.facade.template.IProvider {
    void bindAlias(String alias, String name, Context context);
}
