/*
 * Empty type with no fields or methods, usable as a marker.
 */
package com.welsara.baixiaobang.setting.advance;

public class RenewEvent {
}
