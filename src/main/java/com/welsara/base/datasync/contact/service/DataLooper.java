package com.welsara.base.datasync.contact.service;

import android.content.Context;

/**
 * 联系人同步Processor中使用到的数据操作。
 *
 */
public interface DataLooper {

    /**
     * 数据查询和更新的循环操作。具体的业务逻辑都在此抽象方法的实现中。
     * @param context 同步Context
     * @param modifiedAfter 查询此日期之后每一页的数据。
     * @param callback 通知实现对象，每一页的modified的最大值。
     */
    void loop(Context context, long modifiedAfter, DataLooperCallback callback);
}
