/*
 * Stand-in for the BeeCloud payment SDK's BCCallback: receives the result of an asynchronous
 * payment request (on a background thread).
 */
package cn.beecloud.async;

public interface BCCallback {

    void done(BCResult result);
}
