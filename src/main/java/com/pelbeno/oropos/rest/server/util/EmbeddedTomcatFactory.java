/*
 * Creates one shared EmbeddedTomcat by loading an implementation class by name through reflection,
 * then returns the cached instance on later calls.
 */
package com.pelbeno.oropos.rest.server.util;

public class EmbeddedTomcatFactory {

	private static EmbeddedTomcat embeddedTomcat;

	public static EmbeddedTomcat getEmbeddedTomcat() {
		try {

			if (embeddedTomcat != null) {
				return embeddedTomcat;
			}

			// If loading fails, nothing is cached, so the next call tries again.
			embeddedTomcat = (EmbeddedTomcat) Class.forName("com.pelbeno.oropos.rest.EmbeddedTomcatImpl").getConstructor().newInstance();
			return embeddedTomcat;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
