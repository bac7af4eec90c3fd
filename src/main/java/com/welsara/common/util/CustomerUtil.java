/*
 * Maps a gender code to an avatar image (1 male, 2 female, anything else the undefined icon) and a
 * size ratio to a text color.
 */
package com.welsara.common.util;

import com.cyrofen.baoyi.R;

public class CustomerUtil {

    public static int getAvatarRes(int gender) {
        if (gender == 1) {
            return R.mipmap.ic_avatar_male;
        } else if (gender == 2) {
            return R.mipmap.ic_avatar_female;
        }
        return R.drawable.ic_gender_undefined;
    }

    /**
     * Each band excludes its lower edge: 7 of 10 gives 0.7, which is above 0.6, so Accent6;
     * exactly 0.8 also falls to Accent6.
     */
    public static int getTColorBySize(float size, float maxSize) {
        double ratio = size / maxSize;
        if (ratio > 0.8) {
            return R.color.text_color_Accent8;
        } else if (ratio > 0.6) {
            return R.color.text_color_Accent6;
        } else if (ratio > 0.4) {
            return R.color.text_color_Accent4;
        }
        return R.color.text_color_normal;
    }

}
