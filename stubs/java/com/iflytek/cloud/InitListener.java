/*
 * Stand-in for the iFlytek speech SDK's InitListener: told the result code of an engine's
 * initialisation (0 is success).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
