package com.telvelix.model;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource implements TimedModel {
	private static final long serialVersionUID = 1L;

	public ImageResource() {
	}

	
	/**
	 * The stored image, decoded; null when none is stored.
	 */
	public java.awt.Image getImage() {
		return getImageBytes() == null ? null : new javax.swing.ImageIcon(getImageBytes()).getImage();
	}

	public ImageResource(String id) {
		super(id);
	}

	/**
	 * The image's bytes (kept base64-encoded); null without an image.
	 */
	public byte[] getImageBytes() {
		return getImageData() == null ? null : java.util.Base64.getDecoder().decode(getImageData());
	}

	public void setImageBytes(byte[] imageBytes) {
		setImageData(imageBytes == null ? null : java.util.Base64.getEncoder().encodeToString(imageBytes));
	}

	/**
	 * The value stored under the key in the image's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (org.apache.commons.lang3.StringUtils.isBlank(getProperties())) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	public void addProperty(String key, String value) {
		org.json.JSONObject properties = org.apache.commons.lang3.StringUtils.isBlank(getProperties()) ? new org.json.JSONObject()
				: new org.json.JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
