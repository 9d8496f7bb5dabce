/*
 * Robolectric tests of the Start screen: its layout with the ad banner, the six permissions it
 * asks for on opening, the start button that opens MainActivity once the interstitial has closed,
 * and the link to the store page. A new Start is built for each test. The interstitial stub closes
 * through a message posted to the main looper, so a test must idle that looper before MainActivity
 * appears.
 */
package com.torvivik.talking.fazalrehman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own freshly resumed
     * Start.
     */
    private final Start start = Robolectric.setupActivity(Start.class);

    /** Leaves out the permission request that opening Start launches. */
    @Before
    public void forgetThePermissionRequest() {
        // Without this, the permission request would be the first started activity that each test
        // finds.
        shadowOf(start).clearNextStartedActivities();
    }

    @Test
    public void opensItsLayoutAndAsksForTheSixPermissions() {
        assertTrue(start.findViewById(R.id.adView) instanceof AdView);
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS
        }, request.requestedPermissions);
    }

    @Test
    public void startButtonShowsTheInterstitialThenOpensMainActivityEachTime() {
        // A second press, made after the first interstitial has closed, must also reach
        // MainActivity.
        for (int press = 0; press < 2; press++) {
            start.findViewById(R.id.start).performClick();
            // Nothing starts until the posted close callback has run.
            assertNull(shadowOf(start).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(start).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        start.findViewById(R.id.moreApps).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"), intent.getData());
    }
}
