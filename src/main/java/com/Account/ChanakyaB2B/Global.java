/*
 * Static state and helpers shared across the app: connection and user fields, the company id that
 * names the SQLite database, the registration type and the media folder paths. getPrtPropStructure
 * picks a control's print properties by its type, SplitIntoArray splits a string on one character,
 * extractFileName takes the last path segment, and HideIcon enables or disables the Login
 * component. These values last only as long as the process, so callers must set them before the
 * code that reads them runs.
 */
package com.Account.ChanakyaB2B;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.Account.ChanakyaB2B.login.Login;
import com.Account.control.prnt_prop_struct;
import com.Account.control.uc_date;
import com.Account.control.uc_dc;
import com.Account.control.uc_lst_my;
import com.Account.control.uc_my_opt;
import com.Account.control.uc_opt_rec_pay;
import com.Account.control.uc_prt_txt;
import com.Account.control.uc_text;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Global {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Possible values of ServerConnectState.
	 */
	public static final int HTTPDISCONNECTED = 0;
	public static final int HTTPCONNECTING = 1;
	public static final int HTTPCONNECTED = 2;
	public static String RcdMsg;
	public static Boolean IsConnected=false;
	public static int ToIdOnServer;
	public static Integer listIndx;
	public static Boolean IsFrmFrd=null;
	public static String ToName;
	public static String ToAddName;
	public static int ServerConnectState=HTTPDISCONNECTED;
	public static String ToPhone;
	public static String UserId;
	public static String ServerIp = "http://192.168.43.207/tbag/account/invoice/"; 
	public static String pictureFilePath = "/sdcard/" + "buddy" + "/" + "image";
	public static String thumbnailFilePath = "/sdcard/" + "buddy" + "/" + "thumbnail";
	public static String videoFilePath = "/sdcard/" + "buddy" + "/" + "video";
	public static String videothumbnailFilePath = "/sdcard/" + "buddy" + "/" + "video" + "/" + "thumbnail";
	public static int RcdMsgsCnt=0;
	public static String myName;
	public static String myPhone;
	public static String myEmail;
	/**
	 * Name of the SQLite database file that DynaTable1 opens, so it must be set before any table
	 * helper is created.
	 */
	public static String CompId;
    public static String CompIdOnServer;
    public static String lastsyncon;


    /**
     * noofcol 500 means ctrlobj is a uc_prt_txt, and its print properties are taken first. They
     * are replaced if ctrl matches one of the checked control types. A uc_my_opt or an unmatched
     * control keeps that first value, which is null unless noofcol was 500.
     */
    public static prnt_prop_struct getPrtPropStructure(View ctrl,int noofcol,Object ctrlobj)
    {
        prnt_prop_struct pps=null;

        if(noofcol==500) {
            pps = ((uc_prt_txt) ctrlobj).printProperties;
        }



        if(ctrl instanceof uc_date)
        {
            pps=((uc_date)ctrl).printProperties;
        }
        else
        {
            if(ctrl instanceof uc_text)
            {
                pps=((uc_text)ctrl).printProperties;
            }
            else
            {
                if(ctrl instanceof uc_dc)
                {
                    pps=((uc_dc)ctrl).printProperties;
                }
                else
                {
                    if(ctrl instanceof uc_lst_my)
                    {
                        pps=((uc_lst_my)ctrl).printProperties;
                    }
                    else
                    {
                        if(ctrl instanceof uc_my_opt)
                        {
                            // uc_my_opt keeps the value set above
                        }
                        else
                        {
                            if(ctrl instanceof uc_opt_rec_pay)
                            {
                                pps=((uc_opt_rec_pay)ctrl).printProperties;
                            }
                        }
                    }
                }
            }
        }

        return pps;
    }

    public static File GetOutputMediaDirectory(int type){
        File mediaStorageDir=null;
        if(type==MEDIA_TYPE_IMAGE){
            // File(parent, child) joins even a child that starts with a slash under the parent, so
            // this gives Pictures/sdcard/buddy/image. Any type other than image or video returns
            // null.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), pictureFilePath);
        }
        else{
            if(type==MEDIA_TYPE_VIDEO){
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES), videoFilePath);
            }

        }
        return mediaStorageDir;
    }



    /**
     * Splits on every occurrence of s and keeps empty pieces: "a,,b" gives [a, "", b], a string
     * without s gives one element, and an empty string gives one empty element.
     */
    public static ArrayList<String> SplitIntoArray(String str, char s)
    {

        ArrayList<String> a = new ArrayList<String>();
        int pos = str.indexOf(s);
        while (pos != -1) {
            String part = str.substring(0, pos);
            a.add(part);
            str = str.substring(pos + 1);
            pos = str.indexOf(s);
        }
        a.add(str);



        return a;
    }

    /**
     * Member kind with a fixed integer code returned by getValue: person is 0 and group is 1.
     */
    public static enum enmMemberType{
        IsPerson(0),
        IsGroup(1);
		
	      private final int id;
	      enmMemberType(int id) { this.id = id; }
	      public int getValue() { return id; }}

 /**
  * Registration levels; Fragment1 shows its banner only for expired and trial.
  */
 public static enum typeRegistration{
	        expired,
            trial,
            lite,
            standard,
            full
        };
		
  public static typeRegistration registrationType;		

	
 public static enmMemberType memberType;	
 
 public static String privacyNumber;
 
 
 public static String extractFileName(String url) {
	        String fileName = "";
	        // Matches the trailing run of characters that are neither slash nor backslash, so
	        // "dir/sub/b.jpg" gives "b.jpg". A string that ends in a slash finds no match and
	        // gives an empty string.
	        String regex = ".*?([^\\\\/]+)$";
	        Pattern pattern = Pattern.compile(regex);

	        Matcher matcher = pattern.matcher(url);
	        if (matcher.find())
	            fileName = matcher.group(1);

	        return fileName;
	    }


    /**
     * Changes the Login component only when its current state differs from the request, so
     * repeated calls do nothing. DONT_KILL_APP keeps the process running after the change.
     */
    public static void HideIcon(Context context, boolean Hide) {
        if (isLauncherIconVisible(context) && Hide)
            context.getPackageManager().setComponentEnabledSetting(
                    new android.content.ComponentName(context, Login.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        else if (!isLauncherIconVisible(context) && !Hide)
            context.getPackageManager().setComponentEnabledSetting(
                    new android.content.ComponentName(context, Login.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
    }

    private static boolean isLauncherIconVisible(final Context context) {
        int enabledSetting = context.getPackageManager().getComponentEnabledSetting(
                new android.content.ComponentName(context, Login.class));
        // The default state counts as visible; only an explicit disabled setting hides the icon.
        return enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
 
	
}
