/*
 * Event carrying one untyped payload, set through setObject or the public field.
 */
package com.bradalia.pulse.model.event;

/**
 * 
 * 心率压力测量事件
 * 
 *
 */
public class HeartPressureEvent extends BaseEvent{
	
	public Object object ;
	
	public void setObject(Object o){
		
		this.object =o;
		
		return ;
	}
	


	
}
