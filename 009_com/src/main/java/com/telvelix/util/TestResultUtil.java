/*
 * Evaluates test-item formulas whose operands are machine codes written in square brackets.
 * doCalculateResult collects a formula's bracketed codes from a map built by createTestItemDtoMap,
 * and evaluates and caches first any referenced item that has its own formula. getResult binds
 * those values as script variables under sanitized names, rewrites round, floor and ceil into Math
 * calls or drops them, and runs the text in a Nashorn engine. doCheckFormulaValidation chains the
 * two steps. Every failure surfaces as PosException.
 */
package com.telvelix.util;

import com.telvelix.PosException;
import com.telvelix.model.TestItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;

import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import jdk.nashorn.api.scripting.NashornScriptEngineFactory;
import jdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class TestResultUtil {

	/**
	 * Only checks the formula: an unknown machine code, a malformed round/floor/ceil call or a
	 * script error raises PosException, and the computed value is discarded.
	 */
	public static void doCheckFormulaValidation(String formulaStr, List<TestItem> testItems) throws PosException {
		Map<String,TestItemDto> machineCodesWithValues = getVariableWithValueMap(formulaStr, testItems);
		getResult(formulaStr, machineCodesWithValues);
	}

	public static Map<String,TestItemDto> getVariableWithValueMap(String formulaStr, List<TestItem> testItems) throws PosException {
		return getVariableWithValueMap(formulaStr, testItems, null);
	}

	public static Map<String,TestItemDto> getVariableWithValueMap(String formulaStr, List<TestItem> testItems, Object defaultValue) throws PosException {
		Map<String,TestItemDto> machineCodesWithValues = createTestItemDtoMap(testItems);
		return doCalculateResult(formulaStr, machineCodesWithValues, testItems);
	}

	/**
	 * Keys by machine code and skips items whose code is blank; when two items share a code the
	 * first one is kept.
	 */
	public static Map<String,TestItemDto> createTestItemDtoMap(List<TestItem> testItems) {
		TestItemMapper mapper = new TestItemMapper();
		
		Map<String,TestItemDto> machineCodesWithValues = testItems.stream()
				.filter(t -> StringUtils.isNotBlank(t.getMachineCode()))
				.collect(Collectors.toMap(key -> key.getMachineCode(), value -> mapper.apply(value), (oldValue, newValue) -> oldValue));
		return machineCodesWithValues;
	}

	public static Map<String,TestItemDto> doCalculateResult(String formulaStr, Map<String,TestItemDto> machineCodesWithValues, List<TestItem> testItems) throws PosException {
		String expression = formulaStr;

		// Strip function names so only the bracketed machine codes remain
		Pattern pattern = Pattern.compile("round", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(expression);
		expression = matcher.replaceAll("");

		pattern = Pattern.compile("floor", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(expression);
		expression = matcher.replaceAll("");

		pattern = Pattern.compile("ceil", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(expression);
		expression = matcher.replaceAll("");

		Map<String,TestItemDto> variableMachineCodeList = new HashMap<>();

		expression = expression.replaceAll("[\\(\\)]", "");

		String regex = "\\[([^\\[\\]]+)\\]";
		pattern = Pattern.compile(regex);
		matcher = pattern.matcher(expression);
		// Each bracketed token must exist in the map or PosException is thrown. The returned map
		// is keyed by the whole untrimmed match, such as "[ a ]", while the lookup uses the
		// trimmed "a". getResult and getFormulaStringEscaped both sanitize the untrimmed text to
		// "_a_", so the bound name matches the formula.
		while (matcher.find()) {
			String machineCode = matcher.group(1);
			machineCode = machineCode.trim(); // Trim the extracted content

			if(!machineCodesWithValues.containsKey(machineCode)) {
				throw new PosException("Machine code '" + machineCode + "' not found");
			}
			
			TestItemDto itemDto = machineCodesWithValues.get(machineCode);

			// A code mapped to null is rebuilt from the first test item carrying that code.
			if(itemDto == null && testItems != null) {
				for (TestItem tItem : testItems) {
					if(!StringUtils.isNotBlank(tItem.getMachineCode())) {
						continue;
					}
					if(tItem.getMachineCode().equals(machineCode)) {
						itemDto = new TestItemDto(tItem.getName(), machineCode, tItem.getFormulaString(), tItem.getResult(), tItem.isFormulaEnable(),false);
						break;
					}
				}
				
			}
			// A referenced item with its own formula is evaluated first by recursing on that
			// formula with the same map. The result is stored and isResultCalculated is set, so an
			// item referenced by several formulas is computed once per map.
			if(itemDto.isFormulaEnable()) {
				String formulaString = itemDto.getFormula();
				
				if(itemDto == null || !itemDto.isResultCalculated()) {
					Object result = getResult(formulaString, doCalculateResult(formulaString, machineCodesWithValues, testItems));
					if(itemDto != null) {
						itemDto.setResultCalculated(true);
						itemDto.setResult(result);
						machineCodesWithValues.put(machineCode, itemDto);
					}
					
				}
				
			}
			
			variableMachineCodeList.put(matcher.group(), machineCodesWithValues.get(machineCode));

		}

		return variableMachineCodeList;
	}

	/**
	 * Binds every entry as an engine-scope variable and then evaluates the escaped formula text.
	 */
	public static Object getResult(String formulaStr, Map<String,TestItemDto> variableWithValueMap) throws PosException {
		SimpleScriptContext context = new SimpleScriptContext();
		for (Iterator iterator2 = variableWithValueMap.entrySet().iterator(); iterator2.hasNext();) {
			Map.Entry<String, TestItemDto> entry = (Map.Entry<String, TestItemDto>) iterator2.next();
			String key = entry.getKey();
			TestItemDto itemDto = entry.getValue();
			
			Object val = itemDto.result;

			// String values are trimmed, unbracketed and turned into doubles when numeric. For
			// example "[5]" becomes 5.0, while text such as "High" stays a string.
			if (val != null && val instanceof String) {

				String value = ((String) val).trim();
				if (value.startsWith("[") && value.endsWith("]")) {
					val = value = value.trim().replaceAll("[\\[\\]]", "");
				}

				// The numeric test runs on the text after bracket removal, so "[2.5]" and " 2.5 "
				// both become 2.5.
				if (NumberUtils.isNumber(value)) {
					val = NumberUtils.toDouble(value);
				}
			}

			// For example the key "[a#b]" becomes "a#b" and then "aHASHb", the same name
			// getFormulaStringEscaped writes into the formula.
			if (key != null && key instanceof String) {
				String string = key.trim();
				if (string.startsWith("[") && string.endsWith("]")) {
					key = string.trim().replaceAll("[\\[\\]]", "");
				}

				key = replaceAllSpecialChar(key);
			}
			
			context.setAttribute(key, val, ScriptContext.ENGINE_SCOPE);
		}

		formulaStr = getFormulaStringEscaped(formulaStr);

		// With x bound to 4.6, "round(x)" becomes "Math.round(x)" and yields 5. If x holds "High",
		// the name is removed, leaving "(x)", which evaluates to the text itself.
		if (formulaStr.toLowerCase().contains("round")) {
			Pattern pattern = Pattern.compile("round", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(formulaStr);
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

		Object result = 0;
		try {
			NashornScriptEngineFactory factory = new NashornScriptEngineFactory();
			// The engine gets --no-java and a class filter that rejects every class name, so
			// formula text cannot reach Java classes.
			ScriptEngine engine = factory.getScriptEngine(new String[] { "--no-java" }, TestResultUtil.class.getClassLoader(), className -> false);

			result = engine.eval(formulaStr, context);

			// A script object result, such as an array literal, is reduced to the value of its
			// first key.
			if (result instanceof ScriptObjectMirror) {
				ScriptObjectMirror mirror = (ScriptObjectMirror) result;
				for (Iterator iterator2 = mirror.keySet().iterator(); iterator2.hasNext();) {
					String key = (String) iterator2.next();
					result = mirror.get(key);
					break;
				}
			}
			else if (result != null && (result.equals(Double.POSITIVE_INFINITY) || result.equals(Double.NEGATIVE_INFINITY))) {
				return 0;
			}

			return result;
		} catch (ScriptException e) {
			throw new PosException(String.format("Invalid formula %s", formulaStr));
		}
	}

	/**
	 * Returns true when any argument of the named function is missing from the context or is a
	 * non-numeric string, and getResult then drops the function name. An argument containing +, -,
	 * * or / throws PosException, so "round(a+b)" is rejected. A formula with no matching call
	 * also throws.
	 */
	private static boolean isPresentNonNumberValue(String functionName, String formulaStr, SimpleScriptContext context) {
		// The argument may hold one level of parentheses, so "round(a)+round(b)" yields "a" and "b"
		// separately and "floor(ceil(x))" yields "ceil(x)".
		String regex = functionName + "\\(((?:[^()]|\\([^()]*\\))*)\\)";

		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(formulaStr);

		Set<String> variables = new HashSet<>();

		while (matcher.find()) {
			String innerString = matcher.group(1);
			pattern = Pattern.compile("([+\\-*/]+)");
			if (pattern.matcher(innerString).find()) {
				throw new PosException("Invalid formula");
			}
			variables.add(innerString);
		}

		if (variables.isEmpty()) {
			throw new PosException("Invalid formula");
		}

		boolean foundNonNumberValue = false;

		pattern = Pattern.compile(functionName, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(formulaStr);

		for (String variable : variables) {
			// The lookup name loses any leftover function prefix, parentheses and brackets, so the
			// nested argument "ceil(x)" is looked up as "x".
			Object attr = context.getAttribute(variable.trim().replaceAll("(?i)(Math\\.)?(round|floor|ceil)\\(|[()\\[\\]]", ""));
			if (attr == null || (attr instanceof String && !NumberUtils.isNumber((String) attr))) {
				formulaStr = matcher.replaceAll("");
				foundNonNumberValue = true;
				break;
			}
		}

		return foundNonNumberValue;
	}


	/**
	 * Rewrites each bracketed code to its sanitized name and then drops all brackets, so
	 * "ceil([a#b])" becomes "ceil(aHASHb)".
	 */
	private static String getFormulaStringEscaped(String formulaStr) {
		String regexPattern = "\\[([^\\[\\]]+)\\]";
		Pattern pattern = Pattern.compile(regexPattern);
		Matcher matcher = pattern.matcher(formulaStr);

		while (matcher.find()) {
			String group = matcher.group(1);
			formulaStr = formulaStr.replace(group, replaceAllSpecialChar(group));
		}
		formulaStr = formulaStr.trim().replaceAll("[\\[\\]]", "");	
		return formulaStr;
	}

	/**
	 * "#" and "%" become words before the catch-all replacement, so "a#b" and "a%b" map to
	 * "aHASHb" and "aPERCENTb" rather than both to "a_b".
	 */
	private static String replaceAllSpecialChar(String str) {
		if(str == null) {
			return null;
		}
		return str.replace("#", "HASH").replace("%", "PERCENT").replaceAll("[^a-zA-Z0-9]", "_");
	}

	/**
	 * Holds one item's value during evaluation. getResult reads result directly, and
	 * isResultCalculated marks a result already produced from the item's own formula.
	 */
	public static class TestItemDto{
		private String name;
		private String code;
		
		private String formula;
		private Object result;
		private boolean isFormulaEnable;
		private boolean isResultCalculated;
		
		public TestItemDto(String name, String code, String formula, Object result, boolean isFormulaEnable, boolean isResultCalculated) {
			this.name = name;
			this.code = code;
			this.formula = formula;
			this.result = result;
			setFormulaEnable(isFormulaEnable);
			this.isResultCalculated = isResultCalculated;
		}
		
		@Override
		public boolean equals(Object obj) {
			TestItemDto dto = (TestItemDto)obj;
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
			// acts as a plain value.
			return new TestItemDto(t.getName(), t.getMachineCode(), t.isFormulaEnable() ? t.getFormulaString() : null, t.getResult(), t.isFormulaEnable(),false);
		}
		
	}
	

	public static void main(String[] args) {
		String formula = "floor(a + b + ceil([ +a#b-c%]))";
		// replaceAllSpecialChar turns this bracketed code into _aHASHb_c_______PERCENT.
		formula = "a + b + ceil([+a#b-c@~&^`_!%])";
		Map<String,Object> maps = new HashMap<>();
		maps.put("a", 1.6);
		maps.put("b", "3");
		maps.put("[+a#b-c@~&^`_!%]", "2.2");
	}

}
