/*
 * Shows a scrollable preview of purchase orders rendered as receipt reports, with buttons to
 * reorder, email, print or close. The constructor builds the whole view through createReportView,
 * which renders every order into reportPanel. Email and print each render every order again,
 * stamping a name and the receipt printer before sending or printing. Reorder copies the first
 * order, opens it in an editor, appends the edited order to the same orders list and may print it,
 * then raises the flag read through isReorder.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.mailservices.MailService;
import com.telvelix.main.Application;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosOptionPane;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.TicketReceiptView;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

public class PurchaseOrderInfoDialog extends POSDialog {
	/**
	 * Holds the caller's list itself, not a copy, so an order appended after a reorder is also
	 * visible to the caller and through getPurchaseOrders.
	 */
	private List<PurchaseOrder> orders;
	private JPanel reportPanel;
	/**
	 * Set to true once reorder() has run, whether or not the editor was then cancelled.
	 */
	private boolean reorder = false;
	private PosButton reorderButton;

	private PosButton printButton;
	private JPanel contentPanel;

	private PosButton emailButton;

	public PurchaseOrderInfoDialog(List<PurchaseOrder> purchaseOrders) {
		super(POSUtil.getBackOfficeWindow());
		setTitle(InvMessages.getString("Inventory.POD.20"));
		this.orders = purchaseOrders;
		createReportView();
	}

	public void createReportView() {
		contentPanel = new JPanel(new BorderLayout());
		// "wrap 1" gives each order's report its own row, and "ax 50%" centres the column of
		// reports horizontally.
		reportPanel = new JPanel(new MigLayout("wrap 1, ax 50%", "", ""));
		PosScrollPane scrollPane = new PosScrollPane(reportPanel);

		// Scrolls 20 pixels per wheel or arrow step, so long reports don't crawl.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);

		// A rendering failure is logged and reported, but the dialog is still built with its
		// buttons, and any reports rendered before the failure stay in the panel.
		try {
			createReport();
		} catch (Exception e) {
			PosLog.error(PurchaseOrderInfoDialog.class, e.getMessage(), e);
			POSMessageDialog.showError(POSUtil.getFocusedWindow(),
					InvMessages.getString("Inventory.POD.0"));
		}

		setLayout(new BorderLayout());
		contentPanel.add(scrollPane);

		add(contentPanel);

		JPanel bottomPanel = new JPanel();
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		reorderButton = new PosButton(InvMessages.getString("Inventory.POD.1"));
		reorderButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The preview closes before the editor opens. With an empty orders list nothing is
				// reordered, but the dialog is still closed.
				setCanceled(true);
				dispose();

				// Only the first order is reordered
				for (Iterator<PurchaseOrder> iterator = orders.iterator(); iterator.hasNext();) {
					PurchaseOrder purchaseOrder = iterator.next();
					reorder(purchaseOrder);
					break;
				}

			}
		});
		bottomPanel.add(reorderButton);
		
		emailButton = new PosButton(InvMessages.getString("Inventory.POD.2"));
		emailButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					// The first failing order ends the loop, so later orders are not mailed, and
					// one generic message is shown.
					emailOrders();
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							InvMessages.getString("Inventory.POD.3"));
				}
			}
		});
		bottomPanel.add(emailButton);

		printButton = new PosButton(InvMessages.getString("Inventory.POD.4"));
		printButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					print();
				} catch (Exception ex) {
					BOMessageDialog.showError(ex);
				}
			}
		});
		bottomPanel.add(printButton);

		PosButton btnClose = new PosButton();
		btnClose.setText(InvMessages.getString("PurchaseOrderInfoDialog.0"));
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		bottomPanel.add(btnClose);

	}

	private void emailOrders() throws Exception {

		// Each order is rendered afresh rather than reusing the preview, then given the same name
		// and printer property that print() uses. doEmail prompts once per order, in list order.
		for (PurchaseOrder order : orders) {
			try {
				JasperPrint print = ReceiptPrintService
						.createPurchaseOrderPrint(order);
				print.setName("PURCHASE_ORDER_" + order.getOrderId());
				print.setProperty("printerName", DataProvider.get()
						.getPrinters().getReceiptPrinter());
				doEmail(print, order);
			} catch (Exception ex) {
				throw ex;
			}
		}

	}
	
	public void doEmail(JasperPrint print, PurchaseOrder order) throws Exception {
		
		String pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		String email = PosOptionPane.showInputDialog(InvMessages.getString("Inventory.POD.33"), order.getVendor().getEmail());
		
		// A null result means the prompt was cancelled. An empty string fails the pattern instead
		// and is asked again.
		if(email==null) return;
				
		if (Pattern.compile(pattern).matcher(email).matches()) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();		
			JRPdfExporter exporter = new JRPdfExporter();
			exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, print);
			exporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, os);
			try {
				exporter.exportReport();
			} catch (JRException e1) {
				PosLog.error(getClass(), e1);
			}
			byte[] reportIntoPDF = os.toByteArray();
			// The attachment name embeds the order id, e.g. order 42 gives "PurchaseOrder_42.pdf".
			String fileName = "PurchaseOrder_"+order.getOrderId()+".pdf";
			MailService.sendMail(email, InvMessages.getString("Inventory.POD.34"),
					InvMessages.getString("Inventory.POD.34"), fileName, fileName,
					reportIntoPDF);
			
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
					InvMessages.getString("Inventory.POD.36"));
		}
		else {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(),
					InvMessages.getString("Inventory.POD.37"));
			doEmail(print, order);
		}
	}

	/**
	 * Renders orders in list order and adds one report panel per order. An exception stops the
	 * loop and reaches createReportView's handler.
	 */
	public void createReport() throws Exception {
		for (int i = 0; i < orders.size(); i++) {
			PurchaseOrder purchaseOrder = orders.get(i);
			JasperPrint print = ReceiptPrintService
					.createPurchaseOrderPrint(purchaseOrder);
			TicketReceiptView ticketReceiptView = new TicketReceiptView(print);
			reportPanel.add(ticketReceiptView.getReportPanel());
		}
	}

	/**
	 * Prints every order to the configured receipt printer. The first failure aborts the remaining
	 * orders and is shown by the print button's handler.
	 */
	public void print() throws Exception {
		for (PurchaseOrder order : orders) {
			try {
				JasperPrint print = ReceiptPrintService.createPurchaseOrderPrint(order);
				print.setName("PURCHASE_ORDER_" + order.getOrderId());
				print.setProperty("printerName", DataProvider.get()
						.getPrinters().getReceiptPrinter());
				ReceiptPrintService.printQuitely(print);
			} catch (Exception ex) {
				throw ex;
			}
		}
	}

	public List<PurchaseOrder> getPurchaseOrders() {
		return orders;
	}

	public JPanel getReportPanel() {
		return reportPanel;
	}

	/**
	 * Builds a fresh order rather than editing the source. It copies the properties, stamps the
	 * current terminal and time, and copies each item's quantity, menu item, names, price, unit,
	 * tax rate and beverage flag. Received quantities, notes, customers and SKU are not set on the
	 * copies.
	 */
	private void reorder(PurchaseOrder purchaseOrder) {
		PurchaseOrder pOrder = new PurchaseOrder();
		pOrder.setProperties(purchaseOrder.getProperties());
		pOrder.setTerminal(Application.getInstance().getTerminal());
		pOrder.setCreatedDate(Calendar.getInstance().getTime());

		List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
		for (PurchaseOrderItem item : purchaseOrder.getOrderItems()) {
			PurchaseOrderItem pOrderItem = new PurchaseOrderItem();
			pOrderItem.setItemQuantity(item.getItemQuantity());
			pOrderItem.setMenuItemId(item.getMenuItemId());
			pOrderItem.setName(item.getName());
			pOrderItem.setGroupName(item.getGroupName());
			pOrderItem.setCategoryName(item.getCategoryName());
			pOrderItem.setUnitPrice(item.getUnitPrice());
			pOrderItem.setItemUnitName(item.getItemUnitName());
			pOrderItem.setTaxRate(item.getTaxRate());
			pOrderItem.setBeverage(item.isBeverage());

			// The link is set on both sides: each copy points to the new order and is added to its
			// item collection.
			pOrderItem.setPurchaseOrder(pOrder);
			pOrder.addToorderItems(pOrderItem);

		}
		

		openOrderEditor(pOrder);
		
		reorder=true;
	}
	
	private void openOrderEditor(final PurchaseOrder purchaseOrder) {
		try {
			final PurchaseOrderForm form = new PurchaseOrderForm(
					purchaseOrder);
			final BeanEditorDialog editorDialog = new BeanEditorDialog(
					POSUtil.getBackOfficeWindow(), form);
			// The HTML label stacks the two message strings on two centred lines.
			final PosButton posButton =new PosButton("<html><center>"+InvMessages.getString("Inventory.POD.5")+"&<br>"+InvMessages.getString("Inventory.POD.8")+"</center></html>");

			posButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// If the form rejects its input, the editor stays open and nothing is saved.
					if (!form.updateModel()) {
						return;
					}

					PurchaseOrder purchaseOrder = form.getBean();
					List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
					
					for (PurchaseOrderItem purchaseOrderItem : orderItems) {
						// Outstanding quantity is the amount ordered minus the amount received,
						// e.g. 10 ordered and 4 received leaves 6 to receive.
						purchaseOrderItem.setQuantityToReceive(purchaseOrderItem.getItemQuantity() - purchaseOrderItem.getQuantityReceived());
					}
					
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, true);
					editorDialog.dispose();
				}
			});
			// The existing first button is relabelled before the new button is inserted at index
			// 0. Reversing these steps would relabel the new button instead.
			PosButton posButton1 = (PosButton) editorDialog.getButtonPanel().getComponent(0);
			posButton1.setText(InvMessages.getString("Inventory.POD.9"));
			
			editorDialog.getButtonPanel().add(posButton,0);
			editorDialog.openWithScale(830, 630);

			// A cancelled editor appends nothing and skips the print prompt.
			if (editorDialog.isCanceled()) {
				return;
			}

			PurchaseOrder newOrder = form.getBean();
			orders.add(newOrder);
			
			promptPrint(newOrder);

		} catch (Exception x1) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x1);
		}
	}

	/**
	 * Builds the prompt from two message parts around the new order id. On confirmation it prints
	 * exactly as print() does for one order.
	 */
	private void promptPrint(PurchaseOrder newOrder) throws Exception {
		try {
			
			if(POSMessageDialog.showMessageAndPromtToPrint(POSUtil.getBackOfficeWindow(), InvMessages.getString("Inventory.POD.10")+newOrder.getOrderId()+InvMessages.getString("Inventory.POD.11"))) {
				
				JasperPrint print = ReceiptPrintService
						.createPurchaseOrderPrint(newOrder);
				print.setName("PURCHASE_ORDER_" + newOrder.getOrderId());
				print.setProperty("printerName", DataProvider.get()
						.getPrinters().getReceiptPrinter());
				ReceiptPrintService.printQuitely(print);
				
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public boolean isReorder() {
		return reorder;
	}
}
