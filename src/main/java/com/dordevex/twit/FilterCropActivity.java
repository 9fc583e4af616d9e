/*
 * The filter editor's crop screen: CropActivity showing the image with the editor's current effect
 * ("filter_id", and "enhace" for the enhance pass) and returning "crop_type" (1 the image's aspect,
 * 2 square) with the new "uri". The effect is only shown: the crop is cut from the unfiltered source.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dordevex.twit.util.ImageDecoder;

public class FilterCropActivity extends CropActivity {

    @Override
    void onImageLoaded(Bitmap bitmap) {
        // Without the headless crop, CropTask cuts the shown bitmap, so that one must stay unfiltered.
        Bitmap filtered = ImageDecoder.supportsHeadless ? FilterActivity.applyFilter(this, bitmap,
                getIntent().getIntExtra("filter_id", 0), getIntent().getBooleanExtra("enhace", false)) : null;
        if (filtered != null) {
            bitmap.recycle();
            bitmap = filtered;
        }
        super.onImageLoaded(bitmap);
    }

    @Override
    void onCropFinished(Boolean ok, Intent data) {
        data.putExtra("crop_type", cropMode == CROP_SQUARE ? CROP_SQUARE : CROP_ORIGINAL);
        super.onCropFinished(ok, data);
    }
}
