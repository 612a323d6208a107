/*
 * Application subclass that registers itself as the shared instance when constructed.
 */
package com.telvelix.main;

public class IxbedexApp extends Application {

	public IxbedexApp() {
		super();
		setInstance(this);
	}
}
