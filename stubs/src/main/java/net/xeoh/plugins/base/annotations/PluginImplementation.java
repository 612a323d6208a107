/*
 * Stand-in for the JSPF plugin framework's annotation (net.xeoh.plugins.base.annotations), which
 * no registry serves: marks a class as a plugin the plugin manager loads.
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
