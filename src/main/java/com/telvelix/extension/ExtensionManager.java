package com.telvelix.extension;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.telvelix.PosLog;
import com.telvelix.main.Application;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.impl.PluginManagerFactory;
import net.xeoh.plugins.base.util.PluginManagerUtil;

/**
 * Singleton that holds the program's plugins, found once, beside the application code, by the plugin
 * framework, and sorted by class name so that listings and lookups keep one order.
 */
public class ExtensionManager {
	private static ExtensionManager instance;

	private List<FloreantPlugin> plugins;

	private synchronized void loadPlugins() {
		URI pluginDir = null;
		try {
			// Plugins are looked for where the application classes were loaded from. If the URI
			// conversion fails, pluginDir stays null and is passed on as is.
			pluginDir = Application.class.getProtectionDomain().getCodeSource().getLocation().toURI();
		} catch (URISyntaxException e) {
			PosLog.info(getClass(), e.getMessage());
		}
		PluginManager pluginManager = PluginManagerFactory.createPluginManager();
		pluginManager.addPluginsFrom(pluginDir);

		List<Plugin> found = new ArrayList<Plugin>(new PluginManagerUtil(pluginManager).getPlugins());
		// Sorted case-insensitively by class name, so getPlugin's "first" is the same plugin on
		// every run.
		found.sort(Comparator.comparing((Plugin p) -> p.getClass().getName(), String.CASE_INSENSITIVE_ORDER));

		List<FloreantPlugin> floreantPlugins = new ArrayList<FloreantPlugin>();
		for (Plugin plugin : found) {
			// Plugins of other kinds that the framework finds are dropped.
			if (plugin instanceof FloreantPlugin) {
				floreantPlugins.add((FloreantPlugin) plugin);
			}
		}
		// Unmodifiable, so callers of getPlugins cannot change the shared list.
		this.plugins = Collections.unmodifiableList(floreantPlugins);
	}

	public static synchronized ExtensionManager getInstance() {
		if (instance == null) {
			instance = new ExtensionManager();
			// Loading happens inside the synchronized getInstance, so plugins are found only once
			// even with several threads.
			instance.loadPlugins();
		}
		return instance;
	}

	public static List<FloreantPlugin> getPlugins() {
		return getInstance().plugins;
	}

	/**
	 * The plugins of the given type (class or interface).
	 */
	public static List<FloreantPlugin> getPlugins(Class<?> pluginType) {
		List<FloreantPlugin> list = new ArrayList<FloreantPlugin>();
		for (FloreantPlugin plugin : getPlugins()) {
			// This matches subclasses and implementing classes too, and keeps the sorted order.
			if (pluginType.isAssignableFrom(plugin.getClass())) {
				list.add(plugin);
			}
		}
		return list;
	}

	/**
	 * The first plugin of the given type, or null when none is there.
	 */
	public static FloreantPlugin getPlugin(Class<?> pluginType) {
		List<FloreantPlugin> list = getPlugins(pluginType);
		return list.isEmpty() ? null : list.get(0);
	}
}
