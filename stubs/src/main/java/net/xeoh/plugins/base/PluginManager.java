/*
 * Stand-in for the JSPF plugin framework's plugin manager (net.xeoh.plugins.base), which no
 * registry serves: finds the plugins in a folder or jar and keeps one object of each.
 */
package net.xeoh.plugins.base;

import java.net.URI;
import java.util.List;

public interface PluginManager {

	/**
	 * Loads the plugins (classes marked @PluginImplementation) of a class folder, a jar, or the
	 * jars in a folder.
	 */
	void addPluginsFrom(URI source);

	/**
	 * The plugins loaded so far.
	 */
	List<Plugin> getPlugins();
}
