/*
 * Checks the three rows of AboutTeamActivity: privacy starts an Intent carrying the policy string
 * as its data, contact starts a mailto Intent to the contact string, and the back button finishes
 * the screen.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantavel.keyboardmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void aboutOpensPrivacyAndContact() {
        AboutTeamActivity activity = Robolectric.buildActivity(AboutTeamActivity.class).setup().get();
        activity.findViewById(R.id.privacy_lyout).performClick();
        // getNextStartedActivity removes the Intent it returns, so each check reads the Intent of
        // the click just before it.
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.contact_layout).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:" + activity.getString(R.string.contact_id), mail.getDataString());
        activity.findViewById(R.id.BackButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
