/*
 * Turns taps from QuranListAdapter into playback or downloads. downloadVerse checks the storage
 * permission and whether the file already exists, then startDownload builds a three-digit file
 * name from the zero-based index, enqueues it with DownloadManager and records the returned id.
 * The broadcast receiver, registered in onCreate and removed in onDestroy, matches each completion
 * against that record and posts a notification when the download succeeded. Play taps set a static
 * index on PlayerService and start the service. The banner ad is sized from the screen width in
 * dp.
 */
package com.dravevio.quran;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;

import java.util.ArrayList;

/**
 * Lists every surah from PlayerService.verseList. A tapped row plays that surah, and its download
 * button saves the audio into Downloads/DraveVio/Hodayfi through DownloadManager.
 */
public class UsersActivity extends AppCompatActivity {



    private DownloadManager downloadManager;
    /**
     * Id of the most recent enqueue; it is overwritten by each download.
     */
    private long downloadId;
    ArrayList<Verse> verses;
    TextView titleText;
    private Uri downloadUri;


    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Ids whose completion is still awaited; startDownload empties the list before adding, so it
     * holds at most the latest id.
     */
    ArrayList<Long> pendingDownloadIds = new ArrayList<>();

    private void startDownload(int number) {

        // The index is zero-based and the file name is the one-based number padded to three
        // digits: 0 gives 001, 11 gives 012 and 113 gives 114. The destination path below repeats
        // the same padding.
        if (number < 9) downloadUri = Uri.parse("https://server9.mp3quran.net/hthfi/00" + (number + 1) + ".mp3");
        else if(number >= 9 && number < 99)
            downloadUri = Uri.parse("https://server9.mp3quran.net/hthfi/0" + (number+1) + ".mp3");
        else downloadUri = Uri.parse("https://server9.mp3quran.net/hthfi/" + (number+1) + ".mp3");

        pendingDownloadIds.clear();

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        // The title reads the surah name from the service list at the same index, so the index
        // must lie within that list.
        request.setTitle("تحميل سورة " + PlayerService.verseList.get(number).getName());
        request.setDescription("يتم الآن تحميل السورة وتجدها في قائمة السور المحملة بعد الإنتهاء من تحميلها");
        request.setVisibleInDownloadsUi(true);
        // Saves under the public Downloads folder in DraveVio/Hodayfi, the folder
        // UsersActivityDownloaded lists and deletes from.
        if(number < 9)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/DraveVio/Hodayfi/" + "/00" + (number + 1) + ".mp3");
        else if(number >= 9 && number < 99)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/DraveVio/Hodayfi/" + "/0" + (number + 1) + ".mp3");
        else request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/DraveVio/Hodayfi/" + "/" + (number + 1) + ".mp3");
        // enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID.
        downloadId = downloadManager.enqueue(request);
        Log.e("OUT", "" + downloadId);
        Toast.makeText(getApplicationContext(), "جاري تحميل الملف على الجهاز", Toast.LENGTH_SHORT).show();

        pendingDownloadIds.add(downloadId);
    }


    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the download ID of the completed download.
            long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN",""+completedDownloadId);

            // Remove the completed download ID from the ArrayList.
            pendingDownloadIds.remove(completedDownloadId);
            // moveToFirst is false when the id is -1 or no longer known, so successful stays false
            // and no notification is posted.
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(completedDownloadId));
            boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            // If all downloads are complete and this one succeeded, display the notification.
            if (pendingDownloadIds.isEmpty() && successful) {
                // Once the list is empty, every later successful completion also reaches this
                // branch.
                Log.e("INSIDE",""+completedDownloadId);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(UsersActivity.this);
                builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                builder.setContentTitle("الشيخ ماهر المعيقلي");
                builder.setContentText("تم تحميل الملف بنجاح");

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is fixed, so each success replaces the previous notification
                // instead of stacking.
                notificationManager.notify(455, builder.build());
            }
        }
    };



    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp: 1080 px at density 3.0 gives an ad width of 360.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd()
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    public void downloadVerse(final int index){

        // When permission is missing, this only starts the request and returns false, so nothing
        // downloads on this tap; the user must tap again after granting.
        if(checkStoragePermission())
        {
            if(AppState.audioFileExists(index))
            {
                Toast.makeText(getApplicationContext(), "لقد قمت بتحميل الملف سابقا", Toast.LENGTH_SHORT).show();
            }
            else {
                startDownload(index);
            }
        }
    }

    public void playVerse(final int index){
        // The index reaches the service through this static field, not through the intent, so it
        // must be set before startService.
        PlayerService.playIndex = index;
        Intent startIntent;
        startIntent = new Intent(this, PlayerService.class);
        startIntent.setAction("action.ACTION_PLAY");
        startService(startIntent);

    }

    public boolean checkStoragePermission() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            } else {

                // The request result arrives later in onRequestPermissionsResult with request code
                // 1.
                ActivityCompat.requestPermissions(UsersActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                isGranted = false;
            }
        } else {
            isGranted = true;
        }

        return isGranted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Completions that finish after onDestroy has unregistered this receiver are not seen.
        registerReceiver(downloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adContainer.addView (adView);
        loadAd();
        titleText = (TextView) findViewById(R.id.titre_txt);
        titleText.setText("قائمة السور");
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DROIDKUFI-BOLD.TTF");
        titleText.setTypeface(tf);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvContacts);

        // The adapter gets the service list itself, not a copy, so row positions equal service
        // indices.
        verses = PlayerService.verseList;
        // Create an adapter for the RecyclerView
        QuranListAdapter adapter = new QuranListAdapter(this, verses, 2);
        // Bind the adapter to the RecyclerView
        recyclerView.setAdapter(adapter);
        // Set the layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Takes the first result, or denied when the array is empty, as happens when the request
        // is interrupted.
        int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

    }
}
