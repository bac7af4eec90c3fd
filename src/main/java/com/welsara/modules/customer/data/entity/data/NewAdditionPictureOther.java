/*
 * Holds up to nine extra photo references for a customer, one string field per slot, under the
 * "new_addition_picture" MIME type. The slots are independent: nothing here orders, compacts,
 * counts or validates them.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 附加照片
 */
public class NewAdditionPictureOther extends BaseCustomerData {

    /**
     * Pinned so serialized copies still deserialize after compatible edits such as adding a slot;
     * removing or retyping a slot can still break stored data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All nine slots start null and stay so until set; callers needing the filled photos must
     * check each getter in turn, since no list or count is kept.
     */
    private String imageUrlOne;
    private String imageUrlTwo;
    private String imageUrlThree;
    private String imageUrlFour;
    private String imageUrlFive;
    private String imageUrlSix;
    private String imageUrlSeven;
    private String imageUrlEight;
    private String imageUrlNine;

    /**
     * The MIME type is the only state set at construction; every image slot is left null.
     */
    public NewAdditionPictureOther(){
        setMimeType("new_addition_picture");
    }

    public String getImageUrlOne() {
        return imageUrlOne;
    }

    public void setImageUrlOne(String imageUrlOne) {
        this.imageUrlOne = imageUrlOne;
    }

    public String getImageUrlTwo() {
        return imageUrlTwo;
    }

    public void setImageUrlTwo(String imageUrlTwo) {
        this.imageUrlTwo = imageUrlTwo;
    }

    public String getImageUrlThree() {
        return imageUrlThree;
    }

    public void setImageUrlThree(String imageUrlThree) {
        this.imageUrlThree = imageUrlThree;
    }

    public String getImageUrlFour() {
        return imageUrlFour;
    }

    public void setImageUrlFour(String imageUrlFour) {
        this.imageUrlFour = imageUrlFour;
    }

    public String getImageUrlFive() {
        return imageUrlFive;
    }

    public void setImageUrlFive(String imageUrlFive) {
        this.imageUrlFive = imageUrlFive;
    }

    public String getImageUrlSix() {
        return imageUrlSix;
    }

    public void setImageUrlSix(String imageUrlSix) {
        this.imageUrlSix = imageUrlSix;
    }

    public String getImageUrlSeven() {
        return imageUrlSeven;
    }

    public void setImageUrlSeven(String imageUrlSeven) {
        this.imageUrlSeven = imageUrlSeven;
    }

    public String getImageUrlEight() {
        return imageUrlEight;
    }

    public void setImageUrlEight(String imageUrlEight) {
        this.imageUrlEight = imageUrlEight;
    }

    public String getImageUrlNine() {
        return imageUrlNine;
    }

    public void setImageUrlNine(String imageUrlNine) {
        this.imageUrlNine = imageUrlNine;
    }
}
