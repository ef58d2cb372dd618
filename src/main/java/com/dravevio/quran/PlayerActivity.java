/*
 * Builds the player screen: it loads the saved surah index into PlayerService.playIndex, shows
 * that surah's name on every resume, and turns button taps into intents. The play button sends a
 * play or stop action to PlayerService, which does the work and changes the button's icon through
 * the static playButton. The two list buttons open other activities, and the timer button
 * schedules a broadcast to Receiver. AppState must be initialised and given this activity as
 * uiContext before the service can report errors.
 */
package com.dravevio.quran;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.receiver.Receiver;
import com.dravevio.quran.util.AppState;

/**
 * The player screen, and the launcher: it shows the surah at PlayerService.playIndex, which
 * starts as the last one played, stops and plays it again, opens the surah list and the
 * downloaded list, and sets the sleep timer.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Static so PlayerService can set the icon; it points at the button of the last created
     * screen, so a PlayerActivity must exist before the service plays or stops.
     */
    public static ImageButton playButton;
    private TextView verseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        AppState.init(getApplicationContext());
        AppState.uiContext = this;
        AppState.applyStatusBarColor(this, R.color.colorPrimaryDark);
        // The saved index, or 0 when none is stored, so a fresh install shows the first surah.
        PlayerService.playIndex = new PlayerPreferences(this).getAudioIndex();
        verseName = (TextView) findViewById(R.id.verse_name);
        playButton = (ImageButton) findViewById(R.id.play_button);
        // The service may still be playing from before this screen was recreated, so the icon
        // follows AppState.playing rather than a fixed default.
        playButton.setImageResource(AppState.playing ? R.drawable.btn_pause : R.drawable.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                intent.setAction(AppState.playing ? "action.ACTION_STOP" : "action.ACTION_PLAY");
                startService(intent);
            }
        });

        findViewById(R.id.list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayerActivity.this, UsersActivity.class));
            }
        });
        findViewById(R.id.downloaded_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayerActivity.this, UsersActivityDownloaded.class));
            }
        });

        final EditText timerText = (EditText) findViewById(R.id.timer_text);
        findViewById(R.id.timer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseTimeToMillis returns 0 for text it cannot read, such as an empty field or
                // "abc"; "1:30" gives 5,400,000 ms.
                long duration = AppState.parseTimeToMillis(timerText.getText().toString());
                if (duration == 0) {
                    Toast.makeText(PlayerActivity.this, "أدخل المدة بصيغة H:MM", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppState.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Request code 0 and an equal intent give the same PendingIntent each time, so
                // setting a new timer replaces the earlier alarm instead of adding a second one.
                AppState.alarmIntent = PendingIntent.getBroadcast(PlayerActivity.this, 0,
                        new Intent(PlayerActivity.this, Receiver.class), 0);
                AppState.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, AppState.alarmIntent);
                AppState.timerActive = true;
                Toast.makeText(PlayerActivity.this, "تم ضبط مؤقت الإيقاف", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume because the list screens change playIndex and then finish back
        // here; an index outside 0..113 would throw from the list lookup.
        verseName.setText(PlayerService.verseList.get(PlayerService.playIndex).getName());
    }

    /**
     * Called by PlayerService.onError through AppState.uiContext.
     */
    public void showError() {
        Toast.makeText(this, "حدث خطأ ما، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
    }
}
