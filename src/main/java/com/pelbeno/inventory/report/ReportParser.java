package com.pelbeno.inventory.report;

import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.io.IOUtils;

/**
 * Loads a compiled .jasper report from a classpath resource path, or compiles the .jrxml of that name.
 */
public class ReportParser {
	public static JasperReport getReport(String reportJasper) throws JRException{
		InputStream file = null;
		try {
			// The path is resolved relative to this class; a leading slash makes it absolute.
			file = ReportParser.class.getResourceAsStream(reportJasper);
			if (file == null) {
				// the template ships as its source (.jrxml), compiled here
				file = ReportParser.class.getResourceAsStream(reportJasper.replaceAll("\\.jasper$", ".jrxml")); //$NON-NLS-1$ //$NON-NLS-2$
				return JasperCompileManager.compileReport(file);
			}
			
			JasperReport report = (JasperReport) JRLoader.loadObject(file);
			
			return report;
		} finally {
			// The stream is closed whether loading succeeds or throws.
			IOUtils.closeQuietly(file);
		}
		
	}
}
