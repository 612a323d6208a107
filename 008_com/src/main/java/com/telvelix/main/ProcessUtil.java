/*
 * Restarts the running application by launching a new JVM on the same Main class and then exiting
 * the current one. The classpath is rebuilt from the location Main was loaded from: that jar or
 * directory itself, the i18n and config folders beside it, and every jar in the neighbouring lib
 * and plugins folders. The child process uses that base folder as its working directory.
 */
package com.telvelix.main;

import com.telvelix.PosLog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {
    /**
     * Calling this method will terminate the current process and restart it again
     */
    public static void restart() {

        // Any failure, such as URI conversion, decoding or process start, is logged, and the
        // method returns without exiting, so the old process keeps running.
        try {

            // java binary
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            String mainClass = Main.class.getName();

            // build the classpath for the new process
            File codeSourceLocation = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            String decodePath = URLDecoder.decode(codeSourceLocation.getPath(), "UTF-8");
            File parentFile = new File(decodePath);
            // When running from a jar, the folder holding it becomes the base; when running from a
            // classes directory, that directory itself is the base.
            if (parentFile.isFile()) {
                parentFile = parentFile.getParentFile();
            }
            StringBuilder cmd = new StringBuilder();
            cmd.append(decodePath);
            cmd.append(File.pathSeparator);
            cmd.append(parentFile + File.separator + "i18n");
            cmd.append(File.pathSeparator);
            cmd.append(parentFile + File.separator + "config");
            cmd.append(File.pathSeparator);
            // The trailing "*" is the JVM classpath wildcard, which expands to every jar in that
            // folder.
            cmd.append(parentFile + File.separator + "lib" + File.separator + "*");
            cmd.append(File.pathSeparator);
            cmd.append(parentFile + File.separator + "plugins" + File.separator + "*");

            List<String> command = new ArrayList<String>();
            command.add(java);
            command.add("-cp");
            command.add(cmd.toString());
            command.add(mainClass);

            PosLog.info(Main.class, "restart command: " + command);
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.directory(new File(parentFile.getPath()));
            builder.start();
            // Exit happens only after start() has returned, so the replacement process already
            // exists.
            System.exit(0); // kill the old process
        }
        catch (Exception e) {
            PosLog.error(Main.class, e);
        }
    }
}
