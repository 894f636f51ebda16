// Stand-in for the vendor push SDK's click listener (com.ixlefen.push.a.ClickListener): held by PushManager, called by nothing in the app.
package com.ixlefen.push.a;

public interface ClickListener {
}
