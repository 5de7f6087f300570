/* Stand-in for Huawei HMF tasks (not served): success listener of a Task. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
