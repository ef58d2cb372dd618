/*
 * Ends a sleep timer when this broadcast arrives while AppState marks a timer as active. It clears
 * that flag, records that the stop came from the timer, and shows a short toast. If audio is
 * playing, it also resets the player's play button and position, then sends PlayerService a stop
 * action.
 */
package com.dravevio.quran.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.PlayerActivity;
import com.dravevio.quran.PlayerService;
import com.dravevio.quran.util.AppState;

public class Receiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("aaa", "onreceive");

        if(AppState.timerActive){
            Log.e("aaa", "timer");
            Log.e("aaa", "Audio stop");
            // Clearing the flag first makes any later broadcast do nothing until a new timer sets
            // it again.
            AppState.timerActive = false;
            AppState.stoppedByTimer = true;
            if (AppState.playing) {
                PlayerActivity.playButton.setImageResource(R.drawable.btn_play);
                PlayerService.Playback.setPosition(0L);
                Intent i = new Intent(context, PlayerService.class);
                i.setAction("action.ACTION_STOP");
                context.startService(i);
            }

            Toast.makeText(context, "\u0644\u0642\u062f \u062a\u0645 \u0625\u064a\u0642\u0627\u0641 \u0627\u0644\u062a\u0637\u0628\u064a\u0642", Toast.LENGTH_SHORT).show();
        }
    }
}
