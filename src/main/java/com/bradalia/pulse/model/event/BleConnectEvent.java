package com.bradalia.pulse.model.event;

/**
 * ble连接事件
 * 
 * 
 */
public class BleConnectEvent extends BaseEvent {

}
