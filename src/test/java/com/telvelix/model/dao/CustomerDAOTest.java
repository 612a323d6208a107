package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.util.AESencrp;

/**
 * 007-J04: customers through 007's CustomerDAO: a secret key is matched encrypted, an over-long
 * field is refused.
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
		assertNull(CustomerDAO.getInstance().findCustomerBySecretKey("4712")); //$NON-NLS-1$

		Customer longPhone = new Customer();
		longPhone.setName("Phone too long"); //$NON-NLS-1$
		longPhone.setMobileNo("0123456789012345678901234567890"); //$NON-NLS-1$
		assertThrows(PosException.class, () -> CustomerDAO.getInstance().save(longPhone));
	}
}
