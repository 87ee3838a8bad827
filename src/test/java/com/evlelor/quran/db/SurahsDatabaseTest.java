/*
 * Checks SurahsDatabase against the shipped data. It holds two surahs: 1 plays files and 112 is in
 * stream mode. An unknown id gives an empty Surah (id 0, null name) rather than null, and an empty
 * ayah list. Ayat come back in serial order, and memorized marks are written and read back.
 */
package com.evlelor.quran.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SurahsDatabaseTest {
    private final SurahsDatabase db = new SurahsDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void readsTheShippedSurahs() {
        Vector<Surah> surahs = db.getAllSurahs();
        assertEquals(2, surahs.size());
        assertEquals("al-fatihah", surahs.get(0).getName());
        assertFalse(surahs.get(0).isStreamMode());
        Surah ikhlas = db.getSurahById(112);
        assertEquals("al-ikhlas", ikhlas.getName());
        assertTrue(ikhlas.isStreamMode());
        assertFalse(ikhlas.isMemorized());

        // Surah 5 is not shipped, so a default Surah comes back instead of null.
        Surah unknown = db.getSurahById(5);
        assertEquals(0, unknown.getId());
        assertNull(unknown.getName());
    }

    @Test
    public void readsAyatInSerialOrder() {
        Vector<Ayah> ayat = db.getSurahsAyat(1);
        assertEquals(7, ayat.size());
        Ayah last = ayat.get(6);
        assertEquals(7, last.getSerial());
        assertEquals(1, last.getSurahId());
        assertEquals("al-fatihah7.mp3", last.getFullSoundFile());
        // Eight entries for ayah 7, matching its eight word spans in the reader.
        assertEquals("1,1,1,1,1,1,1,1", last.getMotByMotSection());
        assertTrue(db.getSurahsAyat(112).get(0).getFullSoundFile().startsWith("http"));
        // An unknown surah gives an empty vector, not null.
        assertEquals(0, db.getSurahsAyat(5).size());
    }

    @Test
    public void marksAndUnmarksMemorized() {
        // 1 marks the surah memorized and 0 unmarks it, seen through both lookups.
        db.updateMemorizeSurah(1, 1);
        assertTrue(db.getSurahById(1).isMemorized());
        assertTrue(db.getAllSurahs().get(0).isMemorized());
        db.updateMemorizeSurah(1, 0);
        assertFalse(db.getSurahById(1).isMemorized());
    }
}
