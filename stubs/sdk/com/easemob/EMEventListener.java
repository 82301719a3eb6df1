// Stand-in for the Easemob chat SDK (not on any registry here): a listener of the chat service's events.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
