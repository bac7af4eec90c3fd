/*
 * Empty constant holder for the advanced settings package; declares no members.
 */
package com.welsara.baixiaobang.setting.advance;

public class AdvanceSettingPrefConst {
}
