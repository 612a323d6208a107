package com.telvelix.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalPrinters;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalPrintersDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.report.TicketDataSource;
import com.telvelix.report.TicketPrintProperties;

/**
 * A ticket printed on the terminal's receipt printer (the PDF
 * printer, or an ESC/POS printer on the network, played here by a socket), its kitchen items sent
 * to the kitchen printer, and the ITextPrinter's PDF receipt.
 */
class ReceiptPrintingTest {
	private static Terminal terminal;
	private static File pdfDir;

	@BeforeAll
	static void terminalAndStore() throws Exception {
		TestDatabase.open();
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		store.setName("Print Cafe"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		terminal = new Terminal();
		terminal.setId(4801);
		terminal.setName("receipt till"); //$NON-NLS-1$
		terminal.setTerminalKey("receipt-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		pdfDir = Files.createTempDirectory("pdf-printer").toFile(); //$NON-NLS-1$
		System.setProperty("pdf.printer.dir", pdfDir.getAbsolutePath()); //$NON-NLS-1$
	}

	@AfterEach
	void removePrinters() {
		for (TerminalPrinters printers : TerminalPrintersDAO.getInstance().findAll()) {
			TerminalPrintersDAO.getInstance().delete(printers);
		}
		ReceiptPrintServiceProvider.set(null);
	}

	private static TerminalPrinters printer(int type, String deviceName, Integer port) {
		VirtualPrinter virtualPrinter = new VirtualPrinter();
		virtualPrinter.setName(type == VirtualPrinter.RECEIPT ? "Receipt" : "Kitchen"); //$NON-NLS-1$ //$NON-NLS-2$
		virtualPrinter.setType(type);
		VirtualPrinterDAO.getInstance().saveOrUpdate(virtualPrinter);
		TerminalPrinters printers = new TerminalPrinters();
		printers.setTerminal(terminal);
		printers.setVirtualPrinter(virtualPrinter);
		printers.setPrinterName(deviceName);
		if (port != null) {
			printers.addProperty("printerType", PrinterType.NETWORK.getName()); //$NON-NLS-1$
			printers.addProperty("ipAddress", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
			printers.addProperty("ipPort", String.valueOf(port)); //$NON-NLS-1$
		}
		TerminalPrintersDAO.getInstance().saveOrUpdate(printers);
		return printers;
	}

	private static Ticket ticket() {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		for (String name : new String[] { "Flat white", "Lemon cake" }) { //$NON-NLS-1$ //$NON-NLS-2$
			TicketItem item = new TicketItem();
			item.setName(name);
			item.setUnitPrice(name.startsWith("Flat") ? 3.5 : 4.25); //$NON-NLS-1$
			item.setQuantity(2.0);
			item.setShouldPrintToKitchen(true);
			ticket.addTicketItem(item);
		}
		ticket.calculatePrice();
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	private static void useService(String printerType) {
		terminal.addProperty("receipt.printer_type", printerType); //$NON-NLS-1$
		ReceiptPrintServiceProvider.set(null);
	}

	private static CompletableFuture<String> networkPrinter(ServerSocket server) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				server.setSoTimeout(30000);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void theJasperReceiptOnThePdfPrinterListsTheItemsAndTheTotal() throws Exception {
		useService("Standard"); //$NON-NLS-1$
		printer(VirtualPrinter.RECEIPT, ReceiptPrintService.OROPOS_PDF_PRINTER, null);
		Ticket ticket = ticket();

		ReceiptPrintService.printTicket(ticket, "Customer Copy"); //$NON-NLS-1$

		File[] files = pdfDir.listFiles((dir, name) -> name.startsWith("ORDER-" + ticket.getId() + "-[")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, files.length);
		String text;
		try (PDDocument pdf = PDDocument.load(files[0])) {
			text = new PDFTextStripper().getText(pdf);
		}
		assertTrue(text.contains("Flat white"), text); //$NON-NLS-1$
		assertTrue(text.contains("Lemon cake"), text); //$NON-NLS-1$
		assertTrue(text.contains("15.50"), text); //$NON-NLS-1$
		assertTrue(text.contains("Customer Copy"), text); //$NON-NLS-1$
	}

	@Test
	void theEscPosReceiptGoesToTheNetworkPrinterAndIsCut() throws Exception {
		useService("EscPOS"); //$NON-NLS-1$
		try (ServerSocket server = new ServerSocket(0)) {
			printer(VirtualPrinter.RECEIPT, "till printer", server.getLocalPort()); //$NON-NLS-1$
			CompletableFuture<String> printed = networkPrinter(server);

			ReceiptPrintService.printTicket(ticket());

			String bytes = printed.get(30, TimeUnit.SECONDS);
			assertTrue(bytes.startsWith("\u001b@"), "the printer is initialised first"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(bytes.contains("Lemon cake"), bytes); //$NON-NLS-1$
			assertTrue(bytes.contains("15.50"), bytes); //$NON-NLS-1$
			assertTrue(bytes.endsWith("\u001dV\u0000"), "the paper is cut at the end"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	void theKitchenItemsArePrintedOnTheKitchenPrinterAndMarkedSent() throws Exception {
		useService("EscPOS"); //$NON-NLS-1$
		try (ServerSocket server = new ServerSocket(0)) {
			printer(VirtualPrinter.KITCHEN, "grill printer", server.getLocalPort()); //$NON-NLS-1$
			CompletableFuture<String> printed = networkPrinter(server);
			Ticket ticket = ticket();

			ReceiptPrintService.printToKitchen(ticket);

			String bytes = printed.get(30, TimeUnit.SECONDS);
			assertTrue(bytes.contains("2x Flat white"), bytes); //$NON-NLS-1$
			assertTrue(bytes.contains("Kitchen"), bytes); //$NON-NLS-1$
			Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			assertTrue(stored.getTicketItems().get(0).isPrintedToKitchen());
		}
	}

	@Test
	void kitchenItemsStayUnsentWhenTheKitchenPrinterIsOffline() throws Exception {
		useService("EscPOS"); //$NON-NLS-1$
		int offlinePort;
		try (ServerSocket closed = new ServerSocket(0)) {
			offlinePort = closed.getLocalPort();
		}
		printer(VirtualPrinter.KITCHEN, "grill printer", offlinePort); //$NON-NLS-1$
		Ticket ticket = ticket();

		ReceiptPrintService.printToKitchen(ticket);

		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertFalse(stored.getTicketItems().get(0).isPrintedToKitchen());
	}

	@Test
	void theITextReceiptIsAPdfWithTheItemLines() throws Exception {
		Ticket ticket = ticket();
		HashMap map = ReceiptPrintService.populateTicketProperties(ticket, DataProvider.get().getStore(), new TicketPrintProperties(null, false, true, true),
				null, false, false, true);
		ITextPrinter printer = ITextPrinter.create();

		printer.createReport(null, map, new TicketDataSource(ticket));

		String text;
		try (PDDocument pdf = PDDocument.load(printer.getPrintableByteArray())) {
			text = new PDFTextStripper().getText(pdf);
		}
		assertTrue(text.contains("2x Flat white"), text); //$NON-NLS-1$
		assertTrue(text.contains("15.50"), text); //$NON-NLS-1$
	}
}
