/*
 * Keeps the SMS sender names as one string in a private SharedPreferences file. It also writes SMS
 * templates through the provider for SmsTemplateColumns.INSTANCE on background tasks. The insert
 * and update methods run insertOrUpdate inside a GenericTask and pass the template to an optional
 * callback only when the task succeeds. resetGroupSeq renumbers a list of templates by position
 * under a LoadingTask.
 */
package com.welsara.modules.smscenter.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;

import java.util.List;

/**
 * 短信模板及发送者存储辅助类
 */
public class SmsProviderHelper {

    /**
     * The stored value is the caller's string as given; nothing here splits or parses it.
     */
    private static final String KEY_SENDER_LIST = "key_sender_list";

    /**
     * 短信发送者列表
     *
     * @param context
     * @param signNames
     */
    public static void saveSenderNames(Context context, String signNames) {
        // commit writes synchronously on the calling thread.
        getSharedPreferences(context)
                .edit()
                .putString(KEY_SENDER_LIST, signNames)
                .commit();
    }

    public static String getSenderNames(Context context) {
        // Returns the empty string when nothing has been saved yet.
        return getSharedPreferences(context)
                .getString(KEY_SENDER_LIST, "");
    }

    /**
     * Both the save and the get go through this file name and mode, so they always read and write
     * the same store.
     */
    private static SharedPreferences getSharedPreferences(Context contex) {
        return contex.getSharedPreferences("sender_sms", Context.MODE_PRIVATE);
    }

    /**
     * 添加短信信息
     *
     * @param context
     * @param title
     * @param content
     */
    public static boolean insertCustoemrGroup(final Context context, final String title,
                                              final String content, final int seqId,
                                              final IAddSmsTemplateCallback callback) {
        // The template is built and saved in doTask and returned, so onTaskResult receives that
        // same object; on a failed task the callback is not called and nothing is reported.
        new GenericTask<Void, SmsTemplate>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, SmsTemplate>() {
            @Override
            public SmsTemplate doTask(GenericTask<Void, SmsTemplate> task, Void... logContact) throws Exception {
                SmsTemplate smsTemplate = new SmsTemplate();
                smsTemplate.setMessageTitle(title);
                smsTemplate.setMessageContent(content);
                smsTemplate.setSeqid(seqId);
                ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE).insertOrUpdate(smsTemplate);
                return smsTemplate;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<SmsTemplate> result) {
                if (result.isSuccess() && callback != null) {
                    callback.addSmsTemplateSuccess(result.getResult());
                }
            }
        }).execute();
        // true is returned as soon as the task has been started, before the write has run, so it
        // says nothing about success.
        return true;
    }

    /**
     * 更新短信模板
     *
     * @param context
     * @param smsTemplate
     * @return
     */
    public static boolean updateCustoemrGroup(final Context context, final SmsTemplate smsTemplate,
                                              final IAddSmsTemplateCallback callback) {
        new GenericTask<Void, SmsTemplate>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, SmsTemplate>() {
            @Override
            public SmsTemplate doTask(GenericTask<Void, SmsTemplate> task, Void... logContact) throws Exception {
                // Saves the caller's object as it is; the callback is handed that same instance.
                ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE).insertOrUpdate(smsTemplate);
                return smsTemplate;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<SmsTemplate> result) {
                if (result.isSuccess() && callback != null) {
                    callback.addSmsTemplateSuccess(result.getResult());
                }
            }
        }).execute();
        // Like the insert method, this returns true before the background write has happened.
        return true;
    }


    /**
     * 重置组中数据
     *
     * @param context
     * @param smsTemplates
     */
    public static void resetGroupSeq(final Context context, final List<SmsTemplate> smsTemplates) {
            // Each template's new seqid is set on the caller's objects themselves, so the list
            // reflects the new numbering in memory as well as in storage.
            new LoadingTask<Void, Void>(context).setTaskWorker(new LoadingTask.LoadingTaskWorker<Void, Void>() {
                @Override
                public Void doTask(LoadingTask<Void, Void> task, Void... voids) throws Exception {
                    // Sequence numbers start at 1 and follow list order: templates [A, B, C] get
                    // seqid 1, 2 and 3.
                    for (int i = 0; i < smsTemplates.size(); i++) {
                        SmsTemplate smsTemplate = smsTemplates.get(i);
                        smsTemplate.setSeqid(i+1);
                        ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE).update(smsTemplate);
                    }
                    return null;
                }
            }).execute();
        }


    /**
     * Used by both insert and update, each reporting the saved template on success.
     */
    public interface IAddSmsTemplateCallback {
        public void addSmsTemplateSuccess(SmsTemplate smsTemplate);
    }
}
