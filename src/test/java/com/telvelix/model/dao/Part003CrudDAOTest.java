package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ChemoCycle;
import com.telvelix.model.ChemoProcessNote;

/** 003-J17: the part's CRUD DAOs store, find, order and delete their rows. */
class Part003CrudDAOTest {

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
		String id = cycles.save(second);
		cycles.save(first);
		assertNotNull(id);
		assertNotNull(cycles.get(id).getLastUpdateTime());
		assertEquals(Integer.valueOf(1), cycles.findAll(cycles.getDefaultOrder()).get(0).getCycleNumber());

		ChemoProcessNote note = new ChemoProcessNote();
		note.setDate(new Date());
		note.setNote("Pre-medication given");
		note.setChemoCycle(first);
		ChemoProcessNoteDAO.getInstance().save(note);
		assertEquals(first, ChemoProcessNoteDAO.getInstance().get(note.getId()).getChemoCycle());
		cycles.delete(id);
		assertNull(cycles.get(id));
	}
}
