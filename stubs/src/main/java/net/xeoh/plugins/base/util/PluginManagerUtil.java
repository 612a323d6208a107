/*
 * Stand-in for the JSPF plugin framework's helper (net.xeoh.plugins.base.util), which no registry
 * serves: lists the plugins a plugin manager holds.
 */
package net.xeoh.plugins.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;

public class PluginManagerUtil {
	private final PluginManager pluginManager;

	public PluginManagerUtil(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * The plugins, as a list the caller may sort.
	 */
	public Collection<Plugin> getPlugins() {
		return new ArrayList<>(pluginManager.getPlugins());
	}

	/**
	 * The plugins of the given kind.
	 */
	public <P extends Plugin> Collection<P> getPlugins(Class<P> kind) {
		List<P> result = new ArrayList<>();
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (kind.isInstance(plugin)) {
				result.add(kind.cast(plugin));
			}
		}
		return result;
	}
}
