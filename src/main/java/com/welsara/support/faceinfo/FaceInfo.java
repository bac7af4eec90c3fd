/*
 * Plain holder for a face entry's id, name and portrait, where the portrait is either raw image
 * bytes or a drawable resource id.
 */
package com.welsara.support.faceinfo;

public class FaceInfo implements IFaceInfo {

    private int mId;
    private String mName;
    private byte[] mHeadPortrait;
    private int mHeadPortraitRes;

    /**
     * Copies all four fields through the interface; the portrait array is passed by reference, so
     * two FaceInfo objects end up sharing it.
     */
    public static void copy(IFaceInfo source, IFaceInfo target) {
        target.setInfoId(source.getInfoId());
        target.setName(source.getName());
        target.setHeadPortrait(source.getHeadPortrait());
        target.setHeadPortraitRes(source.getHeadPortraitRes());
    }

    @Override
    public int getInfoId() {
        return mId;
    }

    @Override
    public void setInfoId(int id) {
        mId = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public byte[] getHeadPortrait() {
        return mHeadPortrait;
    }

    @Override
    public void setHeadPortrait(byte[] headPortrait) {
        mHeadPortrait = headPortrait;
    }

    @Override
    public int getHeadPortraitRes() {
        return mHeadPortraitRes;
    }

    @Override
    public void setHeadPortraitRes(int headPortraitRes) {
        mHeadPortraitRes = headPortraitRes;
    }
}
