/*
 * Serializable holder for an integer command code and an optional untyped payload. The no-argument
 * constructor leaves the command at 0 and the data null.
 */
package com.bradalia.pulse.chignon;

import java.io.Serializable;

public class BroadcastData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String keyword = "command";
	
	public int commandID = 0;
	  /**
	   * Serializing this holder throws NotSerializableException if the payload is set to an object
	   * that is not Serializable.
	   */
	  public Object data = null;

	public BroadcastData() {
	}
	
	public BroadcastData(int command) {
		this.commandID = command;		
	}

	public BroadcastData(int command, Object obj) {
		this.commandID = command;
		this.data = obj;
	}
}
