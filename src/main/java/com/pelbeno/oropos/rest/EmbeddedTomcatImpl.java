package com.pelbeno.oropos.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.Globals;
import org.apache.commons.io.FileUtils;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.startup.Constants;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.TomcatServerListener;
import com.telvelix.PosException;
import com.telvelix.ui.UpdatableView;

/**
 * The data service: an embedded Tomcat serving the web application of the classpath folder
 * "webapp" (its WEB-INF/web.xml maps the tablet ordering servlets) at the root of the given port,
 * on every network interface of this machine, from a working folder made in the temporary folder
 * for each run. Loaded by name by EmbeddedTomcatFactory.
 */
public class EmbeddedTomcatImpl implements EmbeddedTomcat {
	private static final String WEB_XML = "webapp/WEB-INF/web.xml"; //$NON-NLS-1$

	private Tomcat tomcat;
	private File baseDir;
	private UpdatableView updatableView;
	private final List<TomcatServerListener> listeners = new ArrayList<>();

	/**
	 * Both callers ask for a server of the local network (localOnly), which is what this one is.
	 */
	@Override
	public synchronized void startServer(boolean localOnly, int port) {
		// A start while already running is ignored, even when a different port is asked for.
		if (isRunning()) {
			return;
		}
		Tomcat server = new Tomcat();
		try {
			// Each start gets a new temporary folder, which is removed again on stop or on a
			// failed start.
			baseDir = Files.createTempDirectory("data-service").toFile(); //$NON-NLS-1$
			File webXml = new File(baseDir, WEB_XML);
			webXml.getParentFile().mkdirs();
			// web.xml is copied out of the classpath because Tomcat reads the webapp from a folder
			// on disk. Without the resource the copy fails, and the catch turns that into a
			// PosException.
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(WEB_XML)) {
				Files.copy(in, webXml.toPath());
			}
			server.setBaseDir(baseDir.getAbsolutePath());
			server.setPort(port);
			// getConnector creates the default connector on the set port; without this call,
			// Tomcat would start with no listener.
			server.getConnector();
			// No default web.xml is applied, so only the servlets of the copied web.xml are
			// mapped.
			server.setAddDefaultWebXmlToWebapp(false);
			ContextConfig config = new ContextConfig();
			config.setDefaultWebXml(Constants.NoDefaultWebXml);
			Context context = server.addWebapp(server.getHost(), "", new File(baseDir, "webapp").getAbsolutePath(), config); //$NON-NLS-1$ //$NON-NLS-2$
			// The webapp loads its classes through this program's class loader, where the servlet
			// classes are.
			context.setParentClassLoader(getClass().getClassLoader());
			StandardJarScanner jarScanner = new StandardJarScanner();
			// Jars on the class path are not scanned for web annotations or TLDs, which keeps
			// startup short.
			jarScanner.setScanClassPath(false);
			context.setJarScanner(jarScanner);
			server.start();
			// start can return with a part that failed, such as a connector whose port is taken,
			// so both states are checked.
			if (server.getConnector().getState() != LifecycleState.STARTED || context.getState() != LifecycleState.STARTED) {
				throw new PosException("The data service could not start on port " + port); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Cleans up before rethrowing. tomcat is never set here, so isRunning stays false.
			destroy(server);
			removeWorkingFolder();
			throw e instanceof PosException ? (PosException) e : new PosException(e.getMessage(), e);
		}
		// Set only after a full start, and listeners hear of it only then.
		tomcat = server;
		for (TomcatServerListener listener : listeners) {
			listener.tomcatServerStarted();
		}
		updateView();
	}

	@Override
	public synchronized void stopServer() {
		if (tomcat == null) {
			return;
		}
		// Stopped before the folder is removed, so Tomcat no longer holds files in it.
		destroy(tomcat);
		tomcat = null;
		removeWorkingFolder();
		for (TomcatServerListener listener : listeners) {
			listener.tomcatServerStopped("The data service is stopped"); //$NON-NLS-1$
		}
		updateView();
	}

	private void destroy(Tomcat server) {
		try {
			server.stop();
			server.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tomcat keeps its first folder as catalina.home/base of the process; cleared so a later start
	 * does not make that folder again.
	 */
	private void removeWorkingFolder() {
		FileUtils.deleteQuietly(baseDir);
		System.clearProperty(Globals.CATALINA_HOME_PROP);
		System.clearProperty(Globals.CATALINA_BASE_PROP);
	}

	private void updateView() {
		if (updatableView != null) {
			updatableView.updateView();
		}
	}

	/**
	 * This machine's address in the local network, where tablets reach the service.
	 */
	@Override
	public String getHostAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Takes the first active, non-loopback interface with a private IPv4 address, e.g.
				// 192.168.1.20. Failing that it uses the host's own address, and on an error the
				// loopback address.
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
						return address.getHostAddress();
					}
				}
			}
			return InetAddress.getLocalHost().getHostAddress();
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	@Override
	public boolean isAvailable(int port) {
		// Tests the port by binding it briefly; the socket closes at once. Another process can
		// still take the port before the server starts.
		try (ServerSocket socket = new ServerSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public synchronized boolean isRunning() {
		// A server that stopped on its own counts as not running, even while tomcat is still set.
		return tomcat != null && tomcat.getServer().getState() == LifecycleState.STARTED;
	}

	@Override
	public boolean isNetAvailable() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && !networkInterface.isLoopback() && networkInterface.getInetAddresses().hasMoreElements()) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setUpdatableViewListener(UpdatableView listener) {
		this.updatableView = listener;
	}

	@Override
	public void addTomcatServerListener(TomcatServerListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told only once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
