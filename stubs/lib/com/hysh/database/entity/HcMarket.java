/* Replacement of the com.hysh.database module's market row (see AppDb). */
package com.hysh.database.entity;

public class HcMarket {
    public String id;
    public String city;
}
