/*
 * A date-entry view that inflates a caption, a date text and a pick button, keeps the chosen day,
 * month and year in three int fields, and mirrors them into the date text. Tapping the text or the
 * button opens a DatePickerDialog seeded from those fields. The DateSetListener then writes the
 * picked values back, redraws the text and notifies the OnDateChangeListener. SetVal takes a
 * yyyy-MM-dd string, and getDbDtFormat turns the shown text back into that form. printProperties
 * holds print settings that are filled in before the views are built.
 */
package com.Account.control;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class uc_date extends LinearLayout {
	static final int DATE_DIALOG_ID = 0;
	private TextView pDisplayDate;
	private ImageButton pPickDate;
	private int pYear;
	/**
	 * The month is kept 1-based (January is 1); every DatePickerDialog call subtracts 1 because
	 * the dialog counts months from 0, and onDateSet adds it back.
	 */
	private int pMonth;
	private int pDay;
	private Context mContext;
	private TextView txtCaption;
	private String caption="";
	private String upFldNm;
	private String format;
	private String updtFldForRpt;
	private String Selected_Nm;
    private OnDateChangeListener onDateChangeListener ;
	public prnt_prop_struct printProperties = new prnt_prop_struct();
	public uc_date(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		InitPrintProperty();
		// In the layout editor no views are inflated, so the caption copy has to stay inside this
		// branch, where txtCaption exists.
		if (!isInEditMode())
		{
		initViews(context,attrs);
		printProperties.setCaption(txtCaption.getText().toString());
		}
	}



	// updates the date we display in the TextView

	private void updateDisplay() {
		// Numbers are written unpadded with a trailing space, e.g. day 5 and month 3 give
		// "5/3/<year> ". getDbDtFormat still parses this, because lenient dd/MM/yyyy parsing
		// accepts one-digit fields and stops after the year.
		pDisplayDate.setText(new StringBuilder().append(pDay).append("/")
				.append(pMonth).append("/").append(pYear).append(" "));
	}
	private void InitPrintProperty() {
		printProperties.add(new propertyDetails("Position", "0", 1));
		printProperties.add(new propertyDetails("Caption", "", 0));
		printProperties.add(new propertyDetails("IsPrint", "", 2));
		printProperties.add(new propertyDetails("CaptionWidth", "", 1));
		printProperties.add(new propertyDetails("ValueWidth", "", 1));
		printProperties.add(new propertyDetails("Alignment", "", 1));
		printProperties.add(new propertyDetails("IsFontBold", "", 2));
		printProperties.add(new propertyDetails("IsFontUnderline", "", 2));
		printProperties.add(new propertyDetails("DateFormat", "", 0));
		printProperties.add(new propertyDetails("isDoubleHeight", "", 2));
		printProperties.add(new propertyDetails("isFontItalic", "", 2));

	}

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }
    
    
    
    public interface OnDateChangeListener {
        void OnDateChanged();
    }

    public String getVal() {

		return pDisplayDate.getText().toString();
	}

	/**
	 * Converts the shown d/M/yyyy text to yyyy-MM-dd, e.g. "5/3/<year> " becomes "<year>-03-05";
	 * text that does not parse prints the trace and yields an empty string.
	 */
	public String getDbDtFormat() {
		SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			java.util.Date date = displayFormat.parse((String) pDisplayDate
					.getText());
			return dbFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}
	public String getCaption() {
		return txtCaption.getText().toString();
		
	}
	public void SetVal(String val) {

		SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// The formatter's calendar holds the date it has just formatted, so the year is read
			// from it; month and day come from the Date getters, with the month shifted to
			// 1-based.
			java.util.Date date = dbFormat.parse(val);
			pDisplayDate.setText(displayFormat.format(date));
			pYear = displayFormat.getCalendar().get(Calendar.YEAR);
			pMonth = date.getMonth() + 1;
			pDay = date.getDate();

		} catch (ParseException e) {
			// A string that does not parse as yyyy-MM-dd leaves the text and the three fields as
			// they were.
			e.printStackTrace();
		}
	}

	private void initViews(final Context context, final AttributeSet attrs){
			TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs,R.styleable.ucText, 0, 0);
			try {
			// The " :  " separator is appended here, so setCaption below shows the caption with
			// it.
			caption = typedArray.getString(R.styleable.ucText_caption)+" :  ";
			upFldNm = typedArray.getString(R.styleable.ucText_UpDateFieldName);
			updtFldForRpt=typedArray.getString(R.styleable.ucText_UpDatedtFieldNmForRpt);
			
			format = typedArray.getString(R.styleable.ucText_format);

			LayoutInflater  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.uc_date,this);
			
		
			// capture our View elements
			pDisplayDate = (TextView) findViewById(R.id.displayDate);
			pPickDate = (ImageButton) findViewById(R.id.pickDate);

			// add a click listener to the button
			pPickDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new DatePickerDialog(mContext, pDateSetListener, pYear, pMonth - 1,
							pDay).show();
				}
			});
			pDisplayDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new DatePickerDialog(mContext, pDateSetListener, pYear, pMonth - 1,
							pDay).show();
				}
			});

			// get the current date
			final Calendar c = Calendar.getInstance();
			// Seeding with today means the display and the first dialog start on the current day
			// until SetVal or a pick replaces it.
			pYear = c.get(Calendar.YEAR);
			pMonth = c.get(Calendar.MONTH) + 1;
			pDay = c.get(Calendar.DAY_OF_MONTH);

			// display the current date
			updateDisplay();
			
			
			txtCaption=(TextView)findViewById(R.id.txtCaption);
			if (txtCaption!=null){
			setCaption(caption);

			}
					
}
		finally {
			typedArray.recycle();
		}
 }


	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(mContext, pDateSetListener, pYear, pMonth - 1,
					pDay);
		}
		return null;
	}




		private DatePickerDialog.OnDateSetListener pDateSetListener = new DateSetListener();

	class DateSetListener implements DatePickerDialog.OnDateSetListener {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			uc_date.this.pYear = year;
			uc_date.this.pMonth = monthOfYear + 1;
			uc_date.this.pDay = dayOfMonth;
			uc_date.this.updateDisplay();
			displayToast();
			
			try{
				// With no listener set, this call throws; the exception is caught and logged, so
				// picking a date still updates the field.
				uc_date.this.onDateChangeListener.OnDateChanged();
			}catch(Exception ex){
				Log.d("error-","Error-"+ex.getMessage());
			}
				
		}

	}

	public void SetUpdateFldNm(String updateFldNm){
		upFldNm=updateFldNm;
	}
	public String GetUpdateFldNm(){
		return upFldNm;
	}
	public void SetUpdateFldNmForRpt(String updateFldNm){
		
		updtFldForRpt=updateFldNm;
	}
	public String GetUpdateFldNmForRpt(){
		return updtFldForRpt;
	}
	
	
	public void setCaption(String newCaption){
		caption=newCaption;
		txtCaption.setText(caption);
		
	}
	public String GetCaption(){
		return caption;
	}
	private void displayToast() {
	}
}
