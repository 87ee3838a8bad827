/*
 * Shows the reader's display and sound settings and writes every change straight back to the
 * SETTINGS preferences. onCreate first loads each control from the stored value, then attaches the
 * listeners, so loading does not trigger a save. After that, each checkbox, radio or seek-bar
 * callback calls save(), which rewrites all five keys from the controls' current state.
 */
package com.evlelor.quran;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

/**
 * Saves each choice at once in SETTINGS, under the keys and defaults that the reader reads in
 * onResume.
 */
public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
	private SharedPreferences prefs;
	private CheckBox translateCheck, phoneticCheck;
	private RadioButton englishRadio, frenchRadio;
	private SeekBar volumeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
		translateCheck = (CheckBox) findViewById(R.id.settings_translate);
		translateCheck.setChecked(prefs.getBoolean("IS_TRANSLATE", false));
		phoneticCheck = (CheckBox) findViewById(R.id.settings_phonetic);
		phoneticCheck.setChecked(prefs.getBoolean("IS_PHOETIC", false));
		englishRadio = (RadioButton) findViewById(R.id.settings_english);
		frenchRadio = (RadioButton) findViewById(R.id.settings_french);
		// With IS_ENGLISH missing or false, French is checked, so a fresh install starts on
		// French.
		if (prefs.getBoolean("IS_ENGLISH", false))
			englishRadio.setChecked(true);
		else
			frenchRadio.setChecked(true);
		volumeBar = (SeekBar) findViewById(R.id.settings_volume);
		// With no stored level, the bar starts at 4.
		volumeBar.setProgress(prefs.getInt("VOLUME_LEVEL", 4));

		// The listeners are attached only after the initial setChecked and setProgress calls, so
		// showing the stored values writes nothing back.
		translateCheck.setOnCheckedChangeListener(this);
		phoneticCheck.setOnCheckedChangeListener(this);
		// English and French are one radio group, so a change of either shows here.
		englishRadio.setOnCheckedChangeListener(this);
		volumeBar.setOnSeekBarChangeListener(this);
	}

	private void save()
	{
		// Each save writes all keys together from the controls, so IS_ENGLISH and IS_FRENCH always
		// hold opposite states of the group. commit() writes synchronously, so the values are
		// stored by the time a callback returns.
		prefs.edit()
				.putBoolean("IS_TRANSLATE", translateCheck.isChecked())
				.putBoolean("IS_PHOETIC", phoneticCheck.isChecked())
				.putBoolean("IS_ENGLISH", englishRadio.isChecked())
				.putBoolean("IS_FRENCH", frenchRadio.isChecked())
				.putInt("VOLUME_LEVEL", volumeBar.getProgress())
				.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Picking French reaches this method through the English radio being unchecked.
		save();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Saves on every step, including programmatic setProgress calls where fromUser is false,
		// because fromUser is not checked.
		save();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
