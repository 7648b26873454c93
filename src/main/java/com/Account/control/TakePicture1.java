package com.Account.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the device camera for a photo into the "output" Uri, then gives that file's path to the
 * uc_Pic whose view id came in "object" (on the screen held by callieActivity1) and finishes.
 */
public class TakePicture1 extends Activity {
	private static final int TAKE_PHOTO_CODE = 2;
	private Uri output;
	private String object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to this Uri, and its path is what the control receives.
		output = getIntent().getParcelableExtra("output");
		object = getIntent().getStringExtra("object");
		// Only on first creation; after a recreate the camera request is still pending, and
		// starting it again would open a second camera.
		if (savedInstanceState == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			startActivityForResult(intent, TAKE_PHOTO_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the control's value as it was.
		if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
			Activity caller = (Activity) callieActivity1.getInstance().getMyContext();
			// object carries the view id as decimal text.
			uc_Pic pic = (uc_Pic) caller.findViewById(Integer.parseInt(object));
			pic.SetVal(output.getPath());
		}
		// Finishes on every result, including a cancel or another request code.
		finish();
	}
}
