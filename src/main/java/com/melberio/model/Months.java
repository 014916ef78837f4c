/*
 * Month entry with a name, a number and a year string. toString adds the year in parentheses only
 * when it is non-empty.
 */
package com.melberio.model;

public class Months {
    String monthName,year;
    int monthNo;

    /**
     * Leaves monthName and year null and monthNo 0 until the setters run.
     */
    public Months() {
    }


    @Override
    public String toString() {
        // year must be set first, or isEmpty throws on null. With name "M", year "" gives "M", and
        // year "Y" gives "M(Y)", with no space before the parenthesis.
        if (year.isEmpty())
            return monthName;
        else
            return monthName + "(" + year + ")";
    }

    public String getMonthName() {
        return monthName;
    }

    public int getMonthNo() {
        return monthNo;
    }

    public String getYear() {
        return year;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setMonthNo(int monthNo) {
        this.monthNo = monthNo;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
