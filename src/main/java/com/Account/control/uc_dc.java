/*
 * A lookup field made of a caption, a required-star, an EditText and an image button. Tapping the
 * button or focusing the text opens CustomDialog1, built from the rc query template and the
 * myListener callback. When the dialog reports a choice through onButtonClick, the chosen value is
 * stored both as an int and as a string, the chosen text is shown, the OnEntryChangeListener is
 * told and focus moves on. SetVal works the other way, turning an id into its display text by
 * filling rc's placeholders and querying through DynaTable2. onSizeChanged fits the caption to its
 * text, and dispatchTouchEvent keeps move events from reaching the children.
 */
package com.Account.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class uc_dc extends RelativeLayout {
	private TextView txtCaption;
	private TextView txtIsStar;
	private TextView rightTextView;
	private EditText edittext;
	private ImageButton imgButton;
	private String IsContinuous;
	private boolean mIsRequired;
	private String caption = "";
	private String leftLabel = "";
	private String rc = "";
	private String rightLabel = "";
	private String tabString = "";
	private String format;
	private boolean mIsNegative;
	private double clsBal;
	private int leftStyle;
	private int rightStyle;
	private int Selected_id;
	private String Selected_StrId;
	private Context mContext;
	private Button EdtButton;
	private Button addButton;
	private Button clearButton;

	private DynaTable2 tableHelper;
	private OnEntryChangeListener onEntryChangeListener;

	private String upFldNm;
	private String Selected_Nm;

	private int FixedWidthOfCaption;

	private static final String TAG = "TouchEvent";
	/**
	 * This constructor runs initViews with no attributes, so rc, caption and upFldNm stay null.
	 */
	public uc_dc(Context context) {
		super(context);
		mContext=context;
		// Without an AttributeSet no caption or rc comes from XML, though initViews still turns
		// upFldNm into an empty string.
		initViews(null,0);

		// Only this constructor copies the shown caption into printProperties.
		printProperties.setCaption(txtCaption.getText().toString());
	}
	//Creates Instance of myListener
	public MyHandlerInterface myListener = new MyHandlerInterface() {

			@Override
			public void onRowClick(int position) {
				
			}
            // Function is declared into the interface and have two parameter
			@Override
	        public void onButtonClick(int SelectedRow,String itemselected) {
	        	System.out.println("I am clicking the button in the dialog");
	            // set The selected item has to the Edit text
	            edittext.setText(itemselected);
	            try{
	            	Selected_id=SelectedRow;
	            }catch(Exception EX){

	            }
	            // The value the dialog passes as SelectedRow is kept both as an int and as a
	            // string, for getSelectedId and GetIdStr.
	            Selected_StrId=String.valueOf(SelectedRow);
	            try{
					// A missing listener makes this call throw; the exception is caught and
					// logged, so the selection still completes.
					uc_dc.this.onEntryChangeListener.OnEntryChanged();
				}catch(Exception ex){
					Log.d("error-","Error-"+ex.getMessage());
				}
	            // Focus moves forward so the field gives it up, and the focus listener in
	            // initViews reopens the dialog only on a later focus gain; if there is no next
	            // view, focus stays where it is.
	            View nextView=edittext.focusSearch(View.FOCUS_FORWARD);
				if (nextView != null) {
					nextView.requestFocus();
				}
	    		
	        }
	    };
	
    public uc_dc(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext=context;
		
		if (!isInEditMode())
		initViews(attrs,0);
		
	}
    
    
    public uc_dc(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
		// Unlike the two-argument constructor, this one builds the views even in the layout
		// editor.
		initViews(attrs,defStyleAttr);
		
	}
    
    public static final int DISPATCH_KEY_FROM_IME = 1011;
	public prnt_prop_struct printProperties = new prnt_prop_struct();
	/**
	 * Called from initViews; it adds ten entries, the same as the date control's list except that
	 * there is no DateFormat entry.
	 */
	private void InitPrintProperty() {
		printProperties.add(new propertyDetails("Position", "0", 1));
		printProperties.add(new propertyDetails("Caption", "", 0));
		printProperties.add(new propertyDetails("IsPrint", "", 2));
		printProperties.add(new propertyDetails("CaptionWidth", "", 1));
		printProperties.add(new propertyDetails("ValueWidth", "", 1));
		printProperties.add(new propertyDetails("Alignment", "", 1));
		printProperties.add(new propertyDetails("IsFontBold", "", 2));
		printProperties.add(new propertyDetails("IsFontUnderline", "", 2));
		printProperties.add(new propertyDetails("isDoubleHeight", "", 2));
		printProperties.add(new propertyDetails("isFontItalic", "", 2));

	}
	
	public void setOnEntryChangeListener(OnEntryChangeListener listener) {
       this.onEntryChangeListener = listener;
    }
    
    public int getSelectedId() {

		return Selected_id;
	}
	
     public String GetIdStr() {

		return Selected_StrId;
	}
    public interface OnEntryChangeListener {
        void OnEntryChanged();
    }
    public String gettext() {

		return edittext.getText().toString();
	}

    public String getCaption() {
		
		return txtCaption.getText().toString();
		
	}
    
    public void SetData(int id, String Name) {

		Selected_id = id;
		edittext.setText(Name);
	}
	public void SetVal(String ID) {
		// Null and empty input both clear the text and reset the id to 0.
		if (ID == null) {

			edittext.setText("");
			Selected_id = 0;
		} else if (ID.equals("")) {
			edittext.setText("");
			Selected_id = 0;
		} else {
		
			// A non-numeric id throws NumberFormatException here, before any database work. The id
			// is stored before the lookup, so it stays set even when no row matches.
			Selected_id = Integer.parseInt(ID);
			tableHelper = new DynaTable2(mContext, rc);
			SQLiteDatabase db = tableHelper.getWritableDatabase();
			// rc serves as a query template: "@qry@" becomes " where f0=<ID>" and "@qry and@"
			// becomes " and f0=<ID>". For example, ID "7" turns "select f0,f1 from t @qry@" into
			// "select f0,f1 from t  where f0=7".
			String query=rc.replace("@qry@", " where f0="+ID).replace("@qry and@", " and f0="+ID) ;
			Cursor cursor = db
					.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				// Column 1 of the first row is the display text; when no row matches, the previous
				// text stays.
				edittext.setText(cursor.getString(1));
			}
			cursor.close();
			tableHelper.close();

		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	
	private void initViews(final AttributeSet attrs,int dfltStyle) {
		TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ucText,dfltStyle,  0);
		InitPrintProperty();
		
		try {
		caption = styledAttributes.getString(R.styleable.ucText_caption);
		upFldNm=styledAttributes.getString(R.styleable.ucText_UpDateFieldName);
		upFldNm=(upFldNm==null?"":upFldNm);
		rc=styledAttributes.getString(R.styleable.ucText_rc);
		mIsRequired=styledAttributes.getBoolean(R.styleable.ucText_Required, false);
			
		LayoutInflater  mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.uc_dc_layout,this); 

		imgButton = (ImageButton) findViewById(R.id.but_click);
		imgButton.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	            // A new dialog is built on every tap from the current rc and myListener, whose
	            // onButtonClick fills this field.
	            CustomDialog1 dialog = new CustomDialog1(mContext,rc,myListener);
	    		/*Custom to control the Input Mode of dialog*/
	    		Window dialogWindow = dialog.getWindow();
	    		// ADJUST_RESIZE lets the dialog window shrink when the soft keyboard appears.
	    		dialogWindow.setSoftInputMode(
	    		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    		
	    		// Touches outside the dialog do not dismiss it.
	    		dialog.setCanceledOnTouchOutside(false);
	    		 dialog.show();
	    		 
	    		
			}
	    });
		
		
		
		imgButton = (ImageButton) findViewById(R.id.but_click);
		edittext=(EditText) findViewById(R.id.edt_text);
		txtCaption=(TextView)findViewById(R.id.txtLable);
		txtIsStar=(TextView)findViewById(R.id.txtStar);
		txtIsStar.setText(Html.fromHtml(getResources().getString(R.string.star_char)));
		txtIsStar.setVisibility(View.GONE);
		if(FixedWidthOfCaption!=0)
		{
			txtCaption.setSingleLine();
		}
		if (mIsRequired)
		{
			txtIsStar.setVisibility(View.VISIBLE);
		
		}
		else
			{
			txtIsStar.setVisibility(View.GONE);
			}
		
		txtCaption.setText(caption);
		edittext.setWidth(getWidth()-txtCaption.getWidth()-20);
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {

	            // Any focus gain opens a dialog, so focus reaching this field from another view
	            // opens the lookup too.
	            if (hasFocus) {
	                CustomDialog1 dialog = new CustomDialog1(mContext,rc,myListener);
	                /*Custom to control the Input Mode of dialog*/
	                Window dialogWindow = dialog.getWindow();
	                dialogWindow.setSoftInputMode(
	                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	                dialog.setCanceledOnTouchOutside(false);
	                dialog.show();

	            }

	        }
	    });

		}finally{
			styledAttributes.recycle();
			
		}

		
}
	
	
	/**
    * Returns true if the field is required
    */
   public boolean isRequired() {
       return mIsRequired;
   }
   /**
    * Returns the left label
    */
   public String getLeftLabel() {
       return leftLabel;
   }

   /**
    * Sets the left label
    */
   public void setLeftLabel(String leftLabel) {
       this.leftLabel = leftLabel;
   }

   /**
    * Returns the right label
    */
   public String getRightLabel() {
       return rightLabel;
   }

   /**
    * Sets the right label
    */
   public void setRightLabel(String _rightLabel) {
       this.rightLabel = _rightLabel;
       if (rightTextView != null)
           rightTextView.setText(_rightLabel);
   }
   public String GetTableName(){
	   return tabString;
	   
   }
   
   public void SetTableName(String tableName){
		tabString=tableName;
	}
   
   public void SetUpdateFldNm(String updateFldNm){
		upFldNm=updateFldNm;
	}
	public String GetUpdateFldNm(){
		return upFldNm;
	}
	public void setCaption(String newCaption){
		caption=newCaption;
		txtCaption.setText(caption);
		
	}
	public String GetCaption(){
		return caption;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Paint paintTxt = new Paint();
		// The text size goes from px to sp and back, which gives the same pixel size
		// (scaledDensity 2: 32 px, 16 sp, 32 px). The caption is then measured at that size.
		paintTxt.setTextSize(spToPixels(pixelsToSp(txtCaption.getTextSize())));
		int widthOfText = (int) paintTxt.measureText(txtCaption.getText().toString());
		//Update text view width
		RelativeLayout.LayoutParams param =(LayoutParams) txtCaption.getLayoutParams(); 
		// The layout width gets 10 px beyond the measured text, e.g. a caption measuring 120 px
		// gets a 130 px box, while its own width is set to 120.
		param.width = widthOfText+10;
		txtCaption.setLayoutParams(param);
		txtCaption.setWidth(widthOfText); 
		
		LayoutParams editParam = (LayoutParams) edittext.getLayoutParams();
		editParam.leftMargin = 0;
		editParam.rightMargin= 0;
		LayoutParams editParam2 = (LayoutParams) edittext.getLayoutParams();
		LayoutParams imgButtonParam = (LayoutParams) imgButton.getLayoutParams();
		imgButtonParam.leftMargin = 0;
		
	}

	private float pixelsToSp(float px) {
		  float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		  return px/scaledDensity;
		}
	private float spToPixels(float sp) {
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		return sp * scaledDensity;
		
	}
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		  
		     switch(ev.getAction()) {
		     case MotionEvent.ACTION_DOWN:
		             Log.d(TAG, "MyLinearLayout --dispatchTouchEvent action:ACTION_DOWN");
		             break;
		     case MotionEvent.ACTION_UP:
		             Log.d(TAG, "MyLinearLayout --dispatchTouchEvent action:ACTION_UP");
		             break;
		     case MotionEvent.ACTION_CANCEL:
		             Log.d(TAG, "MyLinearLayout --dispatchTouchEvent action:ACTION_CANCEL");
		             break;
		     case MotionEvent.ACTION_MOVE:
		             // We just return here and do not invoke the parent's dispatchTouchEvent() method.
		             Log.d(TAG, "MyLinearLayout --dispatchTouchEvent action:ACTION_MOVE");
		             // Move events return false without calling super, so neither this layout nor
		             // its children handle them; down, up and cancel are logged and then
		             // dispatched normally.
		             return false;
		     }
		    
		     return super.dispatchTouchEvent(ev);
		 }
	 public class FocusHelper{
		  /**
		   * Walks up from the clicked view, starting at its grandparent because the first step
		   * skips the direct parent. At each ViewGroup level it asks every focusable direct child
		   * other than the clicked view for focus, and stops when no parent remains; whichever
		   * request succeeds last keeps focus.
		   */
		  public void releaseFocus(View viewClickedBtn){
		    ViewParent parent = viewClickedBtn.getParent();

		while (true) {
		parent = parent.getParent();
		if(parent==null)break;
		if(parent instanceof ViewGroup){
		ViewGroup rootView = (ViewGroup)parent;
	        //requests focus on every focusable child except the view of the button that was clicked
		for(int i=0; i<rootView.getChildCount();i++) {
		View currentView = rootView.getChildAt(i);
		if (currentView != viewClickedBtn){
		if (currentView.isFocusable()) {
		currentView.requestFocus();
			}       
		    }
			}
		}
		} 		
		  }
		}
}
