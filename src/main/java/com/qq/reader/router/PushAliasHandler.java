/*
 * ARouter provider for removing the current push alias binding.
 */
package com.qq.reader.router;

public interface PushAliasHandler extends com.alibaba.android.arouter.facade.template.IProvider {
    void unbindAlias();
}
