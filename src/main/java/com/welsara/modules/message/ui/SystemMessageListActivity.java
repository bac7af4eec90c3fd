/*
 * Hosts the system message screen. The activity sets up a titled bar and supplies a list fragment,
 * the fragment loads every notice through a background loader, and the adapter draws each notice
 * with NoticeItemPopulation. Loading the list also marks each unread notice as read and writes it
 * back, so opening the screen clears the count that getSystemMessageUnreadCount reports. Long
 * pressing a row offers deletion, which removes the notice through the provider in a task and then
 * removes it from the adapter.
 */
package com.welsara.modules.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.WebViewShowActivity;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.service.NoticeProviderHelper;

import java.util.List;

public class SystemMessageListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Starts the screen from any context, and the intent carries no extras.
     */
    public static void redirectToHome(Context context) {
        Intent intent = new Intent(context, SystemMessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("系统消息").disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        return SystemMessageListFragment.newInstance(this);
    }

    /*
     * 开放给外面的static方法
     */

    public static int getSystemMessageCount() {
        // Both counts cover notices of every type, not only the System type.
        return NoticeProviderHelper.getNoticeCount();
    }

    public static int getSystemMessageUnreadCount() {
        return NoticeProviderHelper.getNoticeUnreadCount();
    }

    public static class SystemMessageListFragment extends BaseListFragment<Notice> {

        public static synchronized SystemMessageListFragment newInstance(Context context) {
            SystemMessageListFragment fragment = new SystemMessageListFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new SystemMessageAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The base class handles the click first. After that, a system notice with a fourth,
            // link part opens that link in a web view, the same rule that
            // NoticeItemPopulation.onItemClick applies.
            super.onItemClick(parent, view, position, id);

            Notice notice = (Notice) parent.getAdapter().getItem(position);
            if (notice.getType() == Notice.NoticeType.System) { // 跳转到网页显示详细信息
                String[] contents = notice.getContent().split("@#split#");
                if (contents != null && contents.length > 3) { // 如果内部有link，则跳转到网页
                    WebViewShowActivity.redirectTo(getActivity(), contents[3]);
                }
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final Notice notice = (Notice) parent.getAdapter().getItem(position);
            LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                    "提示",
                    new String[]{
                            "删除消息"
                    },
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the dialog's only entry, the delete option.
                            if (position == 0) {
                                deleteNotice(notice);
                            }
                        }
                    });

            // Returning true consumes the long press, so it is not also handled as a click.
            return true;
        }

        protected void deleteNotice(final Notice notice) {
            new CommonTask<Void, Void>(getActivity()) {

                @Override
                protected Void doTask(Void... aParams) throws Exception {
                    // The adapter is changed only in onTaskSuccess, after this provider delete has
                    // returned.
                    ProviderFactory.getProvider(NoticeColumns.INSTANCE).delete(notice);
                    return null;
                }

                @Override
                protected void onTaskSuccess(Void result) {
                    mAdapter.remove(notice);
                    // When the last row is removed, the list is reloaded from the provider and the
                    // loading state is shown while that happens.
                    if (mAdapter.getCount() <= 0) {
                        mEmptyLayout.showLoading();
                        reload();
                    }
                }
            }.execute();
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<Notice>>> onCreateLoader(int i, Bundle bundle) {
            return new SystemMessageListLoader(getActivity());
        }

        private static class SystemMessageListLoader extends TaskLoader<List<Notice>> {
            public SystemMessageListLoader(Context context) {
                super(context);
            }

            @Override
            protected List<Notice> doLoading() {
                // Notices arrive newest first from NoticeProviderHelper.getNoticeList.
                List<Notice> noticeList = NoticeProviderHelper.getNoticeList();
                // 设置所有的消息为已读
                for (Notice notice : noticeList) {
                    // Only unread rows are written, one update each, so notices that are already
                    // read cause no database write. The returned list carries the read flags set
                    // here.
                    if (!notice.isRead()) {
                        notice.setRead(true);
                        ProviderFactory.getProvider(NoticeColumns.INSTANCE).updateIgnoreFlags(notice);
                    }
                }

                return noticeList;
            }
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, com.cyrofen.baoyi.R.drawable.ic_track_system_empty, com.cyrofen.baoyi.R.string.empty_title_tracking_system, 0);
        }
    }

    public static class SystemMessageAdapter extends AbsBaseAdapter<Notice, AbsBaseAdapter.ViewHolder> implements AbsBaseAdapter.TypedPopulation<Notice> {
        /**
         * A single population instance serves every row, and getItemPopulation returns it for any
         * notice; the choice between the system and normal layout is made inside that instance.
         */
        private NoticeItemPopulation mNoticeItemPopulation = new NoticeItemPopulation();
        public SystemMessageAdapter(Context context, List<Notice> data) {
            super(context, data);
            registerItemPopulation(mNoticeItemPopulation);
        }

        @Override
        public AbsBaseAdapter.ItemPopulation<Notice> getItemPopulation(Notice entity) {
            return mNoticeItemPopulation;
        }
    }

}
