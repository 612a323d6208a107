/*
 * One test opens the shared database itself and takes a doctor through save, update and delete by
 * id. It then saves three specimens and expects findAll to return them in name order, and saves a
 * patient through PatientDAO. Reading that patient back as a Customer in a plain Hibernate session
 * must give a Patient instance.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Patient;
import com.telvelix.model.Specimen;

class LabDAOTest {

	@Test
	void doctorCrudSpecimensByNameAndPatientAsCustomer() {
		TestDatabase.open();
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Rahman");
		String id = DoctorDAO.getInstance().save(doctor);
		assertNotNull(id);

		Doctor stored = DoctorDAO.getInstance().get(id);
		stored.setName("Dr. A. Rahman");
		DoctorDAO.getInstance().update(stored);
		assertEquals("Dr. A. Rahman", DoctorDAO.getInstance().get(id).getName());

		// delete takes the id, and a later get returns null rather than throwing.
		DoctorDAO.getInstance().delete(id);
		assertNull(DoctorDAO.getInstance().get(id));

		// The specimens are saved out of alphabetical order so that the sort is really tested.
		for (String name : new String[] { "Urine", "Blood", "Stool" }) {
			Specimen specimen = new Specimen();
			specimen.setName(name);
			SpecimenDAO.getInstance().save(specimen);
		}
		List<String> names = SpecimenDAO.getInstance().findAll().stream().map(Specimen::getName).collect(Collectors.toList());
		assertEquals(List.of("Blood", "Stool", "Urine"), names);

		Patient patient = new Patient();
		patient.setName("Karim");
		String patientId = PatientDAO.getInstance().save(patient);
		assertEquals("Karim", PatientDAO.getInstance().get(patientId).getName());
		try (org.hibernate.Session session = PatientDAO.getInstance().createNewSession()) {
			assertEquals(Patient.class, session.get(Customer.class, patientId).getClass());
		}
	}
}
