/*
 * Maps each chart range choice to a localized label and to a time window that ends at a given
 * moment. getFromDateBehind steps a calendar back by the range and passes the result through
 * DateUtil.startOfDay. getHoursPeriod takes that start and, with a Joda Period, turns the window
 * into a count of hours.
 */
package com.telvelix.report.chart;

import com.telvelix.Messages;
import com.telvelix.model.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.Period;

public enum ChartDuration {
	TODAY(Messages.getString("ChartDuration.0")),
	WEEK(Messages.getString("ChartDuration.1")),
	HALF_MONTH(Messages.getString("ChartDuration.2")),
	MONTH(Messages.getString("ChartDuration.3"));
	
	private String durationName;
	
	private ChartDuration(String durationName) {
		this.durationName = durationName;
	}
	
	public String getDurationName() {
		return durationName;
	}
	
	public static Date getFromDateBehind(ChartDuration duration) {
		return getFromDateBehind(Calendar.getInstance().getTime(), duration);
	}
	
	/**
	 * A null toDate leaves the calendar at the current time. TODAY shifts nothing, so the window
	 * starts on toDate's own day. WEEK goes back six days, so the window covers seven calendar
	 * days including toDate's day.
	 */
	public static Date getFromDateBehind(Date toDate, ChartDuration duration) {
		Calendar cal = Calendar.getInstance();
		if(toDate != null) {
			cal.setTime(toDate);
		}
			
		if(duration == WEEK) {
			cal.add(Calendar.DAY_OF_MONTH, -6);
		} 
		else if(duration == HALF_MONTH) {
			cal.add(Calendar.DAY_OF_MONTH, -14);
		} 
		else if(duration == MONTH) {
			cal.add(Calendar.MONTH, -1);
		}
		
		return DateUtil.startOfDay(cal.getTime());
	}
	
	public static int getHoursPeriod(ChartDuration duration) {
		return getHoursPeriod(Calendar.getInstance().getTime(), duration);
	}
	
	public static int getHoursPeriod(Date toDate, ChartDuration duration) {
		
		 Date since = getFromDateBehind(toDate, duration);
		 
		 Period period = new Period(since.getTime(), toDate.getTime());
		 
		 int diff = 0;
		 
    	 // Months count as 30 days each, and minutes and seconds are dropped. If startOfDay gives
    	 // midnight, then WEEK with toDate at 15:20 gives a Period of 6 days 15 hours, so the
    	 // result is 6*24+15 = 159.
    	 if(Math.abs(period.getMonths()) >= 1) {
    		 diff += Math.abs(period.getMonths()) * 30 * 24;
    	 }
    	 if(Math.abs(period.getWeeks()) >= 1) {
    		 diff += Math.abs(period.getWeeks()) * 7 * 24;
    	 }
    	 if(Math.abs(period.getDays()) >= 1) {
    		 diff += Math.abs(period.getDays() * 24);
    	 }
    	 if(Math.abs(period.getHours()) >= 1) {
    		 diff += Math.abs(period.getHours());
    	 }
    	 
    	 return diff;
	}
	
	@Override
	public String toString() {
		return durationName;
	}
}
