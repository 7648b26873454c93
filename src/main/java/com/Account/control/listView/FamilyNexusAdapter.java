/*
 * Draws a table with a fixed header row, a fixed left column and a footer, taking cell text from a
 * database cursor and layout from the column descriptors in col_headers. Rows -1 and -2 are the
 * header and footer, column -1 is the fixed left column, and descriptor index column+1 describes
 * table column column. getItemViewType sorts each (row, column) into one of seven kinds, and
 * getView hands it to a matching builder that reuses convertView when one is given. Body text
 * comes from getCursorVal, and clicks go to the MyListListener passed in.
 * setColumnHeader(ArrayList<columnStruct1>) must run before widths or column counts are asked for,
 * and rows appear only once setDbCursor supplies a cursor.
 */
package com.Account.control.listView;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Account.control.R;
import com.Account.control.columnStruct1;
import com.Account.control.listView.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class FamilyNexusAdapter extends BaseTableAdapter {
    /**
     * Scale factor from the display metrics, used by getWidth and getHeight to turn dp sizes into
     * pixels.
     */
    private float density;
    /**
     * One descriptor per drawn column; entry 0 is the fixed left column, entry n+1 is scrolling
     * column n.
     */
    private ArrayList<columnStruct1> col_headers;
    Context context;
    /**
     * Set to the descriptor index of the column named "sr1" when its header cell is built; stays 0
     * if no header has that name.
     */
    public int SrCol=0;
    /**
     * Null until setDbCursor is called; while null, getRowCount reports 0 rows.
     */
    Cursor cursor=null;
    private MyListListener myListener;

    public FamilyNexusAdapter(Context context,MyListListener listener) {
        this.context = context;
        this.myListener=listener;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setColumnHeader(ArrayList<columnStruct1> col_headers)
    {
        this.col_headers=col_headers;
    }

    @Override
    public void setColumnHeader(ArrayList<String> col_header,
                                List<Integer> indices) {
    }

    @Override
    public int getRowCount() {        return (cursor==null) ? 0 : cursor.getCount();    }

    @Override
    public int getColumnCount() {
        // The fixed left column is drawn as column -1 and isn't counted, so three descriptors give
        // scrolling columns 0 and 1.
        return col_headers.size()-1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // Each kind has its own layout, so a recycled view is only handed back for the same kind
        // it was built for.
        switch (getItemViewType(row, column)) {
            case 0:
                return getFixHeaderLeftCorner(row, column, convertView, parent);
            case 1:
                return getHeaderRightBody(row, column, convertView, parent);
            case 2:
                return getFixedLeftColumnBody(row, column, convertView, parent);
            case 3:
                return getBody(row, column, convertView, parent);
            case 4:
                return getFixedHeaderRowView(row, column, convertView, parent);
            case 5:
                return getFooterRightBody(row, column, convertView, parent);
            case 6:
                return getFooterLeftCorner(row, column, convertView, parent);
            default:
                // getItemViewType only returns 0 to 6, so this branch is reached only if the two
                // methods stop matching.
                throw new RuntimeException("wtf?");
        }
    }

    @Override
    public int getViewTypeCount() {
        // Seven kinds, numbered 0 to 6 as getItemViewType returns them.
        return 7;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The order of checks matters: footer before header, and family rows before the
        // left-column test. For example, (-2,-2) gives 6, (-1,3) gives 1, (5,-1) gives 2 and (5,3)
        // gives 3.
        if (row == -2 && column == -2) return 6;    /*Footer 1st cell*/
        if (row == -2) return 5;                    /* Footer Rest Cells*/
        if (row == -1 && column == -1) return 0;    /* 1st cell*/
        if (row == -1) return 1;                    /* Rest Header Cells*/
        if (isFamily(row)) return 4;
        if (column == -1) return 2;                 /* Column 1st*/
        return 3;
    }

    @Override
    public int getWidth(int column) {
        // Column -1 reads entry 0; a width of 100 at density 1.5 becomes 150 pixels.
        return Math.round(col_headers.get(column + 1).width * density);
    }

    @Override
    public int getHeight(int row) {
        // Heights are in dp before scaling: header and footer 35, family rows 25, other rows 45,
        // so a body row at density 2 is 90 pixels.
        int dp;
        switch (row) {
            case -1: dp = 35; //Header height
                break;
            case -2: dp = 35; //Footer height
                break;
            default:
                dp = isFamily(row) ? 25 : 45;
                break;
        }
        return Math.round(dp * density);
    }

    /**
     * The top-left corner shows the caption of descriptor 0, the fixed column.
     */
    private View getFixHeaderLeftCorner(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_table_header_first, null);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(col_headers.get(0).caption);
        return convertView;
    }

    private View getFooterLeftCorner(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_table_footer_first, null);
        }
        // The corner shows descriptor 0's total only when that column is flagged for a bottom
        // total.
        if (col_headers.get(0).IsTotalAtBottom) {
            ((TextView) convertView.findViewById(R.id.text1)).setText(String.valueOf(col_headers.get(0).colTot));
        }
        return convertView;
    }

    private View getHeaderRightBody(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.item_table_header, null);
        // Records which descriptor holds the serial-number column as its header is drawn.
        if (col_headers.get(column + 1).name.equals("sr1")) SrCol = column + 1;
        TextView v = (TextView) convertView.findViewById(R.id.txtHeader);
        v.setPadding(5, 0, 5, 0);
        // Alignment -1 picks right for totalled columns and left otherwise; 0 is left, 1 centred,
        // 2 right; any other value leaves the gravity the view already had.
        if (col_headers.get(column + 1).alignment == -1) {
            // Listeners are set again on every bind so a reused view reports the row and column it
            // shows now, not the ones it was built for.
            if (col_headers.get(column + 1).IsTotalAtBottom)       {               v.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);            }            else            {                v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);            }        }        else if (col_headers.get(column + 1).alignment == 0)         {            v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);        }        else if (col_headers.get(column + 1).alignment == 1)         {            v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);        }        else if (col_headers.get(column + 1).alignment == 2)         {            v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);        }        v.setText(String.valueOf(col_headers.get(column + 1).caption));        convertView.setOnClickListener(new View.OnClickListener() {            @Override            public void onClick(View v) {                myListener.OnHeaderCellClick(row, column);            }        });        convertView.setOnLongClickListener(new View.OnLongClickListener() {            @Override            public boolean onLongClick(View v) {                myListener.OnHeaderCellLongClick(row, column);                return true;            }        });        return convertView;    }

    private View getFooterRightBody(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_table_footer, null);
        }
        // Only columns flagged IsTotalAtBottom show a total in the footer.
        if (col_headers.get(column + 1).IsTotalAtBottom) {
            TextView v = (TextView) convertView.findViewById(R.id.txtFooter);
            v.setPadding(5, 0, 5, 0);
            if (col_headers.get(column + 1).alignment == -1) {
                // Inside this branch IsTotalAtBottom already holds, so alignment -1 resolves to
                // right here.
                if (col_headers.get(column + 1).IsTotalAtBottom)
                    v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                else
                    v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            else if (col_headers.get(column + 1).alignment == 0)
                v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else if (col_headers.get(column + 1).alignment == 1)
                v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            else if (col_headers.get(column + 1).alignment == 2)
                v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The column total is shown as text through String.valueOf.
            v.setText(String.valueOf(col_headers.get(column + 1).colTot));
        } else {
            // a reused footer may still hold another column's total
            ((TextView) convertView.findViewById(R.id.txtFooter)).setText("");
        }
        return convertView;
    }

    private View getFixedLeftColumnBody(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_table, null);
        }
        // Backgrounds alternate by row parity: even rows use color1, odd rows color2.
        convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        ((TextView) convertView.findViewById(R.id.text1)).setText(getCursorVal(row, column + 1));
        // The listener gets column -1 for cells in the fixed left column.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myListener.OnBodyCellClick(row, column);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myListener.OnBodyCellLongClick(row, column);
                return true;
            }
        });
        return convertView;
    }

    private View getBody(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_table, null);
            int size = col_headers.get(column).width;
        }

        // Same even/odd striping as the fixed left column, so a row's colours line up across both
        // parts.
        convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.bg_table_color1 : R.drawable.bg_table_color2);
        TextView v = (TextView) convertView.findViewById(R.id.text1);
        v.setPadding(5, 0, 5, 0);
        // Same alignment rule as the header, so body text lines up with its caption.
        if (col_headers.get(column + 1).alignment == -1)	{
            if (col_headers.get(column + 1).IsTotalAtBottom)		{			v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);            }	else			{                v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);            }        }        else if (col_headers.get(column + 1).alignment == 0)        {            v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);        }        else if (col_headers.get(column + 1).alignment == 1)        {            v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);        }        else if (col_headers.get(column + 1).alignment == 2)        {            v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);        }        v.setText(getCursorVal(row,column+1));        convertView.setOnClickListener(new View.OnClickListener()        {            @Override            public void onClick(View v) {                myListener.OnBodyCellClick(row, column);            }        });        convertView.setOnLongClickListener(new View.OnLongClickListener()        {            @Override            public boolean onLongClick(View v) {                myListener.OnBodyCellLongClick(row, column);                return true;            }        });        return convertView;    }

    /**
     * Family rows get their own layout with no text set; only the click and long-click listeners
     * are bound.
     */
    private View getFixedHeaderRowView(int row, int column, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {            convertView = View.inflate(context, R.layout.item_table_family, null);
        }
        convertView.setOnClickListener(new View.OnClickListener()        {            @Override            public void onClick(View v) {                myListener.OnHeaderFixCellClick(row, column);            }        });        convertView.setOnLongClickListener(new View.OnLongClickListener()        {            @Override            public boolean onLongClick(View v) {                myListener.OnHeaderFixCellLongClick(row, column);                return true;            }        });        return convertView;    }

    /**
     * The row count follows the new cursor's getCount as soon as it is set.
     */
    public void setDbCursor(Cursor cursor) {
        this.cursor = cursor;    }

    /**
     * Moves the cursor to row and reads the field named by descriptor col. The "sr1" column gives
     * a 1-based row number, so row 4 shows "5". A null field gives "", and any exception, such as
     * a null cursor, is logged and also gives "".
     */
    public String getCursorVal(int row,int col)    {
        try	{            cursor.moveToPosition(row);            String strField=col_headers.get(col).name;            if (strField.equals("sr1")) {                return "" + (row + 1);            }	        	if (cursor.getString(cursor.getColumnIndex(strField))!=null)	        	{		            return cursor.getString(cursor.getColumnIndex(strField));            }            else            {                return "";            }        }        catch (Exception e)        {            Log.e("Error-", "Error- "+e.getMessage());            return "";        }
    }

    // No row is treated as a family row.
    private boolean isFamily(int row) {
        return false;
    }

}
