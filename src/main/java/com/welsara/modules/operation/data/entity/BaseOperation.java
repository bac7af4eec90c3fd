/*
 * Holds the fields that every operation record shares, on top of SyncableEntity. There are three
 * groups: which object the operation is about (assocId and assocType), what happened to it
 * (operationType and markDelete), and which owner it belongs to (belongType and belongTo).
 * Subclasses fill these through buildOperation and the setters. The two nested enums map stored
 * integer codes to and from these types.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class BaseOperation extends SyncableEntity {

    /**
     * Defaults to None, so a record built without setting an owner reports no owner.
     */
    private OperationBelongType belongType = OperationBelongType.None;
    /**
     * Id of the owning object. It is read together with belongType, for example a customer id when
     * belongType is Customer.
     */
    private int belongTo;

    /**
     * assoc_id: 相关 Id sys_operation_assoc_type： 关联对象类型
     */
    private int assocId;
    private OperationAssoc assocType;
    private OperationType operationType;
    /**
     * A value of 1 means deleted, as tested by isDel.
     */
    private int markDelete;

    public void setAssocId(int assocId) {
        this.assocId = assocId;
    }

    public int getAssocId() {
        return assocId;
    }

    public void setAssocType(OperationAssoc assocType) {
        this.assocType = assocType;
    }

    public OperationAssoc getAssocType() {
        return assocType;
    }

    public void setMarkDelete(int markDelete) {
        this.markDelete = markDelete;
    }

    public int getMarkDelete() {
        return markDelete;
    }

    /**
     * Only the exact value 1 counts as deleted. A value of 0, 2 or -1 all return false.
     */
    public boolean isDel() {
        return markDelete == 1;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets only the association id, association type and operation type. markDelete and the owner
     * fields keep whatever values they already have.
     */
    public void buildOperation(int assocId, OperationAssoc assocType, OperationType operationType) {
        this.assocId = assocId;
        this.assocType = assocType;
        this.operationType = operationType;
    }

    public int getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }

    public OperationBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(OperationBelongType belongType) {
        this.belongType = belongType;
    }


    public enum OperationBelongType {

        None(0),
        Customer(1);

        public final int code;

        private OperationBelongType(int code) {
            this.code = code;
        }

        /**
         * Scans all constants for a matching code. An unknown code such as 5 gives None instead of
         * null or an exception.
         */
        public static OperationBelongType fromCode(int code) {
            for (OperationBelongType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return None;
        }

        // Noteable types 10 and 11 belong to a customer
        public static OperationBelongType fromType(int type) {
            switch (type) {
                case 10:
                case 11:
                    return Customer;

            }
            return None;
        }

    }


    public enum OperationAssoc {

        None(0),
        Customer(1),
        Deal(2),
        Task(3),
        Agenda(5),

        CustomerService(6),
        EventService(7),

        Note(8),

        Call(9),
        Message(10),

        Count(11),
        Order(12),
        Product(13),
        CustomerAssoc(15),

        Group(21),
        ShareWay(25);

        public final int code;

        OperationAssoc(int code) {
            this.code = code;
        }

        /**
         * Works the same way as OperationBelongType.fromCode. For example, code 4 matches no
         * constant, so the method returns None.
         */
        public static OperationAssoc formCode(int code) {
            for (OperationAssoc assoc : values()) {
                if (assoc.code == code) {
                    return assoc;
                }
            }
            return None;
        }
    }
}
