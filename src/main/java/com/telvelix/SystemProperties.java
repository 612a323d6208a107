/*
 * Reads and writes feature flags stored as JVM system properties, so a value set anywhere is seen
 * by the whole process. Unset or non-"true" values read as false, except the table reservation
 * flag, which reads as true when unset.
 */
package com.telvelix;

public class SystemProperties {

    public static boolean isSeatCustomerEnable() {
        String prop = System.getProperty("ENABLE_SEAT_CUSTOMER");
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // gives false.
        return Boolean.valueOf(prop);
    }

    public static void setSeatCustomerEnable(boolean seatCustomerEnable) {
        System.setProperty("ENABLE_SEAT_CUSTOMER", String.valueOf(seatCustomerEnable));
    }

    public static boolean isShowTableReservation() {
        String prop = System.getProperty("show_table_reservation");
        // An absent property shows reservations by default; only an explicit non-true value hides
        // them.
        if (prop == null) {
            return true;
        }
        return Boolean.valueOf(prop);
    }

    public static void setShowTableReservation(boolean seatCustomerEnable) {
        System.setProperty("show_table_reservation", String.valueOf(seatCustomerEnable));
    }

    public static boolean isIxbeDex() {
        String prop = System.getProperty("ixbedex");
        return Boolean.valueOf(prop);
    }

    public static void setIxbeDex(boolean ixbedex) {
        System.setProperty("ixbedex", String.valueOf(ixbedex));
    }

}
