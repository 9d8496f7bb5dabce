/*
 * Drives the app under Robolectric as a scripted user would and prints what changes after each
 * step. launch replaces the device with a fake media player and a fake microphone, finds the
 * launcher activity through the package manager and opens it, then runs each -Dsteps entry through
 * press and show. press acts on the activity in screen, runs the main looper's pending work, and
 * then pops finished screens and pushes newly started ones on the screens stack. show compares the
 * current state with the values it printed last (toast, dialog, recorded), so each change is
 * printed only once. The speaker buffer is cleared once it has been printed.
 */
package com.torvivik.talking.fazalrehman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app under Robolectric as a launcher does, then presses what -Dsteps names, one step
 * after another, and prints what the screen shows after each. A step is a view id to click
 * (start, khana, ...), item=N to pick from the open list, touch, back, or wait (half a second).
 * Not part of the test suite: mvn test -Dtest=Launch -Dsteps=start,khana
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PlayedAudioTrack.class)
public class Launch {
    /**
     * Stack of the activities opened so far, with the current one on top; press pops a screen once
     * it is finishing.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * The activity every step acts on, always the top of screens.
     */
    private Activity screen;
    /**
     * The newest MediaPlayer the app created; the create listener overwrites it, so show reports
     * only the latest clip.
     */
    private MediaPlayer clip;
    /**
     * Text of the toast printed last, so the same toast is not printed again.
     */
    private String toast;
    /**
     * Dialog listed last; an item=N step also clicks into this one, so a list must have been shown
     * before it is picked from.
     */
    private Dialog dialog;
    /**
     * Size of test.pcm printed last; it starts at 0, so an absent or empty file prints nothing.
     */
    private long recorded;

