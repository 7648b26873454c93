/*
 * Holds a print property list for a text item that is not a view, filled at construction with
 * eleven entries, among them a Value entry that the view controls' lists lack.
 */
package com.Account.control;

public class uc_prt_txt {
    public prnt_prop_struct printProperties = new prnt_prop_struct();

    public uc_prt_txt()
    {
        // Each instance builds its own list, complete as soon as the constructor returns.
        InitPrintProperty();
    }
    private void InitPrintProperty()
    {
        printProperties.add(new propertyDetails("Position","0",1));
        printProperties.add(new propertyDetails("Caption","",0));
        printProperties.add(new propertyDetails("Value","",0));
        printProperties.add(new propertyDetails("IsPrint","",2));
        printProperties.add(new propertyDetails("CaptionWidth","",1));
        printProperties.add(new propertyDetails("ValueWidth","",1));
        printProperties.add(new propertyDetails("Alignment","",1));
        printProperties.add(new propertyDetails("IsFontBold","",2));
        printProperties.add(new propertyDetails("IsFontUnderline","",2));
        printProperties.add(new propertyDetails("isDoubleHeight","",2));
        printProperties.add(new propertyDetails("isFontItalic","",2));
    }
}
