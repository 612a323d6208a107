/*
 * Builds listeners for Ehcache; the configured properties are ignored, and each call returns a new
 * PosCacheEventListener.
 */
package com.telvelix;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

public class PosCacheEventListenerFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return new PosCacheEventListener();
    }
}
