/*
 * Wraps a raw untyped List; getCustomer returns the stored reference, null until set.
 */
package com.alvatix.model;

import java.util.List;

public class Customers {
    private List customer;

    public List getCustomer() {
        return this.customer;
    }

    public void setCustomer(List customer) {
        this.customer = customer;
    }
}
