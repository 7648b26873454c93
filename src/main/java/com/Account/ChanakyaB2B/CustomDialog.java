/*
 * Dialog that runs a caller-supplied SQL query, lists the first four columns of each row and
 * reports the picked row through myOnClickListener. The tableName argument is the query template:
 * loadRpt removes its @qry@ and @qry and@ markers for the unfiltered list. Each edit of the search
 * box rebuilds the query with a prefix match on f1 and calls loadRpt again. A row click parses the
 * row's id as an int, passes it with the name to the listener and closes the dialog.
 */
package com.Account.ChanakyaB2B;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.Account.control.masterDispAdapter1;
import com.Account.control.masterList1;

import java.util.ArrayList;

public class CustomDialog extends Dialog {
	private Context mContext;
	private ListView userList;
	private SQLiteDatabase dataBase;
	private DynaTable1 tab_master;
	private ArrayList<masterList1> itmDet_array = new ArrayList<masterList1>();
	private String tabName;
	public myOnClickListener myListener;
	private EditText txtSearch;
	private String CurtSearString;
	private String[] searchArgs;

	public CustomDialog(Context context, String tableName,
			myOnClickListener listener) {
		super(context);
		this.mContext = context;
		this.myListener = listener;
		this.tabName = tableName;
		CurtSearString=tabName;
	}

	private void loadRpt() {
		// The database is fetched again on each reload, and the cursor is closed only after its
		// rows are copied into itmDet_array.
		dataBase = tab_master.getWritableDatabase();
		String qryStr;
		qryStr=CurtSearString.replace("@qry@", "");
		qryStr=qryStr.replace("@qry and@", "");
		Cursor cur = dataBase.rawQuery(qryStr, searchArgs);
		itmDet_array.clear();
		if (cur.moveToFirst()) {
			do {
				// Columns past the fourth are ignored and missing ones stay empty, so a two-column
				// query leaves arr[2] and arr[3] as empty strings.
				String arr[] = { "", "", "", "", "", "" };
				for (int i = 0; i < cur.getColumnCount(); i++) {
					if (i < 4)
						arr[i] = cur.getString(i);
				}
				masterList1 mstrList = new masterList1(arr[0], arr[1], arr[2],
						arr[3]);
				itmDet_array.add(mstrList);
			} while (cur.moveToNext());

		}
		
		masterDispAdapter1 adapter = new masterDispAdapter1(mContext,
				itmDet_array);
		userList.setAdapter(adapter);

		cur.close();
	}

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ur_xml);

		tab_master = new DynaTable1(mContext, "");

		Button btnClose = (Button) findViewById(R.id.dialog_no_btn);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		txtSearch = (EditText) findViewById(R.id.edtSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable searchText) {
				// quotes are doubled so the typed text stays inside the SQL literal; "@qry and@"
				// takes the same match as an " and" clause, with the text as a parameter
				CurtSearString=tabName.replace("@qry@", " where f1 like '"+searchText.toString().replace("'", "''")+"%'")
						.replace("@qry and@", " and f1 like ?");
				// Suppose the template ends in "where a=1 @qry and@" and the typed text is ab: the
				// query becomes "where a=1 and f1 like ?" with the argument ab%. A template using
				// @qry@ gets " where f1 like 'ab%'" inline and no arguments.
				searchArgs = tabName.contains("@qry and@") ? new String[] { searchText + "%" } : null;
				loadRpt();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		userList = (ListView) findViewById(R.id.List_itm);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getId must hold integer text, or parseInt throws NumberFormatException.
				myListener
						.onButtonClick(
								Integer.parseInt(itmDet_array.get(position)
										.getId().toString()),
								itmDet_array.get(position).getName());
				dismiss();
			}
		});

		// Runs after userList is assigned above, since loadRpt sets the adapter on it.
		loadRpt();
	}

	/**
	 * Called once per pick, just before the dialog dismisses itself.
	 */
	public interface myOnClickListener {
		public void onButtonClick(int id, String name);
	}

}
