/*
 * Holds the display width and height in static fields, both 0 until setDisplaySize stores them.
 */
package com.qq.reader.common.utils;

public class DisplaySize {
    public static int displayWidth = 0;
    public static int displayHeight = 0;
    public static void setDisplaySize(int dw, int dh){
        DisplaySize.displayWidth = dw;
        DisplaySize.displayHeight = dh;
    }

}
