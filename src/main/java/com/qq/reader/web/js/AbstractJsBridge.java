/*
 * Abstract base type with no members and no behaviour of its own.
 */
package com.qq.reader.web.js;

public abstract class AbstractJsBridge {
}
