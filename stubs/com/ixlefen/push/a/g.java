// Stand-in for the vendor push SDK's alias-unbind callback (com.ixlefen.push.a.g): a() on success, a(code, msg) on failure.
package com.ixlefen.push.a;

public interface g {

    void a();

    void a(int errorCode, String failedMsg);
}
