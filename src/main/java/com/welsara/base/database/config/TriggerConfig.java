/*
 * Builds a trigger description: the event (delete, or update of a column to a value), an optional
 * condition, and the assoc action to run on the associated table. The action is an AssocAction
 * holding either a delete type or a list of AssocUpdate entries, and is bound to a
 * TableAssociationConfig when the trigger is attached there. TableConfig groups triggers by getKey
 * and gathers the actions of same-key triggers through mergeAssocAction into getAssocActions. Set
 * the event and the assoc action before attaching, since getKey uses the event and attaching uses
 * the action.
 */
package com.welsara.base.database.config;

import java.util.ArrayList;
import java.util.List;

public class TriggerConfig {

    public enum TriggerType {
        Delete, //删除时事件
        Update //更新时事件
    }

    private boolean mInverted;

    private TriggerType mTriggerType; //触发事件
    private String mTriggerColumn; //触发事件column
    private Object mTriggerValue; //触发事件值
    private String mTriggerCondition; //触发事件条件

    /**
     * Actions gathered by mergeAssocAction, kept apart from the trigger's own mAssocAction.
     */
    private List<AssocAction> mAssocActions;
    private AssocAction mAssocAction; //关联动作

    public TriggerConfig onDelete() {
        mTriggerType = TriggerType.Delete;
        return this;
    }

    /**
     * The int is boxed to Integer, so the key text shows it as a plain number.
     */
    public TriggerConfig onUpdate(String triggerColumn, int triggerValue) {
        return onUpdate(triggerColumn, Integer.valueOf(triggerValue));
    }

    public TriggerConfig onUpdate(String triggerColumn, String triggerValue) {
        return onUpdate(triggerColumn, (Object) triggerValue);
    }

    private TriggerConfig onUpdate(String triggerColumn, Object triggerValue) {
        mTriggerType = TriggerType.Update;
        mTriggerColumn = triggerColumn;
        mTriggerValue = triggerValue;
        return this;
    }

    public TriggerConfig when(String condition) {
        mTriggerCondition = condition;
        return this;
    }

    /**
     * Replaces any existing action, so assocUpdate then assocDelete drops the updates, while
     * assocDelete then assocUpdate keeps the delete type and adds the update.
     */
    public TriggerConfig assocDelete() {
        mAssocAction = new AssocAction().delete();
        return this;
    }

    /**
     * Passes a null column, which AssocAction.association later fills with the association's
     * column; for example assocUpdate(0) on an association with column "parent_id" ends as an
     * update of "parent_id" to 0.
     */
    public TriggerConfig assocUpdate(int value) {
        return assocUpdate(null, value);
    }

    public TriggerConfig assocUpdate(String value) {
        return assocUpdate(null, value);
    }

    public TriggerConfig assocUpdate(String column, int value) {
        return assocUpdate(column, Integer.valueOf(value));
    }

    public TriggerConfig assocUpdate(String column, String value) {
        return assocUpdate(column, (Object) value);
    }

    private TriggerConfig assocUpdate(String column, Object value) {
        return assocUpdate(new AssocUpdate(column).value(value));
    }

    public TriggerConfig assocUpdate(AssocUpdate update) {
        if (mAssocAction == null) {
            mAssocAction = new AssocAction();
        }

        mAssocAction.update(update);
        return this;
    }

    /**
     * Takes its value from a parent column instead of a fixed value, leaving getValue null.
     */
    public TriggerConfig assocUpdateToParent(String column, String parentColumn) {
        if (mAssocAction == null) {
            mAssocAction = new AssocAction();
        }

        mAssocAction.update(new AssocUpdate(column).parentColumn(parentColumn));
        return this;
    }

    public TriggerConfig assoc(AssocAction assocAction) {
        mAssocAction = assocAction;
        return this;
    }

    /**
     * Needs an action set first; with none this throws NullPointerException.
     */
    public TriggerConfig assocCondition(String condition) {
        mAssocAction.where(condition);
        return this;
    }

