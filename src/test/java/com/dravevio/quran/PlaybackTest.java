/*
 * Robolectric tests of PlayerService driven as a user would drive it: a surah is tapped in the
 * list or the play button pressed, and the recorded intent is then handed to a service built
 * directly. The tests check the data source chosen, the playing flag and button icon, the saved
 * index, resuming after a stop, auto-advance at the end of a surah and the sleep timer.
 * ShadowMediaPlayer plays only sources given media info by addMedia, and advancing the main looper
 * moves its playback clock.
 */
package com.dravevio.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.receiver.Receiver;
import com.dravevio.quran.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final String URL = "https://server9.mp3quran.net/hthfi/";

    Application app;
    PlayerActivity player;
    PlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // playing is static and would otherwise carry over from an earlier test into the icon
        // chosen in onCreate.
        AppState.playing = false;
        player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Robolectric does not run a service on startService, so this instance receives the
        // recorded intents through deliverStartedIntent.
        service = Robolectric.buildService(PlayerService.class).create().get();
    }

    static void addMedia(String source, int durationMs) {
        // Registers a duration for a source; a source with no info fails, which
        // surahThatCannotPlayShowsError uses to reach the error path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Hands the service the intent that the app started it with last, as Android would. */
    Intent deliverStartedIntent() {
        // Takes the most recent recorded start, so each call consumes one intent and returns null
        // when none is left.
        Intent intent = shadowOf(app).getNextStartedService();
        service.onStartCommand(intent, 0, 1);
        // Idling runs the asynchronous prepare, the seek and the start.
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    MediaPlayer mediaPlayer() {
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    int playButtonImage() {
        // Identifies the icon by the resource it was created from.
        return shadowOf(PlayerActivity.playButton.getDrawable()).getCreatedFromResId();
    }

    /** Taps row 3 of the surah list, as a user on the player screen would. */
    void tapSurah3() {
        UsersActivity list = DownloadsTest.open(player, R.id.list_button, UsersActivity.class);
        // Row 2 is the third surah, index 2, whose stream file is 003.mp3.
        DownloadsTest.row(list, 2).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappedSurahStreamsAndIsRememberedAcrossStarts() {
        addMedia(URL + "003.mp3", 60000);
        tapSurah3();
        assertEquals("action.ACTION_PLAY", deliverStartedIntent().getAction());

        assertEquals(DataSource.toDataSource(URL + "003.mp3"), shadowOf(mediaPlayer()).getDataSource());
        assertTrue(mediaPlayer().isPlaying());
        assertTrue(AppState.playing);
        assertEquals(R.drawable.btn_pause, playButtonImage());
        assertEquals(2, new PlayerPreferences(app).getAudioIndex());

        // A new player screen reads the saved index and shows the third surah's name.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals("آل عمران", ((TextView) again.findViewById(R.id.verse_name)).getText().toString());
    }

    @Test
    public void downloadedSurahPlaysFromItsFile() throws Exception {
        // A file at the local path wins over the stream, even though media info is registered only
        // for the file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DraveVio/Hodayfi/003.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        addMedia(file.getPath(), 60000);
        tapSurah3();
        deliverStartedIntent();

        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(mediaPlayer()).getDataSource());
        assertTrue(mediaPlayer().isPlaying());
    }

    @Test
    public void surahThatCannotPlayShowsError() {
        // No media info is registered, so the player fails and the service must reset its state
        // and show the error toast.
        tapSurah3();
        deliverStartedIntent();

        assertFalse(AppState.playing);
        assertEquals(R.drawable.btn_play, playButtonImage());
        assertEquals("حدث خطأ ما، حاول مرة أخرى", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopThenPlayGoesOnUnlessTheTimerResetThePosition() {
        addMedia(URL + "003.mp3", 600000);
        tapSurah3();
        deliverStartedIntent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Ten seconds in, a stop keeps position 10,000 ms, and playing the same surah again seeks
        // there.
        PlayerActivity.playButton.performClick();
        assertEquals("action.ACTION_STOP", deliverStartedIntent().getAction());
        assertFalse(AppState.playing);
        assertEquals(R.drawable.btn_play, playButtonImage());
        PlayerActivity.playButton.performClick();
        assertEquals("action.ACTION_PLAY", deliverStartedIntent().getAction());
        assertEquals(10000, mediaPlayer().getCurrentPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With timerActive set, the receiver's stop leaves the position at 0, so the next play
        // starts from the beginning.
        AppState.timerActive = true;
        new Receiver().onReceive(app, new Intent(app, Receiver.class));
        deliverStartedIntent();
        PlayerActivity.playButton.performClick();
        deliverStartedIntent();
        assertEquals(0, mediaPlayer().getCurrentPosition());
    }

    @Test
    public void nextSurahPlaysWhenOneEnds() {
        addMedia(URL + "003.mp3", 5000);
        addMedia(URL + "004.mp3", 5000);
        tapSurah3();
        deliverStartedIntent();
        // Six seconds pass the end of the 5-second track, so onCompletion moves to index 3, plays
        // 004.mp3 and saves 3; this holds only while AppState.autoPlay is true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(3, PlayerService.playIndex);
        assertEquals(DataSource.toDataSource(URL + "004.mp3"), shadowOf(mediaPlayer()).getDataSource());
        assertTrue(mediaPlayer().isPlaying());
        assertEquals(3, new PlayerPreferences(app).getAudioIndex());
    }

    @Test
    public void sleepTimerStopsPlaybackOnceWhenItFires() throws Exception {
        addMedia(URL + "003.mp3", 3600000);
        tapSurah3();
        deliverStartedIntent();
        ((EditText) player.findViewById(R.id.timer_text)).setText("0:30");
        // Timer text "0:30" means 30 minutes, so the alarm must be set 1,800,000 ms from now,
        // within one second.
        player.findViewById(R.id.timer_button).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30 * 60000, alarm.getTriggerAtMs(), 1000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int toasts = ShadowToast.shownToastCount();
        // Firing the alarm by hand sends the broadcast at once; the receiver starts a stop, the
        // position ends at 0 and exactly one toast appears.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action.ACTION_STOP", deliverStartedIntent().getAction());
        assertFalse(AppState.playing);
        assertEquals(R.drawable.btn_play, playButtonImage());
        assertEquals(0L, (long) ReflectionHelpers.getStaticField(PlayerService.Playback.class, "position"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // A second firing of the same alarm must start nothing, so the timer acts only once.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sleepTimerNeedsADuration() {
        // Empty and unreadable text both parse to 0, so no alarm is scheduled.
        for (String text : new String[]{"", "abc"}) {
            ((EditText) player.findViewById(R.id.timer_text)).setText(text);
            player.findViewById(R.id.timer_button).performClick();
        }
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Hours and minutes: "1:30" is 90 minutes, "10.30" shows a dot is also accepted as the
        // separator for 630 minutes, and any trailing text gives 0.
        assertEquals(5400000, AppState.parseTimeToMillis("1:30"));
        assertEquals(37800000, AppState.parseTimeToMillis("10.30"));
        assertEquals(0, AppState.parseTimeToMillis("1:30 pm"));
    }

    @Test
    public void preferencesOutliveTheirInstanceAndDefaultWhenUnset() {
        // Unset values default to 0 for the index and -1 for the rating count, and values written
        // through one instance are read back by a new one.
        assertEquals(0, new PlayerPreferences(app).getAudioIndex());
        assertEquals(-1, new PlayerPreferences(app).getRatingCount());
        new PlayerPreferences(app).setAudioIndex(42);
        new PlayerPreferences(app).setRatingCount(3);
        assertEquals(42, new PlayerPreferences(app).getAudioIndex());
        assertEquals(3, new PlayerPreferences(app).getRatingCount());
    }
}
