/*
 * Robolectric tests of the home screen. They check the list titles read from the shipped database,
 * with the check mark on memorized surahs, the extras a tap hands to the reader, and the MASHALLAH
 * toast together with the default section.
 */
package com.evlelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evlelor.quran.db.SurahsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home(Intent intent) {
        // setup() runs onCreate, so the intent's extras are read before the test looks at the
        // screen.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheSurahsAndATapOpensTheReader() {
        // Surah 112 is marked before the activity is built, because titles are computed only once,
        // in onCreate.
        new SurahsDatabase(RuntimeEnvironment.getApplication()).updateMemorizeSurah(112, 1);
        HomeActivity home = home(new Intent().putExtra("CURRENT_SECTION", 4));
        ListView list = home.findViewById(R.id.surahs_list);
        // There are two rows because the shipped data holds surahs 1 and 112.
        assertEquals(2, list.getCount());
        assertEquals("1. al-fatihah", list.getItemAtPosition(0));
        assertEquals("112. al-ikhlas ✓", list.getItemAtPosition(1));
        // Without a MASHALLAH extra the flag defaults to false, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(list).performItemClick(1);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReaderActivityStreaming.class.getName(), reader.getComponent().getClassName());
        assertEquals(112, reader.getIntExtra("SURAH_ID", 0));
        assertEquals("al-ikhlas", reader.getStringExtra("SURAH_TITLE"));
        assertTrue(reader.getBooleanExtra("IS_MEMORIZED", false));
        // The section passes through unchanged: 4 comes in and 4 goes to the reader.
        assertEquals(4, reader.getIntExtra("CURRENT_SECTION", 0));
    }

    @Test
    public void congratulatesWithMashallahAndStartsAtSectionOne() {
        // No CURRENT_SECTION is given, so the default 1 is forwarded, as checked below.
        HomeActivity home = home(new Intent().putExtra("MASHALLAH", true));
        assertEquals(home.getString(R.string.mashallah), ShadowToast.getTextOfLatestToast());
        shadowOf((ListView) home.findViewById(R.id.surahs_list)).performItemClick(0);
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("CURRENT_SECTION", 0));
    }
}
