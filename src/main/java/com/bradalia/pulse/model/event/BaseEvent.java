/*
 * An event object posted on the bus. The type says what changed, and an optional payload, such as
 * a reading model, travels in mObject.
 */
package com.bradalia.pulse.model.event;

/**
 * An EventBus event: its type, and for some types a payload.
 */
public class BaseEvent {

    public enum EventType {
        UNBIND_DEVICE, CLEAR_DATA_SUCCESS, STEP_AND_SLEEP_CHANGE, STEP_SLEEP_CHANGE, SYNCING_DATA, BAND_VERSION_GOT,
        DB_CHANGE, SLEEP_CHANGE, HR_CHANGE, BO_CHANGE, BP_CHANGE, ONE_KEY_MEASURE, DEVICE_CONNECT_CHANGE
    }

    private EventType mEventType;
    private Object mObject;

    /**
     * The no-argument constructor leaves the type null, and there is no setter to change it later.
     */
    public BaseEvent() {
    }

    public BaseEvent(EventType eventType) {
        this.mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public void setmObject(Object object) {
        this.mObject = object;
    }

    /**
     * The payload is untyped; the receiver casts it according to the event type.
     */
    public Object getmObject() {
        return mObject;
    }
}