    void association(TableAssociationConfig assocConfig) {
        mAssocAction.association(assocConfig);
    }

    /**
     * A trigger with no action adds nothing; TableConfig also calls this with the trigger itself
     * so its own action starts the list.
     */
    void mergeAssocAction(TriggerConfig trigger) {
        if (trigger.getAssocAction() == null) {
            return;
        }

        if (mAssocActions == null) {
            mAssocActions = new ArrayList<>();
        }

        mAssocActions.add(trigger.getAssocAction());
    }

    public TriggerType getTriggerType() {
        return mTriggerType;
    }

    public String getTriggerColumn() {
        return mTriggerColumn;
    }

    public Object getTriggerValue() {
        return mTriggerValue;
    }

    public String getTriggerCondition() {
        return mTriggerCondition;
    }

    public AssocAction getAssocAction() {
        return mAssocAction;
    }

    public List<AssocAction> getAssocActions() {
        return mAssocActions;
    }

    /**
     * 保证同类型的触发器聚合到一起
     */
    public String getKey() {
        // For an update on "state" to 1 with no condition the key is "Update-state-1-null"; an
        // unset event type throws NullPointerException here.
        return mTriggerType.name() + "-" + mTriggerColumn + "-" + mTriggerValue + "-" + mTriggerCondition;
    }

    public boolean isInverted() {
        return mInverted;
    }

    /**
     * An inverted trigger is applied to the associating (child) table instead of the parent table.
     */
    public TriggerConfig invert(boolean inverted) {
        mInverted = inverted;
        return this;
    }

    /**
     * One column change on the associated table, from either a fixed value or a parent column.
     */
    public static class AssocUpdate {

        private String mColumn; //目标表select确定column
        private Object mValue;
        private String mParentColumn; //父表关联column

        public AssocUpdate(String column) {
            mColumn = column;
        }

        public AssocUpdate value(int value) {
            mValue = value;
            return this;
        }

        public AssocUpdate value(String value) {
            mValue = value;
            return this;
        }

        private AssocUpdate value(Object value) {
            mValue = value;
            return this;
        }

        private AssocUpdate parentColumn(String column) {
            mParentColumn = column;
            return this;
        }

        public String getColumn() {
            return mColumn;
        }

        public Object getValue() {
            return mValue;
        }

        public String getParentColumn() {
            return mParentColumn;
        }

    }

    /**
     * Action for the associated table: a delete type, a list of column updates and an optional
     * condition, plus the association it is bound to.
     */
    public static class AssocAction {

        private TableAssociationConfig mAssociation;
        private TriggerType mUpdateType;
        private List<AssocUpdate> mUpdates;
        private String mAssocCondition; //关联target condition assoc.xxx = '1'

        public AssocAction delete() {
            mUpdateType = TriggerType.Delete;
            return this;
        }

        public AssocAction update(AssocUpdate assocUpdate) {
            if (mUpdates == null) {
                mUpdates = new ArrayList<>();
            }

            mUpdates.add(assocUpdate);
            return this;
        }

        public AssocAction where(String condition) {
            mAssocCondition = condition;
            return this;
        }

        /**
         * Fills any update whose column is still null with the association's column; updates that
         * named a column keep it.
         */
        private AssocAction association(TableAssociationConfig assocConfig) {
            mAssociation = assocConfig;

            if (mUpdates != null) {
                for (AssocUpdate update : mUpdates) {
                    if (update.getColumn() == null) {
                        update.mColumn = assocConfig.getColumn();
                    }
                }
            }

            return this;
        }

        public TableAssociationConfig getAssociation() {
            return mAssociation;
        }

        public TriggerType getUpdateType() {
            return mUpdateType;
        }

        public List<AssocUpdate> getUpdates() {
            return mUpdates;
        }

        public String getAssocCondition() {
            return mAssocCondition;
        }

    }

}
