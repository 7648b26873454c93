/*
 * Holds process-wide static state shared across screens: connection status, the current user and
 * the chat partner, company and user details, and media folder paths. It also maps a custom view
 * to its print properties. CompId is read by DynaTable2 to choose the database file.
 */
package com.Account.control;

import android.view.View;

public class Global1 {
    public static Boolean IsConnected=false;
    /**
     * Boxed and uninitialised, so it starts as null, as does listIndx.
     */
    public static Boolean IsFrmFrd;


    public enum TypeExptTo
    {
        toExcel,toJpg,toPdf
    }

    /**
     * Each constant carries an int code returned by getValue: IsPerson is 0 and IsGroup is 1.
     */
    public enum enmMemberType {IsPerson(0), IsGroup(1);
        private final int id;
        enmMemberType(int id) {this.id=id;}
        public int getValue() {return id;}
    }








    public static enmMemberType memberType;

    public static int myIdOnServer;
    public static String myName,myPhone,myEmail;

    public static int ToIdOnServer;

    public static String ToName,ToPhone,ToAddName;
    public static String RcdMsg;
    public static Integer listIndx;

    /**
     * Values stored in ServerConnectState.
     */
    public final static int HTTPCONNECTED=2;
    public final static int HTTPCONNECTING=1;
    public final static int HTTPDISCONNECTED=0;


    public static int ServerConnectState;
    public static int RcdMsgsCnt;
    public static String pictureFilePath="/sdcard/buddy/image";
    public static String thumbnailFilePath="/sdcard/buddy/thumbnail";
    public static String videoFilePath="/sdcard/buddy/video";
    public static String videothumbnailFilePath="/sdcard/buddy/video/thumbnail";

    public static String CompId,UserId;
    public static String CompNm,CompAdd1,CompAdd2,CompGSTN,CompMob;

    /**
     * The first matching instanceof check decides the result; uc_my_opt and any unlisted view
     * return null, so callers must handle null.
     */
    public static prnt_prop_struct getPrtPropStructure(View vw)
    {
        if (vw instanceof uc_date)
            return ((uc_date) vw).printProperties;
        else if (vw instanceof uc_text)
            return ((uc_text) vw).printProperties;
        else if (vw instanceof uc_dc)
            return ((uc_dc) vw).printProperties;
        else if (vw instanceof uc_lst_my)
            return ((uc_lst_my) vw).printProperties;
        else if (vw instanceof uc_my_opt)
            return null;
        else if (vw instanceof uc_opt_rec_pay)
            return ((uc_opt_rec_pay) vw).printProperties;
        else
            return null;
    }

}
