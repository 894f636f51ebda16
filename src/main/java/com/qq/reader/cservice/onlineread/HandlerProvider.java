/*
 * Supplies the Handler that shelf removals post their completion message to.
 */
package com.qq.reader.cservice.onlineread;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();
}
