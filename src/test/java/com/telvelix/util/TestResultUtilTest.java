/*
 * Checks lab formula evaluation. getVariableWithValueMap collects values for the bracketed item
 * codes a formula names, working out items that are themselves formulas, and getResult evaluates
 * the formula with those values. doCheckFormulaValidation must throw PosException on malformed
 * syntax.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.model.TestItem;

/** A lab formula is worked out from the results of the items it names. */
class TestResultUtilTest {

	/**
	 * Builds an item whose name and machine code are both the given code; its formula is enabled
	 * exactly when a formula is given.
	 */
	private static TestItem item(String code, String result, String formula) {
		TestItem item = new TestItem();
		item.setName(code);
		item.setMachineCode(code);
		item.setResult(result);
		item.setFormulaString(formula);
		item.setFormulaEnable(formula != null);
		return item;
	}

	@Test
	void nestedFormulaIsCalculatedAndRounded() throws Exception {
		List<TestItem> items = Arrays.asList(item("HB", "12.5", null), item("RBC", "4", null), item("MCH", null, "[HB] * 10 / [RBC]"));
		String formula = "round([MCH]) + 1";
		Object result = TestResultUtil.getResult(formula, TestResultUtil.getVariableWithValueMap(formula, items));
		// Trace: MCH = 12.5 * 10 / 4 = 31.25, round gives 31, and adding 1 gives 32.
		assertEquals(32.0, ((Number) result).doubleValue(), 0.0001);
	}

	@Test
	void formulaOfAFormulaItemIsCalculatedFromItsOwnFormula() throws Exception {
		List<TestItem> items = Arrays.asList(item("HB", "12.5", null), item("RBC", "4", null), item("MCH", null, "[HB] * 10 / [RBC]"),
				item("DMCH", null, "[MCH] * 2"));
		String formula = "[DMCH] + 1";
		Object result = TestResultUtil.getResult(formula, TestResultUtil.getVariableWithValueMap(formula, items));
		// Trace through two formula levels: MCH = 31.25, DMCH = 31.25 * 2 = 62.5, and adding 1
		// gives 63.5.
		assertEquals(63.5, ((Number) result).doubleValue(), 0.0001);
	}

	@Test
	void malformedFormulaIsRejected() {
		List<TestItem> items = Arrays.asList(item("HB", "12", null));
		assertThrows(PosException.class, () -> TestResultUtil.doCheckFormulaValidation("[HB] * * 2", items));
	}
}
