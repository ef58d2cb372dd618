/*
 * Robolectric tests of what a user sees on launch. The player screen shows the saved surah and
 * wires its list button, and the surah list binds all 114 rows with their French names and type
 * labels. The shared view and resource helpers fade views and look up raw resources.
 */
package com.dravevio.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;
import com.dravevio.quran.util.ViewAnimations;
import com.dravevio.quran.util.ViewFader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSavedSurah() {
        Application app = RuntimeEnvironment.getApplication();
        // Index 1 is the second surah, so the name shown must be its entry in verseList.
        new PlayerPreferences(app).setAudioIndex(1);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();

        // onCreate must register the activity as uiContext and fill the static playButton, which
        // PlayerService relies on.
        assertSame(activity, AppState.uiContext);
        assertEquals("البقرة", ((TextView) activity.findViewById(R.id.verse_name)).getText().toString());
        assertSame(activity.findViewById(R.id.play_button), PlayerActivity.playButton);
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());

        // Robolectric records the started intent instead of opening the screen, so the test checks
        // the intent's target class.
        activity.findViewById(R.id.list_button).performClick();
        assertEquals(UsersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surahListShowsAll114Surahs() {
        AppState.init(RuntimeEnvironment.getApplication());
        UsersActivity activity = Robolectric.buildActivity(UsersActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvContacts);
        // Lets the RecyclerView lay out and bind its rows before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(114, list.getAdapter().getItemCount());
        assertRow(list, 0, "1", "L'Ouverture", "MECQUOISE - 7 VERSETS");
        assertRow(list, 1, "2", "La Vache", "MEDINOISE - 286 VERSETS");
        // Row 113 is off screen at first, and findViewHolderForAdapterPosition returns null for an
        // unbound row, so the list scrolls and lays out again.
        list.scrollToPosition(113);
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(list, 113, "114", "Les Hommes", "MECQUOISE - 6 VERSETS");
    }

    /**
     * Reads the row's number, French name and type label; the label joins the surah type and verse
     * count in capitals, as in "MECQUOISE - 7 VERSETS".
     */
    private static void assertRow(RecyclerView list, int position, String number, String french, String type) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(number, DownloadsTest.text(row, R.id.verset_number));
        assertEquals(french, DownloadsTest.text(row, R.id.verset_Fr));
        assertEquals(type, DownloadsTest.text(row, R.id.verset_type));
    }

    @Test
    public void viewHelpersFadeAndFindResources() {
        View view = Robolectric.buildActivity(PlayerActivity.class).setup().get().findViewById(R.id.verse_name);
        final boolean[] called = {false};
        ViewFader.fadeOutWithCallback(view, new ViewFader.FadeEndListener() {
            @Override
            public void onFadeEnd() {
                called[0] = true;
            }
        });
        // 600 ms of main looper time is enough for the fade to finish and call back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(called[0]);
        assertEquals(0f, view.getAlpha(), 0f);

        // With arguments 1 and 0 the view stays transparent after 1.5 s; with 1 and 2 it fades
        // back to full opacity.
        ViewAnimations.fadeInIfMode(view, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0f, view.getAlpha(), 0f);
        ViewAnimations.fadeInIfMode(view, 1, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1f, view.getAlpha(), 0f);

        // getResourceId returns 0 for a name with no raw resource, as for s115.
        assertTrue(AppState.getResourceId("s114", "raw") != 0);
        assertEquals(0, AppState.getResourceId("s115", "raw"));
    }
}
