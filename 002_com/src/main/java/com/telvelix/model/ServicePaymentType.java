/*
 * Lists the periods a service can be billed by, each with a label looked up from the message
 * bundle when the enum is first loaded, which toString returns. calculateEndDate turns a start
 * time into the last second of the first period.
 */
package com.telvelix.model;

import com.telvelix.Messages;

import java.util.Calendar;
import java.util.Date;

/**
 * The enumeration of service payment type.
 */
public enum ServicePaymentType {
    
    ANUALLY(Messages.getString("ServicePaymentType.Annually")),
    HALF_YEARLY(Messages.getString("ServicePaymentType.HalfYearly")),
    QUARTERLY(Messages.getString("ServicePaymentType.Quarterly")),
    MONTHLY(Messages.getString("ServicePaymentType.Monthly")),
    ONE_TIME(Messages.getString("ServicePaymentType.OneTime")),
    DAILY(Messages.getString("ServicePaymentType.Daily")),
    WEEKLY(Messages.getString("ServicePaymentType.Weekly"));    
    
    private String displayString;
        
    ServicePaymentType(String displayString) {
        this.displayString = displayString;
    }
    
    @Override
    public String toString() {
        return displayString;
    }

    public String getDisplayString() {
        return displayString;
    }

    /**
     * Each enum constant is one shared instance, so a label set here changes it for every user of
     * that constant in the JVM.
     */
    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }
    
    /**
     * Adds one period in the default time zone's calendar, then steps back one second. For
     * example, MONTHLY from 1 March 00:00:00 reaches 1 April 00:00:00 and returns 31 March
     * 23:59:59. Calendar clamps overflowing days, so 31 January plus a month lands at the end of
     * February.
     */
    public Date calculateEndDate(Date serviceStartTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serviceStartTime);
        switch(this) {
        case ANUALLY:
            calendar.add(Calendar.YEAR, 1);
            break;
        case HALF_YEARLY:
            calendar.add(Calendar.MONTH, 6);
            break;
        case QUARTERLY:
            calendar.add(Calendar.MONTH, 3);
            break;
        case MONTHLY:
            calendar.add(Calendar.MONTH, 1);
            break;
        case WEEKLY:
            calendar.add(Calendar.DATE, 7);
            break;
        case DAILY:
        // ONE_TIME falls through to DAILY's one-day span.
        case ONE_TIME:
        	calendar.add(Calendar.DATE, 1);
        	break;
            
        }
        // end one second before the next period starts
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }
}
