/*
 * Builds DynamicJasper column definitions and Style objects for tabular reports, and sets a report
 * builder's page size from the current terminal's settings. The column methods bind a bean
 * property of a given Java type to a title, width, optional number pattern and field and header
 * styles. The style methods either use the default styles below or take styles from the caller.
 * Every method is static and returns or configures a new object on each call, so no state is
 * shared between reports.
 */
package com.telvelix.report;

import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.constants.Transparency;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import com.telvelix.model.Terminal;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;

import java.awt.Color;

/**
 * Holds only static helpers and no fields, so callers use it without creating an instance.
 */
public class DynamicJasperReport {

	/**
	 * Creates a new ClassicLayoutManager on each call rather than reusing one across reports.
	 */
	public static LayoutManager getLayoutManager() {
		return new ClassicLayoutManager();
	}

	/**
	 * Reads propName as a java.lang.Double. The pattern groups thousands and keeps two decimals,
	 * so 1234.5 renders as 1,234.50. It uses the default field style (size 9, right-aligned) and
	 * header style (size 10, bold, white on gray).
	 */
	public static AbstractColumn addDoubleColumnField(String propName, String propTitle, int width) {
		ColumnBuilder colBuilder = ColumnBuilder.getNew();
		colBuilder.setColumnProperty(propName, Double.class.getName()).setTitle(propTitle).setWidth(width)
				.setPattern("#,##0.00").setStyle(numberColumnFieldStyle()).setHeaderStyle(numberColumnHeaderStyle());

		return colBuilder.build();
	}

	/**
	 * Same Double column and pattern as the method above, but the caller supplies both styles,
	 * which go to the builder unchanged.
	 */
	public static AbstractColumn addDoubleColumnFieldWithStyle(String propName, String propTitle, Style numberColumnFieldStyle,
			Style numberColumnHeaderStyle, int width) {
		ColumnBuilder colBuilder = ColumnBuilder.getNew();
		colBuilder.setColumnProperty(propName, Double.class.getName()).setTitle(propTitle).setWidth(width)
				.setPattern("#,##0.00").setStyle(numberColumnFieldStyle).setHeaderStyle(numberColumnHeaderStyle);

		return colBuilder.build();
	}

	/**
	 * The property must hold java.lang.Integer values, since the column declares that class to the
	 * builder.
	 */
	public static AbstractColumn addIntegerColumnFieldWithStyle(String propName, String propTitle, Style numberColumnFieldStyle,
			Style numberColumnHeaderStyle, int width) {
		ColumnBuilder colBuilder = ColumnBuilder.getNew();
		colBuilder.setColumnProperty(propName, Integer.class.getName()).setTitle(propTitle).setWidth(width)
				.setPattern("#,##0.00").setStyle(numberColumnFieldStyle).setHeaderStyle(numberColumnHeaderStyle);

		return colBuilder.build();
	}

	/**
	 * Field text is size 9, not bold and vertically centered, with the default string header
	 * style.
	 */
	public static AbstractColumn addStringColumnField(String propName, String propTitle, int width) {
		ColumnBuilder colBuilder = ColumnBuilder.getNew();
		colBuilder.setColumnProperty(propName, String.class.getName()).setTitle(propTitle).setWidth(width)
				.setStyle(stringColumnFieldStyle()).setHeaderStyle(stringColumnHeaderStyle());

		return colBuilder.build();
	}

	public static AbstractColumn addStringColumnFieldWithStyle(String propName, String propTitle, Style stringColumnFieldStyle,
			Style stringColumnHeaderStyle, int width) {
		ColumnBuilder colBuilder = ColumnBuilder.getNew();
		colBuilder.setColumnProperty(propName, String.class.getName()).setTitle(propTitle).setWidth(width)
				.setStyle(stringColumnFieldStyle).setHeaderStyle(stringColumnHeaderStyle);

		return colBuilder.build();
	}

	/**
	 * Always picks portrait; only the paper size still comes from the terminal setting.
	 */
	public static void setOrientation(DynamicReportBuilder dynamicReportBuilder) {
		setPageSizeWithOrientation(dynamicReportBuilder, false);
	}

	/**
	 * Needs DataProvider to have a current terminal, because its report.paper_size property is
	 * read directly.
	 */
	public static void setPageSizeWithOrientation(DynamicReportBuilder dynamicReportBuilder, boolean isLandscape) {
		Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
		String paperSize = currentTerminal.getProperty("report.paper_size");

		if (isLandscape) {
			// The match ignores case against the enum constant name, so "a4" or "A4" selects A4. A
			// null, empty or any other value falls back to Letter.
			if (PaperSize.A4.name().equalsIgnoreCase(paperSize))
				dynamicReportBuilder.setPageSizeAndOrientation(Page.Page_A4_Landscape());
			else
				dynamicReportBuilder.setPageSizeAndOrientation(Page.Page_Letter_Landscape());
		}
		else {
			if (PaperSize.A4.name().equalsIgnoreCase(paperSize))
				dynamicReportBuilder.setPageSizeAndOrientation(Page.Page_A4_Portrait());
			else
				dynamicReportBuilder.setPageSizeAndOrientation(Page.Page_Letter_Portrait());
		}
	}

	/**
	 * Delegates down the chain to size 9, not bold.
	 */
	public static Style stringColumnFieldStyle() {
		return stringColumnFieldStyle(9);
	}

	public static Style stringColumnFieldStyle(int fontSize) {
		return stringColumnFieldStyle(fontSize, false);
	}

	/**
	 * Sets no horizontal alignment, so the style leaves alignment at its default.
	 */
	public static Style stringColumnFieldStyle(int fontSize, boolean isBold) {
		Style stringFieldStyle = new Style();
		stringFieldStyle.setVerticalAlign(VerticalAlign.MIDDLE);

		stringFieldStyle.setFont(new Font(fontSize, null, isBold));

		return stringFieldStyle;
	}

