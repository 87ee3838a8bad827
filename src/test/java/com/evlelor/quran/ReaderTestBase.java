/*
 * Shared harness for the reader tests. A MediaPlayer shadow makes stop() on an idle player throw.
 * AsyncTask work runs inline, and every clip lasts 1000 ms, so time in the test is set by the main
 * looper alone. open() builds the reader with the extras Home sends and section 3. The helpers
 * read state through view names, text colour, spans, the reader's private player field and the
 * resource each background came from.
 */
package com.evlelor.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Opens the reader as Home does, and reads what it shows and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTestBase.DevicePlayer.class)
public abstract class ReaderTestBase {
    /** The device's player: stop() before a source is set throws, as MediaPlayer's documentation says. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        /**
         * Any reader path that calls stop() on a player that never got a source fails the test
         * with this exception.
         */
        @Implementation
        @Override
        protected void _stop() {
            if (getState() == State.IDLE) {
                throw new IllegalStateException("stop() on an idle player");
            }
            super._stop();
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<ReaderActivityStreaming> controller;
    protected ReaderActivityStreaming reader;

    @Before
    public void setUpHost() {
        // AsyncTask work runs on the calling thread instead of a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the device's decoder: every clip lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected void open(int surahId, boolean memorized) {
        Intent intent = new Intent(app, ReaderActivityStreaming.class).putExtra("SURAH_ID", surahId)
                .putExtra("SURAH_TITLE", "title").putExtra("IS_MEMORIZED", memorized).putExtra("CURRENT_SECTION", 3);
        // setup() drives create, start and resume, so the reader has read its extras and SETTINGS.
        controller = Robolectric.buildActivity(ReaderActivityStreaming.class, intent).setup();
        reader = controller.get();
        // Drains whatever the reader posted while starting, such as preparation callbacks.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void endClip() {
        // 1001 ms is one past the 1000 ms clip length. The clip now playing completes, and a clip
        // started at that moment cannot also finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
    }

    protected void click(int id) {
        reader.findViewById(id).performClick();
        idle();
    }

    protected TextView view(String name) {
        // The name is resolved at runtime so numbered slots such as ayah_text7 can be built from
        // an int.
        return reader.findViewById(reader.getResources().getIdentifier(name, "id", reader.getPackageName()));
    }

    protected boolean red(int ayah) {
        // Full-ayah highlight is the whole TextView's colour, so red compares it with Color.RED.
        return view("ayah_text" + ayah).getCurrentTextColor() == Color.RED;
    }

    /** The words of an ayah drawn red in words mode, joined by spaces. */
    protected String redWords(int ayah) {
        // The text must already be Spanned, that is, drawn in words mode; plain text throws
        // ClassCastException.
        Spanned text = (Spanned) view("ayah_text" + ayah).getText();
        StringBuilder words = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Spans are joined in the order getSpans returns them, separated by single spaces; no
            // red span gives "".
            words.append(words.length() > 0 ? " " : "").append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return words.toString();
    }

    protected ClickableSpan[] wordSpans(int ayah) {
        CharSequence text = view("ayah_text" + ayah).getText();
        // Plain text gives an empty array, so length 0 means the ayah is not in words mode.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    protected void tapWord(int ayah, int word) {
        // Calls the span's onClick directly. The index is 0-based and throws when out of range.
        wordSpans(ayah)[word].onClick(view("ayah_text" + ayah));
        idle();
    }

    protected MediaPlayer player() {
        // Reads the private field named player, so renaming it breaks these tests. It returns
        // whichever instance the reader holds now.
        return ReflectionHelpers.getField(reader, "player");
    }

    protected int background(int id) {
        // Returns the drawable resource the background was inflated from, for comparing with
        // R.drawable ids.
        return shadowOf(reader.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
