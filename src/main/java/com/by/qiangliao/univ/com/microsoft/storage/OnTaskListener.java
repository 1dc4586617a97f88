/*
 * BlobGettingStartedTask calls exactly one of these when its upload finishes.
 */
package com.by.qiangliao.univ.com.microsoft.storage;

public interface OnTaskListener {
    void onFailed();
    void onSuccess();
}
