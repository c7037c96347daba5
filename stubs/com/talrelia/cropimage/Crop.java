package com.talrelia.cropimage;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * Stand-in for the maker's image crop library (com.talrelia.cropimage), which no registry serves:
 * the crop is handed on to the served uCrop (in the PictureSelector AAR), whose screen writes the
 * cropped image to the output uri and answers the activity under this library's request code.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    private Uri source;
    private Uri output;

    public static Crop getInstance() {
        return new Crop();
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public void start(Activity activity) {
        UCrop.of(source, output).start(activity, REQUEST_CROP);
    }
}
