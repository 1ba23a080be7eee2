package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.EvetDetl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;

public class FrmSale extends UIForm {
    public static Hdr              currentHdr                          = null;
    
    public static Detl             currentDetl                         = null;
    public static Detl             Detl4                               = null;
    public static Setl             currentSetl                         = null;
    public static EvetDetl         currentEvetDetl                     = null;
    
    public static boolean          IsHoldingDataSum                    = false;
    
    static EvetItmProperty _evetItmProperty = null;
    
    public static double           DcTotAmt                            = 0.0;

    public UIGroup grpSum = null;
    
    public UIListView lvDetl = null;
    public UIListView lvDetl4 = null;
    
    public UILabel lblMessage = null;
    
    // Recalculates event discounts for the current sale in the event database
    // and shows the resulting event items in the lower list.
    void ApplyEvetItm(boolean ck_again) {
    	boolean already_have_changed = false;

    	try {

            if (!

                ((Cmf.IsOneOf(currentHdr.getTrscKindCd(), XEnum.TrscKindCdEnum.N00, XEnum.TrscKindCdEnum.N10) == true)
                &&
                (currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N0)
                &&
                (currentHdr.getMemberNo().length() > 0)
                )
                ) {
                return;
            }
            if (!ck_again) return;
                      
            Detl4.Clear();

    		String query = "";

    		if (DB.ExecuteTo(getEvetPath(), 
    				"delete from detl;|"
    				) == false) {
    			new EvetItmProperty();
    		}

    		query = "delete from detl;|";
    		
    		for (int i = 0; i < currentDetl.Count(); i++) {
    			currentDetl.Cursor = i;
    			query = query

    			+ "insert into detl values (" 
    			+ (i + 1) 
    			+ ", '" + currentDetl.getItmCode() + "'" 
    			+ ", '" + currentDetl.getDcFlag() + "'" 
    			+ ", " + currentDetl.getQnt() 
    			+ ", " + currentDetl.getNormSaleUprc()  
    			+ ", " + currentDetl.getNormSaleAmt()  
    			+ ", " + (currentDetl.getSaleAmt() + currentDetl.getEvetDcAmt00())  
    			+ ");|";
    		}
    		
    		query = query + _evetItmProperty.Query1;
    	
    		if (DB.ExecuteTo(getEvetPath(), 
    			query,
    				
    			"hhmm",
    			Cmf.getTime("HHmm"),
    			"yyyymmdd",
    			getReTrn() ? Cmf.Substring(currentHdr.getTrNo(), 0, 8) : Envi.getTrscDt(),

    			Hdr.member_group,
    			currentHdr.getMemberGroup()
    										
    			) == false) {
    		
	            this.setStatusText(Param.LastMessage); 
	                    
	            return;
    		}

    		ResultSet rs1 = DB.QueryTo(getEvetPath(), 
    			_evetItmProperty.Query2,
    			
    			"hhmm",
    			Cmf.getTime("HHmm"),
    			"yyyymmdd",
    			getReTrn() ? Cmf.Substring(currentHdr.getTrNo(), 0, 8) : Envi.getTrscDt(),

    			Hdr.member_group,
    			currentHdr.getMemberGroup()
    		);              				
    		
    		if (rs1.Data.Count() < 3) return;   		
    		
    		XDictionary dc = rs1.Data.Row(0);
    		
    		for (int i = 0; i < dc.Count(); i++) {
    			
    			XDictionary row = dc.Row(i);
    			
    			int seq = (int)row.Get("seq", 0.0);
    			
    			if (seq < 1) continue;
    			
    			IsHoldingDataSum = true;
    			
    			currentDetl.Cursor = seq - 1;
    			
    			String paym_itm_code = row.Get(Detl.paym_itm_code);
    			
    			String evet_id       = row.Get(Detl.evet_id);
    			
				double evet_dc_amt00 = row.Get(Detl.evet_dc_amt00, 0.0);
				double evet_dc_amt01 = row.Get(Detl.evet_dc_amt01, 0.0);
				double evet_dc_amt02 = row.Get(Detl.evet_dc_amt02, 0.0);
				double evet_dc_amt03 = row.Get(Detl.evet_dc_amt03, 0.0);
				double evet_dc_amt04 = row.Get(Detl.evet_dc_amt04, 0.0);
				double evet_dc_amt05 = row.Get(Detl.evet_dc_amt05, 0.0);
				double evet_dc_amt06 = row.Get(Detl.evet_dc_amt06, 0.0);
				double evet_dc_amt07 = row.Get(Detl.evet_dc_amt07, 0.0);
				double evet_dc_amt08 = row.Get(Detl.evet_dc_amt08, 0.0);
				double evet_dc_amt09 = row.Get(Detl.evet_dc_amt09, 0.0);
				double evet_dc_amt10 = row.Get(Detl.evet_dc_amt10, 0.0);
				double evet_dc_amt11 = row.Get(Detl.evet_dc_amt11, 0.0);
				double evet_dc_amt12 = row.Get(Detl.evet_dc_amt12, 0.0);

			     if (! currentDetl.getEvetId().equals(evet_id)) {
			    	       currentDetl.setEvetId(evet_id);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt01() != evet_dc_amt01) {
			    	       currentDetl.setEvetDcAmt01(evet_dc_amt01);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt02() != evet_dc_amt02) {
			    	       currentDetl.setEvetDcAmt02(evet_dc_amt02);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt03() != evet_dc_amt03) {
			    	       currentDetl.setEvetDcAmt03(evet_dc_amt03);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt04() != evet_dc_amt04) {
			    	       currentDetl.setEvetDcAmt04(evet_dc_amt04);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt05() != evet_dc_amt05) {
			    	       currentDetl.setEvetDcAmt05(evet_dc_amt05);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt06() != evet_dc_amt06) {
			    	       currentDetl.setEvetDcAmt06(evet_dc_amt06);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt07() != evet_dc_amt07) {
			    	       currentDetl.setEvetDcAmt07(evet_dc_amt07);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt08() != evet_dc_amt08) {
			    	       currentDetl.setEvetDcAmt08(evet_dc_amt08);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt09() != evet_dc_amt09) {
			    	       currentDetl.setEvetDcAmt09(evet_dc_amt09);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt10() != evet_dc_amt10) {
			    	       currentDetl.setEvetDcAmt10(evet_dc_amt10);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt11() != evet_dc_amt11) {
			    	       currentDetl.setEvetDcAmt11(evet_dc_amt11);
			    	       already_have_changed = true;
			     }

			     if (currentDetl.getEvetDcAmt12() != evet_dc_amt12) {
			    	       currentDetl.setEvetDcAmt12(evet_dc_amt12);
			    	       already_have_changed = true;
			     }

			     if (! currentDetl.getPaymItmCode().equals(paym_itm_code)) {
			    	       currentDetl.setPaymItmCode(paym_itm_code);
			    	       already_have_changed = true;
			     }

			     IsHoldingDataSum = false;

			     if (already_have_changed) {
			    	       currentDetl.setEvetDcAmt00(evet_dc_amt00);
			        
			    	       lvDetl.Refresh(false, currentDetl.Cursor);
			     }
    		}

    		if (DcTotAmt != currentHdr.getDcTotAmt()) {
    		      already_have_changed = true;
    		}

    		Detl4.Clear();

    		XDictionary pkg = rs1.Data.Row(1);
    		
    		for (int i = 0; i < pkg.Count(); i++) {
    			
    			XDictionary row = pkg.Row(i);
    			
    			String paym_itm_code = row.Get(Detl.paym_itm_code);
    			
    			String evet_id       = row.Get(Detl.evet_id);

    			int qnt              = (int)row.Get(Detl.qnt, 0.0);    
		        
    			if (paym_itm_code.length() == 0) continue;
    			
    			XDictionary itm = GetItm(paym_itm_code);
    			
    			itm.Add(Detl.evet_id, evet_id);
    			
    			itm.Add(Detl.qnt, qnt);
    			itm.Add("disabled", "true");		    		
    			itm.Add("seq_bgcr", "Text3");		    		
    			
    			Detl4.Add(itm);
    		}

    	} catch(Exception ex) {
    		LogWriter.Error(ex);
    	} finally {

    		DcTotAmt = currentHdr.getDcTotAmt();
    		
    		IsHoldingDataSum = false;

    		if (already_have_changed) {
    		    		  
    		      grpSum.Refresh(false);
    		      
    		      ResultSet rs = DB.QueryTo(getEvetPath(), 
    			     		          	_evetItmProperty.Query3
    		      );  
    		      
    		      currentEvetDetl.Cursor = -1;
    		      currentEvetDetl.Set(rs.Data);
    	    }
    		                                    	
    		if (Detl4.Count() > 0) {
    			
    			final int maxCount = 3;    			
	            		
	            final int h = Math.min(lvDetl4.rowHeight * maxCount, lvDetl4.rowHeight * Detl4.Count());
	            
	            lvDetl4.setTop(lblMessage.getTop() - h);
	            lvDetl4.setHeight(h);    
	            
	            lvDetl4.Refresh(-1);

	            lvDetl4.ScrollToRow(Detl4.Count() - 1);        
    			
	            if (!lvDetl4.getVisible()) {
	            	 lvDetl4.setVisible(true);        
	            }

	            lvDetl.setHeight(lvDetl4.getTop() - lvDetl.getTop());        
    		} else if (lvDetl4.getVisible()) {
                                    				    		    		
				if (((UIListView)lvDetl4).Data.Count() > 0) lvDetl4.Clear();		    		
	            				    
	            lvDetl4.setVisible(false);
	
	            lvDetl.setHeight(lblMessage.getTop() - lvDetl.getTop() - 2);
     		}
    	}
    }
    
    
    public static void InitTrn() {

        DB.ExecuteTo(Device.RootPath + "/pos.db", 
            "create table if not exists dual (code text, primary key(code));/"
          + "insert or replace into dual values ('');/"
          + "create table if not exists seq (seq numeric, primary key(seq));/"
          + "insert into seq values (1);/"
          + "insert into seq values (2);/"
          + "insert into seq values (3);/"
          + "insert into seq values (4);/"
          + "insert into seq values (5);/"
          + "insert into seq values (6);/"
          + "insert into seq values (7);/"
          + "insert into seq values (8);/"
          + "insert into seq values (9);/"
          + "insert into seq values (10);/"
          + "insert into seq values (11);/"
          + "insert into seq values (12);/"
          + "insert into seq values (13);/"
          + "insert into seq values (14);/"
          + "insert into seq values (15);/"
          + "insert into seq values (16);/"
          + "insert into seq values (17);/"
          + "insert into seq values (18);/"
          + "insert into seq values (19);/"
          + "insert into seq values (20);/"
          + "insert into seq values (21);/"
          + "insert into seq values (22);/"
          + "insert into seq values (23);/"
          + "insert into seq values (24);/"
          + "insert into seq values (25);/"
          + "insert into seq values (26);/"
          + "insert into seq values (27);/"
          + "insert into seq values (28);/"
          + "insert into seq values (29);/"
          + "insert into seq values (30);/"
          + "insert into seq values (31);/"
          + "insert into seq values (32);/"
          + "insert into seq values (33);/"
          + "insert into seq values (34);/"
          + "insert into seq values (35);/"
          + "insert into seq values (36);/"
          + "insert into seq values (37);/"
          + "insert into seq values (38);/"
          + "insert into seq values (39);/"
          + "insert into seq values (40);/"
          + "insert into seq values (41);/"
          + "insert into seq values (42);/"
          + "insert into seq values (43);/"
          + "insert into seq values (44);/"
          + "insert into seq values (45);/"
          + "insert into seq values (46);/"
          + "insert into seq values (47);/"
          + "insert into seq values (48);/"
          + "insert into seq values (49);/"
          + "insert into seq values (50);/"
       );
        
        if (currentHdr == null) {
            currentHdr = new Hdr();
            currentDetl = new Detl();
            Detl4 = new Detl();
            currentSetl = new Setl();
            currentEvetDetl = new EvetDetl();
        }

     	currentHdr.DataChanged = new Trn.DataChangedEventHandler() {    		
    			@Override
    			public void Run(Object sender, Trn.DataChangedEventArgs args) {
    				DataSum(sender, args);    					
    			}    		
     	};        
     	
     	currentDetl.DataChanged = new Trn.DataChangedEventHandler() {    		
    			@Override
    			public void Run(Object sender, Trn.DataChangedEventArgs args) {
    				DataSum(sender, args);    					
    			}    		
     	};
     	               	
     	currentSetl.DataChanged = new Trn.DataChangedEventHandler() {    		
 			@Override
 			public void Run(Object sender, Trn.DataChangedEventArgs args) {
 				DataSum(sender, args);    					
 			}    		
     	};
    }         
    
}
