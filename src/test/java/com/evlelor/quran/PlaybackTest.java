/*
 * Drives the reader's playback through ReaderTestBase. Each test presses buttons, taps word spans,
 * and calls endClip to push the looper past each one-second clip. It then checks which ayah is
 * drawn red, which words are red in words mode, the data source on the player, and button
 * backgrounds. Surah 1 plays named local files, while surah 112 streams its ayah and word clips
 * from the base link below.
 */
package com.evlelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evlelor.quran.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

public class PlaybackTest extends ReaderTestBase {
    /**
     * Base link of surah 112's clips: ayah files are appended as al-ikhlasN.mp3, and word files
     * sit under word-word/ as al-ikhlasN_W.mp3.
     */
    private static final String LINKS = "http://media.example/ftp/app-quran/al-ikhlas/";

    @Test
    public void fullAyahPlaysPausesStopsAndEndsTheSurah() {
        open(1, false);
        click(R.id.play_button);
        // Play starts at ayah 1. A clip ending moves the red highlight to the next ayah and clears
        // the previous one.
        assertTrue(red(1));
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.reader_pause, background(R.id.play_button));
        endClip();
        assertTrue(red(2));
        assertFalse(red(1));

        // Play while playing pauses and shows reader_play_red. Pressing it again resumes without
        // moving.
        click(R.id.play_button);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.reader_play_red, background(R.id.play_button));
        click(R.id.play_button);
        assertTrue(player().isPlaying());

        // Stop clears the highlight, and the next play restarts from ayah 1, not from ayah 2.
        click(R.id.stop_button);
        assertFalse(red(2));
        click(R.id.play_button);
        assertTrue(red(1));
        // Seven clip ends, starting from ayah 1, run through all seven ayat of surah 1. After the
        // last one nothing stays red and play shows its idle drawable; a new play starts over at
        // 1.
        for (int ayah = 1; ayah <= 7; ayah++) {
            endClip();
        }
        assertFalse(red(7));
        assertEquals(R.drawable.reader_play_red, background(R.id.play_button));
        click(R.id.play_button);
        assertTrue(red(1));
    }

    @Test
    public void streamSurahPlaysItsLinksAndItsWordLinks() {
        open(112, false);
        // For a streamed surah the source is set at click, but ayah 1 turns red only after idle()
        // runs the work queued on the main looper.
        reader.findViewById(R.id.play_button).performClick();
        assertEquals(DataSource.toDataSource(LINKS + "al-ikhlas1.mp3"), shadowOf(player()).getDataSource());
        assertFalse(red(1));
        idle();
        assertTrue(red(1));
        endClip();
        assertEquals(DataSource.toDataSource(LINKS + "al-ikhlas2.mp3"), shadowOf(player()).getDataSource());
        assertTrue(red(2));

        click(R.id.stop_button);
        // After a stop, words mode switches to the word clips: ayah 1 word 1, then word 2 after
        // one clip ends.
        click(R.id.words_mode_button);
        click(R.id.play_button);
        assertEquals(DataSource.toDataSource(LINKS + "word-word/al-ikhlas1_1.mp3"), shadowOf(player()).getDataSource());
        endClip();
        assertEquals(DataSource.toDataSource(LINKS + "word-word/al-ikhlas1_2.mp3"), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }

    @Test
    public void prevNextAndTapsMoveThePlayingAyah() {
        open(1, false);
        // Next does nothing while stopped, so ayah 2 stays unlit.
        click(R.id.next_button);
        assertFalse(red(2));
        click(R.id.play_button);
        click(R.id.next_button);
        assertTrue(red(2));
        assertFalse(red(1));
        click(R.id.prev_button);
        assertTrue(red(1));
        assertFalse(red(2));

        // Next while paused moves to ayah 2 and resumes playing.
        click(R.id.play_button);
        click(R.id.next_button);
        assertTrue(red(2));
        assertTrue(player().isPlaying());
        // Tapping an ayah's layout jumps playback there. After a stop, tapping the translation
        // text also starts playback at that ayah.
        click(R.id.ayah_layout5);
        assertTrue(red(5));
        assertFalse(red(2));

        click(R.id.stop_button);
        click(R.id.ayah_translate_text6);
        assertTrue(red(6));
        assertTrue(player().isPlaying());
    }

    @Test
    public void wordsModePlaysWordByWordFromATappedWord() {
        open(1, false);
        click(R.id.words_mode_button);
        assertEquals(R.drawable.reader_mode_active, background(R.id.words_mode_button));
        assertEquals(R.drawable.reader_mode_inactive, background(R.id.full_surah_button));
        // Word indexes are 0-based. Ayah 2 has four words, so index 2 is the third; next and prev
        // step one word.
        tapWord(2, 2);
        assertEquals("رَبِّ", redWords(2));
        assertTrue(player().isPlaying());
        click(R.id.next_button);
        assertEquals("الْعَالَمِينَ", redWords(2));
        click(R.id.prev_button);
        assertEquals("رَبِّ", redWords(2));
        // From the third word two clip ends pass the fourth word and roll into ayah 3's first
        // word, clearing ayah 2's red words.
        endClip();
        endClip();
        assertEquals("الرَّحْمَٰنِ", redWords(3));
        assertEquals("", redWords(2));

        // a recited word of two tokens is written as one, joined by a dot; the ayah's number is no word
        assertEquals(8, wordSpans(7).length);
        assertTrue(view("ayah_text7").getText().toString().endsWith("(7)"));
        // Index 7 is the eighth and last span of ayah 7.
        tapWord(7, 7);
        assertEquals("وَلَا الضَّالِّينَ", redWords(7));
        assertTrue(player().isPlaying());
    }

    @Test
    public void nextWordActsOnlyWhilePlayingOrPaused() {
        open(1, false);
        click(R.id.words_mode_button);
        // In words mode with nothing played, next leaves the play button on its idle drawable.
        click(R.id.next_button);
        assertEquals(R.drawable.reader_play_red, background(R.id.play_button));

        // The tap starts playing word 0, and play then pauses it. Next while paused moves to word
        // 1 and resumes with the pause drawable.
        tapWord(2, 0);
        click(R.id.play_button);
        click(R.id.next_button);
        assertEquals("لِلَّهِ", redWords(2));
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.reader_pause, background(R.id.play_button));
        click(R.id.play_button);
        assertFalse(player().isPlaying());

        // After stop, next starts nothing.
        click(R.id.stop_button);
        click(R.id.next_button);
        assertFalse(player().isPlaying());
    }

    @Test
    public void modeSwitchWaitsForTheNextAyahOrStop() {
        open(1, false);
        click(R.id.play_button);
        // The switch is held back while ayah 1 plays, so ayah 2 has no word spans yet. Once the
        // clip ends, ayah 2 starts in words mode at its first word.
        click(R.id.words_mode_button);
        assertEquals(0, wordSpans(2).length);
        endClip();
        assertEquals("الْحَمْدُ", redWords(2));
        assertFalse(red(1));

        // Switching back keeps the current word lit until stop. After that, ayah 3 is drawn
        // without spans.
        click(R.id.full_surah_button);
        assertEquals(R.drawable.reader_mode_active, background(R.id.full_surah_button));
        assertEquals("الْحَمْدُ", redWords(2));
        click(R.id.stop_button);
        assertEquals(0, wordSpans(3).length);
    }

    @Test
    public void repeatPlaysTheAyahOrWordAgain() {
        open(1, false);
        // With repeat on (red), a clip end replays ayah 1. With repeat off (green), the next clip
        // end advances to ayah 2.
        click(R.id.repeat_button);
        assertEquals(R.drawable.reader_repeat_red, background(R.id.repeat_button));
        click(R.id.play_button);
        endClip();
        assertTrue(red(1));
        assertTrue(player().isPlaying());
        click(R.id.repeat_button);
        assertEquals(R.drawable.reader_repeat_green, background(R.id.repeat_button));
        endClip();
        assertTrue(red(2));

        click(R.id.stop_button);
        click(R.id.words_mode_button);
        // In words mode repeat replays the tapped word, and next still steps on from it.
        click(R.id.repeat_button);
        tapWord(2, 1);
        endClip();
        assertEquals("لِلَّهِ", redWords(2));
        click(R.id.next_button);
        assertEquals("رَبِّ", redWords(2));
    }

    @Test
    public void pendingWordsModeReachesTheFirstAyah() {
        open(1, false);
        // The pending switch to words mode also applies when prev moves back to ayah 1, and
        // playback goes on.
        click(R.id.play_button);
        click(R.id.next_button);
        click(R.id.words_mode_button);
        click(R.id.prev_button);
        assertEquals("بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ", redWords(1));
        assertTrue(player().isPlaying());
    }

    @Test
    public void modeSwitchRedrawsEverySlot() {
        // Builds a surah of 13 ayat, more than surah 1's seven. Each ayah holds two
        // space-separated tokens, so slot 13 must be redrawn with two spans when the mode changes.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", 2);
        db.insert("SURAHS", null, values);
        for (int serial = 1; serial <= 13; serial++) {
            values.clear();
            values.put("SURA_ID", 2);
            values.put("SERIAL", serial);
            values.put("ARABIC_TEXT", "قُلْ هُوَ");
            db.insert("AYAT", null, values);
        }
        db.close();
        open(2, false);
        click(R.id.words_mode_button);
        assertEquals(2, wordSpans(13).length);
    }
}
