package com.telvelix.report.model;

import com.telvelix.services.report.CashDrawerDetailReport;
import com.telvelix.swing.ListTableModel;

/**
 * A table of cash drawer detail report lines; each kind of line says what its columns show.
 */
public abstract class CashDrawerDetailReportModel extends ListTableModel<CashDrawerDetailReport> {
}
