/*
 * Tests two list screens as alice. ListsActivity in pick mode must show two lists and return the
 * picked list's id. MessagesThreadActivity must show the thread with bob, rows formatted as
 * "@name: text".
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {
    @Test
    public void picksAListAndShowsAThread() throws Exception {
        SignedIn.client();
        // ACTION_PICK makes the lists screen return the clicked list as its result instead of
        // opening it.
        Intent pick = new Intent(Intent.ACTION_PICK).putExtra("owner_id", 1L).putExtra("type", 0);
        ListsActivity lists = Robolectric.buildActivity(ListsActivity.class, pick).setup().get();
        ListView view = lists.findViewById(R.id.list_view);
        SignedIn.await(() -> view.getCount() == 2);
        assertTrue(view.getItemAtPosition(0).toString().startsWith("Makers"));
        // Clicking position 1 must set RESULT_OK with list_id 22, the second row's list.
        Shadows.shadowOf(view).performItemClick(1);
        ShadowActivity shadow = Shadows.shadowOf(lists);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(22L, shadow.getResultIntent().getLongExtra("list_id", 0));

        Intent thread = new Intent().putExtra("user_name", "bob").putExtra("owner_id", 1L);
        MessagesThreadActivity messages = Robolectric.buildActivity(MessagesThreadActivity.class, thread).setup().get();
        ListView rows = messages.findViewById(R.id.list_view);
        // Waits for both rows of the thread.
        SignedIn.await(() -> rows.getCount() == 2);
        // The first item is already the formatted "@bob: text" string.
        assertEquals("@bob: Launch is on Friday.", rows.getItemAtPosition(0));
    }
}
