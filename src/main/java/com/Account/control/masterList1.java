package com.Account.control;

/**
 * One row of a pick list: the first four columns of the query (id, name and two more).
 */
public class masterList1 {
	private String id;
	private String name;
	private String c3;
	private String c4;

	/**
	 * Values are stored as given, and a null reaches getId or getName unchanged.
	 */
	public masterList1(String id, String name, String c3, String c4) {
		this.id = id;
		this.name = name;
		this.c3 = c3;
		this.c4 = c4;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
