/*
 * Plays the Asmaul Husna recitation screen against Robolectric's shadow media player. The checks
 * cover which number, Arabic text and name show at given playback positions. open registers the
 * raw recording's duration so the player can prepare it, then reaches the screen the way a user
 * does, through the list's bottom button. play(ms) advances the main looper and is the only clock
 * the tests use. The tests cover the automatic start, pause, stop while playing or paused, the end
 * of the recording, lifecycle pause and resume, and a start without the list's intent.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtetro.qibladirection.activities.ListAhahActivity;
import com.galtetro.qibladirection.activities.ListenAsmaulHusnaActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListenAsmaulHusnaActivityTest {

    /** The recording as the host's player knows it, and the screen opened from the names list. */
    private static ActivityController<ListenAsmaulHusnaActivity> open(int durationMs) {
        // The data source must match the resource URI the screen hands to the player; the second
        // MediaInfo argument is the preparation delay, 0 here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + TestDevice.app().getPackageName()
                + "/" + R.raw.asmaulhusna_dr_ary_ginanjar), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ListAhahActivity list = Robolectric.buildActivity(ListAhahActivity.class).setup().get();
        list.findViewById(R.id.ll_bottom).performClick();
        // The started intent is reused, so the screen gets whatever extras the list put in it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ListenAsmaulHusnaActivity.class, intent).setup();
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String shown(ListenAsmaulHusnaActivity listen) {
        // Joins the three texts with single spaces, so "  " means all three are empty.
        return listen.numberText.getText() + " " + listen.arabicText.getText() + " " + listen.nameText.getText();
    }

    @Test
    public void theRecitationPlaysAtOnceAndShowsEachNameAsItsTimeComes() {
        ListenAsmaulHusnaActivity listen = open(272000).get();
        assertTrue(listen.mediaPlayer.isPlaying());
        // Right after the start, the countdown text begins with 3.
        assertTrue(listen.timeCounterText.getText().toString().startsWith("Start after : 3"));
        // At 32 s the countdown reads 1s and no name shows; the first name appears by 33.5 s and
        // the second by 35.5 s.
        play(32000);
        assertEquals("Start after : 1s", listen.timeCounterText.getText().toString());
        assertEquals("  ", shown(listen));
        play(1500);
        assertEquals("1 الرحمن Ar-Rahman", shown(listen));
        play(2000);
        assertEquals("2 الرحيم Ar-Raheem", shown(listen));
        // Advances exactly to playback position 223700 ms, where the 99th name must show.
        play(223700 - listen.mediaPlayer.getCurrentPosition());
        assertEquals("99 الصبور As-Sabur", shown(listen));
    }

    @Test
    public void pauseHoldsThePositionAndPlayGoesOnFromIt() {
        ListenAsmaulHusnaActivity listen = open(272000).get();
        // At 36 s the second name is showing; the pause must freeze both the position and the
        // texts for five seconds.
        play(36000);
        listen.playPauseButton.performClick();
        int position = listen.mediaPlayer.getCurrentPosition();
        play(5000);
        assertFalse(listen.mediaPlayer.isPlaying());
        assertEquals(position, listen.mediaPlayer.getCurrentPosition());
        assertEquals("2 الرحيم Ar-Raheem", shown(listen));
        listen.playPauseButton.performClick();
        play(2000);
        // Play carries on from the held position rather than starting over.
        assertTrue(listen.mediaPlayer.getCurrentPosition() >= position + 2000);
        assertEquals("3 الملك Al-Malik", shown(listen));
    }

    @Test
    public void stopRewindsAndClearsTheTextsAndPlayStartsFromTheFirstNameAgain() {
        ListenAsmaulHusnaActivity listen = open(272000).get();
        // At 150 s the 62nd name shows.
        play(150000);
        assertEquals("62", listen.numberText.getText().toString());
        listen.stopButton.performClick();
        TestDevice.idle();
        assertFalse(listen.mediaPlayer.isPlaying());
        assertEquals(0, listen.mediaPlayer.getCurrentPosition());
        assertEquals("  ", shown(listen));
        listen.playPauseButton.performClick();
        play(34000);
        assertEquals("1 الرحمن Ar-Rahman", shown(listen));
        // Advances to position 108000 ms, where the 40th name shows.
        play(108000 - listen.mediaPlayer.getCurrentPosition());
        assertEquals("40", listen.numberText.getText().toString());
        // Stop followed by play, with no idle in between, still starts again from the first name.
        listen.stopButton.performClick();
        listen.playPauseButton.performClick();
        play(34000);
        assertEquals("1 الرحمن Ar-Rahman", shown(listen));

        // Stopped while paused: the texts stay until play starts again from 0.
        listen.playPauseButton.performClick();
        listen.stopButton.performClick();
        TestDevice.idle();
        assertEquals(0, listen.mediaPlayer.getCurrentPosition());
        assertEquals("1 الرحمن Ar-Rahman", shown(listen));
        listen.playPauseButton.performClick();
        assertEquals("  ", shown(listen));
        assertTrue(listen.mediaPlayer.isPlaying());
    }

    @Test
    public void theEndOfTheRecordingStops() {
        // This recording lasts only 35 s, ending just after the first name. By 36 s playback has
        // completed, and the screen is back at 0 with empty texts and playing false.
        ListenAsmaulHusnaActivity listen = open(35000).get();
        play(34000);
        assertEquals("1 الرحمن Ar-Rahman", shown(listen));
        play(2000);
        assertFalse(listen.playing);
        assertFalse(listen.mediaPlayer.isPlaying());
        assertEquals(0, listen.mediaPlayer.getCurrentPosition());
        assertEquals("  ", shown(listen));
    }

    @Test
    public void leavingTheScreenPausesAndComingBackResumesOnlyWhatWasPlaying() {
        ActivityController<ListenAsmaulHusnaActivity> screen = open(272000);
        ListenAsmaulHusnaActivity listen = screen.get();
        // A lifecycle pause pauses the player and resume restarts it, but a pause chosen by the
        // user survives a pause and resume.
        screen.pause();
        assertFalse(listen.mediaPlayer.isPlaying());
        screen.resume();
        assertTrue(listen.mediaPlayer.isPlaying());
        listen.playPauseButton.performClick();
        screen.pause().resume();
        assertFalse(listen.mediaPlayer.isPlaying());
    }

    @Test
    public void withoutTheListTheScreenFinishes() {
        // Built with no intent and only created; the screen finishes itself and is then destroyed.
        ActivityController<ListenAsmaulHusnaActivity> screen = Robolectric.buildActivity(ListenAsmaulHusnaActivity.class).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }
}
