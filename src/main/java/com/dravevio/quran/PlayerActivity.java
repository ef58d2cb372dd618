package com.dravevio.quran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;

/**
 * The player screen, and the launcher: it shows the surah at PlayerService.playIndex, which
 * starts as the last one played, stops and plays it again, and opens the surah list and the
 * downloaded list.
 */
public class PlayerActivity extends AppCompatActivity {

    public static ImageButton playButton;
    private TextView verseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        AppState.init(getApplicationContext());
        AppState.uiContext = this;
        AppState.applyStatusBarColor(this, R.color.colorPrimaryDark);
        PlayerService.playIndex = new PlayerPreferences(this).getAudioIndex();
        verseName = (TextView) findViewById(R.id.verse_name);
        playButton = (ImageButton) findViewById(R.id.play_button);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        verseName.setText(PlayerService.verseList.get(PlayerService.playIndex).getName());
    }

    public void showError() {
        Toast.makeText(this, "حدث خطأ ما، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
    }
}
