/*
 * Wraps one value and records whether it was ever assigned, so a value explicitly set to null can
 * be told apart from one never set.
 */
package com.welsara.base.model;

public class ValueHolder<T> {

    private boolean mSet;
    private T mValue;

    public ValueHolder() {
    }
    public ValueHolder(T value) {
        setValue(value);
    }

    public void setValue(T value) {
        mValue = value;
        mSet = true;
    }

    public T getValue() {
        return mValue;
    }

    public boolean isSet() {
        return mSet;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean hasValue() {
        return mValue != null;
    }

}
