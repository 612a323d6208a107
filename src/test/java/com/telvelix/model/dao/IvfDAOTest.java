package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.SpermSample;

class IvfDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	private static SpermSample sample(String partner, boolean frozen, boolean used, long freezeTime) {
		SpermSample s = new SpermSample();
		s.setMalePartnerId(partner);
		s.setFrozen(frozen);
		s.setUsed(used);
		s.setFreezeDate(new Date(freezeTime));
		s.setDeleted(false);
		SpermSampleDAO.getInstance().save(s);
		return s;
	}

	@Test
	void frozenUnusedSamplesOfAPartnerEarliestFirstAndSoftDeleteHidesThem() {
		SpermSample late = sample("IVF-M1", true, false, 2000L);
		SpermSample early = sample("IVF-M1", true, false, 1000L);
		sample("IVF-M1", true, true, 500L);
		sample("IVF-M1", false, false, 400L);
		sample("IVF-M2", true, false, 300L);

		List<SpermSample> found = SpermSampleDAO.getInstance().findAvailableFrozenByMalePartner("IVF-M1");
		assertEquals(List.of(early.getId(), late.getId()), found.stream().map(SpermSample::getId).toList());

		SpermSampleDAO.getInstance().delete(early);
		found = SpermSampleDAO.getInstance().findAvailableFrozenByMalePartner("IVF-M1");
		assertEquals(List.of(late.getId()), found.stream().map(SpermSample::getId).toList());
	}
}
