/*
 * Receives the whole body of a 2xx response as text.
 */
package com.sj.core.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
