/*
 * Stand-in for the JSPF plugin framework (net.xeoh.plugins, not served from Maven Central): finds the
 * plugins of a code location and holds one instance of each.
 */
package net.xeoh.plugins.base;

import java.net.URI;
import java.util.Collection;

public interface PluginManager {

	/**
	 * Makes one instance of each class marked @PluginImplementation that implements Plugin in the
	 * folder or jar at the given location.
	 */
	void addPluginsFrom(URI location);

	/**
	 * The plugins made so far, in the order they were found.
	 */
	Collection<Plugin> getPlugins();
}
