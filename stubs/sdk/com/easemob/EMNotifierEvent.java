// Stand-in for the Easemob chat SDK (not on any registry here): an event of the chat service and its data
// (the message it is about).
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventDeliveryAck, EventReadAck
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
