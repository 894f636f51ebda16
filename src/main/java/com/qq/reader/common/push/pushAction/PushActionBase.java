/*
 * Push action built with a null context, so ActiveMarkSaveTask skips its broadcast.
 */
package com.qq.reader.common.push.pushAction;

public class PushActionBase extends MsgAction {
    protected PushActionBase() {
        super(null);
    }
}
