package com.qq.reader.common.web.js;

/**
 * Supplies the JS bridges that the app's web pages get; handed to WebManager at start.
 */
public class JsBridgeProvider {
}
