/*
 * Exercises the plain save, get, update, ordered list and delete calls of several DAOs on the
 * shared test database, one test for chemo cycles and their notes and one for document metadata,
 * invoice templates and store balances.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ChemoCycle;
import com.telvelix.model.ChemoProcessNote;
import com.telvelix.model.DocumentMeta;
import com.telvelix.model.InvoiceTemplate;
import com.telvelix.model.StoreBalance;

/** The chemo cycle, chemo note, document, invoice template and store balance DAOs store, find, order and delete their rows. */
class ChemoAndDocumentCrudDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void chemoCyclesAndNotes() {
		ChemoCycleDAO cycles = ChemoCycleDAO.getInstance();
		ChemoCycle second = new ChemoCycle();
		second.setCycleNumber(2);
		ChemoCycle first = new ChemoCycle();
		first.setCycleNumber(1);
		first.setStatus("SCHEDULED");
		// save returns the generated id and is expected to fill the last update time as well.
		String id = cycles.save(second);
		cycles.save(first);
		assertNotNull(id);
		assertNotNull(cycles.get(id).getLastUpdateTime());
		// The default order is expected to put cycle 1 first, though it was saved after cycle 2.
		assertEquals(Integer.valueOf(1), cycles.findAll(cycles.getDefaultOrder()).get(0).getCycleNumber());

		ChemoProcessNote note = new ChemoProcessNote();
		note.setDate(new Date());
		note.setNote("Pre-medication given");
		note.setChemoCycle(first);
		ChemoProcessNoteDAO.getInstance().save(note);
		// The note is expected to load with a cycle equal to the one it was saved with.
		assertEquals(first, ChemoProcessNoteDAO.getInstance().get(note.getId()).getChemoCycle());
		// Only the cycle without a note is deleted, by its id, after which get gives null.
		cycles.delete(id);
		assertNull(cycles.get(id));
	}

	@Test
	void documentMetaInvoiceTemplateAndStoreBalance() {
		DocumentMeta meta = new DocumentMeta();
		meta.setR2Key("DOCUMENTS/t1/Customer/42/abc/x_scan.pdf");
		meta.setFileSize(12L);
		DocumentMetaDAO.getInstance().save(meta);
		// The file size comes back as the same 12.
		assertEquals(12L, DocumentMetaDAO.getInstance().get(meta.getId()).getFileSize());

		InvoiceTemplate template = new InvoiceTemplate();
		template.setName("Default");
		template.setTemplate("Dear $customerName");
		// saveOrUpdate stores the new template and gives it the id that the later update and get
		// rely on.
		InvoiceTemplateDAO.getInstance().saveOrUpdate(template);
		template.setName("Proposal");
		InvoiceTemplateDAO.getInstance().update(template);
		assertEquals("Proposal", InvoiceTemplateDAO.getInstance().get(template.getId()).getName());

		StoreBalance balance = new StoreBalance();
		balance.setBalance(150.5);
		StoreBalanceDAO.getInstance().save(balance);
		StoreBalanceDAO.getInstance().delete(balance);
		// The list is expected to be empty after this one delete, so the test assumes no other
		// store balance rows exist.
		assertTrue(StoreBalanceDAO.getInstance().findAll().isEmpty());
	}
}
