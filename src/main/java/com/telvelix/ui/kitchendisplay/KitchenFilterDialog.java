/*
 * Builds a filter dialog with a check box for each printer and each order type, all checked at
 * start, from the full lists the two DAOs return when the dialog is made. Each box list and its
 * entity list are filled in the same loop, so index i of one matches index i of the other. After
 * the dialog closes, getPrinter and getOrderType turn the checked boxes back into entities. OK
 * clears the canceled flag before closing, while Cancel only closes.
 */
package com.telvelix.ui.kitchendisplay;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.OrderType;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Picks the printers and order types the kitchen display shows, each from a list of check boxes.
 */
public class KitchenFilterDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to allPrinters: printerBoxes.get(i) is the box for allPrinters.get(i), and
	 * orderTypeBoxes pairs with allOrderTypes the same way.
	 */
	private final List<JCheckBox> printerBoxes = new ArrayList<>();
	private final List<VirtualPrinter> allPrinters;
	private final List<JCheckBox> orderTypeBoxes = new ArrayList<>();
	private final List<OrderType> allOrderTypes;

	public KitchenFilterDialog() {
		super(Application.getPosWindow(), POSConstants.FILTER);
		allPrinters = VirtualPrinterDAO.getInstance().findAll();
		allOrderTypes = OrderTypeDAO.getInstance().findAll();
		JPanel panel = new JPanel(new MigLayout("wrap 1")); //$NON-NLS-1$
		panel.add(new JLabel(Messages.getString("KitchenFilterDialog.printers"))); //$NON-NLS-1$
		for (VirtualPrinter printer : allPrinters) {
			JCheckBox box = new JCheckBox(printer.getName(), true);
			printerBoxes.add(box);
			panel.add(box);
		}
		panel.add(new JLabel(Messages.getString("KitchenFilterDialog.orderTypes"))); //$NON-NLS-1$
		for (OrderType orderType : allOrderTypes) {
			JCheckBox box = new JCheckBox(orderType.getName(), true);
			orderTypeBoxes.add(box);
			panel.add(box);
		}
		PosButton okButton = new PosButton(POSConstants.OK);
		// Only OK marks the dialog as not canceled, so callers can tell the two buttons apart.
		okButton.addActionListener(e -> {
			setCanceled(false);
			dispose();
		});
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> dispose());
		panel.add(okButton, "split 2, right"); //$NON-NLS-1$
		panel.add(cancelButton);
		getContentPane().add(panel);
	}

	public List<VirtualPrinter> getPrinter() {
		return selected(allPrinters, printerBoxes);
	}

	public List<OrderType> getOrderType() {
		return selected(allOrderTypes, orderTypeBoxes);
	}

	/**
	 * Walks the entities by index and keeps those whose box is checked, in list order. With
	 * printers A, B and C and only B unchecked, it returns [A, C]. With nothing checked, the list
	 * is empty.
	 */
	private static <T> List<T> selected(List<T> all, List<JCheckBox> boxes) {
		List<T> selected = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			if (boxes.get(i).isSelected()) {
				selected.add(all.get(i));
			}
		}
		return selected;
	}
}
