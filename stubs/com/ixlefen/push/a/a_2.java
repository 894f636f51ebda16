// Stand-in for the vendor push SDK's alias-bind callback (com.ixlefen.push.a.a_2): a() on success, a(code, msg) on failure.
package com.ixlefen.push.a;

public interface a_2 {

    void a();

    void a(int errorCode, String failedMsg);
}
