/*
 * Stand-in for the BeeCloud payment SDK's BCResult: base type of the results handed to a
 * BCCallback.
 */
package cn.beecloud.async;

public interface BCResult {
}
