package com.telvelix.util;

import com.telvelix.PosException;
import com.telvelix.model.TestItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Evaluates lab test formulas whose variables are machine codes written in square brackets,
 * resolving nested formula items recursively before the script engine runs the expression.
 */
public class TestResultUtil {

	/**
	 * Runs the formula once only so that a malformed formula surfaces as a PosException; the
	 * computed value is discarded.
	 */
	public static void doCheckFormulaValidation(String formulaStr, List<TestItem> testItems) throws PosException {
		TestResultUtil.getResult(formulaStr, TestResultUtil.getVariableWithValueMap(formulaStr, testItems));
	}

	public static Map<String, TestItemDto> getVariableWithValueMap(String formulaStr, List<TestItem> testItems) throws PosException {
		// pass testItems here to lookup test item from TestItemDto map don't have all test items
		return TestResultUtil.getVariableWithValueMap(formulaStr, testItems, null);
	}

	public static Map<String, TestItemDto> getVariableWithValueMap(String formulaStr, List<TestItem> testItems, Object defaultValue) throws PosException {

		// create test item dto map for easy lookup
		Map<String, TestItemDto> machineCodesWithValues = createTestItemDtoMap(testItems);

		// here machineCodesWithValues map may not have all cumm test items
		// check for nested formula, if text has then get value for that named recursively
		return doCalculateResult(formulaStr, machineCodesWithValues, testItems);
	}

	public static Map<String, TestItemDto> createTestItemDtoMap(List<TestItem> testItems) {
		TestItemMapper mapper = new TestItemMapper();
		// Items with a blank machine code are skipped, and when two items share a code the first
		// one in the list wins.
		Map<String, TestItemDto> machineCodesWithValues = testItems.stream().filter(t -> StringUtils.isNotBlank(t.getMachineCode()))
				.collect(Collectors.toMap(key -> key.getMachineCode(), value -> mapper.apply(value), (oldValue, newValue) -> oldValue));
		return machineCodesWithValues;
	}

