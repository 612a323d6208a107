package com.pelbeno.common.util;

/**
 * A product (the program or one of its plugins) that names itself and its version.
 */
public interface ProductInfo {

	String getProductName();

	/**
	 * The version as shown to the user; it goes to the licence activation along with the name.
	 */
	String getProductVersion();
}
