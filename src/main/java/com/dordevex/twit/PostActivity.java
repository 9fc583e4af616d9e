/*
 * The composer: a new tweet, a reply (action com.dordevex.twit.post.reply with reply_to_tweet, or a
 * tweet row Uri read through AttachmentQueryHandler) or a quote (EXTRA_TEXT). A reply starts with
 * the author's @name as a token; deleting it drops the reply link. A photo comes from the gallery or
 * the camera, may get a filter in FilterActivity, and the location is attached when enabled. Send
 * goes through ImageUploadManager; a text post waits for the answer and offers a retry when it
 * fails (the service client has kept it as a draft). Back with unsent text offers a draft.
 */
package com.dordevex.twit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.api.MediaEntity;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.platform.LocationChecker;
import com.dordevex.twit.platform.PhotoFileProvider;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.SpanAwareEditable;
import com.dordevex.twit.widget.SpanAwareEditableFactory;
import com.dordevex.twit.widget.SpanRemovalListener;
import com.dordevex.twit.widget.TokenSpan;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

public class PostActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher,
        SpanRemovalListener, LocationListener {
    /**
     * Ids of the managed dialogs built in onCreateDialog and filled in onPrepareDialog.
     */
    static final int DIALOG_QUIT = 1, DIALOG_RETRY = 2, DIALOG_REFRESH = 3, DIALOG_ENABLE_GEO = 4, DIALOG_LOCATION_SETTINGS = 5;
    /**
     * Request codes for onActivityResult, plus the code of the location permission request.
     */
    private static final int REQUEST_GALLERY = 1, REQUEST_CAMERA = 2, REQUEST_FILTER = 3, REQUEST_LOCATION = 4;
    /**
     * The counter shows MAX_LENGTH minus the text length; below zero the send button is disabled.
     */
    private static final int MAX_LENGTH = 140;
    /** Token and attachment id of the reply's @name. */
    private static final int REPLY_TOKEN = 1;

    LocationManager locationManager;
    View progressView;
    private EditText textView;
    private TextView countView, replyView, locationView, photoInfoView;
    private View photoLayout, photoProgress;
    private ImageView photoView, locationButton;
    private Button sendButton;
    /**
     * Runs PostRefreshRunnable after span removals; its queue is cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced by the saved copy when the activity is recreated.
     */
    private AttachmentList attachments = new AttachmentList();
    private TweetRecord replyTo;
    /** A tweet row to reply to that is still read from the provider. */
    private Uri replyUri;
    private File cameraFile;
    /**
     * True from send until an answer or cancel; while true the text and send button are disabled
     * and back skips the draft question.
     */
    private boolean sending;
    /** The service's message for the last failed send. */
    private String failure;

    private final ClientCallback callback = new ClientCallback() {
        @Override
        public void onStatusUpdated(Session session, String requestId, int statusCode, String message) {
            // Answers arriving while no send is pending are ignored.
            if (sending) {
                onSent(statusCode, message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.post_activity, false);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        progressView = findViewById(R.id.progress);
        textView = (EditText) findViewById(R.id.text);
        countView = (TextView) findViewById(R.id.count);
        replyView = (TextView) findViewById(R.id.edit_reply);
        locationView = (TextView) findViewById(R.id.location_item);
        photoInfoView = (TextView) findViewById(R.id.photo_icon);
        photoLayout = findViewById(R.id.photo_layout);
        photoProgress = findViewById(R.id.photo_progress);
        photoView = (ImageView) findViewById(R.id.photo);
        locationButton = (ImageView) findViewById(R.id.location);
        sendButton = (Button) findViewById(R.id.tweet);
        for (int id : new int[] {R.id.camera, R.id.gallery, R.id.location, R.id.photo, R.id.process_photo, R.id.tweet}) {
            findViewById(id).setOnClickListener(this);
        }
        // The factory only applies to editables created afterwards, so setting the text to itself
        // rebuilds the buffer as the SpanAwareEditable that bindText casts to.
        textView.setEditableFactory(SpanAwareEditableFactory.getFactory());
        textView.setText(textView.getText());
        Intent intent = getIntent();
        boolean reply = "com.dordevex.twit.post.reply".equals(intent.getAction());
        // After recreation all state comes from the bundle and the intent is not read again, so a
        // reply is not prefixed with its @name twice.
        if (savedInstanceState != null) {
            attachments = savedInstanceState.getParcelable("attachments");
            replyTo = savedInstanceState.getParcelable("reply");
            replyUri = savedInstanceState.getParcelable("reply_uri");
            cameraFile = (File) savedInstanceState.getSerializable("camera_file");
            ImageAttachment image = imageAttachment();
            if (image != null) {
                image.filterStrength = savedInstanceState.getInt("filter_id");
                image.filterFlag = savedInstanceState.getBoolean("enhanced");
                // Derived as after FilterActivity: strength 0 with the flag off gives false;
                // strength 3 or the flag on gives true.
                image.filterEnabled = image.filterStrength != 0 || image.filterFlag;
                new AttachmentInfoTask(this, this).execute(new ImageAttachment[] {image});
            }
        } else {
            // A reply with a tweet in the extras is shown at once; one with only a data Uri waits
            // for the provider through refresh; otherwise EXTRA_TEXT prefills the text.
            Parcelable[] tweets = intent.getParcelableArrayExtra("reply_to_tweet");
            if (reply && tweets != null && tweets.length > 0) {
                onTweetsLoaded(new TweetRecord[] {(TweetRecord) tweets[0]});
            } else if (reply && intent.getData() != null) {
                replyUri = intent.getData();
                refresh();
            } else if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                textView.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
            }
            // Location is attached at start only when both the app's "location" setting and the
            // device location are on; fixes are requested in onResume.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("location", false)
                    && LocationChecker.isLocationEnabled(locationManager)) {
                setLocationEnabled(true);
            }
        }
        // Runs after the text is set so the reply's @name, if present, gets its token span and the
        // buffer its removal listener.
        bindText();
        // Added after prefilling, and updateViews is called once directly instead.
        textView.addTextChangedListener(this);
        apiClient.register(callback);
        updateViews();
        updateLocationViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The view state restored by super may set the text anew, so the removal listener and the
        // token span are bound again and the views redrawn.
        bindText();
        updateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("attachments", attachments);
        outState.putParcelable("reply", replyTo);
        outState.putParcelable("reply_uri", replyUri);
        // Kept so a capture that returns after this activity was recreated still finds its file.
        outState.putSerializable("camera_file", cameraFile);
        ImageAttachment image = imageAttachment();
        if (image != null) {
            outState.putInt("filter_id", image.filterStrength);
            outState.putBoolean("enhanced", image.filterFlag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fixes are requested again only while a location attachment exists and device location is
        // on; onPause always removes the requests.
        if (attachments.getLocationAttachment() != null && LocationChecker.isLocationEnabled(locationManager)) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        apiClient.unregister(callback);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The draft question comes only with unsent text or a photo; during a send, back closes
        // directly.
        if (!sending && (textView.length() > 0 || imageAttachment() != null)) {
            showDialog(DIALOG_QUIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ImageAttachment image = imageAttachment();
        if (id == R.id.tweet) {
            send();
        } else if (id == R.id.location) {
            // The button toggles: with a location attached it removes it; with the app setting off
            // it asks to turn it on; with device location off it offers the settings.
            if (attachments.getLocationAttachment() != null) {
                setLocationEnabled(false);
            } else if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("location", false)) {
                showDialog(DIALOG_ENABLE_GEO);
            } else if (LocationChecker.isLocationEnabled(locationManager)) {
                setLocationEnabled(true);
                startLocationUpdates();
            } else {
                showDialog(DIALOG_LOCATION_SETTINGS);
            }
            updateLocationViews();
        } else if (id == R.id.photo) {
            // A tap on the shown photo removes it from the tweet.
            attachments.remove(image);
            updateViews();
        } else if (id == R.id.process_photo) {
            startActivityForResult(new Intent(this, FilterActivity.class).putExtra("uri", image.uri), REQUEST_FILTER);
        } else if (image != null) {
            IoUtils.showToast(this, R.string.post_photo_already_attached);
        } else if (id == R.id.gallery) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        } else if (id == R.id.camera) {
            // The camera writes into a new file under the account's output path, passed as a
            // content Uri with write permission granted.
            cameraFile = new File(ImageDecoder.getOutputPath(this, true, apiClient.getAccountId()));
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(cameraFile))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                IoUtils.showToast(this, R.string.camera_photo_error);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled capture deletes the prepared file; this runs before the RESULT_OK
        // check below, which would return first.
        if (requestCode == REQUEST_CAMERA && resultCode != RESULT_OK && cameraFile != null) {
            cameraFile.delete();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            attachImage(data.getData());
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            new SaveImageTask(this, cameraFile).execute(new Void[0]);
            attachImage(Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_FILTER && imageAttachment() != null && data != null) {
            ImageAttachment image = imageAttachment();
            // FilterActivity returns the chosen strength and flag and may return a new Uri; the
            // thumbnail is cleared so AttachmentInfoTask loads it again for the changed image.
            image.filterStrength = data.getIntExtra("filter_id", 0);
            image.filterFlag = data.getBooleanExtra("enhanced", false);
            image.filterEnabled = image.filterStrength != 0 || image.filterFlag;
            Uri uri = data.getParcelableExtra("uri");
            if (uri != null) {
                image.uri = uri;
            }
            image.thumbnail = null;
            new AttachmentInfoTask(this, this).execute(new ImageAttachment[] {image});
        }
    }

    private void attachImage(Uri uri) {
        ImageAttachment image = new ImageAttachment(null, uri);
        attachments.add(image);
        new AttachmentInfoTask(this, this).execute(new ImageAttachment[] {image});
    }

    private ImageAttachment imageAttachment() {
        for (Object attachment : attachments.getItems()) {
            if (attachment instanceof ImageAttachment) {
                return (ImageAttachment) attachment;
            }
        }
        return null;
    }

    /**
     * Send stays disabled while an image loads; the updateViews in onImageLoaded recomputes it.
     */
    void onImageLoading() {
        photoLayout.setVisibility(View.VISIBLE);
        photoProgress.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
    }

    void onImageLoaded(ImageAttachment image) {
        photoProgress.setVisibility(View.GONE);
        // An image with status 1 is dropped from the tweet with the load_image_failure toast.
        if (image.status == 1) {
            attachments.remove(image);
            IoUtils.showToast(this, R.string.load_image_failure);
        }
        updateViews();
    }

    /** The reply's tweet: its @name starts the text as a token. */
    void onTweetsLoaded(TweetRecord[] tweets) {
        replyTo = tweets[0];
        // Any earlier reply token is removed first, so reloading the reply leaves a single
        // attachment with id REPLY_TOKEN.
        attachments.removeById(REPLY_TOKEN);
        attachments.add(new TextAttachment(null, "@" + replyTo.screenName, REPLY_TOKEN));
        // Text already starting with the @name is not prefixed again: "@bob hi" stays, "hi"
        // becomes "@bob hi".
        if (!textView.getText().toString().startsWith("@" + replyTo.screenName)) {
            textView.setText("@" + replyTo.screenName + " " + textView.getText());
        }
        bindText();
        // The cursor goes to the end, after the @name and any prefilled text.
        textView.setSelection(textView.length());
        updateViews();
    }

    /** Gives the text buffer its removal listener and marks the reply's @name as a token. */
    private void bindText() {
        SpanAwareEditable text = (SpanAwareEditable) textView.getText();
        text.setRemovalListener(this);
        String mention = replyTo != null ? "@" + replyTo.screenName : null;
        // Only text that still starts with the @name and has no token span there gets one, so
        // repeated calls never stack spans.
        if (mention != null && text.toString().startsWith(mention)
                && text.getSpans(0, mention.length(), TokenSpan.class).length == 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the @name out of the token.
            text.setSpan(new TokenSpan(REPLY_TOKEN, 0xFFD6EBF9), 0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onSpansRemoved(ArrayList spanIds) {
        // Each removed span id drops its attachment; for REPLY_TOKEN the reply link goes too, so
        // the tweet is sent as a plain tweet.
        for (Object id : spanIds) {
            int token = (Integer) id;
            attachments.removeById(token);
            if (token == REPLY_TOKEN) {
                replyTo = null;
            }
            ((SpanAwareEditable) textView.getText()).replaceSpanText(token, "");
        }
        // The refresh is posted rather than run, so it happens after the current edit has
        // finished.
        handler.post(new PostRefreshRunnable(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateViews();
    }

    /** Redraws the count, the reply line, the photo and the send button. */
    void updateViews() {
        // Example: 150 characters give -10, shown in red, and send is disabled; an empty text
        // without a photo gives 140, which also disables send.
        int left = MAX_LENGTH - textView.length();
        countView.setText(String.valueOf(left));
        countView.setTextColor(left < 0 ? 0xFFD0342C : 0xFF66757F);
        replyView.setVisibility(replyTo != null ? View.VISIBLE : View.GONE);
        if (replyTo != null) {
            replyView.setText("@" + replyTo.screenName + ": " + replyTo.text);
        }
        ImageAttachment image = imageAttachment();
        photoLayout.setVisibility(image != null ? View.VISIBLE : View.GONE);
        if (image != null) {
            photoView.setImageBitmap(image.thumbnail);
            photoInfoView.setText(image.sizeLabel);
        }
        sendButton.setText(replyTo != null ? R.string.post_button_reply : R.string.post_button_send);
        sendButton.setEnabled(!sending && left >= 0 && (left < MAX_LENGTH || image != null));
        textView.setEnabled(!sending);
        progressView.setVisibility(sending ? View.VISIBLE : View.GONE);
    }

    /**
     * Adding or removing only changes the attachment list; callers start fixes and redraw the
     * location views themselves.
     */
    void setLocationEnabled(boolean enabled) {
        LocationAttachment attachment = attachments.getLocationAttachment();
        if (enabled && attachment == null) {
            attachments.add(new LocationAttachment(null));
        } else if (!enabled && attachment != null) {
            attachments.remove(attachment);
            // Removing the attachment also stops the fix requests.
            locationManager.removeUpdates(this);
        }
    }

    /** Asks the enabled providers for fixes (after the location permission, if not yet granted). */
    void startLocationUpdates() {
        // Without the permission, API 23 and up asks for it and onRequestPermissionsResult calls
        // this again on a grant; below 23 nothing more happens.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }
            return;
        }
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // The last known fix is used at once, so the tweet has a location before the first
                // update arrives.
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Updates come at most every 60000 ms or 50 m per enabled provider.
                locationManager.requestLocationUpdates(provider, 60000L, 50f, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // A denial removes the location attachment so the button shows as off.
                setLocationEnabled(false);
            }
            updateLocationViews();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationAttachment attachment = attachments.getLocationAttachment();
        if (attachment != null) {
            attachment.setLocation(location);
            updateLocationViews();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Marks the location button and shows the fix that goes with the tweet. */
    void updateLocationViews() {
        Location location = attachments.getLocation();
        locationButton.setSelected(attachments.getLocationAttachment() != null);
        // Four decimals with Locale.US, so the separator is always a dot, e.g. "52.5200, 13.4050";
        // with no fix the line is empty.
        locationView.setText(location == null ? "" : String.format(Locale.US, "%.4f, %.4f",
                location.getLatitude(), location.getLongitude()));
    }

    private TweetEntities entities() {
        ImageAttachment image = imageAttachment();
        if (image == null) {
            return null;
        }
        MediaEntity media = new MediaEntity();
        media.uri = image.uri.toString();
        media.effect = image.filterStrength;
        media.enhanced = image.filterFlag;
        // processed is true only when no filter is set; a filtered photo is marked as still to be
        // processed.
        media.processed = !image.filterEnabled;
        TweetEntities entities = new TweetEntities();
        entities.media = new ArrayList<MediaEntity>();
        entities.media.add(media);
        return entities;
    }

    private void send() {
        // A reply whose tweet has not loaded yet cannot carry its id, so the user is offered to
        // query the provider again instead.
        if (replyUri != null && replyTo == null) {
            showDialog(DIALOG_REFRESH);
            return;
        }
        ImageAttachment image = imageAttachment();
        Location location = attachments.getLocation();
        setSending(true);
        // Without a location both coordinates are NaN; without a reply the reply id is 0.
        ImageUploadManager.getInstance(this).postTweet(apiClient.getSession(), textView.getText().toString(),
                replyTo != null ? replyTo.id : 0, location != null ? location.getLatitude() : Double.NaN,
                location != null ? location.getLongitude() : Double.NaN, null, entities(),
                image != null ? image.filterStrength : 0, image != null && image.filterFlag);
        // Only a filtered photo closes the composer at once; every other send stays and waits for
        // onStatusUpdated.
        if (image != null && image.filterEnabled) {
            // The photo is filtered in the background first; the notification tells the outcome.
            finish();
        }
    }

    private void onSent(int statusCode, String message) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            finish();
        } else {
            // The service's message is shown above the standard error text by onPrepareDialog.
            failure = message;
            progressView.setVisibility(View.GONE);
            showDialog(DIALOG_RETRY);
        }
    }

    /** Sends the failed tweet again in the background and closes the composer. */
    void retry() {
        // The composer finishes right after sending again, so the answer to this send is not shown
        // here.
        setSending(false);
        send();
        finish();
    }

    /** Reads the tweet to reply to from the provider again. */
    void refresh() {
        // Query token 1 for replyUri with TweetRecord's projection and no selection or sort order.
        new AttachmentQueryHandler(this, this).startQuery(1, null, replyUri, TweetRecord.PROJECTION, null, null, null);
    }

    /** Forgets the last failure. */
    void resetState() {
        failure = null;
        // Only hides the progress; sending and the button states are left as they are.
        progressView.setVisibility(View.GONE);
    }

    /** Stops waiting for the send; the text stays for editing (its draft is kept too). */
    void cancelProgress() {
        resetState();
        setSending(false);
    }

    void setSending(boolean sending) {
        this.sending = sending;
        updateViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_QUIT:
                // Both buttons share this listener: Save stores the text, reply id and photo
                // through saveTweet before closing, Discard only closes.
                DialogInterface.OnClickListener quit = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        apiClient.saveTweet(apiClient.getSession(), textView.getText().toString(), 0,
                                replyTo != null ? replyTo.id : 0, entities());
                    }
                    finish();
                };
                return builder.setMessage(R.string.post_quit_question).setPositiveButton(R.string.save, quit)
                        .setNegativeButton(R.string.discard, quit).create();
            case DIALOG_RETRY:
                // Not cancelable, so the user must pick retry or cancel.
                return builder.setMessage(R.string.post_tweet_error).setCancelable(false)
                        .setPositiveButton(R.string.retry, new RetryClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new HideProgressListener(this)).create();
            case DIALOG_REFRESH:
                return builder.setMessage(R.string.post_reply_not_loaded)
                        .setPositiveButton(R.string.retry, new RefreshClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            case DIALOG_ENABLE_GEO:
                return builder.setTitle(R.string.dialog_enable_geo_title).setMessage(R.string.dialog_enable_geo_message)
                        .setPositiveButton(R.string.dialog_enable_geo_positive, new LocationEnableListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            case DIALOG_LOCATION_SETTINGS:
                return builder.setMessage(R.string.dialog_no_location_service_message)
                        .setPositiveButton(android.R.string.ok, new PostLocationSettingsListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_RETRY) {
            // Rebuilt each time the dialog shows, because onCreateDialog runs only once per id
            // while the failure message changes.
            String error = getString(R.string.post_tweet_error);
            ((AlertDialog) dialog).setMessage(failure != null ? failure + "\n" + error : error);
        }
    }
}
