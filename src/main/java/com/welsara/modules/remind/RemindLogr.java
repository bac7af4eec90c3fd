/*
 * Logger for the remind module. Its level falls back to the global Logr default when
 * LOG_LEVEL_DEFAULT is null, and its highlighting follows HIGHLIGHT.
 */
package com.welsara.modules.remind;

import com.welsara.base.logging.Logr;

public class RemindLogr extends Logr {
	
	/** 该模块的日志级别，为空时使用全局默认级别 */
	public static LogLevel LOG_LEVEL_DEFAULT;
	
	/** 是否高亮显示该模块的日志 */
	public static boolean HIGHLIGHT = false;
	
	public RemindLogr(Class<?> cls) {
		super(cls, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
		
		highlight(HIGHLIGHT);
	}
	
	@Override
	public boolean isHighlight() {
		return HIGHLIGHT || super.isHighlight();
	}
}
