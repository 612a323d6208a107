package com.telvelix.report.chart;

import com.telvelix.POSConstants;
import com.telvelix.util.NumberUtil;

import org.jfree.chart.labels.StandardCategorySeriesLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * The legend label shows the series total ahead of its key, for example "Total: (42) Beef Burger"
 * (the exact prefix comes from POSConstants.TOTAL).
 */
public class OroStandardCategorySeriesLabelGenerator extends StandardCategorySeriesLabelGenerator {
	/**
	 * Creates a label showing the total value and the row key of the series.
	 * 
	 * @param dataset
	 *            the dataset.
	 * @param row
	 *            the series' row index.
	 * 
	 * @return The label.
	 */
	@Override
	public String generateLabel(CategoryDataset dataset, int row) {

		Object rowKey = dataset.getRowKey(row);
		// Reading (row, row) assumes each row's value sits in the column with the same index, as
		// with datasets built with row key equal to column key.
		return String.format(POSConstants.TOTAL + ": (%s) %s", NumberUtil.format(dataset.getValue(row, row)), rowKey.toString()); //$NON-NLS-1$
	}
}
