/*
 * Receives the status code and message of a response that was not 2xx.
 */
package com.sj.core.net.callback;

public interface IError {
    void onError(int code, String msg);
}