	/**
	 * Returns a map keyed by the full bracketed token, for example "[HB]", with its resolved DTO;
	 * a code with no matching item maps to null.
	 */
	public static Map<String, TestItemDto> doCalculateResult(String formulaStr, Map<String, TestItemDto> machineCodesWithValues, List<TestItem> testItems) throws PosException {
		// get all machineCode of variables

		// first remove the round, floor and ceil function names from formula
		String processedFormula = formulaStr;
		// Function names and parentheses are stripped first so that the bracket scan below sees
		// only variable tokens.
		Pattern pattern = Pattern.compile("round", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(processedFormula);
		processedFormula = matcher.replaceAll("");
		pattern = Pattern.compile("floor", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(processedFormula);
		processedFormula = matcher.replaceAll("");
		pattern = Pattern.compile("ceil", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(processedFormula);
		processedFormula = matcher.replaceAll("");

		Map<String, TestItemDto> variableMachineCodeList = new HashMap<String, TestItemDto>();

		// After this step "round([A])" has become "[A]", so the bracket regex matches the variable
		// directly.
		processedFormula = processedFormula.replaceAll("[\\(\\)]", "");

		String regex = "\\[([^\\[\\]]+)\\]";
		pattern = Pattern.compile(regex);
		matcher = pattern.matcher(processedFormula);
		while (matcher.find()) {
			String machineCode = matcher.group(1);
			machineCode = machineCode.trim();
			// check testItemDto is present in dtoList
			TestItemDto itemDto = machineCodesWithValues.get(machineCode);
			// then TestItemDto is not present in map, so we should check into testItems param
			if (itemDto == null && testItems != null) {
				for (TestItem tItem : testItems) {
					if (StringUtils.isNotBlank(tItem.getMachineCode()) && tItem.getMachineCode().equals(machineCode)) {
						// A DTO built here is not stored in the map unless it carries a formula
						// that gets calculated, so a plain fallback item resolves to null in the
						// result.
						itemDto = new TestItemDto(tItem.getName(), machineCode, tItem.getFormulaString(), tItem.getResult(), tItem.isFormulaEnable(), false);
						break;
					}
				}
			}
			if (itemDto != null) {
				// if machineCode included in machineList and formula is not calculate so we should calculate formula recursively
				if (itemDto.isFormulaEnable()) {
					String formulaString = itemDto.getFormula();
					// The calculated flag stops an item from being evaluated twice when it appears
					// several times in the formula or is reached through several nested formulas.
					if (!itemDto.isResultCalculated()) {
						// Recursion goes through doCalculateResult so nested formula items are
						// resolved first; a formula that refers back to itself is never flagged as
						// calculated before this call and has no guard against that.
						Object result = getResult(formulaString, doCalculateResult(formulaString, machineCodesWithValues, testItems));

						itemDto.setResultCalculated(true);
						itemDto.setResult(result);
						// Writing back into the shared map lets later tokens and callers reuse the
						// computed value.
						machineCodesWithValues.put(machineCode, itemDto);
					}
				}
			}

			// here recursive calculation is finished
			variableMachineCodeList.put(matcher.group(), machineCodesWithValues.get(machineCode));
		}

		return variableMachineCodeList;
	}

	/**
	 * Binds each variable value into the script context under a sanitized name, rewrites round,
	 * floor and ceil calls, then evaluates the expression.
	 */
	public static Object getResult(String formulaStr, Map<String, TestItemDto> variableWithValueMap) throws PosException {
		SimpleScriptContext context = new SimpleScriptContext();
		for (Map.Entry<String, TestItemDto> entry : variableWithValueMap.entrySet()) {
			String key = entry.getKey();
			TestItemDto itemDto = entry.getValue();

			Object val = itemDto != null ? itemDto.result : null;
			// if val is string type then make it double
			if (val != null && val instanceof String) {
				String value = ((String) val).trim();
				// if val starts with '[' and ends with ']' then remove those and only get string
				if (value.startsWith("[") && value.endsWith("]")) {
					// The stripped value is assigned to both val and value, so the number check
					// below sees a bracketed number such as "[3]" without its brackets.
					val = value = value.trim().replaceAll("[\\[\\]]", "");
				}
				// check value is number, if number then make it double
				if (NumberUtils.isNumber(value)) {
					val = NumberUtils.toDouble(value);
				}
			}
			if (key != null && key instanceof String) {
				String string = key.trim();
				// if key starts with '[' and ends with ']' then remove those and only get string
				if (string.startsWith("[") && string.endsWith("]")) {
					key = string.trim().replaceAll("[\\[\\]]", "");
				}
				// Keys must go through the same sanitizing that getFormulaStringEscaped applies to
				// the formula, or the script names and context attributes will not match.
				key = replaceAllSpecialChar(key);
			}

			context.setAttribute(key, val, SimpleScriptContext.ENGINE_SCOPE);
		}
		// Escaping must happen before the function rewrites, because isPresentNonNumberValue looks
		// up the sanitized names.
		formulaStr = getFormulaStringEscaped(formulaStr);
		if (formulaStr.toLowerCase().contains("round")) {
			Pattern pattern = Pattern.compile("round", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(formulaStr);
			// When any argument is null or non-numeric the function name is dropped entirely, so
			// "round([X])" is evaluated as plain "([X])" instead of calling Math.round.
			formulaStr = matcher.replaceAll(isPresentNonNumberValue("round", formulaStr, context) ? "" : "Math.round");
		}
		if (formulaStr.toLowerCase().contains("floor")) {
			Pattern pattern = Pattern.compile("floor", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(formulaStr);
			formulaStr = matcher.replaceAll(isPresentNonNumberValue("floor", formulaStr, context) ? "" : "Math.floor");
		}
		if (formulaStr.toLowerCase().contains("ceil")) {
			Pattern pattern = Pattern.compile("ceil", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(formulaStr);
			formulaStr = matcher.replaceAll(isPresentNonNumberValue("ceil", formulaStr, context) ? "" : "Math.ceil");
		}

		try {
			ScriptEngine engine = createFormulaEngine();
			Object result = engine.eval(formulaStr, context);
			// An object result returns the value of its first key; an object with no keys falls
			// through and is returned as is.
			if (result instanceof ScriptObjectMirror) {
				ScriptObjectMirror mirror = (ScriptObjectMirror) result;
				// get key from mirror
				for (String key : mirror.keySet()) {
					return mirror.get(key);
				}
			}
			else if (result != null && (result.equals(Double.POSITIVE_INFINITY) || result.equals(Double.NEGATIVE_INFINITY))) {
				// Division by zero gives Infinity in the script, and this method reports it as 0.
				return 0;
			}

			return result;
		}
		catch (ScriptException e) {
			// Only the escaped formula text is reported, and the script error details are dropped.
			throw new PosException(String.format("Invalid formula %s", formulaStr));
		}
	}

	/**
	 * A fresh engine is created for every evaluation, so no bindings carry over between formulas.
	 */
	private static ScriptEngine createFormulaEngine() {
		// formulas are plain arithmetic expressions, so no Java classes are exposed to the script
		return new NashornScriptEngineFactory().getScriptEngine(new String[] { "--no-java", "--no-syntax-extensions" }, //$NON-NLS-1$ //$NON-NLS-2$
				TestResultUtil.class.getClassLoader(), className -> false);
	}

	/**
	 * Returns true when any argument of the named function is null or a non-numeric string. It
	 * throws when an argument contains an operator or when no call with parentheses is found.
	 */
	private static boolean isPresentNonNumberValue(String functionName, String formulaStr, SimpleScriptContext context) {
		// The argument may hold one level of parentheses, so a nested call such as
		// "floor(ceil(x))" yields "ceil(x)" as its argument.
		String regex = functionName + "\\(((?:[^()]|\\([^()]*\\))*)\\)";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(formulaStr);
		Set<String> variables = new HashSet<>();
		while (matcher.find()) {
			String innerString = matcher.group(1);
			// check inner string has any math operator
			pattern = Pattern.compile("([+\\-*/]+)");
			// again matche with operator
			if (pattern.matcher(innerString).find()) {
				throw new PosException("Invalid formula");
			}
			variables.add(innerString);
		}
		if (variables.isEmpty()) {
			throw new PosException("Invalid formula");
		}
		boolean foundNonNumberValue = false;
		// now for variables get context value, need to check it is number or not
		pattern = Pattern.compile(functionName, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(formulaStr);
		for (String variable : variables) {
			Object attr = context.getAttribute(variable.trim().replaceAll("(?i)(Math\\.)?(round|floor|ceil)\\(|[()\\[\\]]", ""));
			if (attr == null || (attr instanceof String && !NumberUtils.isNumber((String) attr))) {
				// This assignment only changes the local copy; the caller does its own replacement
				// based on the returned flag.
				formulaStr = matcher.replaceAll("");// remove the function names
				foundNonNumberValue = true;
				break;
			}
		}
		return foundNonNumberValue;
	}

	private static String getFormulaStringEscaped(String formulaStr) {
		String regexPattern = "\\[([^\\[\\]]+)\\]";

		// Create a Pattern instance
		Pattern pattern = Pattern.compile(regexPattern);

		// Create a Matcher instance
		Matcher matcher = pattern.matcher(formulaStr);
		while (matcher.find()) {
			String group = matcher.group(1);// match with braces
			// now replace in formulaString
			formulaStr = formulaStr.replace(group, replaceAllSpecialChar(group));
		}
		// Brackets are removed only after escaping, so "[a#b]" becomes "aHASHb".
		formulaStr = formulaStr.trim().replaceAll("[\\[\\]]", "");
		return formulaStr;
	}

	private static String replaceAllSpecialChar(String str) {
		if (str == null) {
			return null;
		}
		// # and % are spelled out before the catch-all so that names differing only in those
		// characters stay distinct. For example "a#b-c%" becomes "aHASHb_cPERCENT".
		return str//
				.replace("#", "HASH")//
				.replace("%", "PERCENT")//
				.replaceAll("[^a-zA-Z0-9]", "_");
	}

	public static class TestItemDto {
		private String name;
		private String code;

		private String formula;
		private Object result;

		private boolean isFormulaEnable;// flag to indicate weather formulaString is enabled or not
		private boolean isResultCalculated;// flag to indicate weather result is calculated or not

		public TestItemDto(String name, String code, String formula, Object result, boolean isFormulaEnable, boolean isResultCalculated) {
			super();
			this.name = name;
			this.code = code;
			this.formula = formula;
			this.result = result;
			setFormulaEnable(isFormulaEnable);
			this.isResultCalculated = isResultCalculated;
		}

		@Override
		public boolean equals(Object obj) {
			TestItemDto dto = (TestItemDto) obj;
			// Two DTOs count as equal when either their name or their code matches; a non-DTO
			// argument throws ClassCastException, and hashCode is not overridden.
			return Objects.equals(this.name, dto.name) || Objects.equals(this.code, dto.code);
		}

		public String getFormula() {
			return formula;
		}

		public void setFormula(String formula) {
			this.formula = formula;
		}

		public Object getResult() {
			return result;
		}

		public void setResult(Object result) {
			this.result = result;
		}

		public boolean isFormulaEnable() {
			return isFormulaEnable;
		}

		public void setFormulaEnable(boolean isFormulaEnable) {
			this.isFormulaEnable = isFormulaEnable;
		}

		public boolean isResultCalculated() {
			return isResultCalculated;
		}

		public void setResultCalculated(boolean isResultCalculated) {
			this.isResultCalculated = isResultCalculated;
		}

	}

	private static class TestItemMapper implements Function<TestItem, TestItemDto> {

		@Override
		public TestItemDto apply(TestItem t) {
			// The formula is kept only when formulas are enabled for the item, so a disabled item
			// carries a null formula.
			return new TestItemDto(t.getName(), t.getMachineCode(), t.isFormulaEnable() ? t.getFormulaString() : null, t.getResult(), t.isFormulaEnable(), false);
		}

	}

	public static void main(String[] args) {
		String formula = "floor(a + b + ceil([ +a#b-c%]))";
		formula = "a + b + ceil([+a#b-c@~&^`_!%])";
		Map<String, Object> maps = new HashMap<>();
		maps.put("a", 1.6);
		maps.put("b", "3");
		maps.put("[+a#b-c@~&^`_!%]", "2.2");
	}
}
