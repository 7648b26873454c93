/*
 * Shows an image button that, when tapped, creates an empty .jpg named by the current time in the
 * app's external pictures folder and starts TakePicture1 with that file's URI, the currently
 * stored value and this view's id as a string. The stored value is a plain string kept in fname
 * and read or replaced through getVal and SetVal. The column it maps to comes from the
 * UpDateFieldName XML attribute or from SetUpdateFldNm. The context given to the constructor must
 * be an Activity, because the capture step casts it to start the activity.
 */
package com.Account.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class uc_Pic extends LinearLayout implements Serializable{
	private static final long serialVersionUID = -7060210544600464481L;
	private ImageButton ib;
	private String Selected_Nm;
	/*
	 * Context used to start the photo capture activity.
	 */
	private Context mContext;
	private String upFldNm;
	private String fname="";
	int TAKE_PHOTO_CODE = 2;
	
	public uc_Pic(Context context,AttributeSet attrs) {
		super(context, attrs);
		 mContext = context;
		 initViews(context,attrs);
		 
	}

	
	public String getVal() {
		return fname;

	}
	private callieActivity1 getApplicationcontext()
	{
		return null;
	}

	public void SetVal(String Val) {
		fname=Val;
	}
	private void initViews(Context context,AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ucText,
				0, 0);

		try {

			upFldNm = a.getString(R.styleable.ucText_UpDateFieldName);
		} finally {
			a.recycle();
		}

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.uc_pic, this);
		ib = (ImageButton) findViewById(R.id.imageButton1);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startCapture();
			}
			});
	}
	
	public void SetUpdateFldNm(String fldNm) {
		upFldNm = fldNm;
	}

	public String GetUpdateFldNm() {
		return upFldNm;
	}
	
	
	private void startCapture() {
        // Names the new file by the current millisecond count, for example 1700000000000.jpg,
        // in the app's pictures folder on external storage.
        String fileName = System.currentTimeMillis()+".jpg";
		File photo;
		photo = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
		// If the empty file can't be created, the error message is shown as a toast and no
		// activity starts.
		try {
			photo.createNewFile();
		} catch (IOException ex) {
			Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		Uri mImageCaptureUri = Uri.fromFile(photo);

		Intent intent = new Intent(mContext, TakePicture1.class);
		intent.putExtra("output", mImageCaptureUri);
		// The "filename" extra carries the value already stored, which is empty for a new control,
		// not the file name just generated.
		intent.putExtra("filename", fname);
		intent.putExtra("object", String.valueOf(this.getId()));
		callieActivity1.getInstance().setMyContext(mContext);
		((Activity) mContext).startActivity(intent);

    }
}
