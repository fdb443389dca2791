/*
 * LitePal-persisted row holding one health reading that has not yet been sent; NetHelper fills it,
 * saves it when offline and replays it through uploadAllLocalData. The type code says which value
 * fields count: 0 heart rate, 1 blood pressure, 2 sleep, 3 calorie, 4 step, 5 blood oxygen, 6 MAC
 * binding, 7 fatigue, as NetHelper uses them. All other fields keep their defaults.
 */
package com.bradalia.pulse.net;

import org.litepal.crud.DataSupport;

/**
 * 
 * 记录未上报信息实体类
 * 
 *
 */
public class NotUploadedDBModel  extends DataSupport{
	/**
	 * Row id assigned by LitePal on save; uploadAllLocalData passes it to UpLocadCallback to tie
	 * each response to its stored row.
	 */
	private int id;
	private int type;
	// 与type相对应的字段
	private int heartRate;
	/**
	 * Hold the first and second blood-pressure parameters as NetHelper passes them: bpLow gets
	 * params[0] and bpHigh gets params[1].
	 */
	private int bpHigh;
	private int bpLow;
	private long stepCount;
	private long calory;
	private long bloodoxygen;
	private long sleepShallow;
	private long sleepDeep;
	private int wakeupTimes;
	/**
	 * Seconds as text, replayed as cstime; the MAC-binding record carries "0", which is never
	 * sent.
	 */
	private String timeCount;
	private String openid;
	private int tired;

	public int getTired() {
		return tired;
	}

	public void setTired(int tired) {
		this.tired = tired;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getBloodoxygen() {
		return bloodoxygen;
	}

	public void setBloodoxygen(long bloodoxygen) {
		this.bloodoxygen = bloodoxygen;
	}

	/**
	 * Lists every field except id.
	 */
	@Override
	public String toString() {
		return "NotUploadedDBModel [type=" + type + ", heartRate=" + heartRate + ", bpHigh=" + bpHigh + ", bpLow="
				+ bpLow + ", timeCount=" + timeCount + ", stepCount=" + stepCount + ", calory=" + calory
				+ ", sleepShallow=" + sleepShallow + ", sleepDeep=" + sleepDeep + ", wakeupTimes=" + wakeupTimes
				+ ", bloodoxygen=" + bloodoxygen + ", tired=" + tired + ", openid=" + openid + "]";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getBpHigh() {
		return bpHigh;
	}

	public void setBpHigh(int bpHigh) {
		this.bpHigh = bpHigh;
	}

	public int getBpLow() {
		return bpLow;
	}

	public void setBpLow(int bpLow) {
		this.bpLow = bpLow;
	}

	public long getStepCount() {
		return stepCount;
	}

	public void setStepCount(long stepCount) {
		this.stepCount = stepCount;
	}

	public String getTimeCount() {
		return timeCount;
	}

	public void setTimeCount(String timeCount) {
		this.timeCount = timeCount;
	}

	public long getCalory() {
		return calory;
	}

	public void setCalory(long calory) {
		this.calory = calory;
	}

	public long getSleepShallow() {
		return sleepShallow;
	}

	public void setSleepShallow(long sleepShallow) {
		this.sleepShallow = sleepShallow;
	}

	public long getSleepDeep() {
		return sleepDeep;
	}

	public void setSleepDeep(long sleepDeep) {
		this.sleepDeep = sleepDeep;
	}

	public int getWakeupTimes() {
		return wakeupTimes;
	}

	public void setWakeupTimes(int wakeupTimes) {
		this.wakeupTimes = wakeupTimes;
	}
}
