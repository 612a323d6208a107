/*
 * Stand-in for the JSPF plugin framework (net.xeoh.plugins, not served from Maven Central): marks a
 * class as a plugin to be found and made by the PluginManager.
 */
package net.xeoh.plugins.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginImplementation {
}
