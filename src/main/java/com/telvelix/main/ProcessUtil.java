/*
 * Relaunches the application. restart() hands off to Main.restart. restartApp() builds a new java
 * command line from the location of the running code, starts that process in the install
 * directory, and then ends the current JVM.
 */
package com.telvelix.main;

import com.telvelix.PosLog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {

	public static void restart() {
		Main.restart();
	}

	public static void restartApp() {
		try {
			String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"; //$NON-NLS-1$ //$NON-NLS-2$
			String className = Main.class.getCanonicalName();

			// The code-source location is the jar file when running packaged, or a class directory
			// otherwise. It is URL-decoded so that escapes such as %20 in the path become real
			// characters.
			String jarPath = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			jarPath = URLDecoder.decode(jarPath, "UTF-8"); //$NON-NLS-1$
			File dir = new File(jarPath);

			// For a jar, the base directory is the folder holding it. Example: /opt/app/pos.jar
			// gives /opt/app. A class directory is used as it is.
			if (dir.isFile()) {
				dir = dir.getParentFile();
			}

			StringBuilder exePath = new StringBuilder();
			exePath.append(jarPath);
			exePath.append(File.pathSeparator);
			exePath.append(dir + File.separator + "i18n"); //$NON-NLS-1$
			exePath.append(File.pathSeparator);
			exePath.append(dir + File.separator + "config"); //$NON-NLS-1$
			exePath.append(File.pathSeparator);
			// The trailing "*" is the classpath wildcard, so every jar in lib (and in plugins
			// below) is picked up without listing them.
			exePath.append(dir + File.separator + "lib" + File.separator + "*"); //$NON-NLS-1$ //$NON-NLS-2$
			exePath.append(File.pathSeparator);
			exePath.append(dir + File.separator + "plugins" + File.separator + "*");

			List<String> commands = new ArrayList<String>();
			commands.add(javaBin);
			commands.add("-cp"); //$NON-NLS-1$
			commands.add(exePath.toString());
			commands.add(className);

			PosLog.info(Main.class, "restart command: " + commands); //$NON-NLS-1$

			ProcessBuilder builder = new ProcessBuilder(commands);
			builder.directory(dir);
			builder.start();

			// The current JVM exits only after start() returns. If building the command or
			// starting the process throws, the error is logged and the running application keeps
			// going.
			System.exit(0);
		} catch (Exception e) {
			PosLog.error(Main.class, e);
		}

	}

}
