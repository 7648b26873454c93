/*
 * Shows a radio group inflated from a layout looked up by name, and reads its caption,
 * update-field name and start value from the ucText attributes. The checked option is passed as
 * its child index in string form: getVal produces it and SetVal takes it back. Once the view is
 * attached outside the layout editor, a non-null caption is split on commas to label up to three
 * buttons, and then the start value checks a button. A print property list is filled during
 * construction.
 */
package com.Account.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class uc_my_opt extends LinearLayout {
    public prnt_prop_struct printProperties = new prnt_prop_struct();
    private String caption = "";
    private View child;
    private String Selected_Nm;

    private Context mContext;
    private String upFldNm;
    private RadioGroup rgP;
    private String upfld;

    public uc_my_opt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context, attrs);
        // Runs after initViews, so it receives the caption attribute; when that attribute is
        // missing the caption is null rather than the empty default.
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
        printProperties.add(new propertyDetails("DateFormat","",0));
        printProperties.add(new propertyDetails("isDoubleHeight","",2));
        printProperties.add(new propertyDetails("isFontItalic","",2));
    }
    // Returns the index of the checked radio button, or the child count if none is checked
    public String getVal()
    {
        // Declared outside the loop so the index survives the break; children that are not radio
        // buttons still count, so with a text view first and the second button checked the result
        // is "2".
        int i;
        for ( i = 0; i < rgP.getChildCount(); i++)
        {
            View o = rgP.getChildAt(i);

            if (o instanceof RadioButton )
            {
                RadioButton radioButton = (RadioButton) o;
                if (radioButton.isChecked())
                {
                    break;
                }
            }
        }
        return "" + i;
    }

    public void SetVal(String values)
    {
          RadioButton rb;
        if (values != null) {
        // The value must be an integer that is the index of a radio button child: "1" checks the
        // second child, and a non-number throws NumberFormatException.
        rb= (RadioButton) rgP.getChildAt(Integer.parseInt(values));
        rb.setChecked(true);
          }

    }

    private void initViews(Context context, AttributeSet attrs) {
        int[] ucText = R.styleable.ucText;
        // The array must be recycled, which the finally block below does even if a read fails.
        TypedArray a = mContext.getTheme().obtainStyledAttributes( attrs, ucText, 0, 0 );
        InitPrintProperty();
        // to get name of updatefield from ui
        try {
            caption = a.getString(R.styleable.ucText_caption);
            upFldNm = a.getString(R.styleable.ucText_UpDateFieldName);
            upfld = a.getString(R.styleable.ucText_upfld);
        } finally {
            a.recycle();
        }
        String vNm;
        int resID;

        vNm = "uc_my_opt";
        resID = getResources().getIdentifier(vNm, "layout",
                getContext().getPackageName());
        // With a non-null root the inflater attaches the layout to this view and returns this
        // view, so child is this view and searches through it cover the whole inflated tree.
        child = LayoutInflater.from(mContext).inflate(resID ,this);
        rgP= (RadioGroup) findViewById(R.id.radGrp1);
    }

    public void SetUpdateFldNm(String s) {
        upFldNm = s;
    }
    public String GetUpdateFldNm() {
        return upFldNm;
    }

    // Applies the comma-separated caption to the radio buttons p0, p1 and p2
    public void  setCaption(String value)
    {
        String  v = "";

        // A button must already be checked: with none, getCheckedRadioButtonId returns -1 and no
        // button is found.
        RadioButton checkedButton = (RadioButton) child.findViewById(rgP.getCheckedRadioButtonId());
        v = checkedButton.getText().toString();

        String[] labels;
        // Labels come from the caption field, not from the value argument.
        labels = caption.split(",");

        int resID = getResources().getIdentifier("p0", "id",
                getContext().getPackageName());
        int resID1 = getResources().getIdentifier("p1", "id",
                getContext().getPackageName());
        int resID2 = getResources().getIdentifier("p2", "id",
                getContext().getPackageName());

        RadioButton p0Button= (RadioButton) rgP.findViewById(R.id.p0);
       RadioButton p1Button = (RadioButton) child.findViewById(resID1);
       RadioButton p2Button = (RadioButton) child.findViewById(resID2);

        // Fewer than three labels end in an out-of-bounds exception that is swallowed, so
        // "Cash,Bank" relabels p0 and p1 and leaves p2 with its layout text.
        try {
            p0Button.setText(labels[0]);
            p1Button.setText(labels[1]);
            p2Button.setText(labels[2]);
        }
        catch(Exception e)
        {
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode())
            if (caption != null) {
                setCaption(caption);
                // Runs after setCaption; a null upfld attribute leaves the layout's checked button
                // as it is.
                SetVal(upfld);
            }
    }
}
