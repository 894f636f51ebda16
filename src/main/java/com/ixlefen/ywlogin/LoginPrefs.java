/*
 * Stores and reads single values in one private SharedPreferences file. The Java type of the
 * value, or of the default, picks the typed accessor, and only String, Integer, Boolean, Float and
 * Long are handled.
 */
package com.ixlefen.ywlogin;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {

    //SharedPreferences 文件名
    private static final String FILE_NAME = "ywlogin_share_date";

    public static void put(Context context,String key, Object value) {
        //存放数据
        //获取data的Type类型
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String)value);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer)value);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean)value);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float)value);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long)value);
        }
        // commit writes synchronously, so the value is on disk when put returns.
        editor.commit();
    }

    /*
     * 获取保存的数据
     */
    public static Object get(Context context,String key, Object defaultObject) {
        // The default must not be null and must match the type the key was stored with, because
        // SharedPreferences throws ClassCastException on a type mismatch; an unsupported default
        // type returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String)defaultObject);
        }
        else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer)defaultObject);
        }
        else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean)defaultObject);
        }
        else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float)defaultObject);
        }
        else if ("Long".equals(type)) {
            return sp.getLong(key, (Long)defaultObject);
        }

        return null;
    }


}
