/*
 * Told, with no details, that a request got no response.
 */
package com.sj.core.net.callback;

public interface IFailure {
    void onFailure();
}
