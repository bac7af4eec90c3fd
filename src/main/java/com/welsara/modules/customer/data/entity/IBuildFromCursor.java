/*
 * Contract for turning a cursor row into a T, and a T back into ContentValues.
 */
package com.welsara.modules.customer.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

public interface IBuildFromCursor<T> {
    T buildFromContact(Cursor cursor);
    ContentValues buildContactContentValues(T data);
}
