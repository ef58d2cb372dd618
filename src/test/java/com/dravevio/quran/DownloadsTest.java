/*
 * Robolectric tests of downloading and of the downloaded list. A download needs the storage
 * permission, is queued with the DownloadManager once per surah, and triggers a notification only
 * for its own finished id. The downloaded list reads the app's folder, keeps only files named by a
 * surah number, sorts them by number, plays a tapped one and deletes files together with their
 * rows. Each test opens a list from a real PlayerActivity the way a tap would, through the static
 * helpers open, row and text, which the other test classes reuse.
 */
package com.dravevio.quran;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    Application app;
    PlayerActivity player;
    File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A player screen is built first because the lists are opened from its buttons and its
        // onCreate initialises AppState.
        player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The same folder PlayerService reads local files from, under the public downloads
        // directory; it must exist before the tests create files in it.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DraveVio/Hodayfi");
        folder.mkdirs();
    }

    /** Opens the list that the player screen's button opens. */
    static <T extends Activity> T open(Activity player, int button, Class<T> activity) {
        // The click only records the intent, so the activity is then built from that recorded
        // intent and the looper idled to bind its rows.
        player.findViewById(button).performClick();
        T opened = Robolectric.buildActivity(activity, shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    static View row(Activity list, int position) {
        // Throws a NullPointerException when the row is not laid out, so callers scroll to far
        // rows first.
        return ((RecyclerView) list.findViewById(R.id.rvContacts)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadButtonAsksForPermissionThenDownloadsOnce() throws Exception {
        UsersActivity list = open(player, R.id.list_button, UsersActivity.class);
        View button = row(list, 1).findViewById(R.id.btn_playlist_downoad);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        button.performClick();
        // Without permission, the tap only asks for it and queues nothing.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads.getRequestCount());
        // An empty permission result, as when the dialog is dismissed, queues nothing either; the
        // final count of 1 confirms it.
        list.onRequestPermissionsResult(1, new String[0], new int[0]);

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // downloadId is private, so it is read by reflection to find the request that was queued.
        long id = ReflectionHelpers.getField(list, "downloadId");
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals("https://server9.mp3quran.net/hthfi/002.mp3", request.getUri().toString());
        // Row 1 is surah 2, so both the stream file and the local file are named 002.mp3.
        assertEquals(new File(folder, "002.mp3"), new File(request.getDestination().getPath()));

        // Once the file exists, the tap shows a toast instead of queueing again.
        new File(folder, "002.mp3").createNewFile();
        button.performClick();
        assertEquals("لقد قمت بتحميل الملف سابقا", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void finishedPendingDownloadIsNotified() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        UsersActivity list = open(player, R.id.list_button, UsersActivity.class);
        row(list, 0).findViewById(R.id.btn_playlist_downoad).performClick();
        long id = ReflectionHelpers.getField(list, "downloadId");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A completion broadcast for another download id must not post notification 455.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(455));

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only after the shadow request reports success does the broadcast for this id post the
        // notification with its title and text.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Notification done = shadowOf(notifications).getNotification(455);
        assertEquals("الشيخ ماهر المعيقلي", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("تم تحميل الملف بنجاح", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void downloadedListShowsSurahFilesInOrder() throws Exception {
        // The files are created out of order and next to a non-audio file, so the two rows show
        // both filtering and numeric sorting: 002 before 012, shown without leading zeros.
        new File(folder, "012.mp3").createNewFile();
        new File(folder, "002.mp3").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        UsersActivityDownloaded list = open(player, R.id.downloaded_button, UsersActivityDownloaded.class);

        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvContacts)).getAdapter().getItemCount());
        assertEquals("2", text(row(list, 0), R.id.verset_number));
        assertEquals("La Vache", text(row(list, 0), R.id.verset_Fr));
        assertEquals("MEDINOISE - 286 VERSETS", text(row(list, 0), R.id.verset_type));
        assertEquals("12", text(row(list, 1), R.id.verset_number));
        assertEquals("MECQUOISE - 111 VERSETS", text(row(list, 1), R.id.verset_type));
    }

    @Test
    public void fileNamedNoSurahShowsError() throws Exception {
        // An .mp3 name that is not a number cannot map to a surah and leads to the shared error
        // toast.
        new File(folder, "abc.mp3").createNewFile();
        open(player, R.id.downloaded_button, UsersActivityDownloaded.class);
        assertEquals("حدث خطأ ما، حاول مرة أخرى", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedDownloadedSurahPlaysAndListCloses() throws Exception {
        new File(folder, "002.mp3").createNewFile();
        new File(folder, "012.mp3").createNewFile();
        UsersActivityDownloaded list = open(player, R.id.downloaded_button, UsersActivityDownloaded.class);

        // Row 1 is 012.mp3, so playIndex becomes 11 and a play action is sent before the list
        // finishes.
        row(list, 1).performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
        assertEquals(11, PlayerService.playIndex);
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteButtonRemovesFileAndItsRow() throws Exception {
        // Twenty rows are more than fit on screen, so after the delete the last rows are bound
        // fresh or from recycled views.
        for (int n = 1; n <= 20; n++) {
            new File(folder, String.format("%03d.mp3", n)).createNewFile();
        }
        UsersActivityDownloaded list = open(player, R.id.downloaded_button, UsersActivityDownloaded.class);
        RecyclerView rows = list.findViewById(R.id.rvContacts);

        row(list, 0).findViewById(R.id.btn_playlist_delete).performClick();
        // A second of looper time lets the deletion and any animation complete before the file and
        // the count are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new File(folder, "001.mp3").exists());
        assertEquals(19, rows.getAdapter().getItemCount());
        // After scrolling to the end, every row shown must be visible, which checks that rows
        // bound after a deletion are not left hidden.
        rows.scrollToPosition(18);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(View.VISIBLE, rows.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void fileNamesArePaddedNumbers() throws Exception {
        // stripLeadingZeros keeps one zero for an all-zero name and leaves inner zeros alone, as
        // in 120.
        assertEquals("7", AppState.stripLeadingZeros("007"));
        assertEquals("0", AppState.stripLeadingZeros("000"));
        assertEquals("120", AppState.stripLeadingZeros("120"));
        for (String name : new String[]{"001.mp3", "010.mp3", "100.mp3"}) {
            new File(folder, name).createNewFile();
        }
        // audioFileExists takes a list index and checks the name for index plus one: 0, 9 and 99
        // map to 001, 010 and 100, while 1 maps to the absent 002.
        assertTrue(AppState.audioFileExists(0));
        assertTrue(AppState.audioFileExists(9));
        assertTrue(AppState.audioFileExists(99));
        assertFalse(AppState.audioFileExists(1));
    }
}
