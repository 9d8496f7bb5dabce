/*
 * Runs the main talking-character screen, where buttons swap frame animations on the character and
 * the background and play looping sound clips, and two more buttons record the microphone to a raw
 * file and play it back faster. A single MediaPlayer field is shared by every handler. Each
 * handler pauses it first, and a handler that starts a new clip releases the old player before
 * creating the next, so only one clip plays at a time. Boolean toggles make each button alternate
 * between a playing branch and a stop-and-idle branch, with playToggle shared by the food and
 * drink buttons and songToggle by the song and speech lists. Recording runs on a worker thread in
 * recordAudio, which loops while the volatile recording flag is true; the stop button clears the
 * flag and later calls playRecording, which reads the same test.pcm back.
 */
package com.torvivik.talking.fazalrehman;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {
    /**
     * Avatar view whose background is swapped between AnimationDrawable resources; the idle loop
     * is anim7, which the stop branch of each toggle restores.
     */
    ImageView animView;
    RelativeLayout backgroundLayout;
    Button foodButton, drinkButton, startButton, startRecButton, stopRecButton;
    /**
     * Read by the recording thread on every pass of its loop and written from the UI thread;
     * volatile makes a write on one thread visible to the other.
     */
    volatile Boolean recording;

    /**
     * startToggle, playToggle and songToggle are true while the next press of their button will
     * start playback and false while it will stop it. Because playToggle is shared by food and
     * drink, and songToggle by the song and speech lists, one button of a pair can stop what the
     * other started.
     */
    boolean touchToggle = true, startToggle = true, playToggle = true, songToggle = true;
    /**
     * Clip table indexed by position: 0 is the opening clip, 1 to 8 are the song list items (item
     * n plays index n+1), 9 to 16 are the speech list items (item n plays index n+9), and 18 is
     * the eating and drinking loop.
     */
    final int[] sounds = {
        R.raw.start, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5, R.raw.m6, R.raw.m7, R.raw.m8,
        R.raw.mik1, R.raw.mik2, R.raw.mik3, R.raw.mik4, R.raw.mik5, R.raw.mik6, R.raw.mik7, R.raw.mik8, R.raw.mik8

        , R.raw.eat};

    private Button doneButton;
    private Button micButton;

    /**
     * The only player. Handlers replace it with release() then create(), and a released
     * MediaPlayer must not be used again, so the field is reassigned right after each release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Guards the record button so a second press cannot start another recording thread while one
     * is running; the stop button clears it.
     */
    private boolean recordingStarted;

//IT return false if any one of given permission get denied.
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the check is skipped and the
        // method returns true, as it also does for a null context or array. From API 23 on, each
        // permission is checked, and the first one not granted ends the loop with false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Records mono 16-bit PCM at 11025 Hz from the microphone into test.pcm until the recording
     * flag turns false. It blocks for the whole recording, so it is only called from the worker
     * thread started by the record button.
     */
    private void recordAudio() {
        // playRecording reads the same path, so both methods must agree on the file name and
        // location.
        File file = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        int sampleRateInHz = 11025;
        Log.e("Test", "Start Recording" + sampleRateInHz);
        try {
            file.createNewFile();
            // Opening the stream without append truncates any earlier file, so each recording
            // replaces the previous one.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // writeShort writes each sample high byte first, and playRecording reads it back with
            // readShort in the same order, so the samples round-trip unchanged.
            DataOutputStream dos = new DataOutputStream(bos);
            // getMinBufferSize gives a size in bytes. The short array holds min samples, which is
            // 2*min bytes and matches the recorder buffer below, so a single read can fill the
            // array.
            int min = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            short[] data = new short[min];
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * min);
            // Without the microphone permission the recorder is left uninitialised and cannot
            // start, so test.pcm stays empty.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                dos.close();
                return;
            }
            audioRecord.startRecording();
            while (recording) {
                // read blocks until samples arrive and returns how many shorts it stored, which
                // may be fewer than min; only that many are written. The flag is checked between
                // reads, so stopping takes effect once the current read returns.
                int numberOfShort = audioRecord.read(data, 0, min);
                for (int i = 0; i < numberOfShort; i++)
                    dos.writeShort(data[i]);
            }
            // Stopping and releasing frees the microphone for the next recording, and closing dos
            // flushes the buffered bytes into the file.
            audioRecord.stop();
            audioRecord.release();
            dos.close();
        } catch (IOException e) {
            // An I/O failure ends the recording with only a logged stack trace, after which the
            // worker thread finishes.
            e.printStackTrace();
        }
    }

    private AdView adView;

    /**
     * Loads the banner in the layout's adView; addTestDevice marks the emulator as a test device
     * so it receives test ads.
     */
    private void loadAd() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Mobile Ads SDK is initialised with the app id before loadAd makes the first request.
        MobileAds.initialize(this, getString(R.string.app_id));
        loadAd();
