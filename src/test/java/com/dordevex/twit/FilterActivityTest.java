/*
 * Tests FilterActivity's photo effects and its editor screen. A pure check runs applyFilter for
 * every effect index on a gradient bitmap and compares pixel arrays by the mean per-channel
 * difference. The other tests open the editor on a JPEG from PhotoFiles and drive the grid,
 * enhance, crop and done buttons, state saving, and page recycling under a captured AsyncTask
 * executor. Native graphics mode makes bitmaps hold real pixel data, so effects change values the
 * test can read back.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.dordevex.twit.util.ImageDecoder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {
    /**
     * Used both for applyFilter and for locating cache and output directories.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Copies all pixels row by row into one ARGB array. The stride equals the width, so there are
     * no gaps: a 60x40 bitmap yields 2400 ints.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Mean absolute difference per colour channel (0..255). */
    private static double diff(int[] a, int[] b) {
        // Each pixel adds at most 3 * 255 = 765. A long keeps the sum from overflowing on large
        // bitmaps.
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // Alpha is ignored, and b must be at least as long as a.
            sum += Math.abs(Color.red(a[i]) - Color.red(b[i])) + Math.abs(Color.green(a[i]) - Color.green(b[i]))
                    + Math.abs(Color.blue(a[i]) - Color.blue(b[i]));
        }
        // Averages over every channel of every pixel. Identical arrays give 0, and all-black
        // against all-white gives 255.
        return sum / (3.0 * a.length);
    }

    @Test
    public void everyEffectChangesThePhotoVisiblyAndInItsOwnWay() {
        // Every pixel differs: red runs 40..158, green 60..177 and blue 90..188. This gives tone-
        // and channel-based effects something to change.
        Bitmap src = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                src.setPixel(x, y, Color.rgb(40 + 2 * x, 60 + 3 * y, 90 + x + y));
            }
        }
        int[] before = pixels(src);
        // One pixel array per effect index, 0 to EFFECT_COUNT - 1.
        int[][] out = new int[FilterActivity.EFFECT_COUNT][];
        for (int i = 0; i < out.length; i++) {
            out[i] = pixels(FilterActivity.applyFilter(context, src, i, false));
        }
        // The source must be unchanged, so applyFilter returns a new bitmap. Effect 0 must equal
        // the input pixel for pixel.
        assertArrayEquals(before, pixels(src));
        assertArrayEquals(before, out[0]);
        // Each effect must differ from the input by more than 8 on average. It must also differ by
        // more than 4 from every lower-indexed effect, so each pair is compared once.
        for (int i = 1; i < out.length; i++) {
            assertTrue(FilterActivity.EFFECTS[i] + " " + diff(out[i], before), diff(out[i], before) > 8);
            for (int j = 1; j < i; j++) {
                assertTrue(FilterActivity.EFFECTS[i] + " vs " + FilterActivity.EFFECTS[j], diff(out[i], out[j]) > 4);
            }
        }
        // With true as the last argument, effect 3 must differ visibly from its result with false.
        assertTrue(diff(pixels(FilterActivity.applyFilter(context, src, 3, true)), out[3]) > 4);
        // An index one past the last effect gives null rather than throwing.
        assertNull(FilterActivity.applyFilter(context, src, FilterActivity.EFFECT_COUNT, false));
    }

    /**
     * A non-null gridAdapter is the sign the photo has loaded and the editor is ready for clicks.
     */
    private FilterActivity open(File photo) throws Exception {
        SignedIn.client();
        Intent intent = new Intent(context, FilterActivity.class).putExtra("uri", Uri.fromFile(photo));
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        SignedIn.await(() -> activity.gridAdapter != null);
        return activity;
    }

    @Test
    public void pickAFilterFromTheGridEnhanceCropAndDone() throws Exception {
        File photo = PhotoFiles.jpeg(context.getCacheDir(), 300, 200, 1);
        FilterActivity activity = open(photo);
        // Nine grid cells. The loop checks that each thumbnail differs from thumbnail 0 by more
        // than 4.
        assertEquals(9, activity.gridView.getAdapter().getCount());
        for (int i = 1; i < 9; i++) {
            assertTrue(i + " " + diff(pixels(activity.gridBitmaps[i]), pixels(activity.gridBitmaps[0])), diff(pixels(activity.gridBitmaps[i]), pixels(activity.gridBitmaps[0])) > 4);
        }
        // finishAnimations runs the grid's show and hide animations to their end, so gridOn
        // reflects the final state.
        activity.findViewById(R.id.grid).performClick();
        PhotoFiles.finishAnimations(activity.getWindow().getDecorView());
        assertTrue(activity.gridOn);
        // Picking cell 5 must close the grid and move the pager to page 5, whose name is Vintage.
        activity.gridView.performItemClick(null, 5, 0);
        PhotoFiles.finishAnimations(activity.getWindow().getDecorView());
        assertFalse(activity.gridOn);
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Vintage", ((TextView) activity.findViewById(R.id.filter_name)).getText().toString());

        // Holding the plain thumbnail lets the wait detect its replacement by identity. The diff
        // above 1 then proves the pixels changed, not just the object.
        Bitmap plain = activity.gridBitmaps[5];
        activity.findViewById(R.id.enhance).performClick();
        SignedIn.await(() -> activity.gridBitmaps[5] != plain);
        assertTrue(diff(pixels(activity.gridBitmaps[5]), pixels(plain)) > 1);

        activity.findViewById(R.id.crop).performClick();
        // The crop request must carry the current filter index and enhance state.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, crop.intent.getIntExtra("filter_id", -1));
        assertTrue(crop.intent.getBooleanExtra("enhace", false));
        // A 100x100 JPEG is written where ImageDecoder puts output and fed back as the crop
        // screen's result.
        File outDir = new File(ImageDecoder.getOutputPath(context, false, 1)).getParentFile();
        Uri cropped = Uri.fromFile(PhotoFiles.jpeg(outDir, 100, 100, 1));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("uri", cropped).putExtra("crop_type", 2));
        // A square bitmap proves the editor loaded the cropped file rather than the 300x200 photo.
        SignedIn.await(() -> activity.bitmap != null && activity.bitmap.getWidth() == activity.bitmap.getHeight());

        // Done must return OK with the filter, the enhanced flag and the cropped uri. The user's
        // source photo must still exist.
        activity.findViewById(R.id.title_button_3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5, result.getIntExtra("filter_id", -1));
        assertTrue(result.getBooleanExtra("enhanced", false));
        assertEquals(cropped, result.getParcelableExtra("uri"));
        assertTrue(photo.exists());
    }

    @Test
    public void aRecreatedEditorShowsTheCropItWasLoading() throws Exception {
        FilterActivity activity = open(PhotoFiles.jpeg(context.getCacheDir(), 300, 200, 1));
        ViewPager pager = activity.findViewById(R.id.pager);
        // the pages' filters are done (the last page's comes last), as after a user's look at them
        SignedIn.await(() -> activity.filterImageCache.get(FilterActivity.EFFECTS[pager.getOffscreenPageLimit()].toString()) != null);
        activity.findViewById(R.id.crop).performClick();
        Uri cropped = Uri.fromFile(PhotoFiles.jpeg(new File(ImageDecoder.getOutputPath(context, false, 1)).getParentFile(), 100, 100, 1));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("uri", cropped));
        // Writing the saved Bundle into a Parcel and reading it back is what recreation does. The
        // parcel size is taken before reading, and the new activity is set up with the same
        // intent.
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        int size = parcel.dataSize();
        parcel.setDataPosition(0);
        FilterActivity again = Robolectric.buildActivity(FilterActivity.class, activity.getIntent()).setup(parcel.readBundle(getClass().getClassLoader())).get();
        SignedIn.await(() -> again.gridAdapter != null);
        // The recreated editor must show the square crop, so the saved state has to point at the
        // cropped file.
        assertEquals(again.bitmap.getWidth(), again.bitmap.getHeight());
        assertTrue(size + " bytes", size < 20000); // no bitmaps, which could pass the transaction limit
    }

    @Test
    public void aLateFilterLeavesThePageItsViewWasRecycledFor() throws Exception {
        FilterActivity activity = open(PhotoFiles.jpeg(context.getCacheDir(), 300, 200, 1));
        ViewPager pager = activity.findViewById(R.id.pager);
        SignedIn.await(() -> activity.filterImageCache.get(FilterActivity.EFFECTS[pager.getOffscreenPageLimit()].toString()) != null);
        List<Runnable> filters = new ArrayList<>();
        // From here every AsyncTask the activity starts lands in filters instead of running, so
        // the test decides when each filter finishes.
        ShadowPausedAsyncTask.overrideExecutor(filters::add);
        // An empty cache makes pages 1 and 2 each start their own filter task.
        activity.filterImageCache.clear();
        FilterPageHolder one = (FilterPageHolder) pager.getAdapter().instantiateItem(pager, 1);
        pager.getAdapter().destroyItem(pager, 1, one); // scrolled away before its filter ran
        FilterPageHolder two = (FilterPageHolder) pager.getAdapter().instantiateItem(pager, 2);
        // The adapter reuses page 1's destroyed view for page 2, so both holders share one view.
        assertSame(one.view, two.view);
        // Tasks run in order. After page 1's task, the progress must stay VISIBLE because the view
        // now belongs to page 2, which is still loading. After page 2's task it must be GONE.
        for (Runnable filter : filters) {
            filter.run();
            ShadowLooper.idleMainLooper();
            assertEquals(filter == filters.get(0) ? View.VISIBLE : View.GONE, two.view.findViewById(R.id.filter_progress).getVisibility());
        }
        // the same with a page whose effect is cached, so no filter of its own starts
        filters.clear();
        FilterPageHolder three = (FilterPageHolder) pager.getAdapter().instantiateItem(pager, 3);
        pager.getAdapter().destroyItem(pager, 3, three);
        // The entry's highQuality matches enhanceOn, so page 4 can use it. Only page 3's task is
        // queued, which the size of 1 checks.
        FilterImageEntry cached = new FilterImageEntry();
        cached.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cached.highQuality = activity.enhanceOn;
        activity.filterImageCache.put(FilterActivity.EFFECTS[4].toString(), cached);
        FilterPageHolder four = (FilterPageHolder) pager.getAdapter().instantiateItem(pager, 4);
        assertEquals(1, filters.size());
        // Page 3's late task must not replace the cached bitmap shown in the view recycled for
        // page 4.
        filters.get(0).run();
        ShadowLooper.idleMainLooper();
        assertSame(cached.bitmap, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) four.view.findViewById(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void backCancelsAndKeepsTheUsersPhoto() throws Exception {
        File photo = PhotoFiles.jpeg(context.getCacheDir(), 120, 160, 1);
        FilterActivity activity = open(photo);
        // Back must set RESULT_CANCELED, finish, and leave the user's file in place.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(photo.exists());
    }
}
