package com.welsara.modules.operation;

import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CallOperation;
import com.welsara.modules.operation.data.entity.MessageOperation;
import com.welsara.modules.operation.data.entity.OperationItem;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.CountOperationHelper;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.operation.ui.OperationAdapter;
import com.welsara.modules.operation.ui.OperationLogActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The activity log lists what was done today under one day header, with batch counts. */
@RunWith(RobolectricTestRunner.class)
public class OperationLogTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void logShowsCreatedTasksAndBatchCount() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();
        for (String content : new String[]{"准备方案", "约见客户"}) {
            Task task = new Task();
            task.setUserId(BaseApplication.getInstance().getCurrentUserId());
            task.setContent(content);
            ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);
            OperationHelper.buildTaskOpertaion(task, OperationType.TaskCreate);
        }
        long now = System.currentTimeMillis();
        CountOperationHelper.taskBatchRemoveOperation(3, "任务", now - 1000, now);

        final OperationLogActivity log = Robolectric.buildActivity(OperationLogActivity.class).setup().get();
        final ListView list = (ListView) log.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        ListAdapter adapter = list.getAdapter();

        // one header for today, then newest first
        assertFalse(((OperationItem) adapter.getItem(0)).isItem());
        List<OperationType> types = new ArrayList<OperationType>();
        for (int i = 1; i < 4; i++) {
            assertTrue(((OperationItem) adapter.getItem(i)).isItem());
            types.add(((OperationItem) adapter.getItem(i)).getOperation().getOperationType());
        }
        assertEquals(OperationType.TaskBatchRemove, types.get(0));
        assertEquals(OperationType.TaskCreate, types.get(1));
        assertEquals(OperationType.TaskCreate, types.get(2));

        View row = adapter.getView(1, null, list);
        assertEquals("批量删除3个任务", ((TextView) row.findViewById(R.id.operation_type)).getText().toString());
    }

    @Test
    public void quickRecordDeleteListsAsDelete() {
        TestAccounts.loggedIn();
        Note note = new Note();
        note.setContent("速记");
        OperationHelper.buildNoteOpertaion(note, OperationType.QuickRecordDelete);

        final OperationLogActivity log = Robolectric.buildActivity(OperationLogActivity.class).setup().get();
        final ListView list = (ListView) log.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(OperationType.QuickRecordDelete, ((OperationItem) list.getAdapter().getItem(1)).getOperation().getOperationType());
    }

    /** A deleted call or message row shows the customer's name struck through. */
    private static void assertNameStruck(BaseOperation operation) {
        operation.setMarkDelete(1);
        OperationAdapter adapter = new OperationAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new OperationItem().setOperation(operation).setItem(true)));
        TextView name = (TextView) adapter.getView(0, null, null).findViewById(R.id.calllog_assoc_customer);
        assertEquals("钱七", name.getText().toString());
        assertEquals(1, new SpannableString(name.getText()).getSpans(0, 2, StrikethroughSpan.class).length);
    }

    @Test
    public void deletedCallRowIsStruck() {
        CallOperation call = new CallOperation();
        call.setOperationType(OperationType.CallMissed);
        call.setCustomerName("钱七");
        assertNameStruck(call);
    }

    @Test
    public void deletedMessageRowIsStruck() {
        MessageOperation message = new MessageOperation();
        message.setOperationType(OperationType.MessageInBox);
        message.setCustomerName("钱七");
        assertNameStruck(message);
    }
}
