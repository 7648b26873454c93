/*
 * Pairs a checkbox with a caption text view, using the uc_chk_box layout looked up by name, and
 * exchanges its state as the strings "true" and "false". The field name and caption come from the
 * ucText XML attributes, and the caption is held until the view is attached to a window. In the
 * layout editor nothing is inflated, so cb and tv stay null there.
 */
package com.Account.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class uc_chkBox extends LinearLayout {
	private Context mContext;
	private CheckBox cb;
	private TextView tv;
	private String caption="";
	private String upFldNm;// Field Nm to update in Database
	private String Selected_Nm;
	
	public uc_chkBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (this.isInEditMode()) { 
			  }
		else
			initViews(context,attrs);

	}

	
	public String getVal() {
		if (cb.isChecked())return "true";
		else return "false";
		
	}

	public void SetVal(String Val) {
		// Boolean.parseBoolean ignores case and accepts only "true": "TRUE" checks the box, while
		// "1", "" or null clear it.
		cb.setChecked(Boolean.parseBoolean(Val));
	}
	private void initViews(Context context, AttributeSet attrs) {
		TypedArray a = mContext.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ucText, 
				0, 0);

		try {

			caption = a.getString(R.styleable.ucText_caption);
			upFldNm = a.getString(R.styleable.ucText_UpDateFieldName);
			// getIdentifier returns 0 if no layout of that name exists in the package.
			int resId = getResources().getIdentifier("uc_chk_box", "layout",
					getContext().getPackageName());
			
			View ucModuleView = LayoutInflater.from(mContext).inflate(resId,
					this);
			
			cb = (CheckBox) ucModuleView.findViewById(R.id.checkBox1);
			tv = (TextView) ucModuleView.findViewById(R.id.txt_chk_Caption);
		

		} finally { 
			a.recycle();
		}
		
	}
	public void SetUpdateFldNm(String fldNm) {
					upFldNm = fldNm;
	}

	public String GetUpdateFldNm() {
					return upFldNm;
	}
	 public void setCaption(String caption1) {

		 tv.setText(caption1);
		  

	 }
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The caption comes from XML and is applied only once attached; a missing caption
		// attribute, or the layout editor (nothing inflated), leaves the text view untouched.
		if(!isInEditMode() && caption!=null)
			setCaption(caption);
	}
}
