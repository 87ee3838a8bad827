/*
 * Tests of the reader apart from playback. They cover how SETTINGS values shape the shown text,
 * and the round trip through SettingsActivity and back into onResume. They also cover the
 * memorized mark and back navigation home with the section, and the purchase check cached in
 * ADS_PREFS that hides the ad or loads it. The last test reruns that check on a connectivity
 * broadcast once a network is up.
 */
package com.evlelor.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.android.vending.billing.IInAppBillingService;
import com.evlelor.quran.db.Ayah;
import com.evlelor.quran.db.SurahsDatabase;
import com.evlelor.quran.utils.NetworkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class ReaderActivityStreamingTest extends ReaderTestBase {

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheSurahAsTheSettingsSay() {
        // The values are written before open so the reader picks them up when it resumes.
        prefs("SETTINGS").edit().putBoolean("IS_TRANSLATE", true).putBoolean("IS_PHOETIC", true).putBoolean("IS_ENGLISH", true).commit();
        open(1, false);
        Ayah first = new SurahsDatabase(app).getSurahsAyat(1).get(0);
        // The title comes straight from the SURAH_TITLE extra that open() sends.
        assertEquals("title", view("reader_title_text").getText().toString());
        // Surah 1 appends " (n)" to the Arabic, translation and phonetic lines alike.
        assertEquals(first.getArabicText() + " (1)", view("ayah_text1").getText().toString());
        assertEquals(first.getEnglishText() + " (1)", view("ayah_translate_text1").getText().toString());
        assertEquals(first.getPhoneticText() + " (1)", view("ayah_phonetic_text1").getText().toString());
        assertTrue(view("ayah_text7").getText().toString().endsWith(" (7)"));
        // Slots up to the surah's last ayah are shown and later ones are GONE: surah 1 has seven
        // ayat.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ayah_layout7).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.ayah_layout8).getVisibility());

        // Only surah 1 numbers its first ayah; no English means French
        prefs("SETTINGS").edit().putBoolean("IS_ENGLISH", false).putBoolean("IS_PHOETIC", false).commit();
        open(112, false);
        Ayah ikhlas = new SurahsDatabase(app).getSurahsAyat(112).get(0);
        assertEquals(ikhlas.getArabicText(), view("ayah_text1").getText().toString());
        assertEquals(ikhlas.getFrenchText(), view("ayah_translate_text1").getText().toString());
        // Phonetic off hides the line as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view("ayah_phonetic_text1").getVisibility());
        // Slot 5 is past the last ayah of surah 112, so it is GONE.
        assertEquals(View.GONE, reader.findViewById(R.id.ayah_layout5).getVisibility());
    }

    @Test
    public void settingsAreSavedAndAppliedOnResume() {
        open(1, false);
        // IS_TRANSLATE defaults to false, so the translation starts hidden.
        assertEquals(View.INVISIBLE, view("ayah_translate_text1").getVisibility());
        reader.findViewById(R.id.reader_settings_button).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        // The reader is paused while settings are edited, so the later resume reapplies the stored
        // values.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        settings.findViewById(R.id.settings_translate).performClick();
        settings.findViewById(R.id.settings_phonetic).performClick();
        // Clicking English unchecks French, so IS_FRENCH is saved as false.
        settings.findViewById(R.id.settings_english).performClick();
        ((SeekBar) settings.findViewById(R.id.settings_volume)).setProgress(6);
        SharedPreferences saved = prefs("SETTINGS");
        assertTrue(saved.getBoolean("IS_TRANSLATE", false) && saved.getBoolean("IS_PHOETIC", false));
        assertTrue(saved.getBoolean("IS_ENGLISH", false) && !saved.getBoolean("IS_FRENCH", true));
        assertEquals(6, saved.getInt("VOLUME_LEVEL", 0));

        controller.resume();
        Ayah first = new SurahsDatabase(app).getSurahsAyat(1).get(0);
        assertEquals(first.getEnglishText() + " (1)", view("ayah_translate_text1").getText().toString());
        assertEquals(View.VISIBLE, view("ayah_phonetic_text1").getVisibility());
        // Level 6 gives the player a left volume of 1.0.
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0.001f);
        // the next ayah's player keeps the level
        click(R.id.play_button);
        endClip();
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0.001f);
    }

    @Test
    public void memorizedMarkGoesHomeAndUnmarkStays() {
        open(1, false);
        // The circle marks the surah in the database, starts Home with MASHALLAH and section 3
        // from open(), and finishes the reader.
        reader.findViewById(R.id.memorized_circle).performClick();
        assertTrue(new SurahsDatabase(app).getSurahById(1).isMemorized());
        Intent home = shadowOf(reader).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("MASHALLAH", false));
        assertEquals(3, home.getIntExtra("CURRENT_SECTION", 0));
        assertTrue(reader.isFinishing());

        open(1, true);
        // Opened as memorized, the check is shown. Tapping it unmarks and hides it, but starts
        // nothing and keeps the reader open.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.memorized_check).getVisibility());
        reader.findViewById(R.id.memorized_check).performClick();
        assertFalse(new SurahsDatabase(app).getSurahById(1).isMemorized());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.memorized_check).getVisibility());
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void backGoesHomeWithTheSection() {
        open(1, false);
        reader.onBackPressed();
        Intent home = shadowOf(reader).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The true default means a false result proves MASHALLAH is present and false.
        assertFalse(home.getBooleanExtra("MASHALLAH", true));
        assertEquals(3, home.getIntExtra("CURRENT_SECTION", 0));
        assertTrue(reader.isFinishing());
    }

    /** A billing binder of the test's own, owning the given items. */
    private void registerBilling(String... owned) {
        // Answers getPurchases with RESPONSE_CODE 0 and the given item list, as owned purchases.
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle items = new Bundle();
                items.putInt("RESPONSE_CODE", 0);
                items.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList(owned)));
                return items;
            }
        };
        // Robolectric hands this binder to any bindService call with this action and package, so
        // the reader's purchase check talks to it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), billing);
    }

    @Test
    public void purchaseCheckCachesItsResultAndShowsOrHidesTheAd() {
        // Owning the ads-removal item hides the ad and caches both IS_BUYED and IS_BUY_CHECKED as
        // true.
        registerBilling("com.evlelor.quran.adsremovalfeature");
        open(1, false);
        assertEquals(View.GONE, reader.findViewById(R.id.adView).getVisibility());
        assertTrue(prefs("ADS_PREFS").getBoolean("IS_BUYED", false));
        assertTrue(prefs("ADS_PREFS").getBoolean("IS_BUY_CHECKED", false));

        // Clearing ADS_PREFS forces a new check. Owning only another item loads the ad and caches
        // IS_BUYED false with IS_BUY_CHECKED true.
        prefs("ADS_PREFS").edit().clear().commit();
        registerBilling("other.item");
        open(1, false);
        assertEquals("Ad", view("adView").getText().toString());
        assertFalse(prefs("ADS_PREFS").getBoolean("IS_BUYED", true));
        assertTrue(prefs("ADS_PREFS").getBoolean("IS_BUY_CHECKED", false));
    }

    @Test
    public void withoutBillingTheAdLoadsAndTheCheckRunsAgain() {
        // With no binder registered the check gets no answer. The ad loads and IS_BUY_CHECKED
        // stays false, so the check runs again on the next open.
        open(1, false);
        assertEquals("Ad", view("adView").getText().toString());
        assertFalse(prefs("ADS_PREFS").getBoolean("IS_BUYED", true));
        assertFalse(prefs("ADS_PREFS").getBoolean("IS_BUY_CHECKED", true));

        // a cached result skips billing
        prefs("ADS_PREFS").edit().putBoolean("IS_BUY_CHECKED", true).commit();
        // With IS_BUY_CHECKED set, open binds nothing, so the count of bound connections is
        // unchanged.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        open(1, false);
        assertEquals("Ad", view("adView").getText().toString());
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void networkChangeRunsTheCheckOnceConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetworkUtil report 0. IS_BUY_CHECKED stays false, so neither
        // open nor the broadcast ran the check while offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtil.getConnectivityStatusString(app));
        registerBilling("com.evlelor.quran.adsremovalfeature");
        open(1, false);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertFalse(prefs("ADS_PREFS").getBoolean("IS_BUY_CHECKED", false));

        // Once a connected Wi-Fi network is reported, the broadcast runs the check; the item is
        // owned, so the ad is hidden.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertTrue(prefs("ADS_PREFS").getBoolean("IS_BUYED", false));
        assertEquals(View.GONE, reader.findViewById(R.id.adView).getVisibility());
    }
}
