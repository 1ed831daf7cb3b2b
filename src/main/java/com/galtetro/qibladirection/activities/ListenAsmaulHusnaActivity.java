/*
 * Plays a bundled recitation of the names and shows each name in step with the audio. onCreate
 * builds the MediaPlayer and the list of name texts, then calls togglePlayback so playback starts
 * at once. startPlayer posts slideRunnable on handler, which polls the playback position every 50
 * ms against timestamps and hands each change to NameChangeCallback to fill the text views.
 * pausePlayer and stopPlayback remove that pending post, and stopPlayback also replaces
 * slideRunnable so its counters start again. The playing, stopRequested and resumeAfterPause flags
 * are shared by the buttons, the lifecycle methods and the slideshow, which reads playing on each
 * tick.
 */
package com.galtetro.qibladirection.activities;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.qibla.common.helpers.AnimatorBuilder;
import app.qibla.common.helpers.AnimatorEndListener;
import app.qibla.common.helpers.AsmaulHusnaData;
import app.qibla.common.helpers.ViewAnimator;
import app.qibla.common.items.NameEntry;
import core.compass.app.models.AhahItem;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.classes.App;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ListenAsmaulHusnaActivity extends AppCompatActivity {

    public TextView arabicText;
    public TextView nameText;
    public TextView numberText;
    public ImageView playPauseButton;
    public ImageView stopButton;
    public ArrayList<AhahItem> nameDetails;
    public RelativeLayout detailsLayout;
    public TextView timeCounterText;
    public float screenWidth;
    public float screenHeight;
    public float designAspect;
    public float scale;
    /**
     * Only index 0 is used, by MediaPlayer.create in onCreate.
     */
    public int[] audioResIds;
    /**
     * True while the player should be running; NameSlideshowRunnable skips the position check on
     * any tick where this is false.
     */
    public boolean playing;
    /**
     * Copied from playing in onPause, so onResume restarts only a session that was running.
     */
    public boolean resumeAfterPause;
    /**
     * Set by stopPlayback and cleared by every start or pause; when it is set, the next
     * togglePlayback clears the texts before starting.
     */
    public boolean stopRequested;
    public Handler handler;
    public ImageView startButton;
    public Toolbar toolbar;
    public MediaPlayer mediaPlayer;
    public List<NameEntry> nameEntries;
    // Playback positions (ms) at which the recitation moves on to the next name.
    public int[] timestamps;
    /**
     * Holds the slideshow's progress; it is replaced, not reset, when playback stops.
     */
    public Runnable slideRunnable;

    public ListenAsmaulHusnaActivity() {
        this.slideRunnable = new NameSlideshowRunnable(this);
        this.screenWidth = 640.0f;
        this.screenHeight = 1136.0f;
        // 640/1136 ≈ 0.563 is the reference ratio; onCreate divides it by the real width/height
        // ratio to get scale, e.g. a 1080×1920 screen gives 0.5625 and scale ≈ 1.0016.
        this.designAspect = this.screenWidth / this.screenHeight;
        this.scale = 1.0f;
        this.audioResIds = new int[]{R.raw.asmaulhusna_dr_ary_ginanjar};
        this.playing = false;
        this.resumeAfterPause = false;
        this.stopRequested = false;
        this.handler = new Handler();
        // A position before entry 0 is the intro; entry n for n ≥ 1 ends the slot of name n. For
        // example, at 34000 ms the first larger entry is 35187 at n = 1, so name 1 is shown; the
        // final entry closes the slot of the last name.
        this.timestamps = new int[]{33123, 35187, 37146, 38766, 40699, 42815, 44042, 45819, 48170, 50155, 51984, 53995, 55458, 57757, 59873, 61571, 63504, 65437, 67500, 69355, 70531, 73456, 74919, 76774, 78785, 80771, 82651, 84584, 86413, 88242, 90175, 92082, 93832, 95922, 97802, 99736, 101616, 103576, 105430, 107416, 109140, 111099, 112953, 114860, 116689, 118622, 120555, 122514, 124447, 126328, 128183, 130142, 131997, 134008, 135837, 137770, 139546, 141479, 143569, 144953, 147383, 149264, 151249, 152973, 154776, 156787, 158616, 160549, 162038, 163814, 165721, 168020, 170057, 171990, 173845, 175752, 177711, 179592, 181447, 185365, 188291, 189571, 191974, 194142, 196545, 198766, 200620, 202501, 204382, 206289, 208170, 210181, 211958, 213995, 215928, 217678, 219611, 221518, 223478, 270994};
    }

    /**
     * Grows the start button from its current scale back to 1 over 300 ms. The button and the
     * counter are set to VISIBLE only if the button is still INVISIBLE when the animation ends.
     */
    public final void animateStartButton() {
        final AnimatorBuilder builder = ViewAnimator.animate(this.startButton);
        final float[] values = { this.startButton.getScaleX(), 1.0f };
        builder.addFloatValues("scaleX", values);
        builder.addFloatValues("scaleY", values);
        final ViewAnimator animator = builder.build();
        animator.duration = 300L;
        animator.endListener = new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if (ListenAsmaulHusnaActivity.this.startButton.getVisibility() == View.INVISIBLE) {
                    ListenAsmaulHusnaActivity.this.startButton.setVisibility(View.VISIBLE);
                    ListenAsmaulHusnaActivity.this.timeCounterText.setVisibility(View.VISIBLE);
                }
            }
        };
        animator.start();
    }

    /**
     * Both branches set stopRequested, drop the pending slide tick and rewind to 0. Only a running
     * session is also paused and has its texts cleared. The completion listener also lands here
     * when the recording ends. Either way the slideshow starts afresh, so the next play shows the
     * names again from the first, and the stop button pulses 1 → 1.2 → 1 over 400 ms.
     */
    public void stopPlayback() {
        if (!this.playing) {
            this.stopRequested = true;
            this.handler.removeCallbacks(this.slideRunnable);
            this.mediaPlayer.seekTo(0);
            this.animateStartButton();
        }
        else {
            this.stopRequested = true;
            this.playing = false;
            this.pausePlayer();
            this.handler.removeCallbacks(this.slideRunnable);
            this.mediaPlayer.seekTo(0);
            this.animateStartButton();
            this.nameText.setText("");
            this.arabicText.setText("");
            this.numberText.setText("");
        }
        // A fresh runnable has shownCount, previousIndex and currentIndex at 0, so the first name
        // triggers a change again; the callbacks removed above belong to the old object, which is
        // dropped here.
        this.slideRunnable = new NameSlideshowRunnable(this);
        final AnimatorBuilder builder = ViewAnimator.animate(this.stopButton);
        final float[] values = { 1.0f, 1.2f, 1.0f };
        builder.addFloatValues("scaleX", values);
        builder.addFloatValues("scaleY", values);
        final ViewAnimator animator = builder.build();
        animator.duration = 400L;
        animator.start();
    }

    /**
     * Starts or pauses depending on playing, then pulses the play/pause button 1 → 1.2 → 1 over
     * 400 ms. Starting after a stop first clears the three texts and grows the start button back;
     * starting after a pause keeps them, so the slideshow continues from its current counters.
     */
    public void togglePlayback() {
        if (!this.playing) {
            if (this.stopRequested) {
                this.nameText.setText("");
                this.arabicText.setText("");
                this.numberText.setText("");
                this.animateStartButton();
            }
            this.playing = true;
            this.stopRequested = false;
            this.startPlayer();
        }
        else {
            this.playing = false;
            this.stopRequested = false;
            this.pausePlayer();
        }
        final AnimatorBuilder builder = ViewAnimator.animate(this.playPauseButton);
        final float[] values = { 1.0f, 1.2f, 1.0f };
        builder.addFloatValues("scaleX", values);
        builder.addFloatValues("scaleY", values);
        final ViewAnimator animator = builder.build();
        animator.duration = 400L;
        animator.start();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_listen_asmaul_husna);
        ((Banner)this.findViewById(R.id.start_banner)).showBanner();
        final Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.parseColor("#02c0ce"));
        }
        this.toolbar = this.findViewById(R.id.toolbar);
        this.arabicText = this.findViewById(R.id.arabic);
        this.nameText = this.findViewById(R.id.name);
        (this.timeCounterText = this.findViewById(R.id.tv_time_counter)).setVisibility(View.VISIBLE);
        this.numberText = this.findViewById(R.id.number);
        this.playPauseButton = this.findViewById(R.id.play_pause);
        this.stopButton = this.findViewById(R.id.stop);
        this.detailsLayout = this.findViewById(R.id.details);
        this.startButton = this.findViewById(R.id.start);
        this.setSupportActionBar(this.toolbar);
        // Counts down 34 s in 1 s ticks, for example "Start after : 33s". It then hides the
        // counter with GONE. It runs on its own and does not check the player.
        new CountDownTimer(34000L, 1000L) {
            @Override
            public void onFinish() {
                ListenAsmaulHusnaActivity.this.timeCounterText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                final StringBuilder text = new StringBuilder("Start after : ");
                text.append(millisUntilFinished / 1000L);
                text.append("s");
                ListenAsmaulHusnaActivity.this.timeCounterText.setText(text.toString());
            }
        }.start();
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setTitle("Asma Husna");
        this.getSupportActionBar().setSubtitle("99 Names of Allah");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list comes from the launching intent under "AHAHSNAME"; without it the activity
        // finishes before the player is created, which is why onDestroy checks mediaPlayer for
        // null.
        this.nameDetails = (ArrayList<AhahItem>)this.getIntent().getSerializableExtra("AHAHSNAME");
        if (this.nameDetails == null) {
            this.finish();
            return;
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.scale = this.screenWidth / this.screenHeight;
        this.scale = this.designAspect / this.scale;
        (this.mediaPlayer = MediaPlayer.create(this.getApplicationContext(), this.audioResIds[0])).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                ListenAsmaulHusnaActivity.this.stopPlayback();
            }
        });
        // Texts for each of AsmaulHusnaData.count names are looked up by key through the App text
        // source; NameChangeCallback shows these first, then overwrites arabic and name from
        // nameDetails.
        this.nameEntries = new ArrayList<NameEntry>();
        for (int i = 0; i < AsmaulHusnaData.count; ++i) {
            final String name = App.getInstance().textSource.getText(AsmaulHusnaData.nameKeys[i]);
            final String arabic = App.getInstance().textSource.getText(AsmaulHusnaData.arabicKeys[i]);
            final String meaning = App.getInstance().textSource.getText(AsmaulHusnaData.meaningKeys[i]);
            this.nameEntries.add(new NameEntry(name, arabic, meaning));
        }
        // Playback starts as soon as the screen opens, with stopRequested still false so nothing
        // is cleared; the first onResume then finds resumeAfterPause false and does not start a
        // second time.
        this.togglePlayback();
        this.nameText.setSelected(true);
        this.arabicText.setSelected(true);
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ListenAsmaulHusnaActivity.this.stopPlayback();
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ListenAsmaulHusnaActivity.this.togglePlayback();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The pending tick is removed before the player is released, so the runnable cannot call
        // getCurrentPosition on a released player.
        this.handler.removeCallbacks(this.slideRunnable);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // FLAG_KEEP_SCREEN_ON keeps the screen on while the recitation plays.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Remember whether audio was running, then force playing to false so the slideshow and
        // later toggles see a paused state.
        this.resumeAfterPause = this.playing;
        this.playing = false;
        this.pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a session that onPause found running restarts here; the flag is cleared so a
        // further resume does not start again.
        if (this.resumeAfterPause) {
            this.playing = true;
            this.resumeAfterPause = false;
            this.stopRequested = false;
            this.startPlayer();
        }
    }

    /**
     * Pauses audio, shows the play icon and drops the pending slide tick; it does not touch the
     * playing flag, which callers set first.
     */
    public final void pausePlayer() {
        this.mediaPlayer.pause();
        this.playPauseButton.setImageResource(R.drawable.ic_play_outline_black_24dp);
        this.handler.removeCallbacks(this.slideRunnable);
    }

    /**
     * Starts audio, shows the white pause icon and posts the slide tick after 50 ms; callers set
     * playing to true first, or each tick would skip the position check.
     */
    public final void startPlayer() {
        this.mediaPlayer.start();
        this.playPauseButton.setImageResource(R.drawable.baseline_pause_circle_white_24);
        this.playPauseButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
        this.handler.postDelayed(this.slideRunnable, 50L);
    }
}
