/*
 * Finds the TerminalPrinters rows that tie a terminal to the device it prints a virtual printer's
 * jobs on. The one-argument lookup takes the application's current terminal and hands it to the
 * two-argument one. Each lookup opens its own session and closes it before returning, so callers
 * get rows detached from any session.
 */
package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.VirtualPrinter;

public class TerminalPrintersDAO extends BaseTerminalPrintersDAO {

	public TerminalPrintersDAO() {
	}

	/**
	 * The device this terminal prints the virtual printer's jobs on, or null.
	 */
	public TerminalPrinters findPrinters(VirtualPrinter virtualPrinter) {
		return findPrinters(com.telvelix.main.Application.getInstance().getTerminal(), virtualPrinter);
	}

	public TerminalPrinters findPrinters(Terminal terminal, VirtualPrinter virtualPrinter) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(TerminalPrinters.PROP_TERMINAL, terminal));
			criteria.add(Restrictions.eq(TerminalPrinters.PROP_VIRTUAL_PRINTER, virtualPrinter));
			// Limiting to one row stops uniqueResult from failing when several rows match the same
			// terminal and virtual printer; which of them comes back is then left unordered.
			criteria.setMaxResults(1);
			return (TerminalPrinters) criteria.uniqueResult();
		}
	}

	/**
	 * The devices the terminal prints on for the virtual printers of the type (VirtualPrinter.KITCHEN
	 * or RECEIPT).
	 */
	public java.util.List<TerminalPrinters> findPrinters(Terminal terminal, int virtualPrinterType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(TerminalPrinters.PROP_TERMINAL, terminal));
			// The alias joins each row's virtual printer so that its type can be matched; being an
			// inner join, it drops rows that have no virtual printer.
			criteria.createAlias(TerminalPrinters.PROP_VIRTUAL_PRINTER, "vp"); //$NON-NLS-1$
			criteria.add(Restrictions.eq("vp." + VirtualPrinter.PROP_TYPE, virtualPrinterType)); //$NON-NLS-1$
			return criteria.list();
		}
	}
}
