/*
 * Stand-in for the JSPF plugin framework (net.xeoh.plugins, not served from Maven Central): makes a
 * PluginManager that reads the class files of a folder or jar, and makes each public, concrete class
 * marked @PluginImplementation that implements Plugin through its no-argument constructor.
 */
package net.xeoh.plugins.base.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.annotations.PluginImplementation;

/**
 * Reads the class files of a folder or jar and finds those whose bytes contain the
 * PluginImplementation type descriptor. It then loads each one from that location and keeps one
 * instance per class name, made through its public no-argument constructor. It reads only a folder
 * or jar on disk and injects nothing into plugins, whereas JSPF also accepts classpath URIs and
 * injects plugin fields.
 */
public class PluginManagerFactory {
	private static final Logger LOG = Logger.getLogger(PluginManagerFactory.class.getName());
	private static final byte[] MARK = ("L" + PluginImplementation.class.getName().replace('.', '/') + ";") //$NON-NLS-1$ //$NON-NLS-2$
			.getBytes(StandardCharsets.UTF_8);

	public static PluginManager createPluginManager() {
		return new ClassFilePluginManager();
	}

	private static class ClassFilePluginManager implements PluginManager {
		private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

		@Override
		public synchronized void addPluginsFrom(URI location) {
			if (location == null) {
				return;
			}
			List<String> classNames = new ArrayList<String>();
			try {
				Path path = Paths.get(location);
				if (Files.isDirectory(path)) {
					try (Stream<Path> files = Files.walk(path)) {
						for (Path file : (Iterable<Path>) files::iterator) {
							if (file.toString().endsWith(".class") && isMarked(Files.readAllBytes(file))) { //$NON-NLS-1$
								classNames.add(className(path.relativize(file).toString().replace(File.separatorChar, '/')));
							}
						}
					}
				}
				else if (Files.isRegularFile(path)) {
					try (ZipFile jar = new ZipFile(path.toFile())) {
						for (Enumeration<? extends ZipEntry> entries = jar.entries(); entries.hasMoreElements();) {
							ZipEntry entry = entries.nextElement();
							if (entry.getName().endsWith(".class")) { //$NON-NLS-1$
								try (InputStream in = jar.getInputStream(entry)) {
									if (isMarked(in.readAllBytes())) {
										classNames.add(className(entry.getName()));
									}
								}
							}
						}
					}
				}
			} catch (IOException | RuntimeException e) {
				LOG.log(Level.WARNING, "Cannot read plugins from " + location, e); //$NON-NLS-1$
				return;
			}
			ClassLoader loader = loaderFor(location);
			for (String className : classNames) {
				if (plugins.containsKey(className)) {
					continue;
				}
				try {
					Class<?> type = Class.forName(className, true, loader);
					int modifiers = type.getModifiers();
					if (!type.isAnnotationPresent(PluginImplementation.class) || !Plugin.class.isAssignableFrom(type)
							|| Modifier.isAbstract(modifiers) || !Modifier.isPublic(modifiers)) {
						continue;
					}
					plugins.put(className, (Plugin) type.getDeclaredConstructor().newInstance());
				} catch (Throwable e) {
					LOG.log(Level.WARNING, "Cannot make plugin " + className, e); //$NON-NLS-1$
				}
			}
		}

		@Override
		public synchronized Collection<Plugin> getPlugins() {
			return Collections.unmodifiableCollection(new ArrayList<Plugin>(plugins.values()));
		}

		private static ClassLoader loaderFor(URI location) {
			ClassLoader parent = PluginManagerFactory.class.getClassLoader();
			try {
				return new URLClassLoader(new URL[] { location.toURL() }, parent);
			} catch (IOException e) {
				return parent;
			}
		}

		private static String className(String path) {
			return path.substring(0, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
		}

		private static boolean isMarked(byte[] classFile) {
			outer: for (int i = 0; i <= classFile.length - MARK.length; i++) {
				for (int j = 0; j < MARK.length; j++) {
					if (classFile[i + j] != MARK[j]) {
						continue outer;
					}
				}
				return true;
			}
			return false;
		}
	}
}
