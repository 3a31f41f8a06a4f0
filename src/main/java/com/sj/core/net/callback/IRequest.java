/*
 * A pair of hooks bracketing a RestClient request: start before sending, end after the outcome.
 */
package com.sj.core.net.callback;

public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
