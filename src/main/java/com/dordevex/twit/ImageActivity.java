/*
 * Shows one image full screen (a profile avatar at full size): the image at the intent's data Uri
 * (or its "image_url" extra), loaded by FullImageLoadTask, with EXTRA_TEXT as the title. A failed
 * load shows load_image_failure and closes the screen.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ImageActivity extends Activity {
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        imageView = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        ((TextView) findViewById(R.id.title)).setText(title);
        if (title != null) {
            setTitle(title);
        }
        Uri uri = intent.getData();
        if (uri == null && intent.getStringExtra("image_url") != null) {
            uri = Uri.parse(intent.getStringExtra("image_url"));
        }
        new FullImageLoadTask(this).execute(uri);
    }

    void onImageLoaded(Bitmap bitmap) {
        findViewById(R.id.spinner).setVisibility(View.GONE);
        if (bitmap == null) {
            Toast.makeText(this, R.string.load_image_failure, Toast.LENGTH_LONG).show();
            finish();
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
