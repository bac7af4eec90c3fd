/*
 * Builds a BEFORE DELETE trigger for a table from a Delete-type TriggerConfig, using the inherited
 * buildGeneralTriggerAction to write the body. A null name or SQL tells the base class that a
 * trigger config does not apply.
 */
package com.welsara.base.database.trigger;

import com.welsara.base.database.DatabaseTriggerBuilder;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.database.process.TriggerProcess;

/**
 * DELETE触发器构建者
 * 
 */
public class DeleteTriggerBuilder extends DatabaseTriggerBuilder {

    @Override
    protected String buildTriggerName(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        // Only Delete-type configs produce a name, e.g. prefix "tr_" and table "order" give
        // "tr_order_del". Any other type returns null.
        if (trigger.getTriggerType() == TriggerConfig.TriggerType.Delete) {
            return process.getTriggerNamePrefix() + tc.getTableName() + "_del";
        }
        return null;
    }

    @Override
    protected String buildTriggerSql(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        final StringBuffer sb = new StringBuffer();
        sb.append("create trigger " + buildTriggerName(process, tc, trigger));
        sb.append(" before delete on " + tc.getTableName());
        sb.append(trigger.getTriggerCondition() != null ? " when " + trigger.getTriggerCondition() : "");
        sb.append(" begin ");

        // A false result means the config produced no usable action, and then the whole SQL is
        // discarded as null.
        final boolean isEffective = buildGeneralTriggerAction(tc, trigger, sb);

        sb.append("end;");
        return isEffective ? sb.toString() : null;
    }

}
