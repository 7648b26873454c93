/*
 * Shows a searchable lookup list built from a query template and hands the picked row's id and
 * name to the caller's listener. The template may hold @qry@ or @qry and@ markers; each search
 * edit turns them into a prefix filter and reruns loadRpt, which refills the list. Edit and Add
 * open the party or item master screen matched from the table name after from.
 */
package com.Account.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class CustomDialog1 extends Dialog {

	private SQLiteDatabase dataBase;
	private masterList1 item;
	private ListView userList;
	private ArrayList<masterList1> itmDet_array = new ArrayList<masterList1>();
	masterDispAdapter1 dispAdapter;
	private EditText txtSearch;
	/**
	 * Receives the picked row's id, parsed as an int, and its name from row taps and Enter.
	 */
	public MyHandlerInterface myListener;
	private Context mContext;
	private DynaTable2 tab_master;
	private String tabName;
	/**
	 * Query that loadRpt actually runs; it starts as the raw template and is rebuilt on every
	 * search edit, while tabName keeps the template with its markers.
	 */
	private String CurtSearString;
	private String[] searchArgs;

	public CustomDialog1(Context context, String tabName1,
			MyHandlerInterface myHandlerInterface) {
		super(context);
		mContext = context;
		this.myListener = myHandlerInterface;
		tabName = tabName1;
		CurtSearString = tabName;
	}

	/**
	 * Removes any markers still present, as on the first unfiltered load, runs the query and
	 * rebuilds the list from scratch. Each row keeps its first four columns; fewer columns leave
	 * empty strings, extra columns are ignored.
	 */
	private void loadRpt() {
		dataBase = tab_master.getWritableDatabase();
		Cursor cursor;
		String qryStr = "";
		String[] colVals = new String[] { "", "", "", "", "", "" };
		qryStr = CurtSearString.replace("@qry@", "");
		qryStr = qryStr.replace("@qry and@", "");

		cursor = dataBase.rawQuery(qryStr, searchArgs);
		itmDet_array.clear();
		if (cursor.moveToFirst()) {
			do {

				colVals = new String[] { "", "", "", "", "", "" };
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (i < 4) {
						colVals[i] = cursor.getString(i);
					}

				}

				item = new masterList1(colVals[0], colVals[1], colVals[2],
						colVals[3]);
				itmDet_array.add(item);
			} while (cursor.moveToNext());
		}
		dispAdapter = new masterDispAdapter1(mContext, itmDet_array);
		userList.setAdapter(dispAdapter);

		cursor.close();

	}

	/**
	 * The list is loaded here, not in onCreate, so it is queried again each time the dialog window
	 * regains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			loadRpt();
		}
	}

	// extracts the table name following "from" in the query, descending into sub-selects
	private String getTabnm(String qry) {
		// Reads the tabName field, not the qry argument. Example: "select id,name from mst_party
		// @qry@" gives "mst_party @qry@" after "from ", its first space is at 9, so "mst_party" is
		// returned. A "(" after from drops the bracket and repeats on the inner select.
		String tmp = tabName.toLowerCase();
		int fromPos;
		int spacePos;
		String retstr = "";
		fromPos = 0;
		do {
			if (tmp.toLowerCase().substring(0, 6).equals("select")) {
				fromPos = tmp.toLowerCase().indexOf("from");
				if (fromPos != 0) {
					spacePos = tmp.substring(fromPos + 5).trim().indexOf(" ");
					if (spacePos == 0) {
						tmp = tmp.substring(fromPos + 5).trim().substring(fromPos + 5);
					} else if (tmp.substring(fromPos + 5).trim().charAt(0) != '(') {
						retstr = tmp.substring(fromPos + 5).trim()
								.substring(0, spacePos);
						return retstr;
					} else {
						tmp = tmp.substring(fromPos + 5).trim().substring(1).trim();
					}
				}
			} else {
				fromPos = -1;
			}
		} while (fromPos != -1);
		return tmp;
	}

	/**
	 * Starts the screen by explicit component in a new task. Only the Edit button adds edit=true
	 * and the first listed row's id, which the master screens read in onStart; Add opens the form
	 * empty.
	 */
	private void LoadMaster(View v) {
		String lstViw = "";
		String lstViwFul;
		String tabNm = "";

		tabNm = getTabnm(tabName);
		lstViw = "";
		// Only mst_party and mst_item map to a screen; any other table name leaves lstViw empty and
		// nothing opens.
		if (tabNm.equals("mst_party")) {
			lstViw = "master.party_master";
		} else if (tabNm.equals("mst_item")) {
			lstViw = "master.Item_master";
		}
		if (lstViw.equals(""))
			return;
		lstViwFul = "com.Account.ChanakyaB2B" + "." + lstViw;
		mContext.getPackageManager();
		Intent intent;
		final Intent intent1;
		intent1 = new Intent(Intent.ACTION_VIEW);
		intent1.setComponent(new ComponentName("com.Account.ChanakyaB2B",
				lstViwFul));
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent = intent1;
		String id1;
		if (v.getId() == R.id.dialog_Edit) {
			id1 = itmDet_array.get(0).getId().toString();
			intent.putExtra("edit", true);
			intent.putExtra("id", id1);
		}
		mContext.startActivity(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ur_xml);

		tab_master = new DynaTable2(mContext, "");
		Button bClose = (Button) findViewById(R.id.dialog_no_btn);
		bClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CustomDialog1.this.dismiss();
			}
		});

		txtSearch = (EditText) findViewById(R.id.edtSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Doubled quotes escape the text inside the SQL literal, and "%" makes this a
				// prefix match on f1. Example: typing O'Ne gives " where f1 like 'O''Ne%'".
				// "@qry and@" takes the same match as an " and" clause, with the text as a parameter.
				CurtSearString = tabName.replace("@qry@", " where f1 like '"
						+ s.toString().replace("'", "''") + "%'")
						.replace("@qry and@", " and f1 like ?");
				// For @qry and@ templates the typed text plus % is bound as a parameter; otherwise
				// searchArgs goes back to null so rawQuery gets no arguments.
				searchArgs = tabName.contains("@qry and@") ? new String[] { s + "%" } : null;
				loadRpt();
			}
		});

		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Toast.makeText(getContext(), txtSearch.getText(),
							Toast.LENGTH_SHORT).show();

					myListener.onButtonClick(Integer.parseInt(itmDet_array
							.get(0).getId().toString()), itmDet_array.get(0)
							.getName());
					CustomDialog1.this.dismiss();
					return true;
				}
				return false;
			}
		});

		userList = (ListView) findViewById(R.id.List_itm);
		// Tapping a row passes its id and name to the listener and closes the dialog; the id must
		// be numeric text for parseInt.
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				myListener.onButtonClick(Integer.parseInt(itmDet_array.get(pos)
						.getId().toString()), itmDet_array.get(pos).getName());
				CustomDialog1.this.dismiss();

			}
		});
		Button bEdit = (Button) findViewById(R.id.dialog_Edit);
		bEdit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit takes the first row's id in LoadMaster, so it needs at least one row; with
				// none only an OK alert appears.
				if (itmDet_array.size() > 0) {

					LoadMaster(v);

				} else {
					AlertDialogManager1 alert = new AlertDialogManager1();
					alert.showAlertDialog(CustomDialog1.this.mContext,
							"Account", "No Record To Edit",
							AlertDialogManager1.DialogueType.okOnly, null);

				}
			}
		});
		Button bAdd = (Button) findViewById(R.id.dialog_Add);
		bAdd.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LoadMaster(v);

			}
		});

		// Used by the add prompt below: Yes triggers the Add button, opening an empty master form,
		// then closes this dialog; No leaves the dialog and typed text as they are.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					findViewById(R.id.dialog_Add).callOnClick();
					CustomDialog1.this.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		// Enter on key release picks the first listed row as a tap would, but keeps the dialog
		// open; with an empty list it asks whether to add a record.
		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

					if (itmDet_array.size() > 0) {
						myListener.onButtonClick(
								Integer.parseInt(itmDet_array.get(0).getId()
										.toString()), itmDet_array.get(0)
										.getName());
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setMessage("Do you Want to add?")
								.setPositiveButton("Yes", dialogClickListener)
								.setNegativeButton("No", dialogClickListener)
								.show();

					}
					return true;
				}
				return false;
			}
		});

	}

	public interface myOnClickListener {
		void onButtonClick(int sn, String cCode);
	}

}
