/*
 * Checks that the back office dashboard, opened from the Explorers menu, charts a stored ticket's
 * item quantity and leaves out the voided item. One ticket with two same-named items is saved, the
 * dashboard tab is opened, and its chart panels are scanned for a category dataset keyed by the
 * item name. The window is closed before the assertion, so a wrong value still leaves no window
 * open.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;

/**
 * The back office's dashboard charts the items sold this week from the stored tickets.
 */
class DashboardExplorerTest {

	@Test
	void theTopItemsChartShowsTheStoredSales() throws Exception {
		// Skips instead of failing where no display exists, since the window and its charts are
		// real Swing components.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dashboard needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setVoided(false);
		TicketItem latte = new TicketItem();
		latte.setName("Dashboard latte"); //$NON-NLS-1$
		latte.setCreateDate(new Date());
		latte.setQuantity(5000.0);
		latte.setVoided(false);
		ticket.addTicketItem(latte);
		// The voided item has the same name with 700, so the expected 5000 shows voided items are
		// left out; counting both would give 5700.
		TicketItem voided = new TicketItem();
		voided.setName("Dashboard latte"); //$NON-NLS-1$
		voided.setCreateDate(new Date());
		voided.setQuantity(700.0);
		voided.setVoided(true);
		ticket.addTicketItem(voided);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		BackOfficeWindow window = BackOfficeWindow.getInstance();
		clickMenu(window.getExplorerMenu(), Messages.getString("BackOfficeWindow.dashboard")); //$NON-NLS-1$
		DashboardExplorer dashboard = waitFor(() -> find(window.getTabbedPane(), DashboardExplorer.class).stream().findFirst().orElse(null));
		// The supplier returns null until a category chart has a row keyed by the item name, so
		// waitFor keeps polling while the charts fill. The value is read where both row and column
		// keys are that name.
		Number sold = waitFor(() -> {
			for (ChartPanel panel : find(dashboard, ChartPanel.class)) {
				if (panel.getChart().getPlot() instanceof CategoryPlot) {
					CategoryDataset dataset = panel.getChart().getCategoryPlot().getDataset();
					if (dataset.getRowKeys().contains("Dashboard latte")) { //$NON-NLS-1$
						return dataset.getValue("Dashboard latte", "Dashboard latte"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
		assertEquals(5000.0, sold.doubleValue(), 1e-9);
	}
}
