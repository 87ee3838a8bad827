/*
 * Shows one surah as up to 31 fixed rows of Arabic, translation and phonetic text, and plays its
 * recitation either ayah by ayah (mode 1) or word by word (mode 2), from packaged assets or from
 * network addresses. One MediaPlayer drives playback. Its completion callback calls onAyahComplete
 * or onWordComplete, which advance currentAyah and currentWord, load the next source and recolour
 * rows through changeAyahColor and rebuild. The button handler, the word-span taps and the
 * completion path all share isPlayed, isPaused, the pending mode flags and latestHolderPosition. A
 * mode switch asked for during playback waits in its pending flag until the next ayah, word
 * boundary or Stop. onResume must run before any playback, because it loads the ayat, fills the
 * row holders and creates the player that onPause releases; separately, an in-app billing check
 * decides whether the ad banner is shown and caches its answer in shared preferences.
 */
package com.evlelor.quran;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evlelor.quran.db.Ayah;
import com.evlelor.quran.db.Surah;
import com.evlelor.quran.db.SurahsDatabase;
import com.evlelor.quran.utils.NetworkUtil;
import com.evlelor.quran.utils.ReusableMethod;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as the click listener for every button, panel and row, and as the completion listener of
 * each player it creates, so all playback events come back into this one object.
 */
public class ReaderActivityStreaming extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener
{
    /**
     * Database id of the surah, read from the SURAH_ID extra; it also names the asset folder that
     * holds the word files of each ayah.
     */
    private int surahId;
    /**
     * 1 plays and highlights whole ayat, 2 plays single words and draws the Arabic as clickable
     * word spans; every branch in this class tests only for these two values.
     */
    private int mode = 1;
    /**
     * Passed in by the caller and handed back unchanged to HomeActivity when this screen is left.
     */
    private int currentSection;
    /**
     * Index into both ayatVector and holders of the ayah now playing or next to play; Stop, the
     * end of the surah and therefore onPause set it back to 0.
     */
    private int currentAyah = 0;
    /**
     * Index of the current word file in currentAyaWords, and in word mode also the group index
     * that rebuild paints red.
     */
    private int currentWord = 0;
    /**
     * Moves together with currentWord at every step and is reset to 0 at the same points.
     */
    private int currentWordStep = 0;
    /**
     * Volume step from the settings, default 4, turned into a player gain by setVolume.
     */
    private int volumeLevel;

    /**
     * Phonetic views of rows 1 to 31; initAyatLayouts binds them and the Holder at index n-1
     * groups them with the other views of row n.
     */
    private TextView ayaPhoneTxt1, ayaPhoneTxt2, ayaPhoneTxt3, ayaPhoneTxt4, ayaPhoneTxt5,
    	ayaPhoneTxt6, ayaPhoneTxt7, ayaPhoneTxt8, ayaPhoneTxt9, ayaPhoneTxt10,
    	ayaPhoneTxt11, ayaPhoneTxt12, ayaPhoneTxt13, ayaPhoneTxt14, ayaPhoneTxt15, ayaPhoneTxt16, ayaPhoneTxt17, ayaPhoneTxt18, ayaPhoneTxt19, ayaPhoneTxt20,
    	ayaPhoneTxt21, ayaPhoneTxt22, ayaPhoneTxt23, ayaPhoneTxt24, ayaPhoneTxt25, ayaPhoneTxt26, ayaPhoneTxt27, ayaPhoneTxt28, ayaPhoneTxt29, ayaPhoneTxt30,
    	ayaPhoneTxt31;
    
    /**
     * Row containers; scrollToCurrent sums their heights, and fillViews removes those beyond the
     * surah's length.
     */
    private RelativeLayout ayaLayout1, ayaLayout2, ayaLayout3, ayaLayout4, ayaLayout5,
    	ayaLayout6, ayaLayout7, ayaLayout8, ayaLayout9, ayaLayout10,
    	ayaLayout11, ayaLayout12, ayaLayout13, ayaLayout14, ayaLayout15,
    	ayaLayout16, ayaLayout17, ayaLayout18, ayaLayout19, ayaLayout20,
    	ayaLayout21, ayaLayout22, ayaLayout23, ayaLayout24, ayaLayout25,
    	ayaLayout26, ayaLayout27, ayaLayout28, ayaLayout29, ayaLayout30,
    	ayaLayout31;

    /**
     * Arabic text of each row; in word mode its content is rebuilt as spans every time the
     * highlighted word changes.
     */
    private TextView ayaTxt1, ayaTxt2, ayaTxt3, ayaTxt4, ayaTxt5,
    	ayaTxt6, ayaTxt7, ayaTxt8, ayaTxt9, ayaTxt10,
    	ayaTxt11, ayaTxt12, ayaTxt13, ayaTxt14, ayaTxt15, ayaTxt16, ayaTxt17, ayaTxt18, ayaTxt19, ayaTxt20,
    	ayaTxt21, ayaTxt22, ayaTxt23, ayaTxt24, ayaTxt25, ayaTxt26, ayaTxt27, ayaTxt28, ayaTxt29, ayaTxt30,
    	ayaTxt31;
    
    /**
     * Translation views, filled with English or French text depending on the settings.
     */
    private TextView ayaTransTxt1, ayaTransTxt2, ayaTransTxt3, ayaTransTxt4, ayaTransTxt5,
    	ayaTransTxt6, ayaTransTxt7, ayaTransTxt8, ayaTransTxt9, ayaTransTxt10,
    	ayaTransTxt11, ayaTransTxt12, ayaTransTxt13, ayaTransTxt14, ayaTransTxt15, ayaTransTxt16, ayaTransTxt17, ayaTransTxt18, ayaTransTxt19, ayaTransTxt20,
    	ayaTransTxt21, ayaTransTxt22, ayaTransTxt23, ayaTransTxt24, ayaTransTxt25, ayaTransTxt26, ayaTransTxt27, ayaTransTxt28, ayaTransTxt29, ayaTransTxt30,
    	ayaTransTxt31;
   
    /**
     * Scrolled by scrollToCurrent so that the active row sits at the top.
     */
    private ScrollView ayatScroll;

    private Button settingsBtn, fullModeBtn, wordModeBtn;
    private Button repeatBtn, prevBtn, playBtn, stopBtn, nextBtn;
    /**
     * Check mark and circle of the memorized toggle; the check mark is visible exactly when the
     * surah is marked memorized.
     */
    private View memorizedCheck, memorizedCircle;

    /**
     * Player used for both ayah and word audio; it is null between onPause and the next onResume,
     * and onAyahComplete swaps it for a fresh instance on every new ayah.
     */
    private MediaPlayer player;
    
    /**
     * Ayat of the surah in order, reloaded from the database on every resume.
     */
    private Vector<Ayah> ayatVector;
    /**
     * Surah record; its name forms part of every streamed word address and its stream flag sets
     * isInStreamMode.
     */
    private Surah mSurahInAction;
    
    private boolean isMemorized;
    /**
     * Together with isPaused this encodes three states: idle when both are false, playing when
     * isPlayed is set, paused when isPaused is set; the handlers never leave both true.
     */
    private boolean isPlayed = false;
    private boolean isPaused = false;
    /**
     * When set, completion replays the same ayah or word instead of advancing.
     */
    private boolean isRepeateMode = false;
    /**
     * Pending mode switches requested during playback, applied by goToAyah, the completion
     * handlers or Stop; choosing one mode clears the other's pending flag.
     */
    private boolean isWordsModePending = false;
    private boolean isFullModePending = false;
    /**
     * Copied from the surah in onResume; decides in onWordComplete whether word audio comes from
     * assets or from getLinkOfMot addresses.
     */
    private boolean isInStreamMode = false;
    /**
     * Set only when onCreate registers networkReceiver, so onDestroy unregisters only a receiver
     * that was actually registered.
     */
    private boolean isReceiverRegistered = false;
    
    /**
     * Row last redrawn by rebuild; when another row gets the highlight, rebuild restores this one
     * to plain word spans. -1 means no row is remembered.
     */
    private int latestHolderPosition = -1;
    /**
     * One Holder per screen row; holder i shows ayatVector element i, so only the first 31 ayat
     * have a row.
     */
    private Holder[] holders = new Holder[31];
    
