package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.model.TestItem;
import com.telvelix.util.TestResultUtil.TestItemDto;

class TestResultUtilTest {

	private static TestItem item(String code, String result, String formula) {
		TestItem item = new TestItem();
		item.setName(code.toLowerCase());
		item.setMachineCode(code);
		item.setResult(result);
		item.setFormulaString(formula);
		item.setFormulaEnable(formula != null);
		return item;
	}

	@Test
	void formulaIsEvaluatedThroughNestedFormulasAndFunctions() {
		List<TestItem> items = Arrays.asList(item("TC", "200", null), item("HDL", "50", null), item("TG", "103", null),
				item("LDL", null, "[TC] - [HDL] - [TG] / 5"), item("LDL/HDL", null, null));
		String formula = "round([LDL]) + [HDL]";
		Map<String, TestItemDto> values = TestResultUtil.getVariableWithValueMap(formula, items);
		assertEquals(129.4, ((Number) values.get("[LDL]").getResult()).doubleValue(), 1e-9);
		assertEquals(179.0, ((Number) TestResultUtil.getResult(formula, values)).doubleValue());
		assertEquals(0, TestResultUtil.getResult("[TC] / 0", TestResultUtil.getVariableWithValueMap("[TC] / 0", items)));
	}

	@Test
	void badFormulasAreRejected() {
		List<TestItem> items = Arrays.asList(item("A#1", "2", null));
		assertThrows(PosException.class, () -> TestResultUtil.doCheckFormulaValidation("[B] + 1", items));
		assertThrows(PosException.class, () -> TestResultUtil.doCheckFormulaValidation("[A#1] +* )", items));
		assertThrows(PosException.class, () -> TestResultUtil.doCheckFormulaValidation("round([A#1] + 1)", items));
		assertThrows(PosException.class, () -> TestResultUtil.doCheckFormulaValidation("java.lang.System.exit(1)", items));
		assertEquals(4.0, ((Number) TestResultUtil.getResult("[A#1] * 2", TestResultUtil.getVariableWithValueMap("[A#1] * 2", items))).doubleValue());
	}
}
