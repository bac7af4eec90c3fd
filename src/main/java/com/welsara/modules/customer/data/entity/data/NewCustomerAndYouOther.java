/*
 * Holds ten free-text answers about the customer and their relationship with the user, tagged with
 * the "new_customerAndYou_info" MIME type. Each field is a plain String reached through a getter
 * and setter whose name mirrors the underscored field name. The class adds no logic of its own.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 把客户当作什么   你们之间的事
 */
public class NewCustomerAndYouOther extends BaseCustomerData {
    /**
     * Pinned so serialized copies keep loading after compatible changes such as adding a question;
     * renaming or retyping a field can still break stored data.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every answer field starts null and is stored exactly as given; nothing here trims, checks or
     * defaults them.
     */
    private String customer_other_personal;
    private String relation_whether_good;
    private String responsible;
    private String change_myself;
    private String other_opinion;
    private String narcissism;
    private String moral_sense;
    private String customer_conflict;
    private String resolve_conflict;
    private String who_else;

    /**
     * Only the MIME type is set here, so all ten answers begin null.
     */
    public NewCustomerAndYouOther(){
        setMimeType("new_customerAndYou_info");
    }

    /**
     * Getters hand back the stored reference unchanged, which is null for any answer never set.
     */
    public String getCustomer_other_personal() {
        return customer_other_personal;
    }

    public void setCustomer_other_personal(String customer_other_personal) {
        this.customer_other_personal = customer_other_personal;
    }

    public String getRelation_whether_good() {
        return relation_whether_good;
    }

    public void setRelation_whether_good(String relation_whether_good) {
        this.relation_whether_good = relation_whether_good;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getChange_myself() {
        return change_myself;
    }

    public void setChange_myself(String change_myself) {
        this.change_myself = change_myself;
    }

    public String getOther_opinion() {
        return other_opinion;
    }

    public void setOther_opinion(String other_opinion) {
        this.other_opinion = other_opinion;
    }

    public String getNarcissism() {
        return narcissism;
    }

    public void setNarcissism(String narcissism) {
        this.narcissism = narcissism;
    }

    public String getMoral_sense() {
        return moral_sense;
    }

    public void setMoral_sense(String moral_sense) {
        this.moral_sense = moral_sense;
    }

    public String getCustomer_conflict() {
        return customer_conflict;
    }

    public void setCustomer_conflict(String customer_conflict) {
        this.customer_conflict = customer_conflict;
    }

    public String getResolve_conflict() {
        return resolve_conflict;
    }

    public void setResolve_conflict(String resolve_conflict) {
        this.resolve_conflict = resolve_conflict;
    }

    public String getWho_else() {
        return who_else;
    }

    public void setWho_else(String who_else) {
        this.who_else = who_else;
    }
}
