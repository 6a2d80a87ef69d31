// Stand-in for com.tencent.tauth.IUiListener of the QQ share SDK (not to be had here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
