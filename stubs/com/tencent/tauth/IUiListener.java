// Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth.IUiListener): result callback of SDK calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
