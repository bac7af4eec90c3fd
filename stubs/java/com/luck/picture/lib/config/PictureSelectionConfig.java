/*
 * Stand-in for PictureSelector's PictureSelectionConfig: the shared options of the current picker
 * session (filled by PictureSelectionModel, read by the picker screen and by crop callers).
 */
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionConfig {

    public int mimeType = PictureMimeType.ofImage();
    public int themeStyleId;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public int overrideWidth = 160;
    public int overrideHeight = 160;
    public boolean isGif = true;
    public boolean enableCrop;
    public boolean enableCompress;
    public int minimumCompressSize = 100;
    public boolean circleDimmedLayer;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public boolean isDragFrame = true;
    public boolean scaleEnabled = true;
    public boolean rotateEnabled = true;
    public int cropCompressQuality = 90;
    public boolean hideBottomControls = true;
    public boolean freeStyleCropEnabled;
    /** Crop aspect ratio; 0 keeps the picture's own ratio. */
    public int aspect_ratio_x;
    public int aspect_ratio_y;
    /** Largest crop output size; 0 means no limit. */
    public int cropWidth;
    public int cropHeight;
    public List<LocalMedia> selectionMedias = new ArrayList<>();

    private static PictureSelectionConfig sInstance = new PictureSelectionConfig();

    private PictureSelectionConfig() {
    }

    public static PictureSelectionConfig getInstance() {
        return sInstance;
    }

    /** Starts a new session with the default options. */
    public static PictureSelectionConfig getCleanInstance() {
        sInstance = new PictureSelectionConfig();
        return sInstance;
    }
}
