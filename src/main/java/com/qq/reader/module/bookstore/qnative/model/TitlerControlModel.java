package com.qq.reader.module.bookstore.qnative.model;

/**
 * How a title bar changes with scrolling: in POSITION_Y_MODE it goes from its first state at
 * startY to its second at endY (pixels of scroll).
 */
public class TitlerControlModel {

	public static final int POSITION_Y_MODE = 0;

	public final int mode;
	public final int startY;
	public final int endY;

	public TitlerControlModel(int mode, int startY, int endY) {
		this.mode = mode;
		this.startY = startY;
		this.endY = endY;
	}
}
