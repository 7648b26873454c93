/*
 * Shows a floating, draggable overlay card for a phone number, filled from the local party table
 * with the matching party's name and closing balance. onCreate inflates the card and attaches it
 * to the window manager. onStart fills it from the "number" extra and schedules a timer task that
 * stops the service after INTERVAL. onDestroy then detaches the card.
 */
package com.Account.ChanakyaB2B.login;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.R;

import java.util.Timer;
import java.util.TimerTask;

public class FlyBitch1 extends Service
{

	private WindowManager windowManager;
	private ImageView chatHead;
	/**
	 * Overlay card attached in onCreate and removed from the window manager when the service is
	 * destroyed.
	 */
	View AlertView;
	/**
	 * Milliseconds the card stays up before the service stops itself: 10000 ms is 10 seconds.
	 */
	private final long INTERVAL = 10000; 
	private TextView tvName;
	private TextView tvNumber;
	private TextView tvPtyBlc;
    @Override 
    public void onCreate()
    {
        super.onCreate();
         windowManager = (WindowManager) getSystemService(WINDOW_SERVICE); 

        
        // Overlay window sized to its content; the flags turn the screen on, show the card above
        // the lock screen and keep the screen on while it is attached.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

  
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        AlertView= inflater.inflate(R.layout.incoming_call, null);
        tvNumber = (TextView) AlertView.findViewById(R.id.txtPhoneNumber);
        tvName = (TextView) AlertView.findViewById(R.id.txtPrtyName);
        tvPtyBlc = (TextView) AlertView.findViewById(R.id.txtPrtyBlc);
        windowManager.addView(AlertView, params);
 
          try{          
        AlertView.setOnTouchListener(new View.OnTouchListener() {
            // Same params object that was passed to addView, so changing its x and y moves the
            // attached card.
            private WindowManager.LayoutParams paramsF = params;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
               
                  switch (event.getAction()) {
                    // Records where the card and the finger were at touch-down; later moves are
                    // measured from these values.
                    case MotionEvent.ACTION_DOWN:
                        initialX = paramsF.x;
                        initialY = paramsF.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // New position is the start position plus finger travel: a card at x 40
                        // dragged 25 px right goes to x 65.
                        paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                        paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(AlertView, paramsF);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
          }catch(Exception ex){
        	  
          }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
 
    
    /**
     * One timer per service instance; each onStart call schedules another stop task on it.
     */
    Timer myTimer=new Timer(); 
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
         // Expects a "number" extra; the intent and its extras must be non-null.
         String number = intent.getExtras().getString("number");
        
        tvNumber.setText(number);
        getbalance(number);
         
        //set timer
        myTimer.schedule(new StopServiceTask(), INTERVAL); 

      }
   
    /**
     * Looks up the first party whose f4 or mobile column matches the number and writes its f1 and
     * clsbal into the card. The number is used as the LIKE pattern as is, with no % added, so the
     * stored value must match it whole. When nothing matches, the name and balance views stay
     * unchanged.
     */
    private String getbalance(String number)
    {
    	String balance = "";
    	 // Sets the shared company id to "1" before the table helper is built.
    	 Global.CompId = "1";
    	 DynaTable1 partyTable = new DynaTable1(FlyBitch1.this,"mst_party");
 		SQLiteDatabase db = partyTable.getWritableDatabase();
 		Cursor c=db.rawQuery("select f1,clsbal from mst_party where f4 like ? or mobile like ?",
 				new String[]{String.valueOf(number), String.valueOf(number)});
 		if (c.moveToFirst())
 		{
 			tvName.setText(c.getString(0));
 			balance="Balance -"+c.getString(1);
 			
 			tvPtyBlc.setText(balance);
 		}
    	 
    	return "";
    	
    }
     private class StopServiceTask extends TimerTask{
        @Override
        public void run() { 
               // Runs on the timer's thread; stopping the service leads to onDestroy, which
               // removes the card.
               stopSelf();
        } 
     }
    @Override
    public boolean stopService(Intent name) { 
        if (AlertView != null){ 
            windowManager.removeView(AlertView); 
        } 
        return super.stopService(name);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (AlertView != null){ 
            windowManager.removeView(AlertView); 
        } 
    }

	

}
