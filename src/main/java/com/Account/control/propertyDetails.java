package com.Account.control;

/**
 * One print setting of a control: its name, its value as text and its kind (0 text, 1 number,
 * 2 flag, 3 list).
 */
public class propertyDetails {
	public String name;
	/**
	 * Kept as text whatever the kind, so a number setting holds e.g. "3".
	 */
	public String value;
	public int kind;

	public propertyDetails(String name, String value, int kind) {
		this.name = name;
		this.value = value;
		this.kind = kind;
	}
}
