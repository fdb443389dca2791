/*
 * Event carrying an EventType and a boolean flag; the one-argument constructor leaves the flag
 * false, and the class does not extend BaseEvent.
 */
package com.bradalia.pulse.model.event;

/**
 * 
 * 更新事件
 * 
 *
 */
public class UpdateEvent {

	public enum EventType {
		APPUPDATE, OTAUPDATE,BAND_BATTERY,DEVICE_CONNECT_CHANGE,BAND_VERSION_GOT
	}

	private EventType mEventType;

	private boolean msg = false;

	public UpdateEvent(EventType mEventType) {
		this.mEventType = mEventType;
	}

	public UpdateEvent(EventType mEventType, boolean msg) {
		this.msg = msg;
		this.mEventType = mEventType;
	}

	public EventType getEventType() {
		return mEventType;
	}

	public boolean isMsg() {
		return msg;
	}

}
