/*
 * Lets an activity supply its status bar type and home-as-up flag to ActionBarHelper.
 */
package com.qq.reader.actionbar;

public interface ActionBarHost {
    int getStatusType();
    boolean isHomeAsUpEnabled();
}
