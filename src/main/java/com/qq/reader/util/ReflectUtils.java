package com.qq.reader.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps two lookup tables between primitive classes and their wrapper classes, built once in the
 * static block, along with member checks used to decide whether a reflected member may be made
 * accessible.
 */
public class ReflectUtils {
    private static final Class<?>[] PRIMITIVE_NUMBER_TYPES = {byte.class, short.class, char.class, int.class,
                    long.class, float.class, double.class};
    private static final Map<Class<?>, Class<?>> WRAPPER_BY_PRIMITIVE = new HashMap<>();
    private static final Map<Class<?>, Class<?>> PRIMITIVE_BY_WRAPPER;

    static {
        WRAPPER_BY_PRIMITIVE.put(boolean.class, Boolean.class);
        WRAPPER_BY_PRIMITIVE.put(byte.class, Byte.class);
        WRAPPER_BY_PRIMITIVE.put(char.class, Character.class);
        WRAPPER_BY_PRIMITIVE.put(short.class, Short.class);
        WRAPPER_BY_PRIMITIVE.put(int.class, Integer.class);
        WRAPPER_BY_PRIMITIVE.put(long.class, Long.class);
        WRAPPER_BY_PRIMITIVE.put(double.class, Double.class);
        WRAPPER_BY_PRIMITIVE.put(float.class, Float.class);
        WRAPPER_BY_PRIMITIVE.put(void.class, void.class);
        PRIMITIVE_BY_WRAPPER = new HashMap<>();
        for (Map.Entry<Class<?>, Class<?>> entry : WRAPPER_BY_PRIMITIVE.entrySet()) {
            Class<?> primitiveClass = entry.getKey();
            Class<?> wrapperClass = entry.getValue();
            // void maps to itself, so this check keeps it out of the reverse table, which holds
            // only the eight real wrapper classes.
            if (!primitiveClass.equals(wrapperClass)) {
                PRIMITIVE_BY_WRAPPER.put(wrapperClass, primitiveClass);
            }
        }
    }

    // True when none of the public, private or protected bits is set (package access).
    private static boolean isPublicModifier(int modifiers) {
        return (modifiers & 0x7) == 0;
    }

    static boolean isPublicMember(Member member) {
        // Synthetic members are excluded even when they are public, and null gives false.
        return (member != null) && (Modifier.isPublic(member.getModifiers())) && (!member.isSynthetic());
    }

    static boolean makeAccessible(AccessibleObject accObj) {
        // A false result means nothing was changed. It is also false when the object is already
        // accessible.
        if ((accObj == null) || (accObj.isAccessible())) {
            return false;
        }
        Member mem = (Member) accObj;
        // The code goes on only for a public member whose declaring class has package access. Any
        // other combination returns false without changing anything.
        if ((accObj.isAccessible()) || (!Modifier.isPublic(mem.getModifiers()))
                        || (!isPublicModifier(mem.getDeclaringClass().getModifiers()))) {
            return false;
        }
        try {
            // A SecurityException here is swallowed and the method returns false, so callers only
            // see whether accessibility was granted.
            accObj.setAccessible(true);
            return true;
        } catch (SecurityException e) {
        }
        return false;
    }
}
