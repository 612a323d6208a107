/*
 * Tag model whose data comes from BaseTag, with toString returning just the name, which is null
 * when no name is set. It also carries the two TimedModel flags as plain per-object fields, plus a
 * constant for the container type.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseTag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class Tag extends BaseTag implements TimedModel {
	private static final long serialVersionUID = 1L;
	
	public static final String CONTAINER_TYPE = "container"; //$NON-NLS-1$
	
	public Tag() {
		super();
	}
	
	public Tag(String id) {
		super(id);
	}

	public Tag(String id, String name) {
		super(id, name);
	}
	
	@Override
	public String toString() {
		return super.getName();
	}
	
	/**
	 * The last-update flag starts true and the sync flag starts false; the setters simply replace
	 * them.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;
	
	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
