package com.telmerix.helper;

import android.content.Context;

/**
 * Holds what every request needs: the tag its requests carry, the context and the request helper.
 */
public class BaseRequest {
    Object tag;
    Context context;
    ConstantsApi requestHelper;

    public BaseRequest(Object tag, Context context) {
        this.tag = tag;
        this.context = context;
        // Every request shares the one ConstantsApi, and so the one queue.
        this.requestHelper = ConstantsApi.getInstance(context);
    }
}
