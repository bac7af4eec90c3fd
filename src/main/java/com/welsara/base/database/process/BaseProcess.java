/*
 * Abstract base for setup processes that add themselves to the database registry.
 */
package com.welsara.base.database.process;

public abstract class BaseProcess {

    /**
     * 将当前过程注册到数据库配置中
     */
    public abstract void register();

}
