/*
 * Contract for anything shown as a face: an id, a name, and a portrait given as bytes or as a
 * resource id.
 */
package com.welsara.support.faceinfo;

public interface IFaceInfo {

    int getInfoId();

    void setInfoId(int id);

    String getName();

    void setName(String name);

    byte[] getHeadPortrait();

    void setHeadPortrait(byte[] headPortrait);

    int getHeadPortraitRes();

    void setHeadPortraitRes(int headPortraitRes);
}
