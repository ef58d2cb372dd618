/*
 * Plays one surah at a time through a single MediaPlayer, driven only by start intents. A play
 * action releases any old player, picks the local file or the stream for playIndex and prepares it
 * asynchronously; onPrepared then seeks to the remembered position and starts. A stop action saves
 * where playback was and releases the player. The static verseList, playIndex and Playback state
 * are shared with the screens and outlive the service, while AppState.playing and
 * PlayerActivity.playButton mirror the playing state for the UI. When a surah ends, the next one
 * starts if AppState.autoPlay is set.
 */
package com.dravevio.quran;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;

import com.dravevio.hodayfi.R;
import com.dravevio.quran.util.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Plays the surah at playIndex on "action.ACTION_PLAY", from its downloaded file when there is
 * one, else from the stream, and stops on "action.ACTION_STOP".
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** The 114 surahs in order: number, Arabic name, French name, type and verse count. */
    public static ArrayList<Verse> verseList = new ArrayList<>(Arrays.asList(
            new Verse("1", "الفاتحة", "L'Ouverture", "مكية", 7),
            new Verse("2", "البقرة", "La Vache", "مدنية", 286),
            new Verse("3", "آل عمران", "La Famille d'Imran", "مدنية", 200),
            new Verse("4", "النساء", "Les Femmes", "مدنية", 176),
            new Verse("5", "المائدة", "La Table Servie", "مدنية", 120),
            new Verse("6", "الأنعام", "Les Bestiaux", "مكية", 165),
            new Verse("7", "الأعراف", "Al-A'raf", "مكية", 206),
            new Verse("8", "الأنفال", "Le Butin", "مدنية", 75),
            new Verse("9", "التوبة", "Le Repentir", "مدنية", 129),
            new Verse("10", "يونس", "Jonas", "مكية", 109),
            new Verse("11", "هود", "Hud", "مكية", 123),
            new Verse("12", "يوسف", "Joseph", "مكية", 111),
            new Verse("13", "الرعد", "Le Tonnerre", "مدنية", 43),
            new Verse("14", "إبراهيم", "Abraham", "مكية", 52),
            new Verse("15", "الحجر", "Al-Hijr", "مكية", 99),
            new Verse("16", "النحل", "Les Abeilles", "مكية", 128),
            new Verse("17", "الإسراء", "Le Voyage Nocturne", "مكية", 111),
            new Verse("18", "الكهف", "La Caverne", "مكية", 110),
            new Verse("19", "مريم", "Marie", "مكية", 98),
            new Verse("20", "طه", "Ta-Ha", "مكية", 135),
            new Verse("21", "الأنبياء", "Les Prophètes", "مكية", 112),
            new Verse("22", "الحج", "Le Pèlerinage", "مدنية", 78),
            new Verse("23", "المؤمنون", "Les Croyants", "مكية", 118),
            new Verse("24", "النور", "La Lumière", "مدنية", 64),
            new Verse("25", "الفرقان", "Le Discernement", "مكية", 77),
            new Verse("26", "الشعراء", "Les Poètes", "مكية", 227),
            new Verse("27", "النمل", "Les Fourmis", "مكية", 93),
            new Verse("28", "القصص", "Le Récit", "مكية", 88),
            new Verse("29", "العنكبوت", "L'Araignée", "مكية", 69),
            new Verse("30", "الروم", "Les Romains", "مكية", 60),
            new Verse("31", "لقمان", "Luqman", "مكية", 34),
            new Verse("32", "السجدة", "La Prosternation", "مكية", 30),
            new Verse("33", "الأحزاب", "Les Coalisés", "مدنية", 73),
            new Verse("34", "سبأ", "Saba", "مكية", 54),
            new Verse("35", "فاطر", "Le Créateur", "مكية", 45),
            new Verse("36", "يس", "Ya-Sin", "مكية", 83),
            new Verse("37", "الصافات", "Les Rangés", "مكية", 182),
            new Verse("38", "ص", "Sad", "مكية", 88),
            new Verse("39", "الزمر", "Les Groupes", "مكية", 75),
            new Verse("40", "غافر", "Le Pardonneur", "مكية", 85),
            new Verse("41", "فصلت", "Les Versets Détaillés", "مكية", 54),
            new Verse("42", "الشورى", "La Consultation", "مكية", 53),
            new Verse("43", "الزخرف", "L'Ornement", "مكية", 89),
            new Verse("44", "الدخان", "La Fumée", "مكية", 59),
            new Verse("45", "الجاثية", "L'Agenouillée", "مكية", 37),
            new Verse("46", "الأحقاف", "Al-Ahqaf", "مكية", 35),
            new Verse("47", "محمد", "Muhammad", "مدنية", 38),
            new Verse("48", "الفتح", "La Victoire Éclatante", "مدنية", 29),
            new Verse("49", "الحجرات", "Les Appartements", "مدنية", 18),
            new Verse("50", "ق", "Qaf", "مكية", 45),
            new Verse("51", "الذاريات", "Qui Éparpillent", "مكية", 60),
            new Verse("52", "الطور", "At-Tur", "مكية", 49),
            new Verse("53", "النجم", "L'Étoile", "مكية", 62),
            new Verse("54", "القمر", "La Lune", "مكية", 55),
            new Verse("55", "الرحمن", "Le Tout Miséricordieux", "مدنية", 78),
            new Verse("56", "الواقعة", "L'Événement", "مكية", 96),
            new Verse("57", "الحديد", "Le Fer", "مدنية", 29),
            new Verse("58", "المجادلة", "La Discussion", "مدنية", 22),
            new Verse("59", "الحشر", "L'Exode", "مدنية", 24),
            new Verse("60", "الممتحنة", "L'Éprouvée", "مدنية", 13),
            new Verse("61", "الصف", "Le Rang", "مدنية", 14),
            new Verse("62", "الجمعة", "Le Vendredi", "مدنية", 11),
            new Verse("63", "المنافقون", "Les Hypocrites", "مدنية", 11),
            new Verse("64", "التغابن", "La Grande Perte", "مدنية", 18),
            new Verse("65", "الطلاق", "Le Divorce", "مدنية", 12),
            new Verse("66", "التحريم", "L'Interdiction", "مدنية", 12),
            new Verse("67", "الملك", "La Royauté", "مكية", 30),
            new Verse("68", "القلم", "La Plume", "مكية", 52),
            new Verse("69", "الحاقة", "Celle qui Montre la Vérité", "مكية", 52),
            new Verse("70", "المعارج", "Les Voies d'Ascension", "مكية", 44),
            new Verse("71", "نوح", "Noé", "مكية", 28),
            new Verse("72", "الجن", "Les Djinns", "مكية", 28),
            new Verse("73", "المزمل", "L'Enveloppé", "مكية", 20),
            new Verse("74", "المدثر", "Le Revêtu d'un Manteau", "مكية", 56),
            new Verse("75", "القيامة", "La Résurrection", "مكية", 40),
            new Verse("76", "الإنسان", "L'Homme", "مدنية", 31),
            new Verse("77", "المرسلات", "Les Envoyés", "مكية", 50),
            new Verse("78", "النبأ", "La Nouvelle", "مكية", 40),
            new Verse("79", "النازعات", "Les Anges qui Arrachent", "مكية", 46),
            new Verse("80", "عبس", "Il s'est Renfrogné", "مكية", 42),
            new Verse("81", "التكوير", "L'Obscurcissement", "مكية", 29),
            new Verse("82", "الانفطار", "La Rupture", "مكية", 19),
            new Verse("83", "المطففين", "Les Fraudeurs", "مكية", 36),
            new Verse("84", "الانشقاق", "La Déchirure", "مكية", 25),
            new Verse("85", "البروج", "Les Constellations", "مكية", 22),
            new Verse("86", "الطارق", "L'Astre Nocturne", "مكية", 17),
            new Verse("87", "الأعلى", "Le Très-Haut", "مكية", 19),
            new Verse("88", "الغاشية", "L'Enveloppante", "مكية", 26),
            new Verse("89", "الفجر", "L'Aube", "مكية", 30),
            new Verse("90", "البلد", "La Cité", "مكية", 20),
            new Verse("91", "الشمس", "Le Soleil", "مكية", 15),
            new Verse("92", "الليل", "La Nuit", "مكية", 21),
            new Verse("93", "الضحى", "Le Jour Montant", "مكية", 11),
            new Verse("94", "الشرح", "La Dilatation", "مكية", 8),
            new Verse("95", "التين", "Le Figuier", "مكية", 8),
            new Verse("96", "العلق", "L'Adhérence", "مكية", 19),
            new Verse("97", "القدر", "La Destinée", "مكية", 5),
            new Verse("98", "البينة", "La Preuve", "مدنية", 8),
            new Verse("99", "الزلزلة", "La Secousse", "مدنية", 8),
            new Verse("100", "العاديات", "Les Coursiers", "مكية", 11),
            new Verse("101", "القارعة", "Le Fracas", "مكية", 11),
            new Verse("102", "التكاثر", "La Course aux Richesses", "مكية", 8),
            new Verse("103", "العصر", "Le Temps", "مكية", 3),
            new Verse("104", "الهمزة", "Les Calomniateurs", "مكية", 9),
            new Verse("105", "الفيل", "L'Éléphant", "مكية", 5),
            new Verse("106", "قريش", "Quraysh", "مكية", 4),
            new Verse("107", "الماعون", "L'Ustensile", "مكية", 7),
            new Verse("108", "الكوثر", "L'Abondance", "مكية", 3),
            new Verse("109", "الكافرون", "Les Infidèles", "مكية", 6),
            new Verse("110", "النصر", "Le Secours", "مدنية", 3),
            new Verse("111", "المسد", "Les Fibres", "مكية", 5),
            new Verse("112", "الإخلاص", "Le Monothéisme Pur", "مكية", 4),
            new Verse("113", "الفلق", "L'Aube Naissante", "مكية", 5),
            new Verse("114", "الناس", "Les Hommes", "مكية", 6)));

    /** Index in verseList of the surah to play. */
    public static int playIndex;
    /** Index in verseList of the surah tapped last in either list. */
    public static int selectedIndex;

    /**
     * Null whenever no player is held; play() always releases the previous one first, so at most
     * one exists.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Where the next play of the same surah starts: a stop keeps where it stopped, unless the
     * timer stopped it after setting the position. Another surah starts at 0.
     */
    public static class Playback {
        /**
         * -1 matches no list index, so the first play always starts at position 0.
         */
        private static int index = -1;
        /**
         * Milliseconds into the surah at Playback.index; onPrepared seeks here and onCompletion
         * resets it to 0.
         */
        private static long position;

        /**
         * Overwrites the saved start point directly; because stop() skips saving while
         * AppState.stoppedByTimer is TRUE, a value set here survives that stop.
         */
        public static void setPosition(long zPosition) {
            position = zPosition;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action does nothing.
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction())) play();
        else if (intent != null && "action.ACTION_STOP".equals(intent.getAction())) stop();
        // Not sticky: if Android kills the service it is not recreated until the next intent, and
        // playback does not resume on its own.
        return START_NOT_STICKY;
    }

    private void play() {
        // Dropping the old player first means a second play tap or an auto-advance never leaves
        // two players sounding.
        release();
        // Only a change of surah resets the start point; replaying the same surah resumes where
        // the last stop left it, for example at 10,000 ms after ten seconds of play.
        if (Playback.index != playIndex) {
            Playback.index = playIndex;
            Playback.position = 0;
        }
        // Cleared so the next ordinary stop saves its position again.
        AppState.stoppedByTimer = false;
        // Files are named by surah number in three digits with leading zeros: playIndex 2 gives
        // "003.mp3". Locale.US keeps the digits ASCII whatever the device language.
        String fileName = String.format(Locale.US, "%03d.mp3", playIndex + 1);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // A downloaded file wins over the stream; both use the same padded name.
            if (AppState.audioFileExists(playIndex))
                mediaPlayer.setDataSource(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/DraveVio/Hodayfi/" + fileName);
            else mediaPlayer.setDataSource("https://server9.mp3quran.net/hthfi/" + fileName);
            // Asynchronous, so the call returns at once and onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A data source that cannot be set takes the same path as a failed prepare: stop, then
            // the error toast. Returning keeps the play state and the saved index below from being
            // set.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Set before preparation ends, so the button shows pause while a stream loads; an
        // asynchronous failure later undoes this in onError.
        AppState.playing = true;
        PlayerActivity.playButton.setImageResource(R.drawable.btn_pause);
        // Saved on every play, including an auto-advance, so the launcher opens on the last surah
        // started.
        new PlayerPreferences(this).setAudioIndex(playIndex);
    }

    private void stop() {
        // The position is kept only while actually playing and not after a timer stop; a null
        // stoppedByTimer counts as false. Stopping during preparation therefore keeps the earlier
        // saved position.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !Boolean.TRUE.equals(AppState.stoppedByTimer))
            Playback.position = mediaPlayer.getCurrentPosition();
        release();
        AppState.playing = false;
        // Needs PlayerActivity.playButton to be set, as play() does.
        PlayerActivity.playButton.setImageResource(R.drawable.btn_play);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Seeks before starting so a resumed surah continues rather than restarting; the long is
        // narrowed to int, which holds about 24 days of milliseconds.
        player.seekTo((int) Playback.position);
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A finished surah replays from its start next time.
        Playback.position = 0;
        // At the last surah, index 113, or with auto-play off, playback stops instead.
        if (AppState.autoPlay && playIndex < verseList.size() - 1) {
            playIndex++;
            // play() sees the new index, so it resets the position and saves the new index to
            // preferences.
            play();
        } else stop();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // stop() releases the failed player and resets the UI; the toast then goes through
        // uiContext, which must hold a PlayerActivity.
        stop();
        ((PlayerActivity) AppState.uiContext).showError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which could auto-advance past the failing surah.
        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the player if Android destroys the service mid-play.
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so there is no binder.
        return null;
    }
}
