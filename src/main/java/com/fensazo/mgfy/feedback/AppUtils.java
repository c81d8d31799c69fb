/*
 * Opens the PictureSelector photo gallery with fixed settings, so any activity can ask for images
 * and get the pick back in its own onActivityResult under the request code it chose.
 */
package com.fensazo.mgfy.feedback;

import android.app.Activity;

import com.fensazo.mgfy.R;
import com.fensazo.mgfy.tool.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public  class AppUtils {

    /**
     * The user must choose one to three images, shown three per row, with preview and zoom; the
     * camera, cropping and compression are off, so the result points to the original files.
     */
    public static void photoSelector(Activity context, int requestCode) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier(0.6F)
                .enableCrop(false)
                .compress(false)
                .previewEggs(true)
                .forResult(requestCode);
    }
}
