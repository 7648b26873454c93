/*
 * Activity that shows an image full screen in a TouchImageView created in code and added to the
 * container layout. The launching intent must carry a path extra, which goes to the view through
 * SetFilePath, and an mType extra that is parsed as an integer. The left and right buttons move
 * through images with PrevImage and NextImage, and zoom is capped at four times.
 */
package com.Account.ChanakyaB2B;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class FullScreenIZmage extends Activity{
	 ImageView imageView;
	 FrameLayout view;
	 Button butLeft,butRight;
	 int CurtFileId=0;
		
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_full_screen_izmage);
	      

	        view = (FrameLayout) findViewById(R.id.container);
		        
		        final  TouchImageView touchImage = new TouchImageView(this);
		        view.addView(touchImage);
		        Bundle extras = getIntent().getExtras();
		        // A missing path or mType extra makes get return null and toString throw, so the
		        // caller must supply both.
		        String imgpth=extras.get("path").toString();	    
				int mType=Integer.parseInt(extras.get("mType").toString());
			
				touchImage.SetFilePath(imgpth);
		        touchImage.setMaxZoom(4f);

                butLeft= (Button)findViewById(R.id.butLeft) ;
                butRight= (Button)findViewById(R.id.butRight) ;
                
               butRight.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
												
						
						touchImage.NextImage();
						
				   }
				 });
               
               butLeft.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
												
						
						touchImage.PrevImage();
						
				   }
				 });
               
               
	 }


}
