// Stand-in for the vendor push SDK's token callback (com.ixlefen.push.a.e): a(token) on success, a(code, msg) on failure.
package com.ixlefen.push.a;

public interface e {

    void a(String token);

    void a(int errorCode, String failedMsg);
}
