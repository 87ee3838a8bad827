/*
 * Plain holder for one SURAHS row. SurahsDatabase fills its id, name, memorized flag, stream flag
 * and stream name from the ID, NAME, MEMORIZED, STREAM and NAMESTREAM columns.
 */
package com.evlelor.quran.db;

public class Surah {

	private int id;
	private String name;
	/**
	 * True only when the MEMORIZED column holds 1; any other stored number reads as false.
	 */
	private boolean memorized;

	private boolean streamMode;
	private String nameStream;
	
	
	public String getNameStream() {
		return nameStream;
	}

	public void setNameStream(String nameStream) {
		this.nameStream = nameStream;
	}

	public boolean isStreamMode() {
		return streamMode;
	}

	public void setStreamMode(boolean streamMode) {
		this.streamMode = streamMode;
	}

	/**
	 * Leaves id at 0 and the strings null until the setters run.
	 */
	public Surah()
	{}
	public Surah(int id, String name, boolean memo,boolean _streamMode,String _streamName) {
		super();
		this.id = id;
		this.name = name;
		memorized = memo;
		streamMode=_streamMode;
		nameStream=_streamName;		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMemorized() {
		return memorized;
	}

	public void setMemorized(boolean memorized) {
		this.memorized = memorized;
	}
}
