/*
 * Stand-in for the JSPF plugin framework's marker interface (net.xeoh.plugins.base.Plugin); the
 * framework is not served from Maven Central. Every plugin contract of the program extends it.
 */
package net.xeoh.plugins.base;

public interface Plugin {
}
