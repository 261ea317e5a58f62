/*
 * One method, given the result when an operation succeeds.
 */
package com.selrovel.protocol.lang;

public interface Callback<T> {

    void onSuccess(T result);
}
