/*
 * Stand-in for the JSPF plugin framework (net.xeoh.plugins, not served from Maven Central): a view
 * of a PluginManager's plugins.
 */
package net.xeoh.plugins.base.util;

import java.util.ArrayList;
import java.util.Collection;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;

public class PluginManagerUtil {
	private final PluginManager pluginManager;

	public PluginManagerUtil(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * All plugins of the manager, as a new list the caller may sort.
	 */
	public Collection<Plugin> getPlugins() {
		return new ArrayList<Plugin>(pluginManager.getPlugins());
	}
}
