package com.miredex.apps.cebomultilogger.plugins;

/**
 * Observer interface to get informed about changes of configurations.
 */
public interface IObserver {

	/**
	 * Called whenever a observed object has been modified.
	 * 
	 * The observers are responsible to take the IObservable instance and
	 * for a possible refresh of its availability/state.
	 * 
	 * @param reason Reason of modification
	 */
	void modified(String reason);

}
