/*
 * Holds one row of the AYAT table as SurahsDatabase.getSurahsAyat loads it. Each ayah carries its
 * ids, its position in the surah, Arabic, English, French and phonetic texts, two sound file names
 * and a section string. It also carries a display color that starts black and can only be switched
 * between red and black.
 */
package com.evlelor.quran.db;

import android.graphics.Color;

public class Ayah {
	private int id;
	private int surahId;
	private int serial;
	private String arabicText;
	private String englishText;
	private String frenchText;
	private String phoneticText;
	private String fullSoundFile;
	private String wordSoundFile;
	private String motByMotSection;
	/**
	 * Android ARGB color int. Both constructors set it to Color.BLACK, and only setColorToRed and
	 * setColorToBlack change it, since there is no general setter.
	 */
	private int color;
	
	
	/**
	 * Leaves every field except color at its Java default (0 or null). getSurahsAyat builds ayahs
	 * this way and then fills them through the setters.
	 */
	public Ayah()
	{
		color = Color.BLACK;
	}
	
	
	/**
	 * The motmot argument is stored as motByMotSection, and color starts black as in the
	 * no-argument constructor.
	 */
	public Ayah(int id,int surahId,int serial, String arabicText, String englishText,
			String frenchText, String phoneticText, String fullSoundFile,
			String wordSoundFile, String motmot) {
		super();
		this.id = id;
		this.surahId=surahId;
		this.serial = serial;
		this.arabicText = arabicText;
		this.englishText = englishText;
		this.frenchText = frenchText;
		this.phoneticText = phoneticText;
		this.fullSoundFile = fullSoundFile;
		this.wordSoundFile = wordSoundFile;
		this.motByMotSection=motmot;
		this.color = Color.BLACK;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSurahId() {
		return surahId;
	}
	
	public String getMotByMotSection() {
		return motByMotSection;
	}

	public void setMotByMotSection(String motByMotSection) {
		this.motByMotSection = motByMotSection;
	}

	public void setSurahId(int surahId) {
		this.surahId = surahId;
	}
	
	public int getSerial() {
		return serial;
	}
	public void setSerial(int serial) {
		this.serial = serial;
	}
	public String getArabicText() {
		return arabicText;
	}
	public void setArabicText(String arabicText) {
		this.arabicText = arabicText;
	}
	public String getEnglishText() {
		return englishText;
	}
	public void setEnglishText(String englishText) {
		this.englishText = englishText;
	}
	public String getFrenchText() {
		return frenchText;
	}
	public void setFrenchText(String frenchText) {
		this.frenchText = frenchText;
	}
	public String getPhoneticText() {
		return phoneticText;
	}
	public void setPhoneticText(String phoneticText) {
		this.phoneticText = phoneticText;
	}
	public String getFullSoundFile() {
		return fullSoundFile;
	}
	public void setFullSoundFile(String fullSoundFile) {
		this.fullSoundFile = fullSoundFile;
	}
	public String getWordSoundFile() {
		return wordSoundFile;
	}
	public void setWordSoundFile(String wordSoundFile) {
		this.wordSoundFile = wordSoundFile;
	}
	
	/**
	 * Returns the packed ARGB value; for example, Color.RED is 0xFFFF0000 and Color.BLACK is
	 * 0xFF000000.
	 */
	public int getColor()
	{
		return color;
	}
	
	public void setColorToRed()
	{
		color = Color.RED;
	}
	public void setColorToBlack()
	{
		color = Color.BLACK;
	}
	
	
	
}
