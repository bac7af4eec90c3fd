/*
 * Builds BEFORE UPDATE OF column triggers from Update-type TriggerConfig entries. It can be
 * limited to one config key through a template, and it can fire only when a column changes to a
 * given value. Names come from the table, column and optional value, and the body comes from the
 * inherited buildGeneralTriggerAction.
 */
package com.welsara.base.database.trigger;

import com.welsara.base.database.DatabaseTriggerBuilder;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.database.process.TriggerProcess;

/**
 * 更新指定字段时触发的触发器
 * 
 */
public class UpdateTriggerBuilder extends DatabaseTriggerBuilder {

    /**
     * When set, only configs whose key equals this template's key get a trigger. When null, every
     * Update-type config does.
     */
    private TriggerConfig mTriggerTemplate;

    public UpdateTriggerBuilder() {
        super();
    }

    public UpdateTriggerBuilder(TriggerConfig triggerTemplate) {
        super();
        this.mTriggerTemplate = triggerTemplate;
    }

    @Override
    protected String buildTriggerName(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        if (trigger.getTriggerType() != TriggerConfig.TriggerType.Update) {
            return null;
        }
        // Configs with a different key return null and are skipped.
        if (mTriggerTemplate != null && !trigger.getKey().equals(mTriggerTemplate.getKey())) {
            return null;
        }
        // Example: prefix "tr_", table "task", column "state" and value "2" give
        // "tr_task_upd_state_2".
        return process.getTriggerNamePrefix() +
                tc.getTableName() + "_upd_" +
                trigger.getTriggerColumn() + buildTriggerNameSuffix(tc, trigger);
    }

    protected String buildTriggerNameSuffix(TableConfig tc, TriggerConfig trigger) {
        return trigger.getTriggerValue() != null ? "_" + trigger.getTriggerValue() : "";
    }

    @Override
    protected String buildTriggerSql(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        final StringBuffer sb = new StringBuffer();
        sb.append("create trigger " + buildTriggerName(process, tc, trigger));
        sb.append(" before update of " + trigger.getTriggerColumn());
        sb.append(" on " + tc.getTableName());
        // The value is pasted in as written, so a text value must already carry its own quotes.
        // For value 2 the guard is "when new.state = 2 and old.state <> 2", so it fires only on a
        // change into that value.
        sb.append(trigger.getTriggerValue() != null ? " when new." +
                trigger.getTriggerColumn() + " = " + trigger.getTriggerValue() +
                " and old." + trigger.getTriggerColumn() + " <> " + trigger.getTriggerValue() : "");
        // The extra condition joins with "and" when a value clause already opened WHEN, and
        // otherwise opens its own WHEN.
        sb.append(
                trigger.getTriggerCondition() != null ?
                        (trigger.getTriggerValue() != null ? " and " : " when ") + trigger.getTriggerCondition() : "");
        sb.append(" begin ");

        final boolean isEffective = buildGeneralTriggerAction(tc, trigger, sb);

        sb.append("end;");
        // A false action result drops the trigger by returning null.
        return isEffective ? sb.toString() : null;
    }

}
