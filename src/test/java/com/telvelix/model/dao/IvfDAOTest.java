/*
 * Covers the IVF DAOs against the shared test database in three independent tests. Sperm samples
 * of two partners, with varied frozen and used flags and freeze times, check which samples
 * findAvailableFrozenByMalePartner returns and in what order. A protocol phase built from a
 * template is saved with its cycle plan in one session managed by hand, and embryos are then found
 * by transfer id. A couple, its plan, an unrelated plan and a phase are saved in one transaction
 * to check the name search and the fully loaded plan.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Couple;
import com.telvelix.model.CyclePlan;
import com.telvelix.model.Pagination;
import com.telvelix.model.Patient;
import com.telvelix.model.Embryo;
import com.telvelix.model.ProtocolPhase;
import com.telvelix.model.SpermSample;
import com.telvelix.model.consultation.ProtocolMedication;
import com.telvelix.model.consultation.ProtocolPhaseTemplete;

class IvfDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Saves a sample not marked deleted; freezeTime is in epoch milliseconds, so small values are
	 * enough to order the samples.
	 */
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
		// The later sample is saved first, so the earliest-first order checked below cannot come
		// from insertion order.
		SpermSample late = sample("IVF-M1", true, false, 2000L);
		SpermSample early = sample("IVF-M1", true, false, 1000L);
		// This used sample, the unfrozen one and the other partner's sample must all be left out.
		sample("IVF-M1", true, true, 500L);
		sample("IVF-M1", false, false, 400L);
		sample("IVF-M2", true, false, 300L);

		List<SpermSample> found = SpermSampleDAO.getInstance().findAvailableFrozenByMalePartner("IVF-M1");
		assertEquals(List.of(early.getId(), late.getId()), found.stream().map(SpermSample::getId).toList());

		// After delete, the sample drops out of the lookup.
		SpermSampleDAO.getInstance().delete(early);
		found = SpermSampleDAO.getInstance().findAvailableFrozenByMalePartner("IVF-M1");
		assertEquals(List.of(late.getId()), found.stream().map(SpermSample::getId).toList());
	}

	@Test
	void phaseFromTemplateKeepsItsMedicationsAndTransferredEmbryosComeByDayOfDevelopment() {
		ProtocolMedication medication = new ProtocolMedication();
		medication.setMedicationName("FSH 150 IU"); //$NON-NLS-1$
		medication.setStartDay(2);
		ProtocolPhaseTemplete template = new ProtocolPhaseTemplete();
		template.setPhaseName("Stimulation"); //$NON-NLS-1$
		template.setEstimatedStartDay(2);
		template.setMedications(List.of(medication));

		CyclePlan plan = new CyclePlan();
		plan.setProtocolName("Antagonist"); //$NON-NLS-1$
		// fromTemplate copies the name and medications, which are read back below from a fresh
		// load.
		ProtocolPhase phase = ProtocolPhase.fromTemplate(template);
		phase.setCyclePlan(plan);
		org.hibernate.Session session = ProtocolPhaseDAO.getInstance().createNewSession();
		org.hibernate.Transaction tx = session.beginTransaction();
		// The plan is saved first in the same transaction so that the phase can refer to it.
		session.save(plan);
		ProtocolPhaseDAO.getInstance().save(phase, session);
		tx.commit();
		session.close();

		ProtocolPhase saved = ProtocolPhaseDAO.getInstance().get(phase.getId());
		assertEquals("Stimulation", saved.getPhaseName()); //$NON-NLS-1$
		assertEquals("FSH 150 IU", saved.getMedications().get(0).getMedicationName()); //$NON-NLS-1$
		assertEquals(2, saved.getMedications().get(0).getStartDay());

		// Day 5 is saved before day 3; the lookup must return them as 3, 5.
		for (int day : new int[] { 5, 3 }) {
			Embryo embryo = new Embryo();
			embryo.setCyclePlan(plan);
			embryo.setDayOfDevelopment(day);
			embryo.setTransferId("ET-1"); //$NON-NLS-1$
			EmbryoDAO.getInstance().save(embryo);
		}
		List<Embryo> transferred = EmbryoDAO.getInstance().findByTransferId("ET-1"); //$NON-NLS-1$
		assertEquals(List.of(3, 5), transferred.stream().map(Embryo::getDayOfDevelopment).toList());
		// An empty transfer id matches none of the embryos.
		assertEquals(0, EmbryoDAO.getInstance().findByTransferId("").size()); //$NON-NLS-1$
	}

	@Test
	void cyclePlansAreFoundByAPartnersNameAndLoadFullyForUseAfterTheSession() {
		Patient wife = new Patient();
		wife.setName("Nadia Karim"); //$NON-NLS-1$
		org.hibernate.Session session = CyclePlanDAO.getInstance().createNewSession();
		org.hibernate.Transaction tx = session.beginTransaction();
		session.save(wife);
		Couple couple = new Couple();
		// Only the female partner is set, so the search must reach her name through the couple.
		couple.setFemalePartnerId(wife.getId());
		CoupleDAO.getInstance().save(couple, session);
		CyclePlan plan = new CyclePlan();
		plan.setCoupleId(couple.getId());
		plan.setProtocolName("Long agonist"); //$NON-NLS-1$
		CyclePlanDAO.getInstance().save(plan, session);
		CyclePlan other = new CyclePlan();
		other.setProtocolName("Natural"); //$NON-NLS-1$
		CyclePlanDAO.getInstance().save(other, session);
		ProtocolPhase phase = new ProtocolPhase();
		phase.setPhaseName("Down-regulation"); //$NON-NLS-1$
		phase.setCyclePlan(plan);
		ProtocolPhaseDAO.getInstance().save(phase, session);
		tx.commit();
		session.close();

		Pagination<CyclePlan> page = new Pagination<>(0, 10);
		// The lower-case search text is expected to match the stored name; the plan with no couple
		// is not returned.
		CyclePlanDAO.getInstance().findByPatientOrDoctorOrPlanName("nadia", page); //$NON-NLS-1$
		assertEquals(List.of(plan.getId()), page.getDataList().stream().map(CyclePlan::getId).toList());

		// The plan is loaded after the saving session has closed, and its phases and embryos are
		// then read with no open session.
		CyclePlan full = CyclePlanDAO.getInstance().loadFullCyclePlan(plan.getId());
		assertEquals("Down-regulation", full.getProtocolPhases().iterator().next().getPhaseName()); //$NON-NLS-1$
		assertEquals(0, full.getEmbryos().size());
	}
}
