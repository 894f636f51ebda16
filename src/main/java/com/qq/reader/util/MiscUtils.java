package com.qq.reader.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Small helpers for reflection and text: collecting every interface of a class, checking for null
 * or empty text, and printing a stack trace while ignoring null.
 */
public class MiscUtils {
    static final Object[] EMPTY_ARGS = new Object[0];
    
    static final Class<?>[] EMPTY_TYPES = new Class[0];

    /**
     * Returns null for a null class, and otherwise a new list with each interface once, in the
     * order it was first found.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<>();
        
        collectInterfaces(cls, interfacesFound);
        
        return new ArrayList<>(interfacesFound);
    }

    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> result) {
        Class<?> tempClass = cls;
        while (tempClass != null) {
            for (Class<?> interfaceClass : tempClass.getInterfaces()) {
                // add returns false for an interface already found, which stops it from being
                // searched a second time.
                if (result.add(interfaceClass)) {
                    collectInterfaces(interfaceClass, result);
                }
            }
            tempClass = tempClass.getSuperclass();
        }
    }
    
    public static boolean isEmpty(CharSequence str) {
        return (str == null) || (str.length() == 0);
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }
}
