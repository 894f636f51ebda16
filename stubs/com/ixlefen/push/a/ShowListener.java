// Stand-in for the vendor push SDK's show listener (com.ixlefen.push.a.ShowListener): held by PushManager, called by nothing in the app.
package com.ixlefen.push.a;

public interface ShowListener {
}
