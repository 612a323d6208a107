package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.SequenceNumber;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.SequenceNumberDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;

class TokenNumberGeneratorTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void tokensCountUpPerDayAndEachKeyStartsAtOne() {
		// The starting token depends on tokens already stored today, so only the step of one is
		// checked.
		int first = TokenNumberGenerator.generateTokenNo();
		assertEquals(first + 1, TokenNumberGenerator.generateTokenNo());
		// A key used for the first time starts at 1, and each key keeps its own counter.
		assertEquals(1, SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", "000101"));
		assertEquals(2, SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", "000101"));
	}

	@Test
	void userIdsAreTheDayAndAThreeDigitNumberSkippingIdsTakenInTheOutlet() {
		// Taken ids are looked up within the current terminal's outlet, so the terminal must name
		// one.
		Terminal terminal = new Terminal();
		terminal.setOutletId("outlet-user-ids");
		DataProvider.get().setCurrentTerminal(terminal);
		String day = SequenceNumber.yearMonthDayFormat.format(new Date());

		String id = UserIdGenerator.generateUserId();
		assertTrue(id.matches(day + "\\d{3}"), id);
		int number = Integer.parseInt(id.substring(6));

		// Storing the next id in the same outlet makes the generator skip it. If the first id ends
		// in 007, one ending in 008 is stored and 009 comes next.
		User taken = new User(day + SequenceNumber.threeDigitDecimalFormat.format(number + 1));
		taken.setOutletId("outlet-user-ids");
		UserDAO.getInstance().save(taken);
		assertEquals(day + SequenceNumber.threeDigitDecimalFormat.format(number + 2), UserIdGenerator.generateUserId());
	}
}
