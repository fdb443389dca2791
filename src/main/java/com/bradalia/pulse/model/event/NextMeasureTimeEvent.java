/*
 * Event carrying the next automatic measurement time as a plain string, given at construction and
 * replaceable through the setter.
 */
package com.bradalia.pulse.model.event;

/**
 * 下次系统自动测量的时间
 * 
 * 
 */
public class NextMeasureTimeEvent extends BaseEvent {

	private String nextMeasureTime;

	public NextMeasureTimeEvent(String nextMeasureTime) {
		this.nextMeasureTime = nextMeasureTime;
	}

	public String getNextMeasureTime() {
		return nextMeasureTime;
	}

	public void setNextMeasureTime(String nextMeasureTime) {
		this.nextMeasureTime = nextMeasureTime;
	}
}
