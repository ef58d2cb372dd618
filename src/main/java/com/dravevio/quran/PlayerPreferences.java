package com.dravevio.quran;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file, "com.dravevio.quran.STORAGE", holding the last audio index
 * and a rating count. When a value was never stored, the audio index reads as 0 and the rating
 * count as -1. The given context is kept for the object's whole life.
 */
public class PlayerPreferences {
    // Init variables
    private Context context;
    /**
     * Reassigned on every call, because each method opens the same file again. apply() writes in
     * the background, but the new value is visible to the next read at once.
     */
    private SharedPreferences prefs;

    /**
     * Constructor
     */
    public PlayerPreferences(Context context) {
        this.context = context;
    }


    /**
     * This method will return the id of the Song where the user stop playing
     */
    public int getAudioIndex() {
        // get the instance of sharedPreferences with appropriate access permession
        prefs = context.getSharedPreferences("com.dravevio.quran.STORAGE", Context.MODE_PRIVATE);

        // open a file and get the previous stored value else return 0
        return prefs.getInt("audioIndex", 0);
    }


    /**
     * This method will store the song id of the song on which the user stop playing
     */
    public void setAudioIndex(int index) {
        // get the instance of sharedPreferences with appropriate access permession
        prefs = context.getSharedPreferences("com.dravevio.quran.STORAGE", Context.MODE_PRIVATE);

        // to edit the file use editor
        SharedPreferences.Editor editor = prefs.edit();

        // store the value in file which can be accessable via key audioIndex
        editor.putInt("audioIndex", index);

        // apply the changes to store them at the sharedPref file
        editor.apply();
    }

    /**
     * This method will return the rating count stored for the user
     */
    public int getRatingCount() {
        // get the instance of sharedPreferences with appropriate access permession
        prefs = context.getSharedPreferences("com.dravevio.quran.STORAGE", Context.MODE_PRIVATE);

        // open a file and get the previous stored value else return -1 for error
        return prefs.getInt("nbre_rating", -1);
    }
    /**
     * This method will store the rating count for the user
     */
    public void setRatingCount(int rating) {

        // get the instance of sharedPreferences with appropriate access permession
        prefs = context.getSharedPreferences("com.dravevio.quran.STORAGE", Context.MODE_PRIVATE);

        // to edit the file use editor
        SharedPreferences.Editor editor = prefs.edit();

        // store the value in file which can be accessable via key nbre_rating
        editor.putInt("nbre_rating", rating);

        // apply the changes to store them at the sharedPref file
        editor.apply();
    }
}
