/*
 * Checks a save, get, update and delete round trip for blood donation records and a saveOrUpdate
 * for discharge records.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BloodDonationHistory;
import com.telvelix.model.DischargeRecord;

/** The plain clinic DAOs store, read back, change and delete their rows. */
class ClinicCrudDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void saveUpdateDeleteThroughTheProgramsDaos() {
		// The DAO is held through its interface type, so the calls below go through that contract.
		com.telvelix.model.dao.iface.BloodDonationHistoryDAO donations = BloodDonationHistoryDAO.getInstance();
		BloodDonationHistory donation = new BloodDonationHistory();
		donation.setBloodBagNo("BAG-7");
		donation.setBloodGroup("O+");
		String id = donations.save(donation);
		assertEquals("O+", donations.get(id).getBloodGroup());
		// The change is made on the same object, written with update and then read back by the
		// same id.
		donation.setBloodGroup("A-");
		donations.update(donation);
		assertEquals("A-", donations.get(id).getBloodGroup());
		donations.delete(id);
		// After delete by id, get gives null.
		assertNull(donations.get(id));

		DischargeRecord record = new DischargeRecord();
		record.setAdmissionId("adm-1");
		record.setStatus("DISCHARGED");
		// saveOrUpdate on a new record assigns the id used to read it back.
		DischargeRecordDAO.getInstance().saveOrUpdate(record);
		assertEquals("adm-1", DischargeRecordDAO.getInstance().get(record.getId()).getAdmissionId());
	}
}
