/*
 * Builds JFreeChart datasets filled with values from java.util.Random for bar, pie and time-series
 * charts, using fixed lists of menu item and user names as category keys. Each factory method
 * makes its own Random. The methods share only the static name arrays and the cached PaymentType
 * values. The line chart method gives its four series the same localized titles, in the same
 * order, as LineChartService.
 */
package com.telvelix.report.chart;

import com.telvelix.Messages;
import com.telvelix.model.PaymentType;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class DummyRecordService {
	
	public static final String[] MENU_ITEMS_NAME = {"American Burger", "Beef Burger","Cheese Burger","Chicken Burger", "COKE (Large)", "COKE (Medium)", "COKE (Small)", "FANTA","SPRITE", "CHICKEN SANDWICH",
		"BEEF SANDWICH", "HAM SANDWICH","Apple Pie", "French Fries","Hot Dogs", "Chocolate Chip", "Fried Chicken","Grilled Cheese", "Ice Cream", "Oreos"};
	
	public static final String[] USERS_NAME = {"Admin s","Manager m","Cashier c","John Doe", "Nadia K", "Jack S", "David c", "James g", "Thomus s", "Linda c",
		"Elizabeth v","Susan g", "Sarah l", "Anthony w", "Paul s", "Kevin a", "Ryan r", "Pamela a", "Helen B", "Victoria s" };

	private static PaymentType[] paymentTypes = PaymentType.values();
	
	/**
	 * Makes a new Random on each call and returns a value from 0 to 9999, formatted by
	 * NumberUtil.format.
	 */
	public static String createRandomNumber(){
		Random rn = new Random();
		
		return NumberUtil.format(rn.nextInt(10000));
	}
	
	public static int createRandomInt(){
		Random rn = new Random();
		
		return rn.nextInt(10000);
	}
	
	/**
	 * Ten names are drawn with replacement, and a repeated name overwrites its earlier count, so
	 * the dataset holds from one to ten bars with counts from 0 to 99. The TreeMap orders keys by
	 * String.compareTo, which is case-sensitive, so "CHICKEN SANDWICH" sorts before "Cheese
	 * Burger". Each key is used as both row and column, which makes every bar its own series.
	 */
	public static DefaultCategoryDataset createtopItemBarChartDataSet() {
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		
		Map<String, Integer> nameCountMap = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		
		Random rand = new Random();
		
		for(int i = 0; i < 10; i++){
			nameCountMap.put(MENU_ITEMS_NAME[rand.nextInt(MENU_ITEMS_NAME.length)], rand.nextInt(100));
		}
		
		for(String key : nameCountMap.keySet()){
			dataSet.addValue(nameCountMap.get(key), key, key);
		}
		
		return dataSet;
	}
	
	/**
	 * setValue replaces the value of a key that is already present, so repeated payment types
	 * leave fewer than ten slices. There are never more slices than there are PaymentType values,
	 * and each slice value lies in 0 to 9999.
	 */
	public static DefaultPieDataset createtopPaymentTypePieChartDataSet() {
		DefaultPieDataset dataSet = new DefaultPieDataset();
		Random rand = new Random();
		
		for(int i = 0;  i < 10; i++){
			dataSet.setValue(paymentTypes[rand.nextInt(paymentTypes.length)].getDisplayString(), rand.nextInt(10000));
		}
		
		return dataSet;
	}
	
	/**
	 * Works like the menu item dataset but draws from the user names: up to ten bars, counts from
	 * 0 to 99, sorted by String.compareTo, each bar its own series.
	 */
	public static DefaultCategoryDataset createtopEmployeesBarChartDataSet() {
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		
		Map<String, Integer> nameCountMap = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		
		Random rand = new Random();
		
		for(int i = 0; i < 10; i++){
			nameCountMap.put(USERS_NAME[rand.nextInt(USERS_NAME.length)], rand.nextInt(100));
		}
		
		for(String key : nameCountMap.keySet()){
			dataSet.addValue(nameCountMap.get(key), key, key);
		}
		
		return dataSet;
	}
	
	public static TimeSeriesCollection createSalesReportLineChartDataSet(Date startdate) {
		TimeSeriesCollection seriesCollection = new TimeSeriesCollection();

		Random rand = new Random();
		
		Date enddate = Calendar.getInstance().getTime();
		Map<Date, Double> totalSalesMap = new TreeMap<>();
		Map<Date, Double> cashAmountsMap = new TreeMap<>();
		Map<Date, Double> cardAmountsMap = new TreeMap<>();
		Map<Date, Double> itemCountsMap = new TreeMap<>();
		
		List<Date> daysBetweenDates = POSUtil.getDaysBetweenDates(startdate, enddate);
		// Every map is new, so each day returned by POSUtil.getDaysBetweenDates gets a random
		// value from 0 to 9999 in all four maps. The range always ends at the current time.
		for (Date date : daysBetweenDates) {
			
			if(totalSalesMap.get(date) == null) {
				totalSalesMap.put(date, (double)rand.nextInt(10000));
			}
			if(cashAmountsMap.get(date) == null) {
				cashAmountsMap.put(date, (double)rand.nextInt(10000));
			}
			if(cardAmountsMap.get(date) == null) {
				cardAmountsMap.put(date, (double)rand.nextInt(10000));
			}
			if(itemCountsMap.get(date) == null) {
				itemCountsMap.put(date, (double)rand.nextInt(10000));
			}
		}

		seriesCollection
				.addSeries(createTimeSeries(totalSalesMap,
						Messages.getString("LineChartService.0") + CurrencyUtil.getCurrencySymbolWithBracket())); //$NON-NLS-1$
		seriesCollection
				.addSeries(createTimeSeries(cashAmountsMap,
						Messages.getString("LineChartService.1") + CurrencyUtil.getCurrencySymbolWithBracket())); //$NON-NLS-1$
		seriesCollection
				.addSeries(createTimeSeries(cardAmountsMap,
						Messages.getString("LineChartService.2") + CurrencyUtil.getCurrencySymbolWithBracket())); //$NON-NLS-1$
		seriesCollection
				.addSeries(createTimeSeries(itemCountsMap,
						Messages.getString("LineChartService.3"))); //$NON-NLS-1$

		return seriesCollection;
	}
	
	/**
	 * Returns null for an empty map rather than an empty series. Each date becomes a JFreeChart
	 * Day in the default time zone, so two keys on the same calendar day would map to the same
	 * period.
	 */
	private static TimeSeries createTimeSeries(Map<Date, Double> dataMap, String seriesTitle) {
		if (dataMap.isEmpty()) {
			return null;
		}
		TimeSeries series = new TimeSeries(seriesTitle);

		for (Iterator<Date> iterator = dataMap.keySet().iterator(); iterator.hasNext();) {
			Date date = iterator.next();
			Double d = dataMap.get(date);
			series.add(new Day(date), d);
		}

		return series;
	}
}
