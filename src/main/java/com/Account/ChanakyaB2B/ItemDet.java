/*
 * Holds one item line's id, name, quantity, rate and total, parsed from strings and handed back as
 * strings.
 */
package com.Account.ChanakyaB2B;

public class ItemDet {

	  private int id;
	  private String nm;
	  private float qty;
	  private float Rate;
	  private float tot;
	 
	  public ItemDet(String id_new, String nm, String qty_new , String rateNew, String totNew) {
	   // Fields are set in order, so the first parse failure leaves that field and all later ones
	   // unset. For example, an id of "x" leaves nm null and every number 0.
	   try {
	    this.id = Integer.parseInt(id_new);
	    this.nm = nm;
	    this.qty = Float.parseFloat(qty_new);
	    this.Rate = Float.parseFloat(rateNew);
	    this.tot = Float.parseFloat(totNew);
	    
	   } catch(Exception e) {
	    
	   }
	  }
	 
	  public ItemDet() {
	  }

	  public String getId() {
	   return Integer.toString(id);
	  }
	 
	  public String getName() {
	   return nm;
	  }
	 
	  public String getQty() {
	   // Float.toString renders a quantity of 2 as "2.0".
	   return Float.toString(qty);
	  }
	 
	  public String getRate() {
	   return Float.toString(Rate);
	  }
	  
	  public String getTot() {
	   return Float.toString(tot);
	  }
	  
	 
	  public ItemDet getItemDet() {
	   return this;
	  }
	  
}
