package com.telvelix.model;

import java.awt.Image;

import javax.swing.ImageIcon;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * The gallery's image categories, stored as their type number.
	 */
	public enum IMAGE_CATEGORY {
		UNLISTED(0), FLOORPLAN(1), PRODUCTS(2), PEOPLE(3), DELETED(4);

		private final int type;

		IMAGE_CATEGORY(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		/**
		 * Unknown numbers fall back to UNLISTED.
		 */
		public static IMAGE_CATEGORY fromType(int type) {
			for (IMAGE_CATEGORY category : values()) {
				if (category.type == type) {
					return category;
				}
			}
			return UNLISTED;
		}
	}

	public ImageResource() {
	}

	
	/**
	 * The stored image, decoded; null when none is stored.
	 */
	public java.awt.Image getImage() {
		// Decodes the image again on every call. The ImageIcon constructor waits for the image to
		// finish loading.
		return getImageBytes() == null ? null : new javax.swing.ImageIcon(getImageBytes()).getImage();
	}

	public ImageResource(String id) {
		super(id);
	}

	/**
	 * The value stored under the key in the image's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (org.apache.commons.lang3.StringUtils.isBlank(getProperties())) {
			return null;
		}
		// A properties string that is not valid JSON makes the JSONObject constructor throw.
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// getString throws when the stored value is not a string.
		return properties.has(key) ? properties.getString(key) : null;
	}

	public void addProperty(String key, String value) {
		org.json.JSONObject properties = org.apache.commons.lang3.StringUtils.isBlank(getProperties()) ? new org.json.JSONObject()
				: new org.json.JSONObject(getProperties());
		properties.put(key, value);
		// The whole object is written back, so earlier keys survive; with org.json, putting a null
		// value removes the key.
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

	public IMAGE_CATEGORY getImageCategory() {
		return IMAGE_CATEGORY.fromType(getImageCategoryNum());
	}

	public void setImageCategory(IMAGE_CATEGORY category) {
		// A null category clears the stored number.
		setImageCategoryNum(category == null ? null : category.getType());
	}

	/**
	 * The image scaled to fit a button of the given size, keeping its proportions; null without an
	 * image.
	 */
	public ImageIcon getButtonImage(int width, int height) {
		Image image = getImage();
		if (image == null) {
			return null;
		}
		// getWidth and getHeight return -1 while the size is unknown; the floor of 1 keeps the
		// divisions below from dividing by zero.
		int imageWidth = Math.max(1, image.getWidth(null));
		int imageHeight = Math.max(1, image.getHeight(null));
		// For example, a 200x100 image fitted to a 64x64 button gives scale min(0.32, 0.64) =
		// 0.32, so the result is 64x32.
		double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
		// Each side is at least 1, because a zero size makes getScaledInstance throw.
		return new ImageIcon(image.getScaledInstance(Math.max(1, (int) (imageWidth * scale)), Math.max(1, (int) (imageHeight * scale)), Image.SCALE_SMOOTH));
	}

	/** The image scaled to the height, keeping its proportions; null without an image. */
	public ImageIcon getImageOfHeight(int height) {
		Image image = getImage();
		if (image == null) {
			return null;
		}
		// Multiplies before dividing so integer math keeps precision; 400x200 scaled to height 50
		// gives 400*50/200 = 100 wide.
		int width = Math.max(1, image.getWidth(null) * height / Math.max(1, image.getHeight(null)));
		return new ImageIcon(image.getScaledInstance(width, Math.max(1, height), Image.SCALE_SMOOTH));
	}

	/** The image scaled to fit the given size, its shape kept; null without image data. */
	public javax.swing.ImageIcon getScaledImage(int width, int height) {
		java.awt.Image image = getImage();
		if (image == null) {
			return null;
		}
		// The icon's sizes are read once ImageIcon has loaded the image.
		javax.swing.ImageIcon icon = new javax.swing.ImageIcon(image);
		// For example, 300x150 fitted to 100x100 gives scale 1/3, so the result is 100x50.
		double scale = Math.min((double) width / Math.max(1, icon.getIconWidth()), (double) height / Math.max(1, icon.getIconHeight()));
		return new javax.swing.ImageIcon(image.getScaledInstance((int) (icon.getIconWidth() * scale), (int) (icon.getIconHeight() * scale), java.awt.Image.SCALE_SMOOTH));
	}
}
