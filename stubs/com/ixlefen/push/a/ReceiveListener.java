// Stand-in for the vendor push SDK's receive listener (com.ixlefen.push.a.ReceiveListener): held by PushManager, called by nothing in the app.
package com.ixlefen.push.a;

public interface ReceiveListener {
}
