/*
 * Holds one name string that can only be read through getName, since no setter or constructor here
 * assigns it.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * 带有名字的bean
 */
public class NamedBean {
    private String name;

    public String getName() {
        return name;
    }
}
