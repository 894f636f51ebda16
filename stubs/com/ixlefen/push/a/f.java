// Stand-in for the vendor push SDK's tags callback (com.ixlefen.push.a.f): a() on success, a(code, msg) on failure.
package com.ixlefen.push.a;

public interface f {

    void a();

    void a(int errorCode, String failedMsg);
}
