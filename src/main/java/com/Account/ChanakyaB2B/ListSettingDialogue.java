/*
 * Lets the user edit a report's column settings and save them to a file. The dialog lists each
 * columnStruct1 with its caption, width and visibility. Tapping a row copies its index, width,
 * caption and total flag into the edit fields, and the apply button writes them back into the same
 * list the caller passed in. Edits therefore reach the caller even when Close is pressed. The yes
 * button writes every column to modname.rpt under chanakyaB2B/report on external storage, then
 * dismisses.
 */
package com.Account.ChanakyaB2B;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Account.control.columnStruct1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ListSettingDialogue extends Dialog{

	private ListView userList;
	private ArrayList<columnStruct1> itmDet_array = new ArrayList<columnStruct1>();
	
	private Context mContext;
	
	private ViewGroup Header;
	private EditText edtId,edtPercentage ,edtCaption;
	private SettingDispAdapter disadpt;
	private CheckBox chkIsTot;
	private String modname;
	
	public ListSettingDialogue(Context context, ArrayList<columnStruct1> _itmArray , String _modname) {
		super(context);
		mContext =context;
		this.itmDet_array =_itmArray;
		modname = _modname;
		
	}
	
	
	
	/**
	 * Looks up a field by name on the object's class and then on each superclass, whatever its
	 * access, and returns its value's toString. It returns null when no class in the chain
	 * declares the field. Other failures, including a null field value, are wrapped in
	 * IllegalStateException.
	 */
	public static <E> E getObjPropVal(Object instance, String propName) {
        Class clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(propName);
                field.setAccessible(true);
                return (E) field.get(instance).toString();
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
	
	/**
	 * Must run after userList and the edit fields are looked up, since the adapter and the click
	 * listener use them.
	 */
	private void loadRpt() {
		
		disadpt = new SettingDispAdapter(mContext,itmDet_array);
		userList.setAdapter(disadpt);
		
		
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
		    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
		    	
		    	// The row's position becomes the index that apply uses, so later edits go to this
		    	// column.
		    	edtId.setText(String.valueOf(position));
		    	edtPercentage.setText(String.valueOf(itmDet_array.get(position).width));
		    	edtCaption.setText(itmDet_array.get(position).caption);
		    	chkIsTot.setChecked(itmDet_array.get(position).IsTotalAtBottom);
		    	
		        }
		    });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.list_setting_dialogue);
        
		userList = (ListView) findViewById(R.id.List_itm);
		
		Button yesBtn = (Button)findViewById(R.id.dialog_yes_btn);
		// Close only dismisses: values already applied stay in the list but are not written to the
		// file.
		Button Close = (Button) findViewById(R.id.dialog_no_btn);
		Close.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				dismiss();
		    }
		});
		
		Button btnApplyProp = (Button)findViewById(R.id.butApplyProp);
		
		edtId = (EditText)findViewById(R.id.edtId);
		edtPercentage = (EditText)findViewById(R.id.edtPercentage);
		chkIsTot = (CheckBox)findViewById(R.id.chkIsTot);
		edtCaption = (EditText)findViewById(R.id.edtCaption);
		
		
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				write(mContext,itmDet_array);
				
				dismiss();
			}
		});
		
		btnApplyProp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// edtId holds a row index only after a row is clicked, and the width must be a whole
				// number; otherwise nothing is applied.
				try {
					itmDet_array.get(Integer.parseInt(edtId.getText().toString())).width = Integer.parseInt(edtPercentage.getText().toString());
					itmDet_array.get(Integer.parseInt(edtId.getText().toString())).caption =  edtCaption.getText().toString();
				
					if(chkIsTot.isChecked())
					{
						itmDet_array.get(Integer.parseInt(edtId.getText().toString())).setTotTrue( true);
					}
					else itmDet_array.get(Integer.parseInt(edtId.getText().toString())).setTotTrue( false);
				} catch (NumberFormatException e) {
				}
				

				// Runs even when nothing was applied, redrawing rows from the list.
				disadpt.notifyDataSetChanged();
			}
		});
		
		loadRpt();
		
	}

	
	/**
	 * Shows each column's caption, width and visible flag, reusing row views through a Holder kept
	 * in each view's tag.
	 */
	public class SettingDispAdapter extends BaseAdapter{
		private ArrayList<columnStruct1> itmDetArray;
		
		public SettingDispAdapter(Context ctx, ArrayList<columnStruct1> itmDetArray) {
			 this.itmDetArray = itmDetArray;
			
		}
		
		@Override public int getCount() {
		    return itmDetArray.size();
		   }
		 
		  @Override
		  public columnStruct1 getItem(int position) {
			  return itmDetArray.get(position);
		  }
		 
		  @Override
		  public long getItemId(int arg0) {
		    return 0;
		  }
		 
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			  final Holder holder;
		    // A row view is inflated only when no recycled one is given; otherwise the Holder
		    // saved in its tag supplies the child views.
		    if(convertView==null) {
		     LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     convertView = inflater.inflate(R.layout.list_settting_row, null);
		     holder = new Holder();
		     holder.txt_fName = (TextView) convertView.findViewById(R.id.columnname);
		     holder.txt_width = (TextView) convertView.findViewById(R.id.columnWidth);
		     holder.chk_visible = (CheckBox) convertView.findViewById(R.id.chkIsVisible);
		     
		     convertView.setTag(holder);
		    } else {
		     holder = (Holder) convertView.getTag();
		     
		    }
		 
		    columnStruct1 item = itmDetArray.get(position);
		    holder.txt_fName.setText(item.caption);
		    holder.txt_width.setText(String.valueOf(item.width));
		    holder.chk_visible.setChecked(item.isVisible);
		    return convertView;
		  }
		 
		  public class Holder {
			TextView txt_fName, txt_width;
			CheckBox chk_visible;
		  }
		  public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		   Toast.makeText(mContext, "You Selected - " + parent, Toast.LENGTH_SHORT).show();
		  }
	}
	
	
	/**
	 * Creates the report directory if needed and writes the columns through an ObjectOutputStream.
	 * That stream first writes its own header and packs writeBytes data into block-data records,
	 * so reading the file back needs an ObjectInputStream rather than a plain text reader.
	 */
	public void write(Context context, ArrayList<columnStruct1> cols) {
		 		
		File collecDir = new File(Environment.getExternalStorageDirectory() + File.separator + "chanakyaB2B" + File.separator + "report");
		if (!collecDir.exists()) {
			collecDir.mkdirs();
		}

		 // modname names the file, e.g. "sales" gives sales.rpt.
		 String rpt_nm = modname + ".rpt";
		 
		
		try {
			
			ObjectOutput stream = null;
			// If the directory could not be made, opening the file throws FileNotFoundException;
			// it is printed and nothing is written.
			stream = new ObjectOutputStream(new FileOutputStream(collecDir + File.separator + rpt_nm));
			
			stream.writeBytes("\r\n" + "" + "\r\n" + "" + "\r\n" + "");	// MetaData Position
			
			// one [col_i] section per column, each public field written as name\u0017value
			
					String strVal_inputText = null;
					for(int i = 0; i < cols.size(); i++) 
					{
						  stream.writeBytes("[col_" + i + "]" + "\r\n");
						  
						  // getFields returns public fields only; non-public members of
						  // columnStruct1 are not saved.
						  for(Field field : cols.get(i).getClass().getFields())
						  {
							    field.setAccessible(true);
							    
							    String fieldName = field.getName();
							    Object fieldValue = cols.get(i).getClass();
							    int fieldPosition = cols.indexOf(fieldName);
							    
							    Object obj =  cols.get(i);
							    
							    String propVal = "";
							    try
							    {
							    	// A field whose value is null makes getObjPropVal throw. The
							    	// catch leaves propVal as "", so an empty value is written.
							    	propVal = (String) getObjPropVal(obj, fieldName);
							    }catch(Exception ex)
							    {
							    }
							    
							    // a null value keeps the previously written one
							    if(propVal != null)
							    	strVal_inputText = propVal;
							    
								  // writeBytes keeps only the low eight bits of each char.
								  stream.writeBytes(fieldName + "\u0017"
								                                                      + strVal_inputText + "\r\n");
										
							}
							stream.writeBytes("-[col_" + i + "]" + "\r\n");
					}
					
				stream.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
}
