/*
 * Plain serializable holder of a list row's label and its value. Both the int and the string value
 * have setters, and an unset one stays 0 or null, so a reader must know which of the two the list
 * fills in.
 */
package com.lorrera.data;

import java.io.Serializable;

/**
 * One row of a single-choice list: the text shown and the value it stands for (a number or a
 * string). Handed back to the opening screen as a Serializable extra.
 */
public class Ke224cSingleSelectBean implements Serializable {
	private String fke224ctext;
	private int fke224cintValue;
	private String fke224cstringValue;

	public String getfke224ctext() {
		return fke224ctext;
	}

	public void setfke224ctext(String text) {
		this.fke224ctext = text;
	}

	public int getfke224cintValue() {
		return fke224cintValue;
	}

	public void setfke224cintValue(int intValue) {
		this.fke224cintValue = intValue;
	}

	public String getfke224cstringValue() {
		return fke224cstringValue;
	}

	public void setfke224cstringValue(String stringValue) {
		this.fke224cstringValue = stringValue;
	}
}
