package com.welsara.modules.pushcenter.processing;

import android.content.Context;

import com.welsara.modules.pushcenter.data.entity.PushData;

/**
 * 推送的数据处理器
 *
 * @see com.welsara.modules.pushcenter.data.entity.PushData
 *
 *
 */
public interface PushDataProcessor {

    /**
     * 处理推送的数据，及后台处理
     *
     * @param context   上下文
     * @param pushData  待处理的推送的数据
     * @return  true表示推送处理成功，否则表示处理失败
     */
    public boolean processPushDataInBackground(Context context, PushData pushData);

}
