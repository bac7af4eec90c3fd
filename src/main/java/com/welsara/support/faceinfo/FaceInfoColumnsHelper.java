/*
 * Builds IFaceInfo objects from the current row of a database Cursor. The overloads differ in how
 * the four column names are chosen: the defaults, the defaults with a prefix, or an explicit
 * array. They also differ in whether a new FaceInfo or a caller-supplied object is filled. All of
 * them end in the array version.
 */
package com.welsara.support.faceinfo;

import android.database.Cursor;

public class FaceInfoColumnsHelper {

    public static final String COLUMN_USER_ID = "id";
    public static final String COLUMN_USER_NAME = "name";
    public static final String COLUMN_USER_HEADPORTRAIT = "head_portrait";
    public static final String COLUMN_USER_HEADPORTRAIT_RES = "head_portrait_res";

    public static FaceInfo createFaceInfo(Cursor cursor) {
        return createFaceInfo(cursor, new FaceInfo());
    }

    public static <T extends IFaceInfo> T createFaceInfo(Cursor cursor, T info) {
        return createFaceInfo(
                cursor,
                new String[] {
                        COLUMN_USER_ID,
                        COLUMN_USER_NAME,
                        COLUMN_USER_HEADPORTRAIT,
                        COLUMN_USER_HEADPORTRAIT_RES
                },
                info
        );
    }

    public static FaceInfo createFaceInfo(Cursor cursor, String prefix) {
        return createFaceInfo(cursor, prefix, new FaceInfo());
    }

    public static <T extends IFaceInfo> T createFaceInfo(Cursor cursor, String prefix, T info) {
        // The underscore is added only once, so "owner" and "owner_" both give column names such
        // as owner_id and owner_head_portrait.
        if (!prefix.endsWith("_")) {
            prefix = prefix + "_";
        }

        return createFaceInfo(
                cursor,
                new String[] {
                        prefix + COLUMN_USER_ID,
                        prefix + COLUMN_USER_NAME,
                        prefix + COLUMN_USER_HEADPORTRAIT,
                        prefix + COLUMN_USER_HEADPORTRAIT_RES
                },
                info
        );
    }

    public static FaceInfo createFaceInfo(Cursor cursor, String[] columns) {
        return createFaceInfo(cursor, columns, new FaceInfo());
    }

    /**
     * columns must hold the id, name, portrait blob and portrait resource names in that order.
     */
    public static <T extends IFaceInfo> T createFaceInfo(Cursor cursor, String[] columns,
                                                         T info) {
        // A null id yields null instead of info, so callers must check the result; the other
        // columns are then not read.
        if (cursor.isNull(cursor.getColumnIndexOrThrow(columns[0]))) {
            return null;
        }

        info.setInfoId(cursor.getInt(cursor.getColumnIndexOrThrow(columns[0])));
        info.setName(cursor.getString(cursor.getColumnIndexOrThrow(columns[1])));
        info.setHeadPortrait(cursor.getBlob(cursor.getColumnIndexOrThrow(columns[2])));
        // Only the resource column is optional: getColumnIndex gives -1 when it is absent, while a
        // missing column among the other three throws through getColumnIndexOrThrow.
        if (cursor.getColumnIndex(columns[3]) >= 0) {
            info.setHeadPortraitRes(cursor.getInt(cursor.getColumnIndexOrThrow(columns[3])));
        }

        return info;
    }

}
