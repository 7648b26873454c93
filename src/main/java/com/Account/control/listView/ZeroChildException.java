/*
 * Checked exception that carries only a message.
 */
package com.Account.control.listView;

public class ZeroChildException extends Exception {
    private static final long serialVersionUID = 1L;

    public ZeroChildException(String msg) {
        super(msg);
    }
}
