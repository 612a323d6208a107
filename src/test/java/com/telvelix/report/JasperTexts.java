/*
 * Flattens a filled JasperReports print into the full texts of its text elements, page by page. It
 * recurses into frames so that nested texts keep their place in element order.
 */
package com.telvelix.report;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Tests' reading of a filled report: the texts of its pages, frames included, in order.
 */
public final class JasperTexts {

	private JasperTexts() {
	}

	public static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<>();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), texts);
		}
		return texts;
	}

	/**
	 * Elements that are neither text nor frame are skipped, and frames are searched recursively at
	 * any depth.
	 */
	private static void collect(List<JRPrintElement> elements, List<String> texts) {
		for (JRPrintElement element : elements) {
			if (element instanceof JRPrintText) {
				texts.add(((JRPrintText) element).getFullText());
			}
			else if (element instanceof JRPrintFrame) {
				collect(((JRPrintFrame) element).getElements(), texts);
			}
		}
	}
}
