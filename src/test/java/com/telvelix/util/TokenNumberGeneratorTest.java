package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.dao.SequenceNumberDAO;

class TokenNumberGeneratorTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void tokensCountUpPerDayAndEachKeyStartsAtOne() {
		int first = TokenNumberGenerator.generateTokenNo();
		assertEquals(first + 1, TokenNumberGenerator.generateTokenNo());
		assertEquals(1, SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", "000101"));
		assertEquals(2, SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", "000101"));
	}
}
