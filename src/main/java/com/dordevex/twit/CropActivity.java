/*
 * Crops an image: LoadImageTask decodes it at screen size into a CroppableImageView, the user pans,
 * zooms and switches the box between the image's aspect and a square (change_ar), and the crop
 * button runs CropTask, which writes the chosen area to a new JPEG. The result is RESULT_OK with
 * "uri" (the new file) and "cropped_rect". A running crop is kept across recreation.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordevex.twit.widget.CroppableImageView;

public class CropActivity extends Activity implements View.OnClickListener {
    /** Box shapes of CroppableImageView.cropToAspect: the image's own aspect, or a square. */
    static final int CROP_ORIGINAL = 1;
    static final int CROP_SQUARE = 2;

    int sampleSize = 1;
    int offsetX;
    int offsetY;
    int imageWidth;
    int imageHeight;
    Uri imageUri;
    ImageView imageView;
    boolean imageLoaded;
    int cropMode = CROP_ORIGINAL;
    private CropTask cropTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        imageUri = getIntent().getData() != null ? getIntent().getData() : (Uri) getIntent().getParcelableExtra("uri");
        imageView = (ImageView) findViewById(R.id.image);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.change_ar).setOnClickListener(this);
        if (savedInstanceState != null) {
            cropMode = savedInstanceState.getInt("crop_mode", CROP_ORIGINAL);
        }
        cropTask = (CropTask) getLastNonConfigurationInstance();
        if (cropTask != null) {
            cropTask.setActivity(this);
            if (cropTask.getStatus() == AsyncTask.Status.FINISHED) {
                cropTask = null;
                removeDialog(0);
            }
        }
        new LoadImageTask(this, this).execute();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (cropTask != null) {
            cropTask.detach();
        }
        return cropTask;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("crop_mode", cropMode);
    }

    void onImageLoaded(Bitmap bitmap) {
        // Drawn at one image pixel per drawable unit, so the crop box maps to bitmap pixels.
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        imageView.setImageBitmap(bitmap);
        showCropMode();
    }

    private void showCropMode() {
        ((ImageButton) findViewById(R.id.change_ar)).setImageResource(cropMode == CROP_SQUARE
                ? R.drawable.ic_filter_constrain_on : R.drawable.ic_filter_constrain_off);
        ((CroppableImageView) imageView).cropToAspect(getResources().getDimensionPixelSize(R.dimen.filter_crop_padding), cropMode);
    }

    void onCropFinished(Boolean ok, Intent data) {
        cropTask = null;
        if (Boolean.TRUE.equals(ok)) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, R.string.cropping_image_failure, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok_button:
            if (imageLoaded && cropTask == null) {
                cropTask = new CropTask(this);
                cropTask.execute();
            }
            break;
        case R.id.change_ar:
            cropMode = cropMode == CROP_SQUARE ? CROP_ORIGINAL : CROP_SQUARE;
            showCropMode();
            break;
        default:
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 0 && id != 1) {
            return super.onCreateDialog(id);
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage(getString(id == 0 ? R.string.cropping_image : R.string.loading_image));
        return dialog;
    }
}
