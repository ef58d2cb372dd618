/*
 * Builds its list from the download folder. loadDownloadedVerses turns each .mp3 name into a Verse
 * holding only the name without its extension. onCreate sorts those names as strings and hands the
 * same list to DownloadedQuranListAdapter, which edits it in place on delete. The adapter calls
 * back into deleteDownloadedFile and playVerse and closes this activity after a play.
 */
package com.dravevio.quran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dravevio.hodayfi.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the .mp3 files already saved in Downloads/DraveVio/Hodayfi, sorted by number, and lets
 * the user play or delete them.
 */
public class UsersActivityDownloaded extends AppCompatActivity {

    /**
     * Filled by loadDownloadedVerses and shared with the adapter once onCreate runs.
     */
    ArrayList<Verse> verses = new ArrayList<Verse>();
    TextView titleText;
    private FrameLayout adContainer;
    private AdView adView;
    private String folder = new String(Environment.DIRECTORY_DOWNLOADS + "/DraveVio/Hodayfi/");
    class Mp3FileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name)
        {
            // Matches only an all-lowercase or all-uppercase extension; mixed case such as .Mp3 is
            // left out.
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp: 1080 px at density 3.0 gives 360.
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
    /**
     * number is the file's base name as listed, e.g. "012", not a zero-based index. The toast
     * appears only when the file was deleted.
     */
    public void deleteDownloadedFile(String number)
    {
        // Same folder that UsersActivity downloads into, built from the public Downloads
        // directory.
        File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/DraveVio/Hodayfi/" + number + ".mp3");
        // delete runs only when the file exists; a missing file or a failed delete prints the
        // number instead of showing the toast.
        if (myFile.exists() && myFile.delete()) {
            Toast.makeText(getApplicationContext(), "تم حذف الملف بنجاح", Toast.LENGTH_SHORT).show();
        } else {
            // Handle the error when the file is not found or can't be deleted
            System.out.println(number + "  Not Deleted ");
        }
    }
    public void playVerse(final int index){
        // The index is already zero-based, converted by the adapter, and reaches the service
        // through this static field.
        PlayerService.playIndex = index;
        Intent startIntent;
        startIntent = new Intent(this, PlayerService.class);
        startIntent.setAction("action.ACTION_PLAY");
        startService(startIntent);

    }
    public ArrayList<Verse> loadDownloadedVerses(){
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/DraveVio/Hodayfi/");
        FilenameFilter filter = new Mp3FileFilter();
        // listFiles returns null when the folder does not exist or cannot be read; the check then
        // leaves the list as it was.
        File[] files = directory.listFiles(filter);
        if(files != null && files.length > 0)
        {
            for (File file : files) {
                // Drops the last four characters, the extension: "012.mp3" becomes "012".
                verses.add(new Verse(file.getName().substring(0, file.getName().length() - 4)));
            }
        }
        // Returns the field itself; each call appends to it rather than starting a new list.
        return verses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adContainer.addView (adView);
        loadAd();
        titleText = (TextView) findViewById(R.id.titre_txt);
        titleText.setText("قائمة السور المحملة");
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DROIDKUFI-BOLD.TTF");
        titleText.setTypeface(tf);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvContacts);

        // Loading and sorting must finish before the adapter is built, since the adapter keeps
        // this same list.
        verses = loadDownloadedVerses();
        Collections.sort(verses, new Comparator<Verse>() {
            @Override
            public int compare(Verse verse1, Verse verse2) {
                // String order matches number order only for names of equal length, as the
                // three-digit padding gives: "009" < "012" < "114", while "12" would sort after
                // "114".
                return verse1.getNumber().compareTo(verse2.getNumber());
            }
        });
        // Create an adapter for the RecyclerView
        DownloadedQuranListAdapter adapter = new DownloadedQuranListAdapter(this, verses, 2);
        // Bind the adapter to the RecyclerView
        recyclerView.setAdapter(adapter);
        // Set the layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
