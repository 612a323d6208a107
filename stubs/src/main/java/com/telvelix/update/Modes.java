// Stand-in for the auto-updater library (not served): where UpdateXMLParser reads update.xml from.
package com.telvelix.update;

public enum Modes {
	FILE, URL
}
