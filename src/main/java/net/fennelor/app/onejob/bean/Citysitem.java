/*
 * Holds one private string field, commented as a province name.
 */
package net.fennelor.app.onejob.bean;

public class Citysitem {
    private String privince;  //省份名
}
