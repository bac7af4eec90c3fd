package com.welsara.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public class ThreadUtil {

    /** 可并行执行多个任务的线程池 */
    private static final ExecutorService MORE_EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    /**
     * 在线程池中执行，可与其他任务并行
     */
    public static void executeMore(Runnable runnable) {
        MORE_EXECUTOR.execute(runnable);
    }
}
