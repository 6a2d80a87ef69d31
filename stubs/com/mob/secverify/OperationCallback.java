// Stand-in for com.mob.secverify.OperationCallback of the phone sign-in service (not served here).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public interface OperationCallback<T> {
    void onComplete(T data);

    void onFailure(VerifyException e);
}
