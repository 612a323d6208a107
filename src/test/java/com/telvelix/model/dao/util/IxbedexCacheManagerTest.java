/*
 * Builds two tax groups of type "J66 Food", one with no billing record type and one for members.
 * It then checks which group IxbedexCacheManager returns for a menu item, given the customer.
 * Last, it checks what a lookup of an unknown location leaves in the database. The cache manager
 * is created after the groups are saved.
 */
package com.telvelix.model.dao.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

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

/**
 * The Salesforce (ixbedex) lookups find an item's tax group by its Salesforce type and the
 * customer's member type, and keep an unknown location as a deleted one.
 */
class IxbedexCacheManagerTest {

	/**
	 * Saves a tax at the given rate and a group of type "J66 Food" holding it; a null billing
	 * record type is what the lookup for a customer without a member type is expected to match.
	 */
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
		IxbedexCacheManager cacheManager = new IxbedexCacheManager();

		MenuItem soup = new MenuItem();
		soup.setName("J66 soup");
		soup.setCmsTypeName("j66 food");
		Customer member = new Customer();
		member.setMemberType(MemberType.MEMBER);
		// The item's type name is lower case while the group's type is "J66 Food", so the match is
		// expected to ignore case. A member gets the MEMBER group, and a customer with no member
		// type gets the group with no billing record type.
		assertEquals(members.getId(), cacheManager.findTaxGroup(soup, member).getId());
		assertEquals(guests.getId(), cacheManager.findTaxGroup(soup, new Customer()).getId());
		soup.setCmsSubTypeName("J66 Starter");
		// Once the item has a sub type name that neither group carries, no group matches and the
		// result is null.
		assertNull(cacheManager.findTaxGroup(soup, member));

		// An id the database does not know is expected to come back as a location saved under that
		// id, named after it and flagged deleted.
		InventoryLocation location = cacheManager.getInventoryLocationById("J66-STORE");
		assertEquals("J66-STORE", InventoryLocationDAO.getInstance().get("J66-STORE").getName());
		assertTrue(location.isDeleted());
	}
}
