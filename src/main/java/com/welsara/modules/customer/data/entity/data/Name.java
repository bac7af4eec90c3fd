package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 联系人名字
 */
public class Name extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private String name;
    private String firstName;
    private String lastName;
    private String middleName;
    private String nickName;
    private String baseInfoComplete;

    public Name() {
        setMimeType("name");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBaseInfoComplete() {
        return baseInfoComplete;
    }

    public void setBaseInfoComplete(String baseInfoComplete) {
        this.baseInfoComplete = baseInfoComplete;
    }
}
