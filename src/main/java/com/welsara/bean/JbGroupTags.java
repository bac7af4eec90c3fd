/*
 * Plain group-tag record; it does not extend BaseJb, so it is not Serializable.
 */
package com.welsara.bean;

public class JbGroupTags {

    public int id;
    public String uuid;
    public String name;
    public String created_at;
    public String updated_at;
    public int seqid;

}
