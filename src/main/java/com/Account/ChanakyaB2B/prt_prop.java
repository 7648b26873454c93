/*
 * Shows a dialog that lists report column settings and lets the user edit one selected row at a
 * time. Edits go both into the shared column list and into the print-property object. Tapping a
 * list row copies that row's index into edtId and its values into the edit boxes. The text
 * watchers then write edits back to the same row and refresh the adapter, which reads the same
 * list. The apply button builds comma-joined width and alignment strings from the type 3 columns
 * and closes the dialog, while write dumps each column's public fields to a .rpt file on external
 * storage.
 */
package com.Account.ChanakyaB2B;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.Account.control.prnt_prop_struct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class prt_prop extends Dialog 		
{
	private ListView userList;
	private Context mContext;
	private EditText edtPercentage,edtAlignment;
	/**
	 * edtId holds the selected list position as decimal text, and empty text means no row has been
	 * picked yet.
	 */
	private TextView edtId,edtCaption,txtAlignment;
	private String modname;
	/**
	 * The constructor replaces this with the caller's list, so edits made here change the caller's
	 * objects; the adapter holds the same list reference.
	 */
	private ArrayList<columnStruct1> itmDet_array=new ArrayList<columnStruct1>();
	private prnt_prop_struct prtDtl;
	private CheckBox chkIsTot;
    public prt_prop(Context context,ArrayList<columnStruct1> _itmArray,prnt_prop_struct _prtDtl) 
	{
		super(context);
		this.mContext = context;
		itmDet_array=_itmArray;
		prtDtl=_prtDtl;
		
	}
	/**
	 * Must run after onCreate has looked up the views, since the click handler writes into edtId,
	 * edtPercentage, edtAlignment, edtCaption and chkIsTot.
	 */
	private void loadRpt() 
	{
		disadpt = new SettingDispAdapter(mContext, itmDet_array);
		userList.setAdapter(disadpt);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
				 @Override
				 public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
				 {
					 // edtId is set before the edit boxes so the text watchers, which fire on each
					 // setText below, already see the new row; e.g. picking a type 1 row at
					 // position 2 makes the percentage watcher call SetValforId(3, width) with the
					 // unchanged width.
					 edtId.setText(String.valueOf(position));
					 if(itmDet_array.get(position).type==0)
					 {
						 edtPercentage.setText(itmDet_array.get(position).str_value);
						 // Type 0 rows are edited as free text, all other types as whole numbers, as
						 // their widths and alignments are read.
						 edtPercentage.setInputType(InputType.TYPE_CLASS_TEXT);
					 }
					 else
					 {
						 edtPercentage.setText(String.valueOf(itmDet_array.get(position).width));
						 edtPercentage.setInputType(InputType.TYPE_CLASS_NUMBER);
					 }
					 // This also fires the alignment watcher, which stores the same alignment back
					 // on the row.
					 edtAlignment.setText(String.valueOf(itmDet_array.get(position).alignment));
					 edtCaption.setText(itmDet_array.get(position).caption);
					 chkIsTot.setChecked(itmDet_array.get(position).IsTotalAtBottom);
				 }
		});
	}
	/**
	 * Created in loadRpt; the text watchers call notifyDataSetChanged on it so edited widths and
	 * alignments show in the list.
	 */
	private SettingDispAdapter disadpt;
	private ViewGroup Header;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.prt_prop_setting_dialogue1);
		userList = (ListView) findViewById(R.id.List_itm);
		Button b = (Button) findViewById(R.id.dialog_yes_btn);
		txtAlignment=(TextView) findViewById(R.id.tvcolAlignment);
		edtAlignment=(EditText) findViewById(R.id.edtcolAlignment);
		Button btnClose = (Button) findViewById(R.id.dialog_no_btn);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

       Button b1 = (Button) findViewById(R.id.butApplyProp);	
         edtId = (TextView) findViewById(R.id.edtId);
         edtPercentage = (EditText) findViewById(R.id.edtPercentage);
         edtPercentage.addTextChangedListener(new TextWatcher()
         {

 			@Override
 			public void afterTextChanged(Editable s) 
 			{
 				// Typing before any row is picked only shows a hint, and nothing is stored.
 				if(edtId.getText().toString().isEmpty())
 				{
 					Toast.makeText(mContext, "Select Property To change", Toast.LENGTH_SHORT).show();
 				}
 				else
 				{
 	 				// Only type 3 and type 1 rows take the text as a width; for other types the
 	 				// list is just refreshed. Integer.parseInt expects digits, which the number
 	 				// input type set on row selection gives for these rows.
 	 				int rowId=Integer.parseInt(edtId.getText().toString());
 	 				if(itmDet_array.get(rowId).type==3)
 	 				{
 	 	 				
 	 					String val=edtPercentage.getText().toString();
 		               // Empty text is stored as width 0.
 		               itmDet_array.get(rowId).width = (val.isEmpty()) ? 0: Integer.parseInt(val);
 		               txtAlignment.setVisibility(View.VISIBLE);
 		               edtAlignment.setVisibility(View.VISIBLE);
 	 					
 	 				}
 	 				else if(itmDet_array.get(rowId).type==1)
 	 				{
 	 					// Property ids are one-based, so list position 0 maps to id 1.
 	 					prtDtl.SetValforId(rowId+1,edtPercentage.getText().toString());
 	 					 String val=edtPercentage.getText().toString();
 	 		             itmDet_array.get(rowId).width = (val.isEmpty()) ? 0: Integer.parseInt(val);
 	 		             // Alignment only applies to type 3 rows, so its boxes are hidden for type
 	 		             // 1.
 	 		             txtAlignment.setVisibility(View.GONE);
 		               edtAlignment.setVisibility(View.GONE);
 	 					
 	 				}
 	 			disadpt.notifyDataSetChanged();
 				}
 			}

 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) 
 			{
 				
 			}

 			@Override
 			public void onTextChanged(CharSequence s, int start, int before, int count)
 			{
 			
 			}
         	
         });
         edtAlignment.addTextChangedListener(new TextWatcher()
         {

 			@Override
 			public void afterTextChanged(Editable s) 
 			{
				 // With no row selected there is no row to store the alignment on.
				 if(edtId.getText().toString().isEmpty())
				 {
					 return;
				 }
				 int rowId=Integer.parseInt(edtId.getText().toString());
				 String val=edtAlignment.getText().toString();
	             itmDet_array.get(rowId).alignment = (val.isEmpty()) ? 0: Integer.parseInt(val);
	             disadpt.notifyDataSetChanged();
 			}

 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) 
 			{
 				
 			}

 			@Override
 			public void onTextChanged(CharSequence s, int start, int before, int count)
 			{
 			
 			}
         	
         });
         
         
         chkIsTot=(CheckBox) findViewById(R.id.chkIsTot);
         edtCaption=(TextView) findViewById(R.id.edtCaption);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no row picked, apply just closes the dialog.
				if(edtId.getText().toString().equals(""))
				{
					dismiss();
				}
				else
				{
		                	int rowId=Integer.parseInt(edtId.getText().toString());
		                	
		                	if(itmDet_array.get(rowId).type==3)
		                	{
		                		
		                		// Empty text is 0, as in the text watcher.
		                		itmDet_array.get(rowId).width=edtPercentage.getText().toString().isEmpty() ? 0 : Integer.valueOf(edtPercentage.getText().toString());
		                		// The loops rebuild the whole setting from every type 3 row in
		                		// list order, each value prefixed with a comma, and substring(1)
		                		// drops the first comma. E.g. widths 10 and 25 give ",10,25", then
		                		// "10,25". The selected row is type 3, so the string is never
		                		// empty here.
		                		String sWidth="";
		                       for(int i=0;i<itmDet_array.size();i++)
		                       {
		                    	   if(itmDet_array.get(i).type==3)
		                    	   {
		                    		   sWidth=sWidth+ "," + String.valueOf(itmDet_array.get(i).width);
		                    		   
		                    	   }
		                       }
		                       prtDtl.SetVal("columnWidth", sWidth.substring(1));
		                       
		                		itmDet_array.get(rowId).alignment=edtAlignment.getText().toString().isEmpty() ? 0 : Integer.valueOf(edtAlignment.getText().toString());
		                		String sAlign="";
		                       for(int i=0;i<itmDet_array.size();i++)
		                       {
		                    	   if(itmDet_array.get(i).type==3)
		                    	   {
		                    		   sAlign=sAlign + "," + String.valueOf(itmDet_array.get(i).alignment);
		                    		   
		                    	   }
		                       }
		                       prtDtl.SetVal("columnAlignment", sAlign.substring(1));
		                		
		                	}
		                	else
		                	{
		                		// For rows that are not type 3, the raw text goes to the one-based
		                		// property id and no width is stored on the row.
		                		prtDtl.SetValforId(rowId+1,edtPercentage.getText().toString());
		                	}
				}
				// Reached on both branches, so apply always closes the dialog.
				dismiss();
			}
					
		});
		// Called last, after all views and listeners are set up.
		loadRpt();
	}
	
	// Looks up a field by name through the class hierarchy and returns its value as text.
	public static <E> E getObjPropVal(Object obj, String var) 
	{
	      // Starts at the runtime class and climbs superclasses on NoSuchFieldException, so a
	      // private field declared in a parent is still found. It returns null only when no class
	      // up to Object declares the name. Any other failure, including a null field value
	      // reaching toString, is rethrown as IllegalStateException.
	      Class<?> tmpClass = obj.getClass();
	      do {
		       try {	
			        Field f = tmpClass.getDeclaredField(var);
			        f.setAccessible(true);
			        // The unchecked cast to E is applied to a String, so callers receive a String.
			        return (E) f.get(obj).toString();
			       
		       } catch (NoSuchFieldException ex) {
		        	tmpClass = tmpClass.getSuperclass();
		       } catch (Exception ex) {
		        	throw new IllegalStateException(ex);
		       }
	      } while (tmpClass != null);
	      return null;
	   }
	// Writes every public field of each column as "name\u0017value" lines, grouped per column.
	public void write(Context context,ArrayList<columnStruct1> cols) 
	{
	        ObjectOutput output = null;
	        String text = null;
	        String filename="";
	        
	        // Files go under chanakyaB2B/report on external storage, and mkdirs creates any
	        // missing parent folders.
	        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "chanakyaB2B" + File.separator + "report");
	        
	        
	        if (!mediaStorageDir.exists())
	        {
	            mediaStorageDir.mkdirs();
	        }
	        
	        filename = modname+".rpt";
	       
            try{
            	// writeBytes writes only the low byte of each char, and ObjectOutputStream writes
            	// its own stream header before the first line.
            	output = new ObjectOutputStream(new FileOutputStream(mediaStorageDir + File.separator + filename));
            	output.writeBytes("\r\n\r\n\r\n");
            	for(int col=0;col<cols.size();col++)
            	{
            		// Each column is wrapped between a "[col_N]" line and a "-[col_N]" line, where
            		// N is its zero-based list position.
            		output.writeBytes("[col_"+col+"]\r\n");
                	// getFields lists public fields only, inherited ones included, so private
                	// fields are never written.
                	for (Field field : cols.get(col).getClass().getFields()) 
                    {
                   	 field.setAccessible(true);
                        String name = field.getName();
                        String propVal="";
                        try{
                        	propVal = getObjPropVal(cols.get(col),name) ;
                            
                            }
                            catch(Exception ex){}
                      // propVal starts as "" and stays "" when the lookup throws, so text is
                      // overwritten with it; text keeps the previous field's value only when
                      // getObjPropVal returns null.
                      if(propVal!=null){text=propVal;}
                      output.writeBytes(name+"\u0017"+ text+"\r\n");
                   }
                	output.writeBytes("-[col_"+col+"]\r\n");
                }
            	output.close();
            }
            catch (FileNotFoundException ex)
            {
            	// I/O errors are printed and the method returns without rethrowing.
            	ex.printStackTrace();
			}
            catch (IOException ex)
            {			
            	ex.printStackTrace();
			}
	    }
	public class SettingDispAdapter extends BaseAdapter {
		private ArrayList<columnStruct1> itmDetArray;

		/**
		 * The context argument is not kept; getView uses the dialog's mContext.
		 */
		public SettingDispAdapter(Context context,
				ArrayList<columnStruct1> itm_Array) {
			this.itmDetArray = itm_Array;
		}

		@Override
		public int getCount() {
			return itmDetArray.size();
		}

		@Override
		public columnStruct1 getItem(int position) {
			return itmDetArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handlers work from position instead.
			return 0;
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are inflated once and then reused. The holder caches the child views, and
			// the checkbox listener is attached only on inflation.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_settting_row,
						null);
				holder = new Holder();
				holder.txt_fName = (TextView) convertView
						.findViewById(R.id.columnname);
				holder.txt_width = (TextView) convertView
						.findViewById(R.id.columnWidth);
				holder.chk_visible = (CheckBox) convertView
						.findViewById(R.id.chkIsVisible);
				holder.chk_visible.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unchecking stores width 0 and checking stores 1, so for these rows
						// visibility is carried in width, which getView reads back to set the
						// check state. The property gets the text "true" or "false" at id
						// position+1.
						boolean isPresent = ((CheckBox) v).isChecked();
						prtDtl.SetValforId(
								Integer.parseInt(v.getTag().toString()) + 1,
								String.valueOf(isPresent));
						itmDet_array.get(Integer.parseInt(v.getTag().toString())).width = (isPresent == false) ? 0
								: 1;
					}

				});
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// the row position is read back by the checkbox click handler
			holder.chk_visible.setTag(position);
			columnStruct1 item = itmDetArray.get(position);
			holder.txt_fName.setText(item.caption);
			// Type 0 rows show their text value, types 1 and 3 their width, and any other type
			// shows a visibility checkbox instead.
			if (item.type == 0) {
				holder.txt_width.setText(String.valueOf(item.str_value));
				holder.txt_width.setVisibility(View.VISIBLE);
				holder.chk_visible.setVisibility(View.GONE);
			} else if (item.type == 3
					|| item.type == 1) {
				holder.txt_width.setText(String.valueOf(item.width));
				holder.txt_width.setVisibility(View.VISIBLE);
				holder.chk_visible.setVisibility(View.GONE);
			} else {
				holder.txt_width.setVisibility(View.GONE);
				holder.chk_visible.setVisibility(View.VISIBLE);
				// Any nonzero width counts as visible.
				if (item.width == 0) {
					holder.chk_visible.setChecked(false);
				} else {
					holder.chk_visible.setChecked(true);

				}
			}

			return convertView;
		}

		public class Holder {
			TextView txt_fName, txt_width;
			CheckBox chk_visible;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
		}

	}
}
