// Stand-in for the auto-updater library (not served): reads an update.xml, e.g.
// <update><appName>IxbedexPOS</appName><version>1.4.70</version><pkgrel>1900</pkgrel><filename>ixbedexpos.zip</filename></update>
package com.telvelix.update;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class UpdateXMLParser {

	/** The release the file (or URL) describes; null when it can't be read. */
	public static Information parse(String source, Modes mode) {
		try (InputStream in = mode == Modes.FILE ? new java.io.FileInputStream(new File(source)) : new URL(source).openStream()) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			Information information = new Information();
			information.setAppName(text(document, "appName")); //$NON-NLS-1$
			information.setVersion(text(document, "version")); //$NON-NLS-1$
			information.setPkgrel(Integer.parseInt(text(document, "pkgrel").trim())); //$NON-NLS-1$
			information.setFilename(text(document, "filename")); //$NON-NLS-1$
			return information;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Document document, String tag) {
		return document.getElementsByTagName(tag).item(0).getTextContent();
	}
}
