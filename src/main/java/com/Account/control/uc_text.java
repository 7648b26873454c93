/*
 * Shows a caption, an optional required star and an edit box whose input type follows the format
 * attribute, all configured from the ucText attributes. For fields marked IsNegative the box holds
 * a positive number while the stored value is negated: getVal negates on the way out and SetFrmDb
 * reverses it on the way in, whereas SetVal writes text unchanged. Continuous fields are prefilled
 * with the next id that DynaTable2 gives for the table named by the uc_add_edt_dlt view with id
 * ucaddedtdlt1 in the host activity, both on attach and in clearDet. A print property list is
 * filled during construction.
 */
package com.Account.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class uc_text extends LinearLayout {
    public prnt_prop_struct printProperties = new prnt_prop_struct();
    private DynaTable2 tableHelper;
    private TextView txtCaption;
    private TextView txtIsStar;
    private boolean mIsRequired;
    private String Selected_Nm;
    private EditText edittext;
    private String caption = "";
    private Context mContext;
    private String upFldNm;
    /**
     * Only tested for null, so any attribute value, even "false", makes the field continuous.
     */
    private String IsContinuous;
    private String format;
    /**
     * Read as an integer attribute; any non-zero value makes the caption single-line.
     */
    private int FixedWidthOfCaption;
    private boolean mIsNegative;

    /**
     * With null attributes every styled value takes its default, so the caption is null and the
     * label shows nothing. Only this constructor copies the label text into the print properties.
     */
    public uc_text(Context context) {
        super(context);
        mContext = context;
        initViews(null, 0);
        printProperties.setCaption(txtCaption.getText().toString());
    }

    public uc_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(attrs, 0);
    }


    public uc_text(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(attrs, defStyle);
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
        printProperties.add(new propertyDetails("isDoubleHeight", "", 2));
        printProperties.add(new propertyDetails("isFontItalic", "", 2));
    }

    public String getVal() {
        // With IsNegative set, "12.5" comes back as "-12.5", and an empty box as an empty string.
        if (mIsNegative) {
            if (!TextUtils.isEmpty(edittext.getText().toString())) {
                // A non-numeric entry such as a lone decimal point counts as empty.
                try {
                    return String.valueOf(-Double.parseDouble(edittext.getText().toString()));
                } catch (NumberFormatException e) {
                    return "";
                }
            } else
                return "";
        }

        // Fields that are not negative return the text as typed, without parsing.
        return edittext.getText().toString();
    }

    public void SetVal(String values) {

        // No sign handling here, so a negative field given "-12.5" shows the minus sign; values
        // read from storage go through SetFrmDb.
        edittext.setText(values);

    }

    /**
     * Reverses getVal for negative fields so a stored -12.5 is shown as 12.5; an empty value stays
     * empty, any other must parse as a number.
     */
    public void SetFrmDb(String values) {

        if (mIsNegative && !TextUtils.isEmpty(values)) {
            // String.valueOf adds a decimal part, so a stored "-12" is shown as "12.0".
            edittext.setText(String.valueOf(-Double.parseDouble(values)));
        } else {
            edittext.setText(values);
        }


    }

    private void initViews(AttributeSet attrs, int defStyle) {
        int[] ucText = R.styleable.ucText;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ucText,
                defStyle, 0);


        InitPrintProperty();
        // to get name of updatefield from ui
        try {
            caption = a.getString(R.styleable.ucText_caption);
            upFldNm = a.getString(R.styleable.ucText_UpDateFieldName);
            format = a.getString(R.styleable.ucText_format);
            IsContinuous = a.getString(R.styleable.ucText_IsContinuous);
            mIsRequired = a.getBoolean(R.styleable.ucText_Required, false);
            mIsNegative=a.getBoolean(R.styleable.ucText_IsNegative,false);
            FixedWidthOfCaption = a.getInteger(R.styleable.ucText_FixedWidthOfCaption, 0);


            // Inflating inside the try keeps the array recycled even if inflation or a view lookup
            // fails.
            LayoutInflater.from(mContext).inflate(R.layout.uc_text_layout, this, true);
            edittext = (EditText) findViewById(R.id.edt_text);
            txtCaption = (TextView) findViewById(R.id.txtLable);
            txtIsStar = (TextView) findViewById(R.id.txtStar);
            // The star is hidden first and shown only when Required is true.
            txtIsStar.setText(Html.fromHtml(getResources().getString(R.string.star_char)));
            txtIsStar.setVisibility(View.GONE);
            if (FixedWidthOfCaption != 0) {
                txtCaption.setSingleLine();
            }
            if (mIsRequired) {
                txtIsStar.setVisibility(View.VISIBLE);
            } else {
                txtIsStar.setVisibility(View.GONE);
            }
            txtCaption.setText(caption);

            // Created before the format check because a null format returns early; that return
            // still runs the finally block.
            tableHelper = new DynaTable2(mContext, "mst_party");
            if (format == null) {
                return;
            } else {
                // Only number, numberDecimal and phone change the input type; any other non-null
                // format keeps the layout's type and makes the box single-line.
                if (format.equals("number")) {
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (format.equals("numberDecimal")) {
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (format.equals("phone")) {
                    edittext.setInputType(InputType.TYPE_CLASS_PHONE);
                } else
                    edittext.setSingleLine(true);
            }
        } finally {
            a.recycle();
        }

    }

    public boolean isRequired() {
        return mIsRequired;
    }
    public boolean IsNegative() {
        return mIsNegative;
    }
    // Continuous fields are refilled with the next id of the table instead of being emptied
    public void clearDet() {
        if (IsContinuous != null) {
            // The context must be an Activity whose layout holds a uc_add_edt_dlt with id
            // ucaddedtdlt1, since that control supplies the table name.
            uc_add_edt_dlt uc_add = (uc_add_edt_dlt) ((Activity) mContext)
                    .findViewById(getResources().getIdentifier(
                                    "ucaddedtdlt1", "id",

                                    getContext().getPackageName()));
            edittext.setText("" + tableHelper.getnxtId(uc_add.GetUpTabName(), upFldNm, ""));
        } else
            edittext.setText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (IsContinuous != null) {
            uc_add_edt_dlt uc_add = (uc_add_edt_dlt) ((Activity) mContext)
                    .findViewById(getResources().getIdentifier(
                                    "ucaddedtdlt1", "id",

                                    getContext().getPackageName()));
            // Skipped while that control reports editing, so a value already shown is not replaced
            // by a new id.
            if (!uc_add.isEditing()) {
                edittext.setText("" + tableHelper.getnxtId(uc_add.GetUpTabName(), upFldNm, ""));
            }
        }

    }

    public void SetUpdateFldNm(String s) {
        upFldNm = s;
    }

    public String GetUpdateFldNm() {
        return upFldNm;
    }

    /**
     * Updates the label and the field, but not the print property caption.
     */
    public void setCaption(String caption) {
        this.caption = caption;
        txtCaption.setText(this.caption);
    }

    public String getCaption() {
        return caption;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edittext.addTextChangedListener(watcher);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint p = new Paint();
        // Converting the size to sp and back by the same scaledDensity returns the original pixel
        // size: 42 px at 3.0 is 14 sp, then 42 px again.
        float size = txtCaption.getTextSize();
        p.setTextSize(spToPixels(pixelsToSp(size)));
        float width = p.measureText(txtCaption.getText().toString());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtCaption.getLayoutParams();
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) edittext.getLayoutParams();
        // Each size change resets the edit box's side margins to zero on its existing layout
        // params object.
        lp1.leftMargin = 0;
        lp1.rightMargin = 0;

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) edittext.getLayoutParams();
    }

    private float pixelsToSp(float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    private float spToPixels(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }
}
