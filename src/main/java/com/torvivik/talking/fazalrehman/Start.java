/*
 * Entry screen that shows a banner ad, preloads an interstitial ad, asks for runtime permissions
 * and opens MainActivity from its start button. When the start button is pressed and an
 * interstitial is loaded, that ad is shown and MainActivity opens only once the ad is closed;
 * otherwise MainActivity opens at once. Either way a fresh interstitial is built and loaded so a
 * later press can show one. The banner follows the activity lifecycle through onPause, onResume
 * and onDestroy.
 */
package com.torvivik.talking.fazalrehman;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Start extends AppCompatActivity {
    private Button startButton;
    private Button moreAppsButton;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Same check as in MainActivity: true below API 23 or for null arguments, otherwise false at
     * the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The banner and the interstitial load asynchronously; isLoaded in the start handler reports
     * whether the interstitial has arrived yet.
     */
    private void loadAds() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        //advertise
        interstitialAd = new InterstitialAd(this);
        // The interstitial uses its own ad unit id from resources, separate from the app id passed
        // to initialize.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startButton = findViewById(R.id.start);
        moreAppsButton = findViewById(R.id.moreApps);
        // Initialisation comes before loadAds so the first requests go through an initialised SDK.
        MobileAds.initialize(this, getString(R.string.app_id));
        loadAds();
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS

        };
        if(!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, 1);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached just after show(). onAdClosed runs later, when the user
                // dismisses the ad, so the listener is in place in time.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A new InterstitialAd is built and loaded for the next press instead
                            // of reusing the one just shown.
                            interstitialAd = new InterstitialAd(Start.this);
                            interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            Intent intent = new Intent(Start.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // With no ad ready, the current one is replaced by a new request, and
                    // MainActivity opens without waiting.
                    interstitialAd = new InterstitialAd(Start.this);
                    interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    Intent intent = new Intent(Start.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens a store page through ACTION_VIEW; the View parameter fits the signature that a layout
     * onClick binding needs.
     */
    public void playstore(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // destroy() frees the banner before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // pause() stops the banner's refresh while the screen is hidden; onResume resumes it
            // after super.onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
