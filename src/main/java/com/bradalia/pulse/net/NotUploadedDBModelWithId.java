/*
 * Plain data holder for one health record: a type code, heart rate, a blood pressure pair, step
 * and calorie totals, a timeCount string, shallow and deep sleep, wake-ups and blood oxygen, plus
 * an int id and an openid string. No constructor is declared, so a new instance holds zeros and
 * nulls until its setters run. Each getter and setter reads or writes its field directly, with no
 * range, sign or null checks, so callers must validate values themselves.
 */
package com.bradalia.pulse.net;

public class NotUploadedDBModelWithId {
	/**
	 * Integer key stored next to the reading; nothing in this class links it to a table, and it
	 * stays 0 until setId is called.
	 */
	private int id;
	private int type; //类型
	private int heartRate; //心率
	private int bpHigh; //血压高压
	private int bpLow; //血压低压
	private long stepCount; //计步
	private long calory; //卡路里
	/**
	 * Kept as raw text; no date or time format is parsed or checked here.
	 */
	private String timeCount; //统计时间
	private long sleepShallow; //浅睡
	private long sleepDeep; //深睡
	private int wakeupTimes; //唤醒次数
	private long bloodoxygen; // 血氧
	private String openid;

	public long getBloodoxygen() {
		return bloodoxygen;
	}
	public void setBloodoxygen(long bloodoxygen) {
		this.bloodoxygen = bloodoxygen;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; a null timeCount or openid is printed as the
		// word null rather than throwing.
		return "NotUploadedDBModelWithId [id=" + id + ", type=" + type + ", heartRate=" + heartRate + ", bpHigh="
				+ bpHigh + ", bpLow=" + bpLow + ", stepCount=" + stepCount + ", calory=" + calory + ", timeCount="
				+ timeCount + ", sleepShallow=" + sleepShallow + ", sleepDeep=" + sleepDeep + ", wakeupTimes="
				+ wakeupTimes + ", bloodoxygen=" + bloodoxygen + ", openid=" + openid + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	public String getTimeCount() {
		return timeCount;
	}
	public void setTimeCount(String timeCount) {
		this.timeCount = timeCount;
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
