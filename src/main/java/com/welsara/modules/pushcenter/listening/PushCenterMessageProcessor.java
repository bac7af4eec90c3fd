/*
 * Holds one shared static instance of an otherwise empty class.
 */
package com.welsara.modules.pushcenter.listening;

public class PushCenterMessageProcessor {

    public static final PushCenterMessageProcessor instance = new PushCenterMessageProcessor();

}
