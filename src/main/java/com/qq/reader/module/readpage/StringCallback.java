/*
 * Single-method callback that hands back one string result.
 */
package com.qq.reader.module.readpage;

public interface StringCallback
{

    public abstract void onResult(String s);
}