    /**
     * Word file names listed from the current ayah's asset folder; their count decides when word
     * mode moves on to the next ayah.
     */
    String[] currentAyaWords;
    /**
     * Grouping numbers of the current ayah, split on commas, which rebuild uses to join
     * neighbouring words into one highlighted group.
     */
    String[] currentAyaWordsStep;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader2);
		// The display is kept on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ADS_PREFS caches the purchase check: IS_BUY_CHECKED says an earlier check got a usable
		// reply, and IS_BUYED holds that reply's answer.
		SharedPreferences prefs = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
		if(prefs.getBoolean("IS_BUY_CHECKED", false))
		{
			boolean isBuyed = prefs.getBoolean("IS_BUYED", false);
			// With a cached answer the billing service is not bound at all: a purchase hides the
			// banner, otherwise an ad request is built and loaded.
			if(isBuyed)
			{
				findViewById(R.id.adView).setVisibility(View.GONE);
			}
			else
			{
				AdView mAdView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		}
		else
		{
			// No cached answer yet: the check is started now by binding the billing service, and
			// started again on connectivity changes; AddLoader writes the answer back to
			// ADS_PREFS.
			IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(networkReceiver, intentFilter);
			registerReceiver(networkReceiver, filter);
			isReceiverRegistered = true;
			
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	        // The package is set explicitly because recent Android versions accept only explicit
	        // intents for bindService.
	        serviceIntent.setPackage("com.android.vending");
	        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}

		Bundle b = getIntent().getExtras();
		surahId = b.getInt("SURAH_ID");
		isMemorized = b.getBoolean("IS_MEMORIZED", false);
		// CURRENT_SECTION defaults to 1 and is only passed back to HomeActivity later.
		currentSection = b.getInt("CURRENT_SECTION", 1);

		String title = b.getString("SURAH_TITLE", "");
		TextView titleTxt = (TextView) findViewById(R.id.reader_title_text);
		ReusableMethod.setTypeFace(this, titleTxt);
		titleTxt.setText(title);

		// The memorized button, check mark and circle all share one toggle case in onClick.
		Button memoBtn = (Button) findViewById(R.id.memorized_indicator);
		ReusableMethod.setTypeFace(this, memoBtn);
		memoBtn.setOnClickListener(this);

		TextView fullTxt = (TextView) findViewById(R.id.full_surah_text);
		ReusableMethod.setTypeFace(this, fullTxt);
		TextView wordsTxt = (TextView) findViewById(R.id.words_mode_text);
		ReusableMethod.setTypeFace(this, wordsTxt);

		ayatScroll = (ScrollView) findViewById(R.id.ayat_scroll);

		settingsBtn = (Button) findViewById(R.id.reader_settings_button);
		settingsBtn.setOnClickListener(this);
		fullModeBtn = (Button) findViewById(R.id.full_surah_button);
		fullModeBtn.setOnClickListener(this);
		wordModeBtn = (Button) findViewById(R.id.words_mode_button);
		wordModeBtn.setOnClickListener(this);

		// Tapping anywhere on a mode panel acts exactly like tapping its button.
		RelativeLayout fullModeLayout = (RelativeLayout) findViewById(R.id.full_surah_layout);
		fullModeLayout.setOnClickListener(this);
		RelativeLayout wordsModeLayout = (RelativeLayout) findViewById(R.id.words_surah_layout);
		wordsModeLayout.setOnClickListener(this);
		
		repeatBtn = (Button) findViewById(R.id.repeat_button);
		repeatBtn.setOnClickListener(this);
		prevBtn = (Button) findViewById(R.id.prev_button);
		prevBtn.setOnClickListener(this);
		playBtn = (Button) findViewById(R.id.play_button);
		playBtn.setOnClickListener(this);
		stopBtn = (Button) findViewById(R.id.stop_button);
		stopBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.next_button);
		nextBtn.setOnClickListener(this);
		memorizedCheck = findViewById(R.id.memorized_check);
		memorizedCheck.setOnClickListener(this);
		memorizedCircle = findViewById(R.id.memorized_circle);
		memorizedCircle.setOnClickListener(this);

		// The initial check mark reflects the memorized flag passed in by the caller.
		if (isMemorized)
		{
			memorizedCheck.setVisibility(View.VISIBLE);
		} else
		{
			memorizedCheck.setVisibility(View.INVISIBLE);
		}
	}
    
	@Override
    protected void onResume()
    {
		super.onResume();
		
		// The immersive full-screen flags are applied again on every resume.
		getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		// Settings are read on every resume, so changes made in SettingsActivity show as soon as
		// the user returns to this screen.
		SharedPreferences prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
		boolean isTranslate = prefs.getBoolean("IS_TRANSLATE", false);
		boolean isPhonetic = prefs.getBoolean("IS_PHOETIC", false);
		boolean isEnglish = prefs.getBoolean("IS_ENGLISH", false);
		prefs.getBoolean("IS_FRENCH", false);
		volumeLevel = prefs.getInt("VOLUME_LEVEL", 4);

		// translation language
		int lang;

		// lang 1 selects English translations in fillViews; any other value selects French.
		if (isEnglish)
		{
			lang = 1;
		} else
			lang = 2;

		// The ayat and the surah record are reloaded on every resume, and the rows are filled
		// again from them.
		SurahsDatabase db = new SurahsDatabase(this);
		ayatVector = db.getSurahsAyat(surahId);
		mSurahInAction = db.getSurahById(surahId);
		if(mSurahInAction != null)
			isInStreamMode = mSurahInAction.isStreamMode();
		// With no ayat the method returns before the rows or the player are set up.
		if (ayatVector == null || ayatVector.size() == 0)
			return;

		initAyatLayouts();
		fillViews(isTranslate, isPhonetic, lang);

		
		// A new player is made on every resume because onPause releases the previous one.
		player = new MediaPlayer();
		
		// The gain belongs to the player instance, so it is applied to this new one.
		setVolume();
    }
    
    /**
     * Builds the network address of one word's audio from a fixed base, the surah name, a
     * word-word folder and the file name. Before that, eleven al-bayyinah word file names are
     * mapped onto lower-numbered names: for example al-bayyinah8_95.mp3 becomes
     * al-bayyinah8_14.mp3 and al-bayyinah6_91.mp3 becomes al-bayyinah6_10.mp3. No new name matches
     * a later test, so at most one rename applies to each call.
     */
    private String getLinkOfMot(String word)
    {
    	if(word.equals("al-bayyinah8_97.mp3"))
    	{
    		word = "al-bayyinah8_16.mp3";
    	}
		if(word.equals("al-bayyinah8_96.mp3"))
		{
			word = "al-bayyinah8_15.mp3";
		}
		if(word.equals("al-bayyinah8_95.mp3"))
		{
			word = "al-bayyinah8_14.mp3";
		}
		if(word.equals("al-bayyinah8_94.mp3"))
		{
			word = "al-bayyinah8_13.mp3";
		}
		if(word.equals("al-bayyinah8_93.mp3"))
		{
			word = "al-bayyinah8_12.mp3";
		}
		if(word.equals("al-bayyinah8_92.mp3"))
		{
			word = "al-bayyinah8_11.mp3";
		}
		if(word.equals("al-bayyinah8_91.mp3"))
		{
			word = "al-bayyinah8_10.mp3";
		}
		
		if(word.equals("al-bayyinah6_91.mp3"))
		{
			word = "al-bayyinah6_10.mp3";
		}
		if(word.equals("al-bayyinah6_92.mp3"))
		{
			word = "al-bayyinah6_11.mp3";
		}
		if(word.equals("al-bayyinah6_93.mp3"))
		{
			word = "al-bayyinah6_12.mp3";
		}
		if(word.equals("al-bayyinah6_94.mp3"))
		{
			word = "al-bayyinah6_13.mp3";
		}
		
        // Needs mSurahInAction, set in onResume, because its name is the folder under the base
        // address.
        StringBuffer link = new StringBuffer();
        link.append("http://media.example/ftp/app-quran/");
        link.append(mSurahInAction.getName());
        link.append("/word-word/");
        link.append(word);
        return link.toString();
    }
    
	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs the Stop handler, so audio stops, highlights clear and the position returns to the
		// first ayah before the player goes away.
		stopBtn.performClick();
		if (player != null)
		{
			// Releases the player's resources; onResume builds a new one.
			player.release();
			player = null;
		}
	}

	/**
	 * Routes every tap on buttons, panels and ayah rows by view id; every transition that starts
	 * playback goes through goToAyah, goToWord or onWordComplete.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.prev_button:
			// Previous ayah works only while playing or paused and not on the first ayah; the
			// current row's highlight is cleared before the index moves.
			if (mode == 1)
			{
				if (currentAyah == 0 || !(isPaused || isPlayed))
				{

				} else
				{
					resetAyahColor();
					currentAyah -= 1;
					currentWord = 0;
					currentWordStep = 0;
					goToAyah();
				}
			} else
			{
				// In word mode Previous needs only a word before the current one and does not test
				// the play state, so from idle it also starts playback through goToWord.
				if (currentWord == 0)
				{

				} else
				{
					currentWord -= 1;
					currentWordStep -= 1;
					// The row is repainted with the earlier group red before goToWord reloads the
					// audio for that word.
					rebuild(currentWord, currentWordStep, holders[currentAyah].ayaTxt, currentAyah);
					goToWord(currentWord, currentWordStep, currentAyah);
				}

			}
			break;
		case R.id.next_button:
			if (mode == 1)
			{
				// The last valid index is ayatVector.size() - 1, so Next ayah does nothing on the
				// final ayah.
				if (currentAyah >= ayatVector.size() - 1 || !(isPaused || isPlayed))
				{

				} else
				{
					resetAyahColor();
					currentAyah += 1;
					currentWord = 0;
					currentWordStep = 0;
					goToAyah();
				}
			} else
			{
				// Next word works only while playing or paused, and from a pause it plays on, as
				// goToAyah does for Next ayah.
				if (!(isPaused || isPlayed))
					break;
				if (isPaused)
				{
					isPaused = false;
					isPlayed = true;
					playBtn.setBackgroundResource(R.drawable.reader_pause);
				}
				// in repeat mode the word does not advance by itself, so move it here
				if (isRepeateMode)
				{
					if (currentWord < currentAyaWords.length - 1)
					{
						currentWord += 1;
						currentWordStep += 1;
					} else
					{
						currentAyah += 1;
						currentWord = 0;
						currentWordStep = 0;
					}
				}
				// In repeat mode the position was moved above; otherwise onWordComplete advances
				// it itself, and in both cases it starts the next ayah when the words run out.
				onWordComplete();
			}
			break;
		case R.id.full_surah_button:
		case R.id.full_surah_layout:
			// Switching to full mode changes the buttons at once, but the row text is redrawn only
			// when nothing is playing or paused; otherwise the switch waits in isFullModePending.
			if (mode == 2)// words mode is the active one , as we want to switch
							// to this (full) mode
			{
				isWordsModePending = false;
				fullModeBtn.setBackgroundResource(R.drawable.reader_mode_active);
				wordModeBtn.setBackgroundResource(R.drawable.reader_mode_inactive);

				if (isPlayed || isPaused)
					isFullModePending = true;
				else
				{
					mode = 1;
					fillArabicViews();
				}
			} else
			{
				// do nothing this mode is already selected
			}
			break;
		case R.id.words_mode_button:
		case R.id.words_surah_layout:
			if (mode == 1)
			{
				// Choosing words mode cancels any pending switch back to full mode, and the same
				// holds the other way round.
				isFullModePending = false;
				fullModeBtn.setBackgroundResource(R.drawable.reader_mode_inactive);
				wordModeBtn.setBackgroundResource(R.drawable.reader_mode_active);

				if (isPlayed || isPaused)
					isWordsModePending = true;
				else
				{
					mode = 2;
					fillArabicViews();
				}
			} else
			{

			}
			break;
		case R.id.repeat_button:
			// The toggle only flips the flag and the icon; the completion handlers read the flag
			// on the next completion.
			if (isRepeateMode)
			{
				isRepeateMode = false;
				repeatBtn.setBackgroundResource(R.drawable.reader_repeat_green);
			} else
			{
				isRepeateMode = true;
				repeatBtn.setBackgroundResource(R.drawable.reader_repeat_red);
			}
			break;

		case R.id.play_button:
			// Pausing happens only if the player is really playing. During an asynchronous prepare
			// isPlaying is false, so isPlayed clears without isPaused being set.
			if (isPlayed)
			{
				playBtn.setBackgroundResource(R.drawable.reader_play_red);
				isPlayed = false;
				if (this.player != null)
				{
					if(this.player.isPlaying())
					{
						this.player.pause();
						isPaused = true;
					}
				}
			} else
			{
				playBtn.setBackgroundResource(R.drawable.reader_pause);
				isPlayed = true;
				// From a pause the prepared player resumes where it stopped; otherwise goToAyah
				// loads currentAyah afresh.
				if (isPaused)
				{
					this.player.start();
					isPaused = false;
				} else
				{
					try
					{
						goToAyah();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.stop_button:
			if (this.player != null)
			{
				// Stop acts only when something is playing or paused. The colour is cleared before
				// currentAyah goes back to 0, so the row that was highlighted turns black.
				if (isPlayed || isPaused )
				{
					this.player.stop();
					this.player.reset();
					isPaused = false;
					isPlayed = false;
					playBtn.setBackgroundResource(R.drawable.reader_play_red);
					resetAyahColor();
					currentAyah = 0; /* move to first */
					currentWord = 0;
					currentWordStep = 0;
					latestHolderPosition = -1;
					// Pending mode switches are applied here because nothing is playing any more.
					if (isFullModePending)
					{
						mode = 1;
						fillArabicViews();
						isFullModePending = false;
					}
					if (isWordsModePending)
					{
						mode = 2;
						fillArabicViews();
						isWordsModePending = false;
					}
				}
			}
			break;
		// The memorized flag is stored as 1 or 0 in the database. Marking a surah memorized also
		// returns to HomeActivity with MASHALLAH true and finishes this screen, while unmarking
		// stays here.
		case R.id.memorized_indicator:
		case R.id.memorized_check:
		case R.id.memorized_circle:
			if (isMemorized)
			{
				isMemorized = false;
				memorizedCheck.setVisibility(View.INVISIBLE);
				SurahsDatabase db = new SurahsDatabase(this);
				db.updateMemorizeSurah(surahId, 0);
			} else
			{
				isMemorized = true;
				memorizedCheck.setVisibility(View.VISIBLE);
				SurahsDatabase db = new SurahsDatabase(this);
				db.updateMemorizeSurah(surahId, 1);
				Intent i = new Intent(this, HomeActivity.class);
				i.putExtra("MASHALLAH", true);
				i.putExtra("CURRENT_SECTION", currentSection);
				startActivity(i);
				finish();
			}
			break;
		case R.id.reader_settings_button:
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		// Tapping row n, on its layout or on any of its three texts, plays ayah index n-1 from the
		// start in full mode and turns an idle state into playing. In word mode row taps do
		// nothing, because the word spans take the taps. The 31 cases differ only in that index.
		case R.id.ayah_layout1:
		case R.id.ayah_text1:
		case R.id.ayah_translate_text1:
		case R.id.ayah_phonetic_text1:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    // The old row's highlight is cleared while currentAyah still points at it.
			    resetAyahColor();
			    currentAyah = 0; /* move to first */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout2:
		case R.id.ayah_text2:
		case R.id.ayah_translate_text2:
		case R.id.ayah_phonetic_text2:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 1; /* move to second */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout3:
		case R.id.ayah_text3:
		case R.id.ayah_translate_text3:
		case R.id.ayah_phonetic_text3:	
			 if (mode == 2)
			 {
	
			 } else
			 {
				 if(isPlayed || isPaused)
				 {
						
				 }
				 else
				 {
					 isPlayed = true;
					 isPaused = false;
					 playBtn.setBackgroundResource(R.drawable.reader_pause);
				 }
				 resetAyahColor();
				 currentAyah = 2; /* move to third */
				 currentWord = 0;
				 currentWordStep = 0;
				 goToAyah(); 
			 }
		  	 break;
		case R.id.ayah_layout4:
		case R.id.ayah_text4:
		case R.id.ayah_translate_text4:
		case R.id.ayah_phonetic_text4:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 3; /* move to 4th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout5:
		case R.id.ayah_text5:
		case R.id.ayah_translate_text5:
		case R.id.ayah_phonetic_text5:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 4; /* move to 5th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout6:
		case R.id.ayah_text6:
		case R.id.ayah_translate_text6:
		case R.id.ayah_phonetic_text6:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 5; /* move to 6th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout7:
		case R.id.ayah_text7:
		case R.id.ayah_translate_text7:
		case R.id.ayah_phonetic_text7:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 6; /* move to 7th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout8:
		case R.id.ayah_text8:
		case R.id.ayah_translate_text8:
		case R.id.ayah_phonetic_text8:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 7; /* move to 8th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout9:
		case R.id.ayah_text9:
		case R.id.ayah_translate_text9:
		case R.id.ayah_phonetic_text9:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 8; /* move to 9th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout10:
		case R.id.ayah_text10:
		case R.id.ayah_translate_text10:
		case R.id.ayah_phonetic_text10:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 9; /* move to 10th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout11:
		case R.id.ayah_text11:
		case R.id.ayah_translate_text11:
		case R.id.ayah_phonetic_text11:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 10; /* move to 11th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout12:
		case R.id.ayah_text12:
		case R.id.ayah_translate_text12:
		case R.id.ayah_phonetic_text12:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 11; /* move to 12th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout13:
		case R.id.ayah_text13:
		case R.id.ayah_translate_text13:
		case R.id.ayah_phonetic_text13:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 12; /* move to 13th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout14:
		case R.id.ayah_text14:
		case R.id.ayah_translate_text14:
		case R.id.ayah_phonetic_text14:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 13; /* move to 14th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout15:
		case R.id.ayah_text15:
		case R.id.ayah_translate_text15:
		case R.id.ayah_phonetic_text15:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 14; /* move to 15th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout16:
		case R.id.ayah_text16:
		case R.id.ayah_translate_text16:
		case R.id.ayah_phonetic_text16:
			 if (mode == 2)
			 {
	
			 } else
			 {
				 if(isPlayed || isPaused)
				 {
						
				 }
				 else
				 {
					 isPlayed = true;
					 isPaused = false;
					 playBtn.setBackgroundResource(R.drawable.reader_pause);
				 }
				 resetAyahColor();
				 currentAyah = 15; /* move to 16th */
				 currentWord = 0;
				 currentWordStep = 0;
				 goToAyah(); 
			 }
		  	 break;
		case R.id.ayah_layout17:
		case R.id.ayah_text17:
		case R.id.ayah_translate_text17:
		case R.id.ayah_phonetic_text17:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 16; /* move to 17th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout18:
		case R.id.ayah_text18:
		case R.id.ayah_translate_text18:
		case R.id.ayah_phonetic_text18:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 17; /* move to 18th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout19:
		case R.id.ayah_text19:
		case R.id.ayah_translate_text19:
		case R.id.ayah_phonetic_text19:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 18; /* move to 19th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout20:
		case R.id.ayah_text20:
		case R.id.ayah_translate_text20:
		case R.id.ayah_phonetic_text20:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 19; /* move to 20th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout21:
		case R.id.ayah_text21:
		case R.id.ayah_translate_text21:
		case R.id.ayah_phonetic_text21:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 20; /* move to 21st */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout22:
		case R.id.ayah_text22:
		case R.id.ayah_translate_text22:
		case R.id.ayah_phonetic_text22:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 21; /* move to 22nd */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout23:
		case R.id.ayah_text23:
		case R.id.ayah_translate_text23:
		case R.id.ayah_phonetic_text23:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 22; /* move to 23rd */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout24:
		case R.id.ayah_text24:
		case R.id.ayah_translate_text24:
		case R.id.ayah_phonetic_text24:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 23; /* move to 24th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout25:
		case R.id.ayah_text25:
		case R.id.ayah_translate_text25:
		case R.id.ayah_phonetic_text25:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 24; /* move to 25th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout26:
		case R.id.ayah_text26:
		case R.id.ayah_translate_text26:
		case R.id.ayah_phonetic_text26:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 25; /* move to 26th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout27:
		case R.id.ayah_text27:
		case R.id.ayah_translate_text27:
		case R.id.ayah_phonetic_text27:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 26; /* move to 27th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout28:
		case R.id.ayah_text28:
		case R.id.ayah_translate_text28:
		case R.id.ayah_phonetic_text28:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 27; /* move to 28th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout29:
		case R.id.ayah_text29:
		case R.id.ayah_translate_text29:
		case R.id.ayah_phonetic_text29:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 28; /* move to 29th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		case R.id.ayah_layout30:
		case R.id.ayah_text30:
		case R.id.ayah_translate_text30:
		case R.id.ayah_phonetic_text30:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 29; /* move to 30th */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		    break;
		// Row 31 maps to index 30, the last slot in holders.
		case R.id.ayah_layout31:
		case R.id.ayah_text31:
		case R.id.ayah_translate_text31:
		case R.id.ayah_phonetic_text31:
		    if (mode == 2)
		    {

		    } else
		    {
			    if(isPlayed || isPaused)
			    {
					
			    }
			    else
			    {
				    isPlayed = true;
				    isPaused = false;
				    playBtn.setBackgroundResource(R.drawable.reader_pause);
			    }
			    resetAyahColor();
			    currentAyah = 30; /* move to 31st */
			    currentWord = 0;
			    currentWordStep = 0;
			    goToAyah(); 
		    }
		break;
		}
	}

   

	/**
	 * Back always starts HomeActivity with MASHALLAH false and the current section, then finishes
	 * this screen, rather than relying on the default back behaviour.
	 */
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(this, HomeActivity.class);
		i.putExtra("MASHALLAH", false);
		i.putExtra("CURRENT_SECTION", currentSection);
		startActivity(i);
		finish();
	}

	
	/**
	 * Scrolls so the current row is at the top by summing the measured heights of all rows before
	 * it. For example, with currentAyah 2 and rows of 120 and 80 pixels it scrolls to y = 200.
	 * Heights are 0 until layout has run.
	 */
	private void scrollToCurrent()
	{

		int sum = 0;
		if (currentAyah > 0)
		{
			for (int i = 0; i < currentAyah; i++)
			{
				sum += holders[i].ayaLayout.getHeight();
			}
		} else
		{
			sum = 0;
		}

		ayatScroll.scrollTo(0, sum);
	}

	/**
	 * Starts playback of currentAyah, or of currentWord in word mode, from scratch after applying
	 * any pending mode switch. Local assets are prepared synchronously and started at once;
	 * network sources are prepared asynchronously and started from onPrepared.
	 */
	private void goToAyah()
	{
		// Pending switches are applied before loading, so the source picked below matches the new
		// mode.
		if (isWordsModePending)
		{
			mode = 2;
			// Clears the red colour left on the previous ayah by full mode before the text is
			// rebuilt as word spans. The first ayah has none before it.
			if (currentAyah > 0)
				resetAyahColor(currentAyah - 1);
			fillArabicViews();
			isWordsModePending = false;
		}
		if (isFullModePending)
		{
			mode = 1;
			fillArabicViews();
			isFullModePending = false;
		}

		try
		{
			scrollToCurrent();
			// The player must be stopped and reset back to the idle state before setDataSource can
			// take a new source, so this runs whenever something was playing or paused. The player
			// itself tells, since callers set isPlayed before calling here.
			if (player != null && (isPaused || player.isPlaying()))
			{
				player.stop();
				player.reset();
			}
			// Any pause ends once a new source is loaded, and the icon shows pause again.
			if (isPaused)
			{
				isPaused = false;
				playBtn.setBackgroundResource(R.drawable.reader_pause);
			}

			// An ayah whose full sound file name contains http is streamed; any other name is a
			// file under sounds/full in the assets.
			if(!ayatVector.elementAt(currentAyah).getFullSoundFile().contains("http"))
			{
            //if is not link
			String fName = "sounds/full/" + ayatVector.elementAt(currentAyah).getFullSoundFile();
			// Word files of an ayah sit in the asset folder sounds/descrete
			// words/<surahId>/<serial>, one file per word group.
			String root = "sounds/descrete words/" + surahId + "/" + ayatVector.elementAt(currentAyah).getSerial();

			// The list is read again for every ayah, since its length ends word mode for that
			// ayah.
			currentAyaWords = getAssets().list(root);
			currentAyaWordsStep = ayatVector.elementAt(currentAyah).getMotByMotSection().split(",");

			// In word mode the source is the word file at currentWord instead of the full ayah.
			if (mode == 2)
				fName = root + "/" + currentAyaWords[currentWord];
			// Assets are packed inside the app archive, so the descriptor's start offset and
			// length pick this entry out of the larger file.
			AssetFileDescriptor descriptor = getAssets().openFd(fName);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			// Synchronous prepare; start below needs the prepared state.
			player.prepare();

			// highlight the current ayah (or word) and restore the previous one
			changeAyahColor();

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
			player.start();
			isPlayed = true;
		  }
		  else
		  {
		//if is a link
		//here we need to deal with streams
			String fName = ayatVector.elementAt(currentAyah).getFullSoundFile();
			String root = "sounds/descrete words/" + surahId + "/" + ayatVector.elementAt(currentAyah).getSerial();
			currentAyaWordsStep = ayatVector.elementAt(currentAyah).getMotByMotSection().split(",");
			currentAyaWords = getAssets().list(root);
			if (mode == 2)
				fName = getLinkOfMot(currentAyaWords[currentWord]);
			// The network address is the data source. In word mode getLinkOfMot builds it from the
			// asset file name, so streamed ayat still read their word list from the assets.
			player.setDataSource(fName);
			// Highlighting, scrolling and start wait until the stream is prepared, and isPlayed is
			// set only then.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				
				@Override
				public void onPrepared(MediaPlayer arg0)
				{
					changeAyahColor();
					scrollToCurrent();
					player.start();
					isPlayed = true;
				}
			});
			// prepareAsync returns at once, so the UI thread is not blocked while the stream
			// buffers.
			player.prepareAsync();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
		  }
		} catch (Exception e)
		{
			// Failures are only logged; the flags set by the caller stay as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the ayah and word to play and hands over to goToAyah. For ayah 0 the word is forced to
	 * 0, so in the first row playback always restarts at its first word; for other rows
	 * currentWordStep keeps its value.
	 */
	private void goToWord(int word, int newPosition, int ayah)
	{
		currentAyah = ayah;
		if (ayah == 0)
		{
			currentWord = 0;
			currentWordStep = 0;
		} else
		{
			currentWord = word;
		}

		goToAyah();
	}

	/**
	 * In full mode this paints the current row red and the row before it black. Callers that jump
	 * elsewhere, such as Previous and row taps, clear the old row themselves with resetAyahColor
	 * first. In word mode it delegates to rebuild.
	 */
	private void changeAyahColor()
	{
		if (mode == 2)
		{
			changeWordColor();
		} else
		{
			holders[currentAyah].ayaTxt.setTextColor(Color.RED);
			if (currentAyah != 0)
			{
				holders[currentAyah - 1].ayaTxt.setTextColor(Color.BLACK);
			}
		}

	}

	/**
	 * Redraws the current row with the group at currentWord in red.
	 */
	private void changeWordColor()
	{
		rebuild(currentWord, currentWordStep, holders[currentAyah].ayaTxt, currentAyah);
	}

	/**
	 * Clears the current row's highlight: plain black text in full mode, or a redraw with no red
	 * group in word mode.
	 */
	private void resetAyahColor()
	{
		if (mode == 2)
		{
			resetWordColor();
		} else
		{
			holders[currentAyah].ayaTxt.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Changes only the view's text colour whatever the mode; red word spans are removed by
	 * resetWordColor instead.
	 */
	private void resetAyahColor(int current)
	{

		holders[current].ayaTxt.setTextColor(Color.BLACK);

	}

	/**
	 * Passing -1 as the position matches no group index, so no group turns red, except in row 0,
	 * which rebuild paints red throughout.
	 */
	private void resetWordColor()
	{
		rebuild(-1, currentWordStep, holders[currentAyah].ayaTxt, currentAyah);
	}

	/**
	 * Same reset as above, for a given row instead of the current one.
	 */
	private void resetWordColor(int position)
	{
		rebuild(-1, currentWordStep, holders[position].ayaTxt, position);
	}

	/**
	 * The player calls this at the end of each source; the current mode decides whether the next
	 * step is an ayah or a word.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (mode == 1)
			onAyahComplete();
		else
			onWordComplete();

	}

	/**
	 * Moves to the next ayah, or repeats the same one, and plays it on a brand-new player, or ends
	 * playback after the last ayah. For example, with 5 ayat, finishing index 4 without repeat
	 * makes currentAyah 5, which is not below 5, so the end branch resets to index 0.
	 */
	private void onAyahComplete()
	{
		if (!isRepeateMode)
		{
			currentAyah += 1;
		}
		if (currentAyah < ayatVector.size())
		{
			try
			{
				// A pending words-mode switch is applied here. The row cleared is the one just
				// played: currentAyah in repeat mode, currentAyah - 1 otherwise.
				if (isWordsModePending)
				{
					mode = 2;
					if (isRepeateMode)
						resetAyahColor(currentAyah);
					else
						resetAyahColor(currentAyah - 1);
					fillArabicViews();
					currentWord = 0;
					currentWordStep = 0;
					isWordsModePending = false;
				}
				// A fresh MediaPlayer is created for every ayah instead of reusing the old one, so
				// the volume is set and the listeners are attached again.
				killplayer();
				player = new MediaPlayer();
				setVolume();
				
				// Same source choice as in goToAyah: names containing http are streamed, the rest
				// come from the assets.
				if(!ayatVector.elementAt(currentAyah).getFullSoundFile().contains("http"))
				{
                  //if is not link
				String fName = "sounds/full/" + ayatVector.elementAt(currentAyah).getFullSoundFile();
				String root = "sounds/descrete words/" + surahId + "/" + ayatVector.elementAt(currentAyah).getSerial();
				currentAyaWords = getAssets().list(root);
				currentAyaWordsStep = ayatVector.elementAt(currentAyah).getMotByMotSection().split(",");
				if (mode == 2)
					fName = root + "/" + currentAyaWords[currentWord];
				AssetFileDescriptor descriptor = getAssets().openFd(fName);
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				player.prepare();
				
				// highlight the current ayah (or word) and restore the previous one
				changeAyahColor();
				// The local case scrolls after loading; the stream case scrolls in onPrepared.
				scrollToCurrent();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnCompletionListener(this);
				player.start();
				
			  }
			  else
			  {
			   //if is a link
				//here we need to deal with streams
			    	String fName = ayatVector.elementAt(currentAyah).getFullSoundFile();
				String root = "sounds/descrete words/" + surahId + "/" + ayatVector.elementAt(currentAyah).getSerial();
				currentAyaWordsStep = ayatVector.elementAt(currentAyah).getMotByMotSection().split(",");
				currentAyaWords = getAssets().list(root);
				if (mode == 2)
					fName = getLinkOfMot(currentAyaWords[currentWord]);
				player.setDataSource(fName);
				
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					
					@Override
					public void onPrepared(MediaPlayer arg0)
					{
						changeAyahColor();
						scrollToCurrent();
						player.start();
					}
				});
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnCompletionListener(this);
				player.prepareAsync();
			  }
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			// reached the end of the surah
			isPlayed = false;
			isPaused = false;
			// reset returns the player to idle but keeps the instance for the next Play.
			player.reset();
			if (mode == 2)
			{
				// In word mode the last row is redrawn without a red group before its text colour
				// is reset.
				resetWordColor(ayatVector.size() - 1);
			}
			currentAyah = 0;
			// Forgetting the last redrawn row stops rebuild from redrawing it on the next
			// highlight.
			latestHolderPosition = -1;
			playBtn.setBackgroundResource(R.drawable.reader_play_red);
			resetAyahColor(ayatVector.size() - 1);
		}
	}

	/**
	 * Stops and resets the player only if it is playing, then releases it and sets the field to
	 * null. Errors are logged so that the caller can still go on to create a new player.
	 */
	private void killplayer()
	{
		if (player != null)
		{
			try
			{
				if (player.isPlaying())
				{
					player.stop();
					player.reset();
				}
				player.release();
				player = null;
			} catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	/**
	 * Advances to the next word file, or repeats it, on the same player after reset. When the ayah
	 * has no more words it clears the word counters and hands over to onAyahComplete. For example,
	 * with three word files, finishing word 2 makes currentWord 3, which is not below 3, so the
	 * next ayah starts at word 0.
	 */
	private void onWordComplete()
	{
		if (!isRepeateMode)
		{
			currentWord += 1;
			currentWordStep += 1;
		}
		// At this test currentAyaWords still holds the list of the ayah just played.
		if (currentWord < currentAyaWords.length && currentAyah < ayatVector.size())
		{

			try
			{
				// reset brings the player back to idle so that a new data source can be set.
				player.reset();
				String fName = "";
				String root = "sounds/descrete words/" + surahId + "/" + ayatVector.elementAt(currentAyah).getSerial();
				currentAyaWordsStep = ayatVector.elementAt(currentAyah).getMotByMotSection().split(",");

				currentAyaWords = getAssets().list(root);
				// The source is chosen by the surah-wide isInStreamMode flag, not by the per-ayah
				// http test that goToAyah uses.
				if(!isInStreamMode)
				{
				fName = root + "/" + currentAyaWords[currentWord];
				AssetFileDescriptor descriptor = getAssets().openFd(fName);
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();		
				}else
				{
					fName = getLinkOfMot(currentAyaWords[currentWord]);
					player.setDataSource(fName);
				}
				
				// The prepared callback arrives through the main thread's looper, so the listener
				// set right after this call, in the same call, is in place when it arrives.
				player.prepareAsync();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
				
					@Override
					public void onPrepared(MediaPlayer arg0)
					{
						// Only the highlight changes here; scrolling happens when the ayah
						// changes.
						changeWordColor();
						player.start();
					}
				});
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnCompletionListener(this);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			// A pending full-mode switch takes effect at the ayah boundary, before onAyahComplete
			// picks the next source.
			if (isFullModePending)
			{
				isFullModePending = false;
				mode = 1;
				fillArabicViews();
			}
			currentWord = 0;
			currentWordStep = 0;
			onAyahComplete();
		}
	}

	/**
	 * Maps the volume step onto a gain between 0 and 1 with a logarithmic curve: gain = 1 - log(7
	 * - level) / log(7). The default 4 gives 1 - log 3 / log 7 ≈ 1 - 0.565 = 0.435. For steps 0 to
	 * 6 the gain rises from 0 to 1.
	 */
	private void setVolume()
	{
		float log1 = (float) (Math.log(7 - volumeLevel) / Math.log(7));
		player.setVolume(1 - log1, 1 - log1);

	}

	/**
	 * Looks up the views of all 31 rows and groups row n into a Holder at holders[n - 1]. The
	 * first twelve are built inline and the rest through addHolder, with the same result.
	 */
	private void initAyatLayouts()
	{
		ayaLayout1 = (RelativeLayout) findViewById(R.id.ayah_layout1);
		ayaLayout2 = (RelativeLayout) findViewById(R.id.ayah_layout2);
		ayaLayout3 = (RelativeLayout) findViewById(R.id.ayah_layout3);
		ayaLayout4 = (RelativeLayout) findViewById(R.id.ayah_layout4);
		ayaLayout5 = (RelativeLayout) findViewById(R.id.ayah_layout5);
		ayaLayout6 = (RelativeLayout) findViewById(R.id.ayah_layout6);
		ayaLayout7 = (RelativeLayout) findViewById(R.id.ayah_layout7);
		ayaLayout8 = (RelativeLayout) findViewById(R.id.ayah_layout8);
		ayaLayout9 = (RelativeLayout) findViewById(R.id.ayah_layout9);
		ayaLayout10 = (RelativeLayout) findViewById(R.id.ayah_layout10);
		ayaLayout11 = (RelativeLayout) findViewById(R.id.ayah_layout11);
		ayaLayout12 = (RelativeLayout) findViewById(R.id.ayah_layout12);
		ayaLayout13 = (RelativeLayout) findViewById(R.id.ayah_layout13);
		ayaLayout14 = (RelativeLayout) findViewById(R.id.ayah_layout14);
		ayaLayout15 = (RelativeLayout) findViewById(R.id.ayah_layout15);
		ayaLayout16 = (RelativeLayout) findViewById(R.id.ayah_layout16);
		ayaLayout17 = (RelativeLayout) findViewById(R.id.ayah_layout17);
		ayaLayout18 = (RelativeLayout) findViewById(R.id.ayah_layout18);
		ayaLayout19 = (RelativeLayout) findViewById(R.id.ayah_layout19);
		ayaLayout20 = (RelativeLayout) findViewById(R.id.ayah_layout20);
		ayaLayout21 = (RelativeLayout) findViewById(R.id.ayah_layout21);
		ayaLayout22 = (RelativeLayout) findViewById(R.id.ayah_layout22);
		ayaLayout23 = (RelativeLayout) findViewById(R.id.ayah_layout23);
		ayaLayout24 = (RelativeLayout) findViewById(R.id.ayah_layout24);
		ayaLayout25 = (RelativeLayout) findViewById(R.id.ayah_layout25);
		ayaLayout26 = (RelativeLayout) findViewById(R.id.ayah_layout26);
		ayaLayout27 = (RelativeLayout) findViewById(R.id.ayah_layout27);
		ayaLayout28 = (RelativeLayout) findViewById(R.id.ayah_layout28);
		ayaLayout29 = (RelativeLayout) findViewById(R.id.ayah_layout29);
		ayaLayout30 = (RelativeLayout) findViewById(R.id.ayah_layout30);
		ayaLayout31 = (RelativeLayout) findViewById(R.id.ayah_layout31);
 		
		ayaTxt1 = (TextView) findViewById(R.id.ayah_text1);
		ayaTxt2 = (TextView) findViewById(R.id.ayah_text2);
		ayaTxt3 = (TextView) findViewById(R.id.ayah_text3);
		ayaTxt4 = (TextView) findViewById(R.id.ayah_text4);
		ayaTxt5 = (TextView) findViewById(R.id.ayah_text5);
		ayaTxt6 = (TextView) findViewById(R.id.ayah_text6);
		ayaTxt7 = (TextView) findViewById(R.id.ayah_text7);
		ayaTxt8 = (TextView) findViewById(R.id.ayah_text8);
		ayaTxt9 = (TextView) findViewById(R.id.ayah_text9);
		ayaTxt10 = (TextView) findViewById(R.id.ayah_text10);
		ayaTxt11 = (TextView) findViewById(R.id.ayah_text11);
		ayaTxt12 = (TextView) findViewById(R.id.ayah_text12);
		ayaTxt13 = (TextView) findViewById(R.id.ayah_text13);
		ayaTxt14 = (TextView) findViewById(R.id.ayah_text14);
		ayaTxt15 = (TextView) findViewById(R.id.ayah_text15);
		ayaTxt16 = (TextView) findViewById(R.id.ayah_text16);
		ayaTxt17 = (TextView) findViewById(R.id.ayah_text17);
		ayaTxt18 = (TextView) findViewById(R.id.ayah_text18);
		ayaTxt19 = (TextView) findViewById(R.id.ayah_text19);
		ayaTxt20 = (TextView) findViewById(R.id.ayah_text20);
		ayaTxt21 = (TextView) findViewById(R.id.ayah_text21);
		ayaTxt22 = (TextView) findViewById(R.id.ayah_text22);
		ayaTxt23 = (TextView) findViewById(R.id.ayah_text23);
		ayaTxt24 = (TextView) findViewById(R.id.ayah_text24);
		ayaTxt25 = (TextView) findViewById(R.id.ayah_text25);
		ayaTxt26 = (TextView) findViewById(R.id.ayah_text26);
		ayaTxt27 = (TextView) findViewById(R.id.ayah_text27);
		ayaTxt28 = (TextView) findViewById(R.id.ayah_text28);
		ayaTxt29 = (TextView) findViewById(R.id.ayah_text29);
		ayaTxt30 = (TextView) findViewById(R.id.ayah_text30);
		ayaTxt31 = (TextView) findViewById(R.id.ayah_text31);
		
		ayaTransTxt1 = (TextView) findViewById(R.id.ayah_translate_text1);
		ayaTransTxt2 = (TextView) findViewById(R.id.ayah_translate_text2);
		ayaTransTxt3 = (TextView) findViewById(R.id.ayah_translate_text3);
		ayaTransTxt4 = (TextView) findViewById(R.id.ayah_translate_text4);
		ayaTransTxt5 = (TextView) findViewById(R.id.ayah_translate_text5);
		ayaTransTxt6 = (TextView) findViewById(R.id.ayah_translate_text6);
		ayaTransTxt7 = (TextView) findViewById(R.id.ayah_translate_text7);
		ayaTransTxt8 = (TextView) findViewById(R.id.ayah_translate_text8);
		ayaTransTxt9 = (TextView) findViewById(R.id.ayah_translate_text9);
		ayaTransTxt10 = (TextView) findViewById(R.id.ayah_translate_text10);
		ayaTransTxt11 = (TextView) findViewById(R.id.ayah_translate_text11);
		ayaTransTxt12 = (TextView) findViewById(R.id.ayah_translate_text12);
		ayaTransTxt13 = (TextView) findViewById(R.id.ayah_translate_text13);
		ayaTransTxt14 = (TextView) findViewById(R.id.ayah_translate_text14);
		ayaTransTxt15 = (TextView) findViewById(R.id.ayah_translate_text15);
		ayaTransTxt16 = (TextView) findViewById(R.id.ayah_translate_text16);
		ayaTransTxt17 = (TextView) findViewById(R.id.ayah_translate_text17);
		ayaTransTxt18 = (TextView) findViewById(R.id.ayah_translate_text18);
		ayaTransTxt19 = (TextView) findViewById(R.id.ayah_translate_text19);
		ayaTransTxt20 = (TextView) findViewById(R.id.ayah_translate_text20);
		ayaTransTxt21 = (TextView) findViewById(R.id.ayah_translate_text21);
		ayaTransTxt22 = (TextView) findViewById(R.id.ayah_translate_text22);
		ayaTransTxt23 = (TextView) findViewById(R.id.ayah_translate_text23);
		ayaTransTxt24 = (TextView) findViewById(R.id.ayah_translate_text24);
		ayaTransTxt25 = (TextView) findViewById(R.id.ayah_translate_text25);
		ayaTransTxt26 = (TextView) findViewById(R.id.ayah_translate_text26);
		ayaTransTxt27 = (TextView) findViewById(R.id.ayah_translate_text27);
		ayaTransTxt28 = (TextView) findViewById(R.id.ayah_translate_text28);
		ayaTransTxt29 = (TextView) findViewById(R.id.ayah_translate_text29);
		ayaTransTxt30 = (TextView) findViewById(R.id.ayah_translate_text30);
		ayaTransTxt31 = (TextView) findViewById(R.id.ayah_translate_text31);
		
		// The order of the phonetic lookups does not matter, since all of them finish before any
		// holder is built.
		ayaPhoneTxt1 = (TextView) findViewById(R.id.ayah_phonetic_text1);
		ayaPhoneTxt2 = (TextView) findViewById(R.id.ayah_phonetic_text2);
		ayaPhoneTxt3 = (TextView) findViewById(R.id.ayah_phonetic_text3);
		ayaPhoneTxt4 = (TextView) findViewById(R.id.ayah_phonetic_text4);
		ayaPhoneTxt5 = (TextView) findViewById(R.id.ayah_phonetic_text5);
		ayaPhoneTxt6 = (TextView) findViewById(R.id.ayah_phonetic_text6);
		ayaPhoneTxt7 = (TextView) findViewById(R.id.ayah_phonetic_text7);
		ayaPhoneTxt8 = (TextView) findViewById(R.id.ayah_phonetic_text8);
		ayaPhoneTxt9 = (TextView) findViewById(R.id.ayah_phonetic_text9);
		ayaPhoneTxt10 = (TextView) findViewById(R.id.ayah_phonetic_text10);
		ayaPhoneTxt11 = (TextView) findViewById(R.id.ayah_phonetic_text11);
		ayaPhoneTxt12 = (TextView) findViewById(R.id.ayah_phonetic_text12);
		ayaPhoneTxt22 = (TextView) findViewById(R.id.ayah_phonetic_text22);
		ayaPhoneTxt23 = (TextView) findViewById(R.id.ayah_phonetic_text23);
		ayaPhoneTxt24 = (TextView) findViewById(R.id.ayah_phonetic_text24);
		ayaPhoneTxt25 = (TextView) findViewById(R.id.ayah_phonetic_text25);
		ayaPhoneTxt26 = (TextView) findViewById(R.id.ayah_phonetic_text26);
		ayaPhoneTxt27 = (TextView) findViewById(R.id.ayah_phonetic_text27);
		ayaPhoneTxt28 = (TextView) findViewById(R.id.ayah_phonetic_text28);
		ayaPhoneTxt29 = (TextView) findViewById(R.id.ayah_phonetic_text29);
		ayaPhoneTxt30 = (TextView) findViewById(R.id.ayah_phonetic_text30);
		ayaPhoneTxt31 = (TextView) findViewById(R.id.ayah_phonetic_text31);
		
		ayaPhoneTxt13 = (TextView) findViewById(R.id.ayah_phonetic_text13);
		ayaPhoneTxt14 = (TextView) findViewById(R.id.ayah_phonetic_text14);
		ayaPhoneTxt15 = (TextView) findViewById(R.id.ayah_phonetic_text15);
		ayaPhoneTxt16 = (TextView) findViewById(R.id.ayah_phonetic_text16);
		ayaPhoneTxt17 = (TextView) findViewById(R.id.ayah_phonetic_text17);
		ayaPhoneTxt18 = (TextView) findViewById(R.id.ayah_phonetic_text18);
		ayaPhoneTxt19 = (TextView) findViewById(R.id.ayah_phonetic_text19);
		ayaPhoneTxt20 = (TextView) findViewById(R.id.ayah_phonetic_text20);
		ayaPhoneTxt21 = (TextView) findViewById(R.id.ayah_phonetic_text21);
		
		Holder holder1 = new Holder();
		holder1.ayaLayout = ayaLayout1;
		holder1.ayaTxt = ayaTxt1;
		holder1.ayaPhoneticTxt = ayaPhoneTxt1;
		holder1.ayaTranslationTxt = ayaTransTxt1;
		holders[0] = holder1;
		Holder holder2 = new Holder();
		holder2.ayaLayout = ayaLayout2;
		holder2.ayaTxt = ayaTxt2;
		holder2.ayaPhoneticTxt = ayaPhoneTxt2;
		holder2.ayaTranslationTxt = ayaTransTxt2;
		holders[1] = holder2;
		Holder holder3 = new Holder();
		holder3.ayaLayout = ayaLayout3;
		holder3.ayaTxt = ayaTxt3;
		holder3.ayaPhoneticTxt = ayaPhoneTxt3;
		holder3.ayaTranslationTxt = ayaTransTxt3;
		holders[2] = holder3;
		Holder holder4 = new Holder();
		holder4.ayaLayout = ayaLayout4;
		holder4.ayaTxt = ayaTxt4;
		holder4.ayaPhoneticTxt = ayaPhoneTxt4;
		holder4.ayaTranslationTxt = ayaTransTxt4;
		holders[3] = holder4;
		Holder holder5 = new Holder();
		holder5.ayaLayout = ayaLayout5;
		holder5.ayaTxt = ayaTxt5;
		holder5.ayaPhoneticTxt = ayaPhoneTxt5;
		holder5.ayaTranslationTxt = ayaTransTxt5;
		holders[4] = holder5;
		Holder holder6 = new Holder();
		holder6.ayaLayout = ayaLayout6;
		holder6.ayaTxt = ayaTxt6;
		holder6.ayaPhoneticTxt = ayaPhoneTxt6;
		holder6.ayaTranslationTxt = ayaTransTxt6;
		holders[5] = holder6;
		Holder holder7 = new Holder();
		holder7.ayaLayout = ayaLayout7;
		holder7.ayaTxt = ayaTxt7;
		holder7.ayaPhoneticTxt = ayaPhoneTxt7;
		holder7.ayaTranslationTxt = ayaTransTxt7;
		holders[6] = holder7;
		Holder holder8 = new Holder();
		holder8.ayaLayout = ayaLayout8;
		holder8.ayaTxt = ayaTxt8;
		holder8.ayaPhoneticTxt = ayaPhoneTxt8;
		holder8.ayaTranslationTxt = ayaTransTxt8;
		holders[7] = holder8;
		Holder holder9 = new Holder();
		holder9.ayaLayout = ayaLayout9;
		holder9.ayaTxt = ayaTxt9;
		holder9.ayaPhoneticTxt = ayaPhoneTxt9;
		holder9.ayaTranslationTxt = ayaTransTxt9;
		holders[8] = holder9;
		Holder holder10 = new Holder();
		holder10.ayaLayout = ayaLayout10;
		holder10.ayaTxt = ayaTxt10;
		holder10.ayaPhoneticTxt = ayaPhoneTxt10;
		holder10.ayaTranslationTxt = ayaTransTxt10;
		holders[9] = holder10;
		Holder holder11 = new Holder();
		holder11.ayaLayout = ayaLayout11;
		holder11.ayaTxt = ayaTxt11;
		holder11.ayaPhoneticTxt = ayaPhoneTxt11;
		holder11.ayaTranslationTxt = ayaTransTxt11;
		holders[10] = holder11;
		Holder holder12 = new Holder();
		holder12.ayaLayout = ayaLayout12;
		holder12.ayaTxt = ayaTxt12;
		holder12.ayaPhoneticTxt = ayaPhoneTxt12;
		holder12.ayaTranslationTxt = ayaTransTxt12;
		holders[11] = holder12;
		addHolder(ayaLayout13, ayaTxt13, ayaPhoneTxt13, ayaTransTxt13, 12);
		addHolder(ayaLayout14, ayaTxt14, ayaPhoneTxt14, ayaTransTxt14, 13);
		addHolder(ayaLayout15, ayaTxt15, ayaPhoneTxt15, ayaTransTxt15, 14);
		addHolder(ayaLayout16, ayaTxt16, ayaPhoneTxt16, ayaTransTxt16, 15);
		addHolder(ayaLayout17, ayaTxt17, ayaPhoneTxt17, ayaTransTxt17, 16);
	    addHolder(ayaLayout18, ayaTxt18, ayaPhoneTxt18, ayaTransTxt18, 17);
		addHolder(ayaLayout19, ayaTxt19, ayaPhoneTxt19, ayaTransTxt19, 18);
		addHolder(ayaLayout20, ayaTxt20, ayaPhoneTxt20, ayaTransTxt20, 19);
		addHolder(ayaLayout21, ayaTxt21, ayaPhoneTxt21, ayaTransTxt21, 20);
		addHolder(ayaLayout22, ayaTxt22, ayaPhoneTxt22, ayaTransTxt22, 21);
		addHolder(ayaLayout23, ayaTxt23, ayaPhoneTxt23, ayaTransTxt23, 22);
		addHolder(ayaLayout24, ayaTxt24, ayaPhoneTxt24, ayaTransTxt24, 23);
		addHolder(ayaLayout25, ayaTxt25, ayaPhoneTxt25, ayaTransTxt25, 24);
		addHolder(ayaLayout26, ayaTxt26, ayaPhoneTxt26, ayaTransTxt26, 25);
		addHolder(ayaLayout27, ayaTxt27, ayaPhoneTxt27, ayaTransTxt27, 26);
		addHolder(ayaLayout28, ayaTxt28, ayaPhoneTxt28, ayaTransTxt28, 27);
		addHolder(ayaLayout29, ayaTxt29, ayaPhoneTxt29, ayaTransTxt29, 28);
		addHolder(ayaLayout30, ayaTxt30, ayaPhoneTxt30, ayaTransTxt30, 29);
		addHolder(ayaLayout31, ayaTxt31, ayaPhoneTxt31, ayaTransTxt31, 30);
	}

	/**
	 * Fills every row from the ayah with the same index and hides rows beyond the surah's length.
	 * Translation and phonetic texts are either shown or made INVISIBLE, which keeps their space
	 * in the layout.
	 */
	public void fillViews(boolean isTranslate, boolean isPhonetic, int lang)
	{
		for (int i = 0; i < holders.length; i++)
		{
			if (ayatVector.size() > i)
			{
				// A label such as " (5)" is appended to each text; the first row gets a label only
				// in surah 1.
				String number = " (" + ayatVector.elementAt(i).getSerial() + ")";
				if (i == 0)
				{
					if (surahId == 1)
						number = number;
					else
						number = "";
				}
				if (mode == 1)// full ayah
				{

					// Full mode shows plain text, with any dots inside words turned into spaces.
					holders[i].ayaTxt.setText(ayatVector.elementAt(i).getArabicText().replaceAll("\\.", " ") + number);
				} else
				{
					// Word mode makes each space-separated word its own clickable span.
					fillTextView(holders[i].ayaTxt, ayatVector.elementAt(i).getArabicText(), i);
					holders[i].ayaTxt.append(number);
				}

				ReusableMethod.setTypeFacePalatino(ReaderActivityStreaming.this, holders[i].ayaTxt);

				if (isTranslate)
				{
					holders[i].ayaTranslationTxt.setVisibility(View.VISIBLE);
					if (lang == 1)
					{
						holders[i].ayaTranslationTxt.setText(ayatVector.elementAt(i).getEnglishText() + number);
					} else
					{
						holders[i].ayaTranslationTxt.setText(ayatVector.elementAt(i).getFrenchText() + number);
					}
					ReusableMethod.setTypeFaceCaslon(ReaderActivityStreaming.this, holders[i].ayaTranslationTxt);

				} else
				{
					holders[i].ayaTranslationTxt.setVisibility(View.INVISIBLE);
				}

				if (isPhonetic)
				{
					holders[i].ayaPhoneticTxt.setVisibility(View.VISIBLE);
					holders[i].ayaPhoneticTxt.setText(ayatVector.elementAt(i).getPhoneticText() + number);
					ReusableMethod.setTypeFaceCaslon(ReaderActivityStreaming.this, holders[i].ayaPhoneticTxt);

				} else
				{
					holders[i].ayaPhoneticTxt.setVisibility(View.INVISIBLE);
				}
			} else
			{
				// Rows with no ayah are removed from the layout, so they add nothing to the sum in
				// scrollToCurrent.
				holders[i].ayaLayout.setVisibility(View.GONE);
			}
			// Listeners are set on every row, hidden rows included.
			holders[i].ayaTxt.setOnClickListener(this);
			holders[i].ayaTranslationTxt.setOnClickListener(this);
			holders[i].ayaPhoneticTxt.setOnClickListener(this);
			holders[i].ayaLayout.setOnClickListener(this);
		}
		
	}

	/**
	 * Redraws only the Arabic text after a mode change, leaving translation and phonetic text as
	 * they are.
	 */
	public void fillArabicViews()
	{
		// Uses the same labelling and mode choice as fillViews, but leaves visibility, typefaces,
		// translation and phonetic text untouched.
		for (int i = 0; i < holders.length; i++)
		{
			if (ayatVector.size() > i)
			{
				String number = " (" + ayatVector.elementAt(i).getSerial() + ")";
				if (i == 0)
				{
					if (surahId == 1)
						number = number;
					else
						number = "";
				}
				if (mode == 1)// full ayah
				{
					holders[i].ayaTxt.setText(ayatVector.elementAt(i).getArabicText().replaceAll("\\.", " ") + number);
				} else
				{
					fillTextView(holders[i].ayaTxt, ayatVector.elementAt(i).getArabicText(), i);
					holders[i].ayaTxt.append(number);
				}

			}
		}

	}

	/**
	 * Rewrites a TextView as one clickable span per space-separated word, each span carrying its
	 * word index and its row, with dots inside a word shown as spaces. LinkMovementMethod is
	 * needed, because without it taps never reach a ClickableSpan.
	 */
	private void fillTextView(TextView v, String s, int holderPosition)
	{
		v.setText("");
		java.lang.String[] devFull = s.split(" ");
		for (int i = 0; i < devFull.length; i++)
		{
			SpannableString ss = new SpannableString(devFull[i].replaceAll("\\.", " "));
			ClickableSpan clickableSpan = new MyClickableSpan(i, holderPosition);
			ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			v.append(ss);
			v.append(" ");
			
		}
		v.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Stores the four views of one row at index pos.
	 */
	private void addHolder(RelativeLayout layout, TextView txtAya, TextView txt2Phonetic, TextView txtTransalation, int pos)
	{
		Holder holder = new Holder();
		holder.ayaLayout = layout;
		holder.ayaTxt = txtAya;
		holder.ayaPhoneticTxt = txt2Phonetic;
		holder.ayaTranslationTxt = txtTransalation;
		holders[pos] = holder;
	}

	/**
	 * Redraws the Arabic text of row holderPosition, painting group number position red and making
	 * every other group a clickable span, then appends the ayah label. In word mode the words are
	 * first joined into groups from currentAyaWordsStep. If latestHolderPosition names a different
	 * row, that row is put back to plain clickable words.
	 */
	public void rebuild(int position, int currentstep, View v, int holderPosition)
	{

		String number;
		// This label has no leading space, unlike the one in fillViews; the first row shows " (1)"
		// in surah 1 and nothing otherwise.
		number = "(" + ayatVector.elementAt(holderPosition).getSerial() + ")";
		if (holderPosition == 0)
		{
			if (surahId == 1)
				number = " (1)";
			else
				number = "";
		}
		TextView txtView = (TextView) v;
		// The text comes from holderPosition, the ayah whose view this is.
		String text = "";
		text = ayatVector.elementAt(holderPosition).getArabicText();
		txtView.setText("");

		java.lang.String[] devFullBefore = text.split(" ");

		StringBuffer newTextToUSe = new StringBuffer();
		if (mode == 2)
		{

			// With an empty word list, the whole text seeds the buffer before the loop below
			// appends to it.
			if (currentAyaWords.length <= 0)
				newTextToUSe = new StringBuffer(text);

			// Entry k always starts its group at word k and joins that many words with dots; a 0,
			// or any number above 4, adds nothing. For example, the step list 1,2,0,1 over words
			// w0 w1 w2 w3 gives w0, w1.w2, w3.
			for (int k = 0; k < currentAyaWordsStep.length; k++)
			{
				int motNumber = Integer.parseInt(currentAyaWordsStep[k]);

				if (motNumber == 1)
				{
					newTextToUSe.append(devFullBefore[k]);
					newTextToUSe.append(" ");

				}

				if (motNumber == 2)
				{
					newTextToUSe.append(devFullBefore[k]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 1]);
					newTextToUSe.append(" ");
				}

				if (motNumber == 3)
				{
					newTextToUSe.append(devFullBefore[k]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 1]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 2]);
					newTextToUSe.append(" ");
				}

				if (motNumber == 4)
				{
					newTextToUSe.append(devFullBefore[k]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 1]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 2]);
					newTextToUSe.append(".");
					newTextToUSe.append(devFullBefore[k + 3]);
					newTextToUSe.append(" ");
				}
			}
		} else
		{
			newTextToUSe = new StringBuffer(text);
		}

		// Splitting on spaces now yields one entry per group, and the dots turn into spaces below,
		// so each group shows as a single span.
		java.lang.String[] devFull = newTextToUSe.toString().split(" ");

		for (int i = 0; i < devFull.length; i++)
		{
			SpannableString ss = new SpannableString(devFull[i].replaceAll("\\.", " "));
			// In the first row every group is red and none is clickable.
			if (holderPosition == 0)
			{
				ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else
			{
				// A position of -1 matches no group, which is how the reset calls clear the
				// highlight.
				if (i == position)
				{
					ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else
				{
					ClickableSpan clickableSpan = new MyClickableSpan(i, holderPosition);
					ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			txtView.append(ss);
			txtView.append(" ");

		}
		txtView.append(number);

		// When the highlight moves to another row, the old row is rebuilt word by word, with no
		// grouping and no red, and gets its own label.
		if (latestHolderPosition >= 0)
		{
			// reset latest holder
			if (latestHolderPosition != holderPosition)
			{
				number = "(" + ayatVector.elementAt(latestHolderPosition).getSerial() + ")";
				if (latestHolderPosition == 0)
				{
					if (surahId == 1)
						number = " (1)";
					else
						number = "";
				}
				txtView = holders[latestHolderPosition].ayaTxt;
				txtView.getText().toString();

				text = ayatVector.elementAt(latestHolderPosition).getArabicText();
				txtView.setText("");

				devFull = text.split(" ");

				for (int i = 0; i < devFull.length; i++)
				{
					SpannableString ss = new SpannableString(devFull[i].replaceAll("\\.", " "));
					ClickableSpan clickableSpan = new MyClickableSpan(i, latestHolderPosition);
					ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtView.append(ss);
					txtView.append(" ");
				}

				txtView.append(number);
			}
		}

		// Remembered so that the next call can restore this row.
		latestHolderPosition = holderPosition;
	}

	/**
	 * Span for one word or group. It carries its index within the row and the row's index, and
	 * plays that word when tapped.
	 */
	class MyClickableSpan extends ClickableSpan
	{
		int position;
		int holderPosition;

		public MyClickableSpan(int position, int holderPosition)
		{
			this.position = position;
			this.holderPosition = holderPosition;
		}

		@Override
		public void onClick(View widjet)
		{
			// A tap while idle first switches the state to playing; while playing or paused it
			// only jumps.
			if(isPlayed || isPaused)
			{
				
			}
			else
			{
				isPlayed = true;
				isPaused = false;
				playBtn.setBackgroundResource(R.drawable.reader_pause);
			}
			// goToWord forces word 0 when the tapped row is the first one.
			goToWord(position, currentWordStep, holderPosition);

		}

		/**
		 * Overrides the default link look, so the spans stay black and are not underlined.
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(Color.BLACK);
			ds.setUnderlineText(false);
		};
	};

	/**
	 * The four views of one screen row, looked up once in initAyatLayouts.
	 */
	class Holder
	{
		public RelativeLayout ayaLayout;
		public TextView ayaTxt;
		public TextView ayaPhoneticTxt;
		public TextView ayaTranslationTxt;
	}


    // In-app billing
    private IInAppBillingService mService;

   /**
    * Unbinds the billing service only if it connected, and unregisters the receiver only if
    * onCreate registered it.
    */
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
  	  if (mService != null) 
  	  {
           unbindService(mServiceConn);
      }
  	if(isReceiverRegistered)
  	{
  	  unregisterReceiver(networkReceiver);
  	}
    }

    /**
     * Connection to the in-app billing service bound in onCreate.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() 
    {
       @Override
       public void onServiceDisconnected(ComponentName name) 
       {
           // Cleared so that networkReceiver stops starting checks.
           mService = null;
       }
  	
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) 
      {
          mService = IInAppBillingService.Stub.asInterface(service);
          // The purchase check starts only when a network connection is present; otherwise
          // networkReceiver starts it once a connection appears.
          if(ReusableMethod.checkInternetConnection(ReaderActivityStreaming.this))
          {
              new AddLoader().execute();
          }
      }
    };

    /**
     * Asks the billing service for owned in-app items off the main thread. Back on the main
     * thread, it caches the answer in ADS_PREFS and hides or loads the ad banner.
     */
    public class AddLoader extends AsyncTask<Void, Void, Void>
    {

  	Bundle ownedItems;
  	
  	@Override
  	protected void onPreExecute()
  	{
  		super.onPreExecute();
  	}
  	
  	@Override
  	protected Void doInBackground(Void... params)
  	{
  		try
  		{
  			// Billing API version 3, item type inapp and a null continuation token, which asks for
  			// the first page of owned items; any error leaves ownedItems null.
  			ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
  		}catch (Exception e) 
  		{
  			e.printStackTrace();
  		}
  		return null;
  	}
  	@Override
  	protected void onPostExecute(Void result)
  	{
  		super.onPostExecute(result);
  		boolean isBuyed = false;
  		boolean isChecked = false;
  		
  		try
  		{
  			int response;
  			ArrayList<String> ownedSkus;
  			
  			// A null bundle, or any response code other than 0, leaves isChecked false, so a later
  			// launch checks again.
  			if(ownedItems != null)
  			{
  		        response = ownedItems.getInt("RESPONSE_CODE");
  		        
  		        if (response == 0) 
  				{
  		            ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
  		        	for (String s : ownedSkus) 
  		            {
  		                // Case-insensitive match against the ad-removal product id.
  		                if(s.equalsIgnoreCase("com.evlelor.quran.adsremovalfeature"))
  		                {
  		                	isBuyed = true;
  		                	break;
  		                }
  		            }
  		        	// Set after the scan, so a usable reply counts as checked whether or not the
  		        	// item was found.
  		        	isChecked = true;
  				}
  			}
  		} catch (Exception e)
  		{
  			// A malformed reply, such as a missing item list, counts as unchecked.
  			isChecked = false;
  			e.printStackTrace();
  		}
  		
  		if(isBuyed)
  		{
  			SharedPreferences prefs = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
  	        SharedPreferences.Editor editor = prefs.edit();
  			editor.putBoolean("IS_BUYED", true);
  			editor.putBoolean("IS_BUY_CHECKED", true);
      		// commit writes synchronously; onCreate reads these keys on the next launch to skip
      		// the check.
      		editor.commit();
      		findViewById(R.id.adView).setVisibility(View.GONE);
  		}else
  		{
  			// Not bought: IS_BUY_CHECKED records whether the reply was usable, and the banner is
  			// loaded either way.
  			SharedPreferences prefs = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
  	        SharedPreferences.Editor editor = prefs.edit();
  			editor.putBoolean("IS_BUYED", false);
  			editor.putBoolean("IS_BUY_CHECKED", isChecked);
      		editor.commit();
      		AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
  		}
  	}
    }
    
    /**
     * Reruns the purchase check on connectivity or Wi-Fi state changes, but only once the billing
     * service is connected.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent) 
      {
      	 if(mService != null)
      	 {
      		int status = NetworkUtil.getConnectivityStatusString(context);
      		// Boot broadcasts are ignored; the filters registered in onCreate do not include that
      		// action.
      		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) 
      		{
      		}else
      		{
      			// 0 means not connected
      			if (status == 0) 
      			{
      			}
      			else 
      			{
      				// Each change to a connected state starts a new check, so several checks can
      				// run over the lifetime of the screen.
      				new AddLoader().execute();
      			}
      		}
      	}
      }
    };
}
