/*
 * Saves two projects and a quotation and checks the ids their generators give. Project ids start
 * with today's date in the sequence number's format and the part after the sixth character rises
 * by one between the two saves; the quotation id is Q, today's date and three digits, and can be
 * read back by that id.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Project;
import com.telvelix.model.Quotation;
import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.dao.QuotationDAO;

/** Ids of projects and quotations come from the generators their mappings name. */
class IdGeneratorTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void projectAndQuotationIdsAreDatePlusDailySequence() {
		// Uses the same date format object as the sequence numbers, so the prefix matches what the
		// generator writes.
		String today = SequenceNumber.yearMonthDayFormat.format(new Date());
		Project first = new Project();
		first.setName("Roof");
		ProjectDAO.getInstance().save(first);
		Project second = new Project();
		// The second project has no name, so saving it needs only the generated id.
		ProjectDAO.getInstance().save(second);
		assertTrue(first.getId().startsWith(today), first.getId());
		// The part after the sixth character is read as the daily sequence, so consecutive saves
		// differ by one, such as 7 then 8.
		assertEquals(Integer.parseInt(first.getId().substring(6)) + 1, Integer.parseInt(second.getId().substring(6)));

		Quotation quotation = new Quotation();
		quotation.setCreateDate(new Date());
		QuotationDAO.getInstance().save(quotation);
		assertTrue(quotation.getId().matches("Q" + today + "\\d{3}"), quotation.getId());
		// Reading back by the generated id returns the same row, so the id is the stored key.
		assertEquals(quotation.getId(), QuotationDAO.getInstance().get(quotation.getId()).getId());
	}
}
