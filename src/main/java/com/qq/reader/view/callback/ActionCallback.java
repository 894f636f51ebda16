/*
 * Declares a single callback method, run(), which takes no arguments and returns nothing.
 */
package com.qq.reader.view.callback;

public interface ActionCallback {
	public void run();
}
