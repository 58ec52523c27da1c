/*
 * Plain value object with setters, carrying a sign-in reminder's on/off state and an hour.
 */
package com.cytavel.gifttalk.model.event;

/**
 * 签到提醒事件
 */
public class SignInReminderEvent {

	private Boolean mStateOn;
	private int mHour;

	public Boolean getStateOn() {
		return mStateOn;
	}

	public void setStateOn(Boolean stateOn) {
		mStateOn = stateOn;
	}

	public int getHour() {
		return mHour;
	}

	public void setHour(int hour) {
		mHour = hour;
	}

	/**
	 * When no hour is given, -1 is stored, so readers must treat -1 as no hour.
	 */
	public SignInReminderEvent(Boolean stateOn) {
		this(stateOn, -1);
	}

	public SignInReminderEvent(Boolean stateOn, int hour) {
		this.mStateOn = stateOn;
		this.mHour = hour;
	}
}
