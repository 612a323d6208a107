package com.telvelix.report.chart;

import com.telvelix.POSConstants;
import com.telvelix.util.NumberUtil;

import org.jfree.chart.labels.StandardXYSeriesLabelGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * The legend label shows the sum of every y value in the series ahead of its key.
 */
public class OroStandardXYSeriesLabelGenerator extends StandardXYSeriesLabelGenerator {
	

	/**
	 * Creates a label showing the sum of all y values and the key of the series.
	 * 
	 * @param dataset
	 *            the dataset.
	 * @param series
	 *            the series index.
	 * 
	 * @return The label.
	 */
	@Override
	public String generateLabel(XYDataset dataset, int series) {
		double val = 0;
		
		int itemCount = dataset.getItemCount(series);
		
		for(int i = 0; i < itemCount; i++) {
			// A null y value comes back as NaN, which would make the whole total NaN.
			val += dataset.getYValue(series, i);
		}
		
		Object seriesKey = dataset.getSeriesKey(series);
		return String.format(POSConstants.TOTAL + ": (%s) %s", NumberUtil.format(Double.valueOf(val)), seriesKey); //$NON-NLS-1$
	}
}
