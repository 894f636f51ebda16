package com.qq.reader.module.readpage;

import android.os.Handler;

/**
 * The reading screen as the page painter sees it: the handler that receives page messages.
 */
public interface PageCallback {

    Handler getHandler();
}