//Code for Checking permission at run time

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS

        };
        // requestPermissions is asynchronous, so onCreate carries on and builds the screen while
        // the system dialog is showing.
        if(!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, 1);

//Listing All Button

        doneButton = findViewById(R.id.done_button);
        micButton = findViewById(R.id.mike);
        foodButton = findViewById(R.id.khana);
        drinkButton = findViewById(R.id.peena);
        animView = findViewById(R.id.imageView);
        // The opening clip, sounds[0], plays once on entry, and it is the player that the first
        // button press pauses.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[0]);//Load the sound track
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        startRecButton = findViewById(R.id.startRec);
        stopRecButton = findViewById(R.id.stopRec);

        backgroundLayout = findViewById(R.id.r1);
        backgroundLayout.setBackgroundResource(R.drawable.anim2);

        animView.setBackgroundResource(R.drawable.anim7);
        // The cast holds only because anim7 is an animation-list drawable. getBackground must be
        // called after setBackgroundResource to get the new drawable.
        AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
        idleAnimation.start();

        startButton = findViewById(R.id.start);
//Onclick Event Listener for Khana and Peena Button

        foodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first silences whatever clip is playing, whichever handler started it.
                mediaPlayer.pause();
                animView.clearAnimation();
                backgroundLayout.clearAnimation();
                backgroundLayout.setBackgroundResource(R.drawable.bg1);
                animView.setBackgroundResource(R.drawable.anim6);
                if (playToggle == true) {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.start();

                    // The paused player is released before the eating loop sounds[18] replaces it,
                    // so its native resources are freed.
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[18]);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    playToggle = false;
                } else {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.stop();

                    animView.setBackgroundResource(R.drawable.anim7);
                    AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
                    idleAnimation.start();
                    // Pausing keeps this player alive; the next press that starts a clip releases
                    // it.
                    mediaPlayer.pause();
                    playToggle = true;
                }
            }
        });
        // Works like the food button, except that the avatar shows the drink animation; it plays
        // the same sounds[18] loop.
        drinkButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                mediaPlayer.pause();
                animView.clearAnimation();
                backgroundLayout.clearAnimation();
                backgroundLayout.setBackgroundResource(R.drawable.bg1);

                animView.setBackgroundResource(R.drawable.drink);
                if (playToggle == true) {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[18]);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    playToggle = false;
                } else {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.stop();

                    animView.setBackgroundResource(R.drawable.anim7);
                    AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
                    idleAnimation.start();
                    mediaPlayer.pause();
                    playToggle = true;
                }
            }
        });

        // Song list button. It shares songToggle with the speech button, and the flag flips when
        // the dialog is shown, not when an item is picked, so after a dismissed dialog the next
        // press of either button takes the stop branch.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                animView.clearAnimation();
                animView.setBackgroundResource(R.drawable.a);
                mediaPlayer.pause();
                backgroundLayout.clearAnimation();
                backgroundLayout.setBackgroundResource(R.drawable.bg1);
                if (songToggle == true) {
                    // Eight titles; the position returned as which selects sounds[which + 1].
                    CharSequence titles[] = new CharSequence[]{

                            "Ay Farznd E Mufti", "Mera nishan kitab ha",
                            "Jamiat Ka 100d Saala hai", "La Ilaha Kay Dais Main",
                            "Tum shehre amaan k rehnay wal", "Wo Phol Naz Jis Peh Pholon",
                            "Islam ghalib aye ga", "Aik Hoon Muslim"

                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // Html.fromHtml renders the font tag so that the title text is coloured.
                    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select song</font>"));
                    builder.setItems(titles, new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each item replaces the clip that the song button paused.
                            mediaPlayer.release();
                            animView.clearAnimation();
                            animView.setBackgroundResource(R.drawable.anim7);
                            AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
                            idleAnimation.start();

                            // vv is the animated background that each branch starts. It is set
                            // before the branches so that getBackground returns it.
                            backgroundLayout.setBackgroundResource(R.drawable.vv);
                            // which runs from 0 to 7, one value per title. The first two tests are
                            // separate ifs and the rest form an else-if chain, but because the
                            // values are distinct exactly one branch runs. For example, picking
                            // the fourth title gives which 3 and plays sounds[4].
                            if (which == 0) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();
                                animView.clearAnimation();


                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[1]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            }
                            if (which == 1) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();
                                animView.clearAnimation();


                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[2]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            }
                            if (which == 2) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();
                                animView.clearAnimation();
                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[3]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            } else if (which == 3) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();

                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[4]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            } else if (which == 4) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();

                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[5]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            } else if (which == 5) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();

                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[6]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            } else if (which == 6) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();

                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[7]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            } else if (which == 7) {
                                AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();

                                backgroundAnimation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[8]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            }
                        }
                    });

                    // The dialog does not block: show() returns at once, and the item listener
                    // runs later on the UI thread.
                    builder.create().show();
                    songToggle = false;
                } else {
                    // Stop branch: restores the idle avatar and pauses the current player without
                    // releasing it.
                    backgroundLayout.clearAnimation();

                    animView.setBackgroundResource(R.drawable.anim7);
                    AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
                    idleAnimation.start();
                    mediaPlayer.pause();
                    songToggle = true;
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the layout's own touch handling still
        // runs. Both branches set bg1 and differ only in how they flip touchToggle.
        backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchToggle == true) {
                    backgroundLayout.setBackgroundResource(R.drawable.bg1);
                    touchToggle = false;

                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.bg1);
                    touchToggle = true;
                }
                return false;
            }
        });
        // Plays sounds[4], the same looping clip as the fourth song item, over the animated vv
        // background; startToggle alternates it like the other toggles.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPlayer.pause();
                animView.clearAnimation();
                backgroundLayout.clearAnimation();
                backgroundLayout.setBackgroundResource(R.drawable.bg1);

                animView.setBackgroundResource(R.drawable.animation);
                if (startToggle == true) {
                    backgroundLayout.setBackgroundResource(R.drawable.vv);
                    AnimationDrawable backgroundAnimation = (AnimationDrawable) backgroundLayout.getBackground();
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    backgroundAnimation.start();
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[4]);
                    mediaPlayer.setLooping(true);

                    mediaPlayer.start();
                    startToggle = false;
                } else {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.stop();

                    animView.setBackgroundResource(R.drawable.anim7);
                    AnimationDrawable idleAnimation = (AnimationDrawable) animView.getBackground();
                    idleAnimation.start();
                    mediaPlayer.pause();
                    startToggle = true;
                }
            }
        });
        // Speech list button
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animView.clearAnimation();
                animView.setBackgroundResource(R.drawable.anim3);
                mediaPlayer.pause();
                backgroundLayout.clearAnimation();
                backgroundLayout.setBackgroundResource(R.drawable.bg1);

                if (songToggle == true) {
                    CharSequence titles[] = new CharSequence[]{

                            "Yhan mazaq uraya ja rha ha", "khyber pakhtunkhwa mein jo hakomat laye gye",
                            "In Hukamrano ko bta do", "Fazal Ur Rehman Speech  about imran khan",
                            "Foreign agenda", "khwateen ko kyo ni bulaya",
                            "hum parlimani nzam ka hissa hain", "Dosro ke shadi...."

                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Speech</font>"));


                    builder.setItems(titles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each item replaces the clip that the speech button paused.
                            mediaPlayer.release();
                            // For example, which 4 plays sounds[13]. Each branch starts the anim3
                            // avatar that was set when the button was pressed.
                            if (which == 0) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[9]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            }
                            if (which == 1) {
                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[10]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                            }
                            if (which == 2) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[11]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            } else if (which == 3) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[12]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            } else if (which == 4) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[13]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            } else if (which == 5) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[14]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            } else if (which == 6) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[15]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            } else if (which == 7) {

                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), sounds[16]);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();

                            }
                        }
                    });

                    builder.create().show();
                    songToggle = false;
                } else {
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.stop();

                    animView.setBackgroundResource(R.drawable.anim7);
                    // getBackground is read again because setBackgroundResource replaced the
                    // drawable that the old reference pointed to.
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    mediaPlayer.pause();
                    songToggle = true;
                }
            }
        });
        // Starts a recording once; recordingStarted blocks further threads until the stop button
        // clears it.
        startRecButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!recordingStarted) {

                    recordingStarted = true;
                    animView.clearAnimation();
                    mediaPlayer.pause();

                    animView.setBackgroundResource(R.drawable.anim5);
                    Toast.makeText(getApplicationContext(), "Recording has started", Toast.LENGTH_SHORT).show();
                    AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    animation.start();

                    // recordAudio blocks in its read loop, so it runs on its own thread. The flag
                    // is set on that thread just before the loop begins reading it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            recording = true;
                            recordAudio();

                        }
                    }).start();
                }
            }
        });

        if (recording = true) {
            // Presses alternate on the recording flag. When it is true, the press clears it, which
            // ends the read loop in recordAudio, and shows the play icon. When it is false, the
            // press plays test.pcm and sets the flag true, so the next press takes the first
            // branch again. Every press also clears recordingStarted, so a new recording can be
            // started.
            stopRecButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recordingStarted = false;
                    animView.clearAnimation();
                    backgroundLayout.clearAnimation();
                    mediaPlayer.pause();

                    animView.setBackgroundResource(R.drawable.anim4);
                    if (recording) {
                        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                        animation.stop();
                        stopRecButton.setBackgroundResource(R.drawable.play);
                        Toast.makeText(getApplicationContext(), "Audio Recorder successfully", Toast.LENGTH_SHORT).show();
                        recording = false;
                    } else {
                        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                        animation.start();

                        stopRecButton.setBackgroundResource(R.drawable.stop);

                        // The file is read on this thread; only the AudioTrack write runs in the
                        // background.
                        playRecording();
                        recording = true;
                    }
                }

            });
        } else {

            Toast.makeText(getApplicationContext(), "Record firt", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads all of test.pcm into memory and plays it as 16-bit mono. For example, a 22050-byte file
     * gives a sampleCount of 11025 shorts, one second at 11025 Hz.
     */
    void playRecording() {
        File file = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        int shortSizeInBytes = Short.SIZE / Byte.SIZE;

        int sampleCount = (int) (file.length() / shortSizeInBytes);
        short[] audioData = new short[sampleCount];
        try {
            InputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

            int k = 0;
            // available() reports the bytes still unread, so the loop stops at the end of the
            // file; each pass consumes two bytes.
            while (dataInputStream.available() > 0) {
                audioData[k] = dataInputStream.readShort();
                k++;
            }
            dataInputStream.close();
            // An empty test.pcm, left by a recording that could not start, has nothing to play.
            if (sampleCount == 0)
                return;
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 11025, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, sampleCount, AudioTrack.MODE_STREAM);
            // Setting the playback rate above the 11025 Hz recording rate plays the clip faster
            // and higher. 15200 / 11025 is about 1.38, so one second of recording lasts about 0.73
            // seconds.
            audioTrack.setPlaybackRate(15200);
            // The marker sits at the sample count, so the track is released once it has played
            // every sample.
            audioTrack.setNotificationMarkerPosition(sampleCount);
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                    track.release();
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }
            });
            // play() comes before any data is written; in streaming mode, sound starts as the
            // worker thread writes samples.
            audioTrack.play();
            // In MODE_STREAM, write blocks until all samples are queued, so it runs on a worker
            // thread and the click handler returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    audioTrack.write(audioData, 0, sampleCount);
                }
            }).start();
        } catch (FileNotFoundException e) {
            // A missing test.pcm, for example before any recording, is logged and nothing plays.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The clip is paused before the default back handling finishes the activity, so it does
        // not keep playing.
        mediaPlayer.pause();
        super.onBackPressed();
    }
}
