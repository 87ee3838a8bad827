package com.evlelor.quran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evlelor.quran.db.Surah;
import com.evlelor.quran.db.SurahsDatabase;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The start screen: every surah, memorized ones marked. The reader comes back here with the
 * CURRENT_SECTION it was given, and with MASHALLAH set once a surah is marked memorized.
 */
public class HomeActivity extends Activity implements AdapterView.OnItemClickListener
{
	private int currentSection;
	private Vector<Surah> surahs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Falls back to 1 when the intent has no CURRENT_SECTION. Nothing here reads the value; it
		// is only handed on to the reader.
		currentSection = getIntent().getIntExtra("CURRENT_SECTION", 1);
		if (getIntent().getBooleanExtra("MASHALLAH", false))
		{
			Toast.makeText(this, R.string.mashallah, Toast.LENGTH_LONG).show();
		}

		surahs = new SurahsDatabase(this).getAllSurahs();
		ArrayList<String> titles = new ArrayList<String>();
		for (Surah surah : surahs)
		{
			// A memorized surah gets the check string appended, for example "112. al-ikhlas ✓".
			titles.add(surah.getId() + ". " + surah.getName() + (surah.isMemorized() ? " " + getString(R.string.check) : ""));
		}
		ListView list = (ListView) findViewById(R.id.surahs_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes surahs directly because titles holds one row per surah, in the same
		// order.
		Surah surah = surahs.elementAt(position);
		Intent i = new Intent(this, ReaderActivityStreaming.class);
		i.putExtra("SURAH_ID", surah.getId());
		i.putExtra("SURAH_TITLE", surah.getName());
		i.putExtra("IS_MEMORIZED", surah.isMemorized());
		i.putExtra("CURRENT_SECTION", currentSection);
		startActivity(i);
		// The reader returns by starting a new home screen.
		finish();
	}
}