    @Test
    public void launch() throws Exception {
        // The device's part: each clip lasts a second, and the microphone hears a 440 Hz tone in
        // real time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every player the app creates replaces the previous reference, and players created
        // earlier are no longer watched.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clip = player);
        // This source feeds every AudioRecord the app opens during the run.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Samples produced so far across all reads, so the sine wave goes on from one buffer
            // to the next without restarting at zero.
            private long heard;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, heard++) {
                    // Amplitude 8000 at 440 Hz, with 11025 samples a second: heard = 0 gives 0,
                    // and heard = 6 gives 8000 * sin(1.5045), which truncates to 7982.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard / 11025));
                }
                try {
                    // Blocks for as long as the buffer would take to hear: 1024 shorts sleep
                    // 1024000 / 11025 = 92 ms. The 1000L keeps the product in long arithmetic
                    // before the division.
                    Thread.sleep(1000L * sizeInShorts / 11025);
                } catch (InterruptedException e) {
                    // An interrupted read delivers no samples.
                    return 0;
                }
                return sizeInShorts;
            }
        });
        // Asks for the MAIN/LAUNCHER entry of this app's own package, as a home screen would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if none matches, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Setting the component explicitly lets open load the activity class from the intent.
        open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        show();
        // With no -Dsteps, split gives one empty string, which is skipped, as are empty entries
        // such as the middle of "start,,back".
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                press(step);
                show();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so it is visible before the
        // first press.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Drops whatever the activity started while opening, so that the next press only sees
        // activities started by its own step.
        shadowOf(screen).clearNextStartedActivities();
        screens.push(screen);
        System.out.println("opened " + screen.getClass().getSimpleName());
    }

    /**
     * Performs one step, then lets the consequences play out before checking for screen changes.
     */
    private void press(String step) throws Exception {
        if (step.startsWith("item=")) {
            // "item=3" gives 3; the position and the id are both passed as the item number.
            int item = Integer.parseInt(step.substring(5));
            ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
        } else if (step.equals("touch")) {
            // Only an ACTION_DOWN is sent, at the centre of r1; no ACTION_UP follows.
            View background = screen.findViewById(R.id.r1);
            long now = SystemClock.uptimeMillis();
            background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    background.getWidth() / 2f, background.getHeight() / 2f, 0));
        } else if (step.equals("back")) {
            screen.onBackPressed();
        } else if (step.equals("wait")) {
            Thread.sleep(500);
        } else {
            // Looks the step up as an id entry name in the app's package, so "khana" finds
            // R.id.khana.
            View view = screen.findViewById(screen.getResources().getIdentifier(step, "id", screen.getPackageName()));
            if (view == null) {
                System.out.println("  no view " + step + " on " + screen.getClass().getSimpleName());
                // Returning here also skips the looper idle and the check for new screens.
                return;
            }
            view.performClick();
        }
        // Runs messages posted to the main thread, such as the interstitial stub's close callback,
        // which starts the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives background threads, such as the recorder, time to make progress before the state
        // is read.
        Thread.sleep(100);
        // Removes one started intent from the screen's queue, so at most one new activity is
        // followed per step.
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Finishing is handled before the new intent, so a screen that both finishes and starts
        // another is popped first, and the new one is pushed on top of the screen below.
        if (screen.isFinishing()) {
            System.out.println(screen.getClass().getSimpleName() + " finished");
            screens.pop();
            screen = screens.peek();
        }
        // Only an explicit intent names an activity class that can be built; an implicit intent,
        // such as a view URI, is only printed.
        if (started != null && started.getComponent() != null) {
            open(started);
        } else if (started != null) {
            System.out.println("started " + started);
        }
    }

    private void show() {
        StringBuilder line = new StringBuilder();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout the activity set.
        describe(content.getChildAt(0), line);
        System.out.println("  screen:" + line);
        // Prints the clip's raw resource name, its player state, and whether it loops.
        if (clip != null) {
            System.out.println("  clip: " + name(shadowOf(clip).getSourceResId()) + " " + shadowOf(clip).getState()
                    + (clip.isLooping() ? ", looping" : ", once"));
        }
        // A toast whose text equals the last one printed is not reported again.
        if (ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + toast);
        }
        // Compares by identity: only a dialog that was not listed before is printed, as "list:
        // <title> | 0: ... | 1: ...".
        if (ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            ListAdapter items = ((AlertDialog) dialog).getListView().getAdapter();
            StringBuilder list = new StringBuilder("  list: " + dialog.<android.widget.TextView>findViewById(
                    android.support.v7.appcompat.R.id.alertTitle).getText());
            for (int i = 0; i < items.getCount(); i++) {
                list.append(" | ").append(i).append(": ").append(items.getItem(i));
            }
            System.out.println(list);
        }
        // Tracks the size of the app's recording file; each 16-bit sample adds 2 bytes.
        File pcm = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        if (pcm.length() != recorded) {
            recorded = pcm.length();
            System.out.println("  test.pcm: " + recorded + " bytes");
        }
        // played is set by the AudioTrack shadow on every write and cleared here, so each playback
        // is reported once with the length of its last write.
        if (MainActivityTest.PlayedAudioTrack.played != null) {
            System.out.println("  speaker: " + MainActivityTest.PlayedAudioTrack.played.length + " samples at "
                    + MainActivityTest.PlayedAudioTrack.playbackRate + " Hz");
            MainActivityTest.PlayedAudioTrack.played = null;
        }
    }

    /** Names each view with an id by its id, its text and its background. */
    private void describe(View view, StringBuilder line) {
        // A view without an id adds nothing itself, but its children are still walked below.
        if (view.getId() != View.NO_ID) {
            line.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof Button) {
                line.append(" \"").append(((Button) view).getText()).append("\"");
            }
            Drawable background = view.getBackground();
            // getCreatedFromResId gives 0 when the drawable did not come from a resource.
            int drawable = background == null ? 0 : shadowOf(background).getCreatedFromResId();
            // Keeps only drawables from the app's own package and leaves out framework
            // backgrounds.
            if (drawable > 0 && view.getResources().getResourcePackageName(drawable).equals(screen.getPackageName())) {
                line.append(" on ").append(name(drawable));
                if (background instanceof AnimationDrawable && ((AnimationDrawable) background).isRunning()) {
                    line.append(" (running)");
                }
            }
            line.append(";");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }

    /**
     * Gives the resource's entry name, so R.raw.eat prints as "eat".
     */
    private String name(int resource) {
        return screen.getResources().getResourceEntryName(resource);
    }
}
