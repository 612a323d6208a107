/*
 * Saves customers and patients through the CustomerDAO singleton into the shared test database and
 * checks what comes back. The first test stores a secret code that is already encrypted with
 * AESencrp and then looks it up by the plain code, so the lookup has to match against the
 * encrypted form. A mobile number of 31 characters must make save throw PosException. The second
 * test saves three patients under two sources and reads the source report with every argument
 * null.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Patient;
import com.telvelix.report.PatientSourceReportData;
import com.telvelix.util.AESencrp;

/**
 * Customers through CustomerDAO: a secret key is matched encrypted, an over-long
 * field is refused; patients are counted per source.
 */
class CustomerDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void aCustomerIsFoundByTheSecretKeyStoredEncryptedAndLongFieldsAreRefused() throws Exception {
		Customer member = new Customer();
		member.setName("Nadia Karim"); //$NON-NLS-1$
		member.setActive(true);
		member.setSecretCode(AESencrp.getEncrypedString("4711")); //$NON-NLS-1$
		CustomerDAO.getInstance().save(member);

		assertEquals(member.getId(), CustomerDAO.getInstance().findCustomerBySecretKey("4711").getId()); //$NON-NLS-1$
		// A code that differs by one digit finds nothing and returns null rather than throwing.
		assertNull(CustomerDAO.getInstance().findCustomerBySecretKey("4712")); //$NON-NLS-1$

		Customer longPhone = new Customer();
		longPhone.setName("Phone too long"); //$NON-NLS-1$
		longPhone.setMobileNo("0123456789012345678901234567890"); //$NON-NLS-1$
		assertThrows(PosException.class, () -> CustomerDAO.getInstance().save(longPhone));
	}

	/**
	 * Saves a named patient with the given source and active flag; Patient goes through
	 * CustomerDAO's save like any customer.
	 */
	private static void patient(String sourceId, boolean active) {
		Patient patient = new Patient();
		patient.setName("Patient of " + sourceId); //$NON-NLS-1$
		patient.setPatientSourceId(sourceId);
		patient.setActive(active);
		CustomerDAO.getInstance().save(patient);
	}

	@Test
	void patientsAreCountedPerSourceWithTheActiveOnes() {
		patient("walk-in", true); //$NON-NLS-1$
		patient("walk-in", false); //$NON-NLS-1$
		patient("referral", true); //$NON-NLS-1$

		java.util.Map<String, PatientSourceReportData> rows = new java.util.HashMap<>();
		// Rows are keyed by source id so the checks do not depend on the order of rows in the
		// report.
		for (PatientSourceReportData row : CustomerDAO.getInstance().getPatientSourceReport(null, null, null)) {
			rows.put(row.getPatientSourceId(), row);
		}

		// The walk-in source has one active and one inactive patient, which gives 2 in all and 1
		// active.
		assertEquals(2L, rows.get("walk-in").getPatientCount()); //$NON-NLS-1$
		assertEquals(1L, rows.get("walk-in").getActivePatientCount()); //$NON-NLS-1$
		assertEquals(1L, rows.get("referral").getPatientCount()); //$NON-NLS-1$
	}
}
