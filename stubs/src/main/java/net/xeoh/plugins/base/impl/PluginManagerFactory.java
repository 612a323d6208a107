/*
 * Stand-in for the JSPF plugin framework's factory (net.xeoh.plugins.base.impl), which no registry
 * serves: makes a plugin manager that scans class folders and jars for @PluginImplementation
 * classes.
 */
package net.xeoh.plugins.base.impl;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.annotations.PluginImplementation;

public class PluginManagerFactory {

	public static PluginManager createPluginManager() {
		return new ScanningPluginManager();
	}

	private static class ScanningPluginManager implements PluginManager {
		private final List<Plugin> plugins = new ArrayList<>();

		@Override
		public synchronized void addPluginsFrom(URI source) {
			if (source == null) {
				return;
			}
			File file = new File(source);
			if (file.isDirectory()) {
				File[] jars = file.listFiles((dir, name) -> name.endsWith(".jar")); //$NON-NLS-1$
				addFromFolder(file.toPath());
				if (jars != null) {
					for (File jar : jars) {
						addFromJar(jar);
					}
				}
			}
			else if (file.getName().endsWith(".jar")) { //$NON-NLS-1$
				addFromJar(file);
			}
		}

		private void addFromFolder(Path folder) {
			List<String> classNames = new ArrayList<>();
			try (Stream<Path> paths = Files.walk(folder)) {
				paths.filter(path -> path.toString().endsWith(".class") && !path.toString().contains("$")) //$NON-NLS-1$ //$NON-NLS-2$
						.forEach(path -> classNames.add(toClassName(folder.relativize(path).toString())));
			} catch (IOException e) {
				return;
			}
			load(folder.toFile(), classNames);
		}

		private void addFromJar(File jar) {
			List<String> classNames = new ArrayList<>();
			try (JarFile jarFile = new JarFile(jar)) {
				Enumeration<JarEntry> entries = jarFile.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.endsWith(".class") && !name.contains("$")) { //$NON-NLS-1$ //$NON-NLS-2$
						classNames.add(toClassName(name));
					}
				}
			} catch (IOException e) {
				return;
			}
			load(jar, classNames);
		}

		private static String toClassName(String path) {
			return path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.'); //$NON-NLS-1$
		}

		private void load(File location, List<String> classNames) {
			ClassLoader parent = Thread.currentThread().getContextClassLoader();
			try {
				ClassLoader loader = new URLClassLoader(new URL[] { location.toURI().toURL() }, parent);
				for (String className : classNames) {
					try {
						Class<?> type = Class.forName(className, false, loader);
						if (type.isAnnotationPresent(PluginImplementation.class) && Plugin.class.isAssignableFrom(type) && !contains(type)) {
							plugins.add((Plugin) type.getDeclaredConstructor().newInstance());
						}
					} catch (Throwable e) {
						// a class that can't be loaded here is no plugin of this program
					}
				}
			} catch (IOException e) {
				return;
			}
		}

		private boolean contains(Class<?> type) {
			return plugins.stream().anyMatch(plugin -> plugin.getClass().getName().equals(type.getName()));
		}

		@Override
		public synchronized List<Plugin> getPlugins() {
			return new ArrayList<>(plugins);
		}
	}
}
