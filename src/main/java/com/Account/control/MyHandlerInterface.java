package com.Account.control;

/**
 * Callbacks of the list and pick controls: a row opened by its id, or an entry chosen by id and
 * name.
 */
public interface MyHandlerInterface {
	/**
	 * Gets the row's id as the control passes it.
	 */
	public void onRowClick(int position);

	/**
	 * Gets the id and name of the chosen entry.
	 */
	public void onButtonClick(int id, String name);
}
