/*
 * Serializable holder for a list of LimitSaleShopItem entries, storing the list reference exactly
 * as it is passed in.
 */
package com.belvanex.app.linjin.bo.event;

import java.io.Serializable;
import java.util.List;

public class LimitSaleShopEntityBo implements Serializable {
	
  
	private static final long serialVersionUID = -1559319411160481742L;
	
     private List<LimitSaleShopItem> saleShopList;
     
     /**
      * Leaves the list null until setSaleShopList is called, so getSaleShopList can return null.
      */
     public LimitSaleShopEntityBo() {
    	 
     }
     
     public LimitSaleShopEntityBo(List<LimitSaleShopItem> saleShopList) {
    	 this.saleShopList = saleShopList;
     }
     
     public List<LimitSaleShopItem> getSaleShopList() {
    	 return saleShopList;
     }
     
     public void setSaleShopList(List<LimitSaleShopItem> saleShopList) {
    	 this.saleShopList = saleShopList;
     }
}
