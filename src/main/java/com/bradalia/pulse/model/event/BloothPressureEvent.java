/*
 * Event carrying one untyped payload, set through setObject or the public field.
 */
package com.bradalia.pulse.model.event;

public class BloothPressureEvent extends BaseEvent {
	
	public Object object ;
	
	public void setObject(Object o){
		
		this.object =o ;
		
		return ;
	}
	
	

	
}
