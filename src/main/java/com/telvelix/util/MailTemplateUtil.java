/*
 * Renders store mail templates with Velocity. The template text comes from a store property, the
 * store logo placeholder is swapped for an inline PNG img tag, and the rest is merged with the
 * given data map.
 */
package com.telvelix.util;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.parser.ParseException;

public class MailTemplateUtil {

	public static String getTemplate(Store store, String propertiesItem) {

		String template = POSUtil.readLongProperty(store.getProperties(), propertiesItem);

		// A blank or missing property falls back to a fixed plain-text template.
		if (StringUtils.isBlank(template)) {

			template = "Ticket Receipt" ;
		}
		return template;
	}

	public static String process(String templateText, HashMap<String, Object> dataModel) throws ParseException {
		// The logo tag goes in before Velocity parses the text. If no logo is found, the quiet
		// reference $!storeLogo is left for Velocity, which renders it as nothing when the map has
		// no such key.
		if (templateText.indexOf("$!storeLogo") >= 0) {
			Image logo = (Image) dataModel.get("storeLogoIcon");

			if (logo == null) {
				// The store is refreshed before reading so that a logo changed since the last load
				// is used.
				DataProvider.get().refreshStore();
				Store store = DataProvider.get().getStore();

				if (store.getStoreLogo() != null) {
					logo = store.getStoreLogo().getImage();
				}
			}

			if (logo != null) {
				String imageBase64 = imageToBase64(logo);
				String logoTag = "<img src='data:image/png;base64, " + imageBase64 + "' alt='img_alt' width='" + logo.getWidth(null) + "' height='"
						+ logo.getHeight(null) + "' />";

				// Both pattern and replacement are quoted, so the $ and ! in the placeholder and
				// any $ or backslash in the tag are taken literally.
				templateText = templateText.replaceAll(Pattern.quote("$!storeLogo"), Matcher.quoteReplacement(logoTag));
			}
		}

		VelocityContext velocityContext = new VelocityContext();
		for (Map.Entry<String, Object> entry : dataModel.entrySet()) {
			velocityContext.put(entry.getKey(), entry.getValue());
		}
		StringWriter writer = new StringWriter();
		RuntimeServices runtimeServices = RuntimeSingleton.getRuntimeServices();
		StringReader reader = new StringReader(templateText);
		Template template = new Template();
		template.setRuntimeServices(runtimeServices);
		template.setData(runtimeServices.parse(reader, "Template name"));
		template.initDocument();
		template.merge(velocityContext, writer);

		return writer.toString();
	}

	private static String imageToBase64(Image img) {
		// Drawing into an ARGB BufferedImage turns any Image into something ImageIO can encode
		// while keeping transparency. A write failure is logged, and the Base64 of whatever bytes
		// were written is returned.
		BufferedImage bimg = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics bg = bimg.createGraphics();
		bg.drawImage(img, 0, 0, null);
		bg.dispose();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(bimg, "png", baos);
		} catch (Exception e) {
			PosLog.error(MailTemplateUtil.class, e.getMessage(), e);
		}
		return Base64.encodeBase64String(baos.toByteArray());
	}

}
