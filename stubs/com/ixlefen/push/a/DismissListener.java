// Stand-in for the vendor push SDK's dismiss listener (com.ixlefen.push.a.DismissListener): held by PushManager, called by nothing in the app.
package com.ixlefen.push.a;

public interface DismissListener {
}
