/*
 * Slide show image model bound by JAXB and Jackson that adds only the TimedModel flag pair to the
 * base fields. The last-update flag starts on and the sync flag off, and neither has any other
 * effect in this class.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseSlideShowImage;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * When reading, Jackson skips JSON properties it does not know, so payloads with extra fields
 * still bind. The empty value list excludes no known property.
 */
@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true, value = {})
public class SlideShowImage extends BaseSlideShowImage implements TimedModel {
	private static final long serialVersionUID = 1L;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public SlideShowImage () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public SlideShowImage (java.lang.String id) {
		super(id);
	}

	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

}
