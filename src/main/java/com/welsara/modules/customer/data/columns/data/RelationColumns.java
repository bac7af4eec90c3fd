/*
 * Column mapper for Relation entries, built on the label-and-value base, with a remarks text in
 * data4 and a relation UUID in data5. Writing puts these two columns first, then hands the values
 * to the inherited createContentValues. Reading accepts a Cursor row or a generic CustomerData
 * record. The nested RelationType enum lists the relation kinds with numeric codes, and
 * getCustomType returns the code of its Custom entry, 13.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Relation;

import java.util.Arrays;

/**
 * 联系人的联系人
 */
public class RelationColumns extends BaseLabelValueColumns<Relation> {

    public static RelationColumns INSTANCE = new RelationColumns();

    public static final String CONTENT_ITEM_TYPE = "relation";

    public static final String TABLE_SUB_NAME = "data-relation";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    public static final String RELATION_REMARKS = "data4";

    public static final String RELATION_UUID = "data5";

    private RelationColumns() {
    }

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(Relation data) {
        ContentValues cv = new ContentValues();
        cv.put(RELATION_REMARKS, data.getRemarks());
        cv.put(RELATION_UUID, data.getRelationUUID());

        // The inherited call receives values that already hold remarks and UUID, and its return
        // value is handed back. Any key it also writes would replace these two.
        return super.createContentValues(cv, data);
    }

    @Override
    public Relation create(Cursor cursor) {
        // Passing null makes the two-argument overload create the Relation itself.
        return create(cursor, null);
    }

    @Override
    public Relation create(Cursor cursor, Relation relation) {
        if (relation == null) {
            relation = new Relation();
        }
        createEntityFromCursor(cursor, relation);
        relation.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow(RELATION_REMARKS)));
        relation.setRelationUUID(cursor.getString(cursor.getColumnIndexOrThrow(RELATION_UUID)));
        return relation;
    }

    @Override
    public Relation create(CustomerData data) {
        Relation relation = new Relation();
        create(relation, data);
        relation.setRemarks(data.getData4());
        relation.setRelationUUID(data.getData5());
        return relation;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    protected int getCustomType() {
        return RelationType.Custom.code;
    }

    /**
     * Relation kinds, each with a numeric code and a display label. Codes 1 to 12 are the named
     * kinds, Custom is 13 and Other is 0.
     */
    public static enum RelationType {
        Colleague(1, "同事"),//同事：针对于某人，他是你同事
        Schoolmate(2, "同学"), //同学：针对于某人，他是你同学
        Soldier(3, "战友"), //战友：针对于某人，他是你战友
        Relatives(4, "亲戚"), //亲戚：针对于某人，他是你亲戚
        Parents(5, "父母"), //父母：针对于某人，他是你父母
        Children(6, "子女"),//子女：针对于某人，他是你子女
        Hometown(7, "老乡"), //老乡：针对于某人，他是你老乡
        Schoolfellow(8, "校友"), //校友：针对于某人，他是你校友
        Conversus(9, "教友"), //教友：针对于某人，他是你教友
        Hobby(10, "嗜好关系"), //嗜好关系：针对于某人，他的嗜好关系
        Organization(11, "社团关系"), //社团关系：针对于某人，他的社团关系
        Business(12, "商业伙伴"), //商业伙伴：针对于某人，他是你的商业伙伴
        Custom(13, "其他"),
        Other(0, "自定义");

        public int code;
        public String label;

        private RelationType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * A linear scan over values(); any code without a match falls back to Custom, so
         * fromCode(0) gives Other but fromCode(99) gives Custom.
         */
        public static RelationType fromCode(int code) {
            RelationType[] values = RelationType.values();
            for (RelationType value : values) {
                if (value.code == code) {
                    return value;
                }
            }
            return RelationType.Custom;
        }

        /**
         * Same order as the declarations, so positions run from 0 for Colleague to 13 for Other.
         */
        public static RelationType[] relationTypes = {Colleague, Schoolmate, Soldier, Relatives, Parents,
                Children, Hometown, Schoolfellow, Conversus, Hobby, Organization, Business, Custom, Other};

        public static int getTypeIndex(RelationType type) {
            // Returns -1 for null, since the list holds no null.
            return Arrays.asList(relationTypes).indexOf(type);
        }

        public static RelationType getTypeAt(int index) {
            // Throws ArrayIndexOutOfBoundsException outside 0 to 13.
            return relationTypes[index];
        }
    }
}
