/*
 * Edits an amount together with a two-button radio group that stands for its sign: the first
 * button keeps the amount as entered, and the second negates it. getVal applies the sign to the
 * typed text, and SetVal splits a stored number back into a selection and an absolute value. The
 * caption attribute, split on commas, labels the two buttons once the view is attached outside the
 * layout editor; unlike uc_my_opt, no start value is applied there. A print property list is
 * filled during construction.
 */
package com.Account.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class uc_opt_rec_pay extends LinearLayout {

    /**
     * Ten entries, the same as the uc_my_opt list but without DateFormat.
     */
    public prnt_prop_struct printProperties = new prnt_prop_struct();
    private String caption = "";
    private View child;
    private String Selected_Nm;

    private Context mContext;
    private String upFldNm;
  /**
   * Set in initViews and read by getVal; SetVal declares a local of the same name that finds the
   * same edt_amt view.
   */
  EditText et;
private RadioGroup rg;
    private TextView txtamt;

    public uc_opt_rec_pay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context, attrs);
        printProperties.setCaption(caption);
    }

    private void InitPrintProperty()
    {
        printProperties.add(new propertyDetails("Position","0",1));
        printProperties.add(new propertyDetails("Caption","",0));
        printProperties.add(new propertyDetails("IsPrint","",2));
        printProperties.add(new propertyDetails("CaptionWidth","",1));
        printProperties.add(new propertyDetails("ValueWidth","",1));
        printProperties.add(new propertyDetails("Alignment","",1));
        printProperties.add(new propertyDetails("IsFontBold","",2));
        printProperties.add(new propertyDetails("IsFontUnderline","",2));
        printProperties.add(new propertyDetails("isDoubleHeight","",2));
        printProperties.add(new propertyDetails("isFontItalic","",2));
    }
    // The amount is returned as entered when the first option is checked or it is empty, negated
    // otherwise
    public String getVal()
    {
            // Finds the group again by its R constant; initViews found the same radGrp id by name
            // and stored it in rg.
            RadioGroup rg2 = (RadioGroup) findViewById(R.id.radGrp);
            RadioButton r = (RadioButton) rg2.getChildAt(0);
            // With the second button checked and "250" typed, the result is "-250.0"; typed text
            // that does not parse throws NumberFormatException.
            if(r.isChecked()==true || et.getText().length()==0)
            return et.getText().toString();
        else
            return  String.valueOf( -Double.parseDouble(et.getText().toString()));
    }

    public void SetVal(String values) {

        EditText et = (EditText) (findViewById(R.id.edt_amt));
        // A null or unparsable value leaves d at 0.0.
        Double d = 0.0;
        if (values != null) {
            try {
                d = Double.valueOf(values);
            } catch (Exception e) {
                d = 0.0;
            }
        }

    // Zero empties the box and leaves the radio selection as it was; "-40" checks the second
    // button and shows "40.0", while "15" checks the first and shows "15.0".
    if(d == 0) et.setText( String.valueOf (""));
        else {
            if (d >= 0) {
                RadioButton rb = (RadioButton) rg.getChildAt(0);
                rb.setChecked(true);
                et.setText(String.valueOf(d));
            } else {
                RadioButton rb = (RadioButton) rg.getChildAt(1);
                rb.setChecked(true);
                et.setText(String.valueOf(-d));
            }
        }
    }

    public String getCaption()
    {
        // Returns the text of the txt_amt label in the layout, not the caption attribute.
        txtamt = (TextView) findViewById(R.id.txt_amt);
        return txtamt.getText().toString();
    }
    private void initViews(Context context, AttributeSet attrs) {
        int[] ucText = R.styleable.ucText;
        TypedArray a = mContext.getTheme().obtainStyledAttributes( attrs, ucText, 0, 0 );
        InitPrintProperty();
        // to get name of updatefield from ui
        try {
            caption = a.getString(R.styleable.ucText_caption);
            upFldNm = a.getString(R.styleable.ucText_UpDateFieldName);
        } finally {
            a.recycle();
        }
        String vNm;
        int resID,radGrpId;

        vNm = "uc_opt_rec_pay";
        resID = getResources().getIdentifier(vNm, "layout",
                getContext().getPackageName());
        child = LayoutInflater.from(mContext).inflate(resID ,this);

        radGrpId = getResources().getIdentifier("radGrp", "id",
                getContext().getPackageName());
         rg = (RadioGroup) child.findViewById(radGrpId);
        et = (EditText) child.findViewById(R.id.edt_amt);
        // Plain number class, without the decimal or signed flags.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void SetUpdateFldNm(String s) {
        upFldNm = s;
    }
    public String GetUpdateFldNm() {
        return upFldNm;
    }

    // Applies the comma-separated caption to the radio buttons r0 and r1
    public void  setCaption(String value)
    {
        String  v = "";
        // A button must already be checked in the layout, otherwise no view is found for the id
        // -1.
        RadioButton checkedButton = (RadioButton) child.findViewById(rg.getCheckedRadioButtonId());
        v = checkedButton.getText().toString();
        String[] labels;
        labels = caption.split(",");

        int r0 = getResources().getIdentifier("r0", "id",
                getContext().getPackageName());
        int r1 = getResources().getIdentifier("r1", "id",
                getContext().getPackageName());

        RadioButton r0Button = (RadioButton) child.findViewById(r0);
        RadioButton r1Button = (RadioButton) child.findViewById(r1);

            // A caption without a comma names only the first button.
            r0Button.setText(labels[0]);
            if (labels.length > 1)
                r1Button.setText(labels[1]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode())
            if (caption != null) {
                setCaption(caption);
            }
    }
}
