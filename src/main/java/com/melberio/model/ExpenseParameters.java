/*
 * Holds one expense head, whose id and name are fixed when it is built, together with the amount
 * entered against it.
 */
package com.melberio.model;

/**
 * An expense head (fld_exp_id, fld_exp_name) and the amount entered for it.
 */
public class ExpenseParameters {

    String fld_exp_id, fld_exp_name;
    /**
     * Stays 0.0 until setAmount is called.
     */
    double amount;

    public ExpenseParameters(String fld_exp_id, String fld_exp_name) {
        this.fld_exp_id = fld_exp_id;
        this.fld_exp_name = fld_exp_name;
    }

    public String getFldExpId() {
        return fld_exp_id;
    }

    public String getFldExpName() {
        return fld_exp_name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
