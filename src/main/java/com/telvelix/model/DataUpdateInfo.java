/*
 * Adds only a serialization version to the state that its base class defines.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDataUpdateInfo;

public class DataUpdateInfo extends BaseDataUpdateInfo {
	private static final long serialVersionUID = 1L;
}
