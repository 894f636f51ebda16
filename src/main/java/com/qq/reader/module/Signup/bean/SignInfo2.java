/*
 * Public mutable fields with no logic; items starts as an empty list, while signDays and all the
 * strings start as null until filled in.
 */
package com.qq.reader.module.Signup.bean;

import java.util.ArrayList;

public class SignInfo2 {
	/**
	 *  补签面板的数据
	 */
	public String title;
	public String  content;
	public String  footer;
	public ArrayList<SignItem> items=new ArrayList<SignItem>();
	public int[] signDays;
	public String tips;
	public String buttonText;
}
