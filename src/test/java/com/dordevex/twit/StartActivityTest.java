/*
 * Checks that StartActivity, opened with no client signed in, plays its intro and settles on the
 * signed-out screen: the gradient, the logo and a "Sign in" button are all visible.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /** Signed out: no client (and session) left over from another test. */
    @Before
    public void signedOut() throws Exception {
        // Reuses AccountsTest's dropClient to remove any client that another test left behind.
        new AccountsTest().dropClient();
    }

    @Test
    public void introEndsOnTheSignedOutScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds of looper time let the intro's posted and animated steps finish before the
        // views are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signed_out_gradient).getVisibility());
        assertEquals(View.VISIBLE, activity.logoView.getVisibility());
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.sign_in)).getText().toString());
    }
}
