package com.telvelix.model.dao.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.telvelix.SystemProperties;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MemberType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;

/**
 * 008-J66: run as the Salesforce (ixbedex) program, an item's tax group is found by its Salesforce
 * type and the customer's member type, and an unknown location is kept as a deleted one.
 */
class IxbedexCacheManagerTest {

	@AfterEach
	void back() {
		SystemProperties.setIxbeDex(false);
		DataProvider.get().initialize();
	}

	private static TaxGroup group(String name, String billingRecordType, double rate) {
		Tax tax = new Tax();
		tax.setName(name + " tax");
		tax.setRate(rate);
		TaxDAO.getInstance().save(tax);
		TaxGroup group = new TaxGroup();
		group.setName(name);
		group.setType("J66 Food");
		group.setBillingRecordType(billingRecordType);
		group.addTotaxes(tax);
		TaxGroupDAO.getInstance().save(group);
		return group;
	}

	@Test
	void itemTaxGroupFollowsTypeAndMemberType() {
		TestDatabase.open();
		TaxGroup guests = group("J66 guests", null, 5);
		TaxGroup members = group("J66 members", MemberType.MEMBER.name(), 7);
		SystemProperties.setIxbeDex(true);
		DataProvider.get().initialize();
		assertTrue(DataProvider.get().getCacheManager() instanceof IxbedexCacheManager);

		MenuItem soup = new MenuItem();
		soup.setName("J66 soup");
		soup.setCmsTypeName("j66 food");
		Customer member = new Customer();
		member.setMemberType(MemberType.MEMBER);
		assertEquals(members.getId(), soup.getTaxGroup(member).getId());
		assertEquals(guests.getId(), soup.getTaxGroup(new Customer()).getId());
		soup.setCmsSubTypeName("J66 Starter");
		assertNull(soup.getTaxGroup(member));

		InventoryLocation location = DataProvider.get().getInventoryLocationById("J66-STORE");
		assertEquals("J66-STORE", InventoryLocationDAO.getInstance().get("J66-STORE").getName());
		assertTrue(location.isDeleted());
	}
}
