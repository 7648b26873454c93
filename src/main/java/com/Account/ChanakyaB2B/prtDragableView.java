package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Account.control.Global1;
import com.Account.control.callieActivity1;
import com.Account.control.columnStruct1;
import com.Account.control.prnt_prop_struct;
import com.Account.control.propertyDetails;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_lst_my;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Print layout of the form that opened it (handed over through callieActivity1): the form's print
 * items in print order. Up and Down move the chosen item (its Position), tapping an item opens
 * prt_prop on its print settings, and Save writes chanakyaB2B/print/<form>.prt, which
 * uc_add_edt_dlt reads when the form opens again.
 */
public class prtDragableView extends Activity {
	private Activity form;
	private uc_add_edt_dlt uc;
	private ArrayList<uc_add_edt_dlt.objDetails> items = new ArrayList<uc_add_edt_dlt.objDetails>();
	private ArrayAdapter<String> adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prt_dragable_view);
		// The form is the screen that started this one, as held by callieActivity1; it must still
		// be set and be an Activity.
		form = (Activity) callieActivity1.getInstance().getMyContext();
		uc = (uc_add_edt_dlt) form.findViewById(R.id.ucaddedtdlt1);
		// A copy sorted for display; the form's own list keeps its order, and save writes in that
		// order.
		items.addAll(uc.getCurtFormPrtProp());
		Collections.sort(items, new Comparator<uc_add_edt_dlt.objDetails>() {
			public int compare(uc_add_edt_dlt.objDetails a, uc_add_edt_dlt.objDetails b) {
				return prop(a).getPosition() - prop(b).getPosition();
			}
		});
		// Single-choice rows give move the row to shift through getCheckedItemPosition.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
		list = (ListView) findViewById(R.id.lstPrtItems);
		list.setAdapter(adapter);
		showItems();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openProp(items.get(position));
			}
		});
		findViewById(R.id.butPrtUp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				move(-1);
			}
		});
		findViewById(R.id.butPrtDown).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				move(1);
			}
		});
		findViewById(R.id.butPrtSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	// custom text items (id 500) keep their settings in the form's control, the others in their view
	private prnt_prop_struct prop(uc_add_edt_dlt.objDetails o) {
		// customCntrPosition indexes the form's customContPrtStructure.
		if (o.viewObj == 500)
			return uc.customContPrtStructure.get(o.customCntrPosition);
		return Global1.getPrtPropStructure(form.findViewById(o.viewObj));
	}

	private void showItems() {
		// Rebuilt in full each time so adapter rows match items by index.
		adapter.clear();
		for (uc_add_edt_dlt.objDetails o : items)
			adapter.add(prop(o).getCaption());
	}

	// moves the checked item one place and numbers every item's Position by its place in the list
	private void move(int step) {
		int i = list.getCheckedItemPosition();
		// Does nothing when no row is checked (-1) or the move would pass either end.
		if (i < 0 || i + step < 0 || i + step >= items.size())
			return;
		// Example: [A,B,C] with i = 1, step = -1 becomes [B,A,C].
		items.add(i + step, items.remove(i));
		// Positions become 0..n-1 in list order, so the sort in onCreate restores this order next
		// time.
		for (int k = 0; k < items.size(); k++)
			prop(items.get(k)).setPosition(k);
		showItems();
		// The check follows the moved item.
		list.setItemChecked(i + step, true);
	}

	// one prt_prop row per setting after Position (row r is slot r+1); a list's column widths and
	// alignments (kind 3) get one row per column instead
	private void openProp(uc_add_edt_dlt.objDetails o) {
		prnt_prop_struct p = prop(o);
		ArrayList<columnStruct1> rows = new ArrayList<columnStruct1>();
		for (propertyDetails d : p.getProperties().subList(1, p.getProperties().size())) {
			if (d.kind == 3)
				continue;
			columnStruct1 c = new columnStruct1();
			c.caption = d.name;
			c.type = d.kind;
			c.str_value = d.value;
			// A number setting; an empty value reads as 0.
			if (d.kind == 1)
				c.width = d.value.isEmpty() ? 0 : Integer.parseInt(d.value);
			// A true/false setting, kept in width as 1 or 0.
			if (d.kind == 2)
				c.width = Boolean.parseBoolean(d.value) ? 1 : 0;
			rows.add(c);
		}
		View v = form.findViewById(o.viewObj);
		if (v instanceof uc_lst_my) {
			// split drops trailing empty strings, so either array may be shorter than the column
			// count.
			String[] w = p.getPropertyVal("columnWidth").split(","), a = p.getPropertyVal("columnAlignment").split(",");
			for (int k = 0; k < ((uc_lst_my) v).cols(); k++) {
				columnStruct1 c = new columnStruct1();
				c.caption = ((uc_lst_my) v).getHeadCaption(k);
				c.type = 3;
				// A missing or empty width becomes 5 and a missing alignment 0; widths "10,,8"
				// over four columns give 10, 5, 8, 5.
				c.width = (k < w.length && !w[k].isEmpty()) ? Integer.parseInt(w[k]) : 5;
				c.alignment = (k < a.length && !a[k].isEmpty()) ? Integer.parseInt(a[k]) : 0;
				rows.add(c);
			}
		}
		// prt_prop edits the settings of p.
		new prt_prop(this, rows, p).show();
	}

	// per item a "[viewId]" line, one "name\u0017value" line per setting in slot order and a "-" line,
	// through ObjectOutputStream as readPrintPropFromFile reads it; the form's order keeps the
	// custom text items after the first view item, whose header the reader needs
	private void save() {
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "chanakyaB2B" + File.separator + "print");
		// The result of mkdirs is not checked; a missing folder shows up as an IOException when
		// the file opens.
		folder.mkdirs();
		try {
			// Named by the form's class, so a form class Purchase writes Purchase.prt, replacing
			// any earlier file.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(folder + File.separator + form.getClass().getSimpleName() + ".prt"));
			for (uc_add_edt_dlt.objDetails o : uc.getCurtFormPrtProp()) {
				// writeBytes writes one byte per char, its low eight bits.
				out.writeBytes("[" + o.viewObj + "]\r\n");
				for (propertyDetails d : prop(o).getProperties())
					out.writeBytes(d.name + "\u0017" + d.value + "\r\n");
				out.writeBytes("-[" + o.viewObj + "]\r\n");
			}
			out.close();
		} catch (IOException ex) {
			// On a write failure the trace is printed and the screen still closes.
			ex.printStackTrace();
		}
		finish();
	}
}
