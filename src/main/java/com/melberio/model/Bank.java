package com.melberio.model;

public class Bank {
    String fld_bank_name;

    /**
     * The bank name is the spinner text, and it is what the remark form sends as the deposit bank.
     */
    @Override
    public String toString() {
        return fld_bank_name;
    }
}
