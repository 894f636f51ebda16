/*
 * Holds one mutable static counter, starting at zero, shared process-wide.
 */
package com.qq.reader.common.config;

public class StateHolder
{
	
	public static int count = 0;
	
}
