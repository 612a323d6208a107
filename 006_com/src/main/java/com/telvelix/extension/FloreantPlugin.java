package com.telvelix.extension;

import com.pelbeno.common.util.ProductInfo;

import net.xeoh.plugins.base.Plugin;

/**
 * Plugin contract combining the plugin framework's marker with product metadata from ProductInfo.
 */
public interface FloreantPlugin extends Plugin, ProductInfo {

	String getProductName();

	String getId();

}
