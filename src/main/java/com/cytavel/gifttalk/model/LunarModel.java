/*
 * A plain holder pairing a lunar date with its solar date, plus ganzhi strings, the animal,
 * Chinese text for the lunar day and month, and two flags. It does no conversion or validation
 * itself and has no JSON or parcel support.
 */
package com.cytavel.gifttalk.model;

public class LunarModel {

	/**
	 * All int fields start at 0 and strings at null until set, so an unset model reads as day 0 of
	 * month 0.
	 */
	private int mLunarDay;
	private int mLunarYear;
	private int mLunarMonth;

	private int mSolarDay;
	private int mSolarYear;
	private int mSolarMonth;

	private String mGanzhiDay;
	private String mGanzhiYear;
	private String mGanzhiMonth;

	private String mAnimal; // 属相

	private String mLunarDayInChinese;
	private String mLunarMonthInChinese;

	/**
	 * Both flags default to false and are stored as given, with no check against the date fields.
	 */
	private boolean mIsLeap;
	private boolean mIsTerm;

	/**
	 * An empty constructor; callers fill the model through the setters.
	 */
	public LunarModel() {

	}

	public int getLunarDay() {
		return mLunarDay;
	}

	/**
	 * Like every setter here, stores the value with no range check, so setLunarDay(0) or
	 * setLunarDay(31) is kept as is.
	 */
	public void setLunarDay(int lunarDay) {
		mLunarDay = lunarDay;
	}

	public int getLunarYear() {
		return mLunarYear;
	}

	public void setLunarYear(int lunarYear) {
		mLunarYear = lunarYear;
	}

	public int getLunarMonth() {
		return mLunarMonth;
	}

	public void setLunarMonth(int lunarMonth) {
		mLunarMonth = lunarMonth;
	}

	public int getSolarDay() {
		return mSolarDay;
	}

	public void setSolarDay(int solarDay) {
		mSolarDay = solarDay;
	}

	public int getSolarYear() {
		return mSolarYear;
	}

	public void setSolarYear(int solarYear) {
		mSolarYear = solarYear;
	}

	public int getSolarMonth() {
		return mSolarMonth;
	}

	public void setSolarMonth(int solarMonth) {
		mSolarMonth = solarMonth;
	}

	public String getGanzhiDay() {
		return mGanzhiDay;
	}

	public void setGanzhiDay(String ganzhiDay) {
		mGanzhiDay = ganzhiDay;
	}

	public String getGanzhiYear() {
		return mGanzhiYear;
	}

	public void setGanzhiYear(String ganzhiYear) {
		mGanzhiYear = ganzhiYear;
	}

	public String getGanzhiMonth() {
		return mGanzhiMonth;
	}

	public void setGanzhiMonth(String ganzhiMonth) {
		mGanzhiMonth = ganzhiMonth;
	}

	public String getAnimal() {
		return mAnimal;
	}

	public void setAnimal(String animal) {
		mAnimal = animal;
	}

	public String getLunarDayInChinese() {
		return mLunarDayInChinese;
	}

	public void setLunarDayInChinese(String lunarDayInChinese) {
		mLunarDayInChinese = lunarDayInChinese;
	}

	public String getLunarMonthInChinese() {
		return mLunarMonthInChinese;
	}

	public void setLunarMonthInChinese(String lunarMonthInChinese) {
		mLunarMonthInChinese = lunarMonthInChinese;
	}

	public boolean isLeap() {
		return mIsLeap;
	}

	public void setLeap(boolean isLeap) {
		mIsLeap = isLeap;
	}

	public boolean isTerm() {
		return mIsTerm;
	}

	public void setTerm(boolean isTerm) {
		mIsTerm = isTerm;
	}

}
