/*
 * Fans each application setup phase out to every feature module. A fixed list of ModuleConfig
 * instances is built once when the class loads, and each static method walks that list in order,
 * calling the matching hook on every module. The registry keeps no record of which phases have
 * run, so the caller decides the order of the phases and how often each runs.
 */
package com.welsara.modules;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.modules.agenda.AgendaConfig;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.cardscanning.CardScanningConfig;
import com.welsara.modules.collaboration.CollaborationConfig;
import com.welsara.modules.contacts.ContactsConfig;
import com.welsara.modules.customer.CustomerConfig;
import com.welsara.modules.document.DocumentConfig;
import com.welsara.modules.message.MessageConfig;
import com.welsara.modules.msgcenter.MessageCenterConfig;
import com.welsara.modules.note.NoteConfig;
import com.welsara.modules.operation.OperationConfig;
import com.welsara.modules.order.OrderConfig;
import com.welsara.modules.product.ProductConfig;
import com.welsara.modules.pushcenter.PushCenterConfig;
import com.welsara.modules.regions.RegionsConfig;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.request.RequestConfig;
import com.welsara.modules.smscenter.SmsCenterConfig;
import com.welsara.modules.tags.TagsConfig;
import com.welsara.modules.task.TaskConfig;
import com.welsara.modules.tracking.TrackingConfig;
import com.welsara.modules.user.UserConfig;

import java.util.Arrays;
import java.util.List;

public class ModuleRegistry {

    /**
     * Arrays.asList gives a fixed-size list, so a module is added by editing this literal, and add
     * or remove at runtime throws UnsupportedOperationException. List order is call order for
     * every phase, starting with CustomerConfig.
     */
    private static final List<ModuleConfig> mModuleConfigs = Arrays.asList(
            new CustomerConfig(),
            new ContactsConfig(),
            new TaskConfig(),
            new NoteConfig(),
            new DocumentConfig(),
            new AgendaConfig(),
            new RemindConfig(),
            new TrackingConfig(),
            new ProductConfig(),
            new OrderConfig(),
            new TagsConfig(),
            new UserConfig(),
            new RequestConfig(),
            new CardScanningConfig(),
            new CollaborationConfig(),
            new OperationConfig(),
            new MessageConfig(),
            new RegionsConfig(),
            new MessageCenterConfig(),
            new CalendarConfig(),
            new SmsCenterConfig(),
            new PushCenterConfig()
    );

    public static void configDatabase(Context context) {
        // If one module's hook throws, the loop stops and the modules after it in the list are not
        // configured; the same holds for every phase below.
        for (ModuleConfig config : mModuleConfigs) {
            config.configDatabase(context);
        }
    }

    public static void configProvider(Context context) {
        for (ModuleConfig config : mModuleConfigs) {
            config.configProvider(context);
        }
    }

    public static void configDataSync(Context context) {
        for (ModuleConfig config : mModuleConfigs) {
            config.configDataSync(context);
        }
    }

    public static void createInitialData(Context context, DatabaseProxy databaseProxy) {
        for (ModuleConfig config : mModuleConfigs) {
            config.createInitialData(context, databaseProxy);
        }
    }

    /**
     * Although named differently from the interface method, this phase calls configPush on each
     * module.
     */
    public static void configPushProcessor(Context context) {
        for (ModuleConfig config : mModuleConfigs) {
            config.configPush(context);
        }
    }
}
