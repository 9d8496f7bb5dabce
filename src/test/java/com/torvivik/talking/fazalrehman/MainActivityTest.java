/*
 * Robolectric tests of MainActivity's buttons, lists, touch, back and recorder. Each test reaches
 * the screen the way a user does, through Start and its interstitial, while every MediaPlayer
 * created is collected so that clip() is always the newest. The helpers check a clip's source,
 * state and looping, that a replaced clip was released, and which drawable a view shows. Two
 * shadows stand in for audio hardware: PlayedAudioTrack captures what is written and the playback
 * rate, and DeniedAudioRecord refuses to set up. Their static fields carry results from the app's
 * threads back to the test thread.
 */
package com.torvivik.talking.fazalrehman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every player the app creates, in order, including ones released since, so an older clip can
     * still be checked after it is replaced.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    MainActivity main;

    /** Opens MainActivity the way a user does: Start, its start button, past the interstitial. */
    @Before
    public void openFromStart() {
        // Gives every source a one-second length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Start start = Robolectric.setupActivity(Start.class);
        // Drops the permission request that Start launches on opening, so the next started
        // activity is the one the button opens.
        shadowOf(start).clearNextStartedActivities();
        start.findViewById(R.id.start).performClick();
        // The interstitial stub posts its close callback; running it makes Start launch
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds MainActivity from the intent Start sent, which removes that intent from Start's
        // queue.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
    }

    /** The clip the screen holds now: each new clip replaces the one before. */
    MediaPlayer clip() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }

    ShadowMediaPlayer player() {
        return shadowOf(clip());
    }

    void assertLooping(int clip) {
        assertEquals(clip, player().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertTrue(clip().isLooping());
    }

    void assertPaused() {
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    /**
     * END is the state a released player reaches.
     */
    void assertReleased(MediaPlayer replaced) {
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
    }

    /** Checks that the view shows the drawable and, when it is an animation, that it runs. */
    void assertShows(int viewId, int drawable) {
        View view = main.findViewById(viewId);
        // Matches the background by the resource it was inflated from, not by instance.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
        if (view.getBackground() instanceof AnimationDrawable) {
            assertTrue(((AnimationDrawable) view.getBackground()).isRunning());
        }
    }

    void click(int viewId) {
        main.findViewById(viewId).performClick();
    }

    @Test
    public void opensPlayingTheOpeningClipOnceWithTheIdleAnimation() {
        assertEquals(R.raw.start, player().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertFalse(clip().isLooping());
        assertShows(R.id.imageView, R.drawable.anim7);
        assertShows(R.id.r1, R.drawable.anim2);
    }

    /**
     * The first press replaces the opening clip with a looping eat clip and releases the old
     * player; a second press of the same button pauses that clip instead of releasing it, and the
     * idle animation returns.
     */
    void assertFeeds(int button, int animation) {
        MediaPlayer opening = clip();
        click(button);
        assertLooping(R.raw.eat);
        assertReleased(opening);
        assertShows(R.id.imageView, animation);
        assertShows(R.id.r1, R.drawable.bg1);
        click(button);
        assertPaused();
        assertShows(R.id.imageView, R.drawable.anim7);
    }

    @Test
    public void foodLoopsTheEatClipUntilTheNextPress() {
        assertFeeds(R.id.khana, R.drawable.anim6);
    }

    @Test
    public void drinkLoopsTheEatClipUntilTheNextPress() {
        assertFeeds(R.id.peena, R.drawable.drink);
    }

    /** Opens a list, checks its title and size, and picks an item. */
    void pick(int button, String title, int item) {
        click(button);
        // Takes the dialog the click just showed; the title is read through the appcompat
        // alertTitle id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView titleView = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(title, titleView.getText().toString());
        ListView list = dialog.getListView();
        // Each list has 8 entries, so items 0 and 7 are its first and last.
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(null, item, item);
    }

    /**
     * Picks the first and the last title of a list, each looped with its animation, and checks
     * that a press of the other list's button pauses it in between.
     */
    void assertListPlays(int button, String title, int firstClip, int lastClip, int viewId, int animation, int other) {
        pick(button, title, 0);
        assertLooping(firstClip);
        assertShows(viewId, animation);
        MediaPlayer first = clip();
        click(other);
        assertPaused();
        assertShows(R.id.imageView, R.drawable.anim7);
        pick(button, title, 7);
        assertLooping(lastClip);
        assertReleased(first);
        assertShows(viewId, animation);
    }

    @Test
    public void songListLoopsThePickedSongUntilTheNextPress() {
        assertListPlays(R.id.done_button, "Select song", R.raw.m1, R.raw.m8, R.id.r1, R.drawable.vv, R.id.mike);
    }

    @Test
    public void speechListLoopsThePickedSpeechUntilTheNextPress() {
        assertListPlays(R.id.mike, "Select Speech", R.raw.mik1, R.raw.mik8, R.id.imageView, R.drawable.anim3,
                R.id.done_button);
    }

    @Test
    public void danceLoopsTheFourthSongUntilTheNextPress() {
        // The start button on this screen plays m4 in a loop instead of the opening clip.
        MediaPlayer opening = clip();
        click(R.id.start);
        assertLooping(R.raw.m4);
        assertReleased(opening);
        assertShows(R.id.r1, R.drawable.vv);
        assertShows(R.id.imageView, R.drawable.animation);
        click(R.id.start);
        assertPaused();
        assertShows(R.id.imageView, R.drawable.anim7);
    }

    @Test
    public void touchingTheBackgroundShowsBg1() {
        View background = main.findViewById(R.id.r1);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the centre of r1 is enough to change its background.
        background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                background.getWidth() / 2f, background.getHeight() / 2f, 0));
        assertShows(R.id.r1, R.drawable.bg1);
    }

    @Test
    public void backPausesTheClipAndCloses() {
        // Back pauses the clip rather than releasing it, and finishes the screen.
        main.onBackPressed();
        assertPaused();
        assertTrue(main.isFinishing());
    }

    /** Lets the test hear the playback: Robolectric's AudioTrack drops 16-bit samples unheard. */
    @Implements(AudioTrack.class)
    public static class PlayedAudioTrack extends ShadowAudioTrack {
        static final CountDownLatch written = new CountDownLatch(1);
        static Thread writer;
        static int playbackRate;
        static short[] played;

        @Implementation
        protected int native_set_playback_rate(int sampleRateInHz) {
            // Records the rate that the app asks for and reports success.
            playbackRate = sampleRateInHz;
            return 0;
        }

        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
                boolean isBlocking) {
            // Copies just the written slice, so the app refilling its buffer later does not change
            // what the test compares.
            played = Arrays.copyOfRange(audioData, offsetInShorts, offsetInShorts + sizeInShorts);
            writer = Thread.currentThread();
            written.countDown();
            return sizeInShorts;
        }
    }

    @Test
    @Config(shadows = PlayedAudioTrack.class)
    public void recordsTheMicrophoneToTestPcmThenPlaysItBackFaster() throws Exception {
        // Includes both extremes and a negative value, so byte order and sign are both checked in
        // the file.
        short[] samples = {1, -2, 300, Short.MIN_VALUE, Short.MAX_VALUE, 0};
        CountDownLatch heard = new CountDownLatch(1);
        // A one-element array lets the anonymous source hand its thread back to the test.
        Thread[] worker = new Thread[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Only the first read supplies samples; later reads return 0, so the file holds
                // exactly these six samples.
                if (heard.getCount() == 0) {
                    return 0;
                }
                worker[0] = Thread.currentThread();
                System.arraycopy(samples, 0, audioData, offsetInShorts, samples.length);
                heard.countDown();
                return samples.length;
            }
        });
        // Pressing twice must still give only one toast, as the assertion below checks.
        click(R.id.startRec);
        click(R.id.startRec);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Recording has started", ShadowToast.getTextOfLatestToast());
        assertShows(R.id.imageView, R.drawable.anim5);
        // Waits until the recording thread has actually read the microphone.
        assertTrue(heard.await(5, TimeUnit.SECONDS));

        click(R.id.stopRec);
        // Stopping must end the recording thread within five seconds.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
        assertEquals("Audio Recorder successfully", ShadowToast.getTextOfLatestToast());
        assertShows(R.id.stopRec, R.drawable.play);
        File file = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        // The file is expected as big-endian 16-bit samples (ByteBuffer's default order), so 300
        // is the bytes 0x01 0x2C and -2 is 0xFF 0xFE.
        ByteBuffer bigEndian = ByteBuffer.allocate(2 * samples.length);
        bigEndian.asShortBuffer().put(samples);
        assertArrayEquals(bigEndian.array(), Files.readAllBytes(file.toPath()));

        // The second press of the same button, which now shows play, starts playback.
        click(R.id.stopRec);
        assertTrue(PlayedAudioTrack.written.await(5, TimeUnit.SECONDS));
        // The samples must be written from a thread other than the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), PlayedAudioTrack.writer);
        assertArrayEquals(samples, PlayedAudioTrack.played);
        assertEquals(15200, PlayedAudioTrack.playbackRate);
        // After playback starts, the button shows stop again.
        assertShows(R.id.stopRec, R.drawable.stop);
    }

    /** A microphone that the app may not use yet: as before the permission is granted, it won't set up. */
    @Implements(AudioRecord.class)
    public static class DeniedAudioRecord {
        static final CountDownLatch refused = new CountDownLatch(1);
        static Thread recorder;
        static Throwable crash;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            return 1024;
        }

        @Implementation
        protected int native_setup(Object audioRecord, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int[] session, Parcel attributionSource,
                long nativeRecordInJavaObj, int maxSharedAudioHistoryMs, int halInputFlags) {
            recorder = Thread.currentThread();
            recorder.setUncaughtExceptionHandler((thread, e) -> crash = e);
            refused.countDown();
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = DeniedAudioRecord.class)
    public void recordingWithoutTheMicrophoneNeitherCrashesNorPlays() throws Exception {
        click(R.id.startRec);
        assertTrue(DeniedAudioRecord.refused.await(5, TimeUnit.SECONDS));
        // Waits for the recording thread to end before checking that nothing escaped from it.
        DeniedAudioRecord.recorder.join(5000);
        assertNull(DeniedAudioRecord.crash);

        // Stop and then play, with nothing recorded, must leave the button on the stop image.
        click(R.id.stopRec);
        click(R.id.stopRec);
        assertShows(R.id.stopRec, R.drawable.stop);
    }
}
