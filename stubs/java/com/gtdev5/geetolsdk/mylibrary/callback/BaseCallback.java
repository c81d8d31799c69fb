package com.gtdev5.geetolsdk.mylibrary.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the geetol SDK's request callback. T is the type the JSON answer is parsed into,
 * read from the anonymous subclass's type argument.
 */
public abstract class BaseCallback<T> {
    public abstract void onRequestBefore();

    public abstract void onSuccess(Response response, T t);

    public abstract void onFailure(Request request, Exception e);

    public abstract void onError(Response response, int errorCode, Exception e);
}
