/*
 * Callbacks for clicks and long clicks, split into header cells, body cells (including the fixed
 * left column) and family-row cells, each given its row and column.
 */
package com.Account.control.listView;

public interface MyListListener {
    public abstract void OnHeaderCellClick(int row, int column);
    public abstract void OnHeaderCellLongClick(int row, int column);
    public abstract void OnBodyCellClick(int row, int column);
    public abstract void OnBodyCellLongClick(int row, int column);
    public abstract void OnHeaderFixCellClick(int row, int column);
    public abstract void OnHeaderFixCellLongClick(int row, int column);

}
