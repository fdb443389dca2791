/*
 * Marker event with no state; unlike most sibling events shown, it does not extend BaseEvent.
 */
package com.bradalia.pulse.model.event;

/**
 * 数据上传事件
 * 
 * 
 */
public class DataUploadEvent {

	public DataUploadEvent() {

	}

}
