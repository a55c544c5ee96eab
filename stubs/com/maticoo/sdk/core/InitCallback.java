/*
 * Stand-in for the Maticoo SDK (not the real SDK): the answer to MaticooAds.init.
 */
package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}