	/**
	 * Defaults to size 9, matching the string field default, so mixed columns line up in height.
	 */
	public static Style numberColumnFieldStyle() {
		return numberColumnFieldStyle(9);
	}

	public static Style numberColumnFieldStyle(int fontSize) {
		Style numberStyle = new Style();

		numberStyle.setFont(new Font(fontSize, null, false));

		// Right alignment keeps decimal points in a column lined up when the pattern fixes two
		// decimals.
		numberStyle.setHorizontalAlign(HorizontalAlign.RIGHT);

		return numberStyle;
	}

	/**
	 * Defaults to size 10, one point larger than the field text.
	 */
	public static Style numberColumnHeaderStyle() {
		return numberColumnHeaderStyle(10);
	}

	public static Style numberColumnHeaderStyle(int fontSize) {
		Style numberColumnHeaderStyle = new Style();
		numberColumnHeaderStyle.setFont(new Font(fontSize, null, true));
		numberColumnHeaderStyle.setBackgroundColor(Color.GRAY);
		numberColumnHeaderStyle.setTextColor(Color.WHITE);
		numberColumnHeaderStyle.setHorizontalAlign(HorizontalAlign.RIGHT);
		numberColumnHeaderStyle.setVerticalAlign(VerticalAlign.MIDDLE);
		// OPAQUE is needed for the gray background to be painted; a transparent element would show
		// white text on the page colour.
		numberColumnHeaderStyle.setTransparency(Transparency.OPAQUE);

		return numberColumnHeaderStyle;
	}

	public static Style stringColumnHeaderStyle() {
		return stringColumnHeaderStyle(9);
	}

	public static Style stringColumnHeaderStyle(int fontSize) {
		return stringColumnHeaderStyle(10, HorizontalAlign.LEFT);
	}

	/**
	 * Has the same bold white-on-gray look as the number header, with alignment chosen by the
	 * caller.
	 */
	public static Style stringColumnHeaderStyle(int fontSize, HorizontalAlign horizontalAlign) {
		Style stringColumnHeaderStyle = new Style();
		stringColumnHeaderStyle.setFont(new Font(fontSize, null, true));
		stringColumnHeaderStyle.setBackgroundColor(Color.GRAY);
		stringColumnHeaderStyle.setTextColor(Color.WHITE);
		stringColumnHeaderStyle.setHorizontalAlign(horizontalAlign);
		stringColumnHeaderStyle.setVerticalAlign(VerticalAlign.MIDDLE);
		stringColumnHeaderStyle.setTransparency(Transparency.OPAQUE);

		return stringColumnHeaderStyle;
	}

	/**
	 * The dashed top border separates totals from the rows above. Stretching with overflow lets a
	 * long value grow the element's height instead of being cut off.
	 */
	public static Style globalFooterVariableStyle(int fontSize) {
		Style headerVariablesStyle = new Style();
		headerVariablesStyle.setFont(new Font(fontSize, null, false));
		headerVariablesStyle.setBorderTop(Border.DASHED());
		headerVariablesStyle.setHorizontalAlign(HorizontalAlign.RIGHT);
		headerVariablesStyle.setVerticalAlign(VerticalAlign.TOP);
		headerVariablesStyle.setStretchWithOverflow(true);

		return headerVariablesStyle;
	}

	/**
	 * Defaults to right alignment and normal weight.
	 */
	public static Style groupVariablesStyle(int fontSize) {
		return groupVariablesStyle(fontSize, HorizontalAlign.RIGHT, false);
	}

	/**
	 * Differs from the footer style by a thin solid top border and explicit black text. It has no
	 * overflow stretching.
	 */
	public static Style groupVariablesStyle(int fontSize, HorizontalAlign horizontalAlign, boolean isBold) {
		Style groupVariablesStyle = new Style();
		groupVariablesStyle.setFont(new Font(fontSize, null, isBold));
		groupVariablesStyle.setTextColor(Color.BLACK);
		groupVariablesStyle.setBorderTop(Border.THIN());
		groupVariablesStyle.setHorizontalAlign(horizontalAlign);
		groupVariablesStyle.setVerticalAlign(VerticalAlign.TOP);

		return groupVariablesStyle;
	}

	/**
	 * The legend is left-aligned with a dashed top border to match the right-aligned footer values
	 * beside it.
	 */
	public static Style grandTotalLegendStyle(int fontSize, boolean isBold) {
		Style grandTotalLegendStyle = new Style();
		grandTotalLegendStyle.setFont(new Font(8, null, isBold));
		grandTotalLegendStyle.setBorderTop(Border.DASHED());
		grandTotalLegendStyle.setHorizontalAlign(HorizontalAlign.LEFT);
		grandTotalLegendStyle.setVerticalAlign(VerticalAlign.TOP);
		grandTotalLegendStyle.setStretchWithOverflow(true);

		return grandTotalLegendStyle;
	}

	/**
	 * Bold and centered, at the size the caller passes.
	 */
	public static Style titleStyle(int fontSize) {
		Style titleStyle = new Style();
		titleStyle.setFont(new Font(fontSize, null, true));
		titleStyle.setHorizontalAlign(HorizontalAlign.CENTER);

		return titleStyle;
	}

	/**
	 * Light gray, opaque and borderless, so shaded rows show no grid lines.
	 */
	public static Style oddRowStyle() {
		Style oddRowStyle = new Style();
		oddRowStyle.setBorder(Border.NO_BORDER());
		oddRowStyle.setBackgroundColor(Color.LIGHT_GRAY);
		oddRowStyle.setTransparency(Transparency.OPAQUE);
		return oddRowStyle;
	}

}
