// Stand-in for the Tencent QQ open SDK: hears how a QQ login ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
