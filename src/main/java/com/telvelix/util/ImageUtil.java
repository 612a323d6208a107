/*
 * Converts images to byte arrays and shrinks them until their in-memory PNG encoding is no more
 * than 1000 KB. JPEG output is made by first drawing the image onto a white RGB canvas, because
 * JPEG holds no transparency.
 */
package com.telvelix.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;

public class ImageUtil {
	public static String IMAGE_FORMAT_PNG = "png";
	public static String IMAGE_FORMAT_JPG = "jpg";
	
	public static byte[] convertImageToByteArray(BufferedImage image) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {

			ImageIO.write(image, IMAGE_FORMAT_PNG, baos);
			baos.flush();
			return baos.toByteArray();
		}
	}
	
	/**
	 * Scales to widthSize keeping proportions and checks the PNG size in whole KB. Above 1000 KB
	 * it starts again from the original image at half the width, for example 2000, then 1000, then
	 * 500, until the result fits.
	 */
	public static BufferedImage reduceImageFileSize(BufferedImage image, int widthSize) throws IOException {
		BufferedImage scaledImage = Scalr.resize(image, widthSize, (BufferedImageOp) null);
		
		int currentFileSize = (convertImageToByteArray(scaledImage).length) / 1024;
		
		if (currentFileSize > 1000) {
			return reduceImageFileSize(image, widthSize / 2);
		}
		
		return scaledImage;
	}
	
	@Deprecated
	public static BufferedImage doScaleImageWithRatio(BufferedImage image, boolean preferLowerSize, int imageWidth, int imageHeight) throws IOException {
		int width = imageWidth;
		int height = imageHeight;
		// With preferLowerSize set, the longer side loses 200 px and the other side shrinks in
		// proportion using integer division, so 1200x800 becomes 1000x666.
		if (preferLowerSize) {
			if (width > height) {
				int fixedSize = width - 200;
				height = height * (fixedSize) / width;
				width = fixedSize;
			} else {
				int fixedSize = height - 200;
				width = width * (fixedSize) / height;
				height = fixedSize;
			}
		}
		BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaledBI.createGraphics();
		// Src copies the source alpha as it is instead of blending it with the empty canvas.
		g.setComposite(AlphaComposite.Src);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		int currentFileSize = (convertImageToByteArray(scaledBI).length) / 1024;
		if (currentFileSize > 1000) {
			scaledBI = null;
			// Each retry passes the current size with preferLowerSize set, so the longer side
			// drops another 200 px per round.
			return doScaleImageWithRatio(image, true, width, height);
		}
		return scaledBI;
	}
	
	public static byte[] convertImageIfNeeded(byte[] imageBytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			BufferedImage image = ImageIO.read(bais);
			if (image == null) {
				throw new IOException("Unrecognised image format");
			}
			// The image is flattened onto white only when it has alpha, because the JPEG writer
			// takes no alpha channel.
			if (image.getColorModel().hasAlpha()) {
				BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = rgbImage.createGraphics();
				g.setColor(java.awt.Color.WHITE);
				g.fillRect(0, 0, rgbImage.getWidth(), rgbImage.getHeight());
				g.drawImage(image, 0, 0, null);
				g.dispose();
				image = rgbImage;
			}
			ImageIO.write(image, IMAGE_FORMAT_JPG, baos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * The image drawn on white as a JPEG (transparent parts become white); null when it can't be
	 * converted.
	 */
	public static javax.swing.ImageIcon pngToJpg(javax.swing.ImageIcon icon) {
		try {
			// An icon with zero or negative size makes this constructor throw, which is caught
			// below and gives null.
			BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(icon.getImage(), 0, 0, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, IMAGE_FORMAT_JPG, out);
			return new javax.swing.ImageIcon(out.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}
}
