/*
 * Hosts ActivityFragment in a bare FragmentActivity after SignedIn.client(), waits for the list
 * view and then for at least three rows, and reads each row's title and text into one string to
 * check the entries and the avatars on a follow row.
 */
package com.dordevex.twit;

import static com.dordevex.twit.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The activity tab lists what the stand-in's users did to alice's tweets, with their avatars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityFeedTest {
    @Test
    public void theTabListsTheStandInsActivity() throws Exception {
        SignedIn.client();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivityFragment()).commit();
        // The fragment's view appears only after the committed transaction runs, so the list is
        // looked up once it exists.
        await(() -> host.findViewById(R.id.list_view) != null);
        ListView rows = host.findViewById(R.id.list_view);
        await(() -> rows.getChildCount() >= 3);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            texts.add((((TextView) row.findViewById(R.id.title)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.text_item)).getText()).replaceAll("[\u202a\u202c]", ""));
        }
        assertTrue(texts.toString(), texts.contains("Bob Brook favorited your Tweet / Golden hour over the river"));
        assertTrue(texts.toString(), texts.contains("Bob Brook replied to you / @alice that light is unreal"));
        // If the row is missing, indexOf gives -1 and getChildAt(-1) returns null, so the next
        // line fails with NullPointerException instead of an assertion message.
        View follows = rows.getChildAt(texts.indexOf("Bob Brook and Carol Chen followed you / "));
        assertEquals(View.VISIBLE, follows.findViewById(R.id.user_image_1).getVisibility());
        assertEquals(View.GONE, follows.findViewById(R.id.user_image_2).getVisibility());
    }
}
