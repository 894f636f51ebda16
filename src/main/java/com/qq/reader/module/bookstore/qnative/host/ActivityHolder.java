package com.qq.reader.module.bookstore.qnative.host;

import android.app.Activity;

/**
 * Something that is shown inside an activity and hands it out.
 */
public interface ActivityHolder {
    Activity getHostActivity();
}
