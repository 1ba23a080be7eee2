package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

/**
 * The transaction being edited lives in static fields, so every FrmSale instance reads and writes
 * the same header, detail and settlement rows.
 */
public class FrmSale extends UIForm {
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;
    public static Setl currentSetl = null;

    public void PostTax() {
		// The popup lists today's normal sales for this POS. Only the "승인" command can end it with
		// a load, and it returns true only when LoadTrn succeeds.
		boolean loadTrn = FrmTrscList.Show("현금영수증 사후 승인", new FrmTrscList.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmTrscList frm) {
				switch (cmd) {
					case "loaded":
					case "enter":
					case "조회":
						frm.Query();
						break;
					case "승인":
						if (frm.lv.SelectedIndex < 0) {
							frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
							return false;
						}
						XDictionary data = frm.lv.getSelectedData();
						if (!data.Get("ret_flag").isEmpty()) {
							frm.setStatusText("이미 반품완료된 거래내역입니다.");
							return false;
						}
						// A Y status counts as already approved unless the voucher number is this
						// fixed value. Such rows pass here and are cancelled first in the branch
						// below.
						if (data.Get(Hdr.cash_apv_st_cd).equals("Y") && !data.Get(Hdr.cash_vou_setl_no).equals("0100001234")) {
							frm.setStatusText("이미 현금 영수증 승인완료된 거래내역입니다.");
							return false;
						}
						// Only rows whose trsc_dt equals the current trading date can be approved
						// afterwards.
						if (!data.Get(Hdr.trsc_dt).equals(Envi.getTrscDt())) {
							frm.setStatusText("현금영수증 사후 적립은 당일만 가능합니다.");
							return false;
						}
						// 자진발급 상태면 먼저 취소 승인
						if (data.Get(Hdr.trsc_dv_cd).equals("0") && data.Get(Hdr.cash_apv_st_cd).equals("Y") && data.Get(Hdr.cash_vou_setl_no).equals("0100001234")) {
							XDictionary cancelData = Cmf.Clone(data);
							cancelData.Add(Hdr.trsc_dv_cd, "1");
							String result = Envi.getVan().RequestTax(cancelData);
							// A non-null result is the error text. The row is then not loaded and
							// the popup stays open with the message.
							if (result != null) {
								frm.setStatusText("자진발급 취소승인오류 -" + result);
								return false;
							}
						}
						return LoadTrn(data);
				}
				return false;
			}
		}, true,
				"$매출업무/거래조회팝업.jsn", "[{alias:'승인'}]",
				"type", "0",
				"trsc_dt", Envi.getTrscDt(),
				"trsc_dt_to", Envi.getTrscDt(),
				"pos_no", Envi.getPosNo(),
				"setl_kind_cd", "",
				"trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
				"trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
		);
	    if (loadTrn) {
			// 거래번호 생성
			currentHdr.setCashTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));
			currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N44);

			if (!Tax()) {
				Clear();
				return;
			}
			// With a zero approved amount nothing is written and the form is cleared.
			if (currentHdr.getCashVouApvAmt() == 0) {
				setStatusText("현금영수증 대상 금액이 없습니다.");
				Clear();
				return;
			}

			// 로컬 적립
			DB.Execute("$매출업무/현금영수증사후적립.sqlite", currentHdr);

			// 서버적립
			ResultSet rs = Server.ExecuteRS("$매출업무/현금영수증사후적립.sql", currentHdr);
			if (rs.ResultCode != Comm.CommStatusEnum.Success) {
				setStatusText(rs.ErrorMessage);
			}

			EndTran();
	    }
    }

	public void VerifyCheck() {
		// For this VAN the VAN itself takes the check entry, so no prompt is shown.
		if (Envi.Comm.Van.getId() == XEnum.VanEnum.FDIK) {
			Envi.getVan().RequestCheck(null);
			return;
		}

		FrmPrompt.Show("수표조회", null, new FrmPrompt.EnterProc() {
				@Override
				public boolean Run(String cmd, FrmPrompt frm) {
					if (cmd.equals("enter")) {
						String[] notnulls = ("no1,no2,no3,no4,no5,no6").split(",");
						for (String alias : notnulls) {
							// Every field must be filled to its full maximum length before the VAN
							// lookup is sent.
							if (frm.grp.Get(alias).length() < frm.grp.GetMaxLength(alias)) {
								if (frm.grp.GetMaxLength(alias) == 0)
									frm.setStatusText(frm.grp.GetName(alias) + "입력해주세요");
								else
									frm.setStatusText(frm.grp.GetName(alias) + " " + frm.grp.GetMaxLength(alias) + "자리를 입력해주세요");
								frm.grp.Focus(alias);
								return false;
							}
						}
				        String result = Envi.getVan().RequestCheck(((UIGroup) frm.grp).Data);
				        if (result != null)
				        	frm.setStatusText(result);
					}
					// Always false, so the prompt stays open after each lookup to show the result
					// or take another check.
					return false;
				}
			}, "$결제업무/수표조회.jsn", null);
	}

	public boolean CancelApproval() {
        if (currentSetl.Count() == 0) {
            setStatusText("취소할 결제내역이 없습니다.");
            return false;
        }

        // With nothing selected, the last payment row is the one cancelled.
        if (lvSetl.SelectedIndex < 0)
	        lvSetl.Select(currentSetl.Count() - 1);

        // The cursor follows the list selection so the getters below read that row.
        currentSetl.Cursor = lvSetl.SelectedIndex;

        // Only normal rows can be cancelled. A row already marked N1 is rejected.
        if (currentSetl.getTrscDvCd() != XEnum.TrscDvCdEnum.N0) {
            setStatusText("취소대상 결제가 아닙니다.");
            return false;
        }

		if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N33 && currentSetl.getApvShpCd().equals("1")) {
           	try {
   	            // The cancel request is this row with trsc_dv_cd set to N1.
   	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
   				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
    			FrmLoading.Show("카드취소", "카드승인 취소 중입니다.\n카드를 읽어 주세요.", "카드번호 : " + Cmf.MakeCardFormat(currentSetl.getSetlNo()) + "\n결제금액 : " + Cmf.ToAmount(currentSetl.getSetlAmt()));
    			String result = Envi.getVan().RequestCard(setl);
        		if (result != null) {
				    FrmMessage.Show("카드승인취소오류", "카드승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
		            return false;
        		}
            } catch (Exception ex) {
				LogWriter.Error(ex);
				FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
				return false;
			} finally {
				// The loading popup is reset on every exit path, including an early return.
				FrmLoading.Y = 0;
			}
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N42 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			if (!KakaoPay(setl)) {
				        FrmMessage.Show("카카오페이승인취소오류", "카카오페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
        			    return false;
        			}
				} catch (Exception ex) {
                    LogWriter.Error(ex);
				    FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
            	}
            } finally {
                FrmLoading.Y = 0;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N41 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			setl.Add(Setl.setl_amt, "\u0011" + setl.Get(Setl.setl_amt));
        			setl.Add(Setl.setl_no, "\u0011" + setl.Get(Setl.setl_no));
        			setl.Add(Setl.buco_cd, "\u0011" + setl.Get(Setl.buco_cd));
        			setl.Add(Setl.itlm_mms_cnt, "\u0011" + setl.Get(Setl.itlm_mms_cnt));
        			setl.Add(Setl.apv_no, "\u0011" + setl.Get(Setl.apv_no));
        			setl.Add(Setl.apv_dt, "\u0011" + setl.Get(Setl.apv_dt));
        			if (!NaverPay(setl)) {
				        FrmMessage.Show("네이버페이승인취소오류", "네이버페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
	    			    return false;
        			}
				} catch (Exception ex) {
				    LogWriter.Error(ex);
				    FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
            	}
            } finally {
                FrmLoading.Y = 0;
				FocusInput();
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N40 && currentSetl.getApvShpCd().equals("1")) {
		    try {
            	String result = null;
            	try {
    	            XDictionary setl = Cmf.Clone(currentSetl.Row(currentSetl.Cursor));
    				setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N1));
        			if (!ZeroPay(setl)) {
				        FrmMessage.Show("제로페이승인취소오류", "제로페이승인취소중 오류가 발생하였습니다.\n\n" + result, new String[0]);
	    			    return false;
        			}
				} catch (Exception ex) {
                    LogWriter.Error(ex);
	                FrmMessage.Error("결제 취소 중 오류가 발생하였습니다.\n\n" + ex.getMessage());
	    		    return false;
            	}
            } finally {
                FrmLoading.Y = 0;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N18) {
            // The row is marked cancelled before the call and set back to N0 on failure, so a
            // failed cancel leaves it cancellable again.
            currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
            if (!Point(Cmf.Clone(currentSetl.Row(currentSetl.Cursor)))) {
            	setStatusText(Param.LastMessage);
            	currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N0);
                return false;
            }
		} else if (currentSetl.getSetlKindCd() == XEnum.SetlKindCdEnum.N93) {
            currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N1);
            if (!GiftCert(Cmf.Clone(currentSetl.Row(currentSetl.Cursor)))) {
            	setStatusText(Param.LastMessage);
            	currentSetl.setTrscDvCd(XEnum.TrscDvCdEnum.N0);
                return false;
            }
		}
		// Kinds with no branch above are removed from the list without any external request.
		lvSetl.Remove();
		return true;
	}

	public boolean MakeDeliveryTrn(XDictionary data) {
		// Delivery slips are issued only for normal (N00) transactions.
		if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00) {
	        setStatusText("배송전표는 정상거래만 대상으로 발행할 수 있습니다.");
			return false;
		}
		// A one-element array lets the anonymous handler hand the chosen code back.
		final String[] deli_code = new String[] { "" };

		if (Envi.Basic.Sale.getDeliveryAreaOpt() == XEnum.UseEnum.True) {
			FrmList.Show("배송지역을 선택해주세요.", new FrmList.EnterProc() {
					@Override
					public boolean Run(String cmd, FrmList frm) {
						if (cmd.equals("selected")) {
							deli_code[0] = Mst.CD.Row(Hdr.deli_code).KeyByIndex(frm.lv.SelectedIndex);
							return true;
						}
						return false;
					}
				}, Mst.CD.Row(Hdr.deli_code));
			// Closing the list without a choice leaves the code empty and stops the slip.
			if (deli_code[0].length() == 0)
				return false;
		}

		// With null data the slip is made for the transaction already in progress.
		if (data != null)
	        LoadTrn(data);
		// Same number layout as the cash transaction number: date, POS number and padded sequence.
		currentHdr.setDeliTrNo(currentHdr.getTrscDt() + currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(), "000000"));
		currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N43);
		currentHdr.setDeliCode(deli_code[0]);
        EndTran();
		return true;
	}

	public void ToggleDelivery() {
		// With no items entered, the button issues a slip for a past sale. Otherwise it toggles
		// printing for the current sale.
		if (currentDetl.Count() == 0) {
			FrmTrscList.Show("배송전표", new FrmTrscList.EnterProc() {
					@Override
					public boolean Run(String cmd, FrmTrscList frm) {
						switch (cmd) {
							case "loaded":
							case "enter":
							case "조회":
								frm.Query();
								break;
							case "배송":
								if (frm.lv.SelectedIndex < 0) {
									frm.setStatusText("배송할 거래내역을 먼저 선택해주세요.");
									return false;
								}
								if (!frm.lv.getSelectedData().Get("ret_flag").isEmpty()) {
									frm.setStatusText("이미 반품완료된 거래내역입니다.");
									return false;
								}
								if (!frm.lv.getSelectedData().Get("deli_tr_no").isEmpty()) {
									frm.setStatusText("이미 배송처리된 거래내역입니다.");
									return false;
								}
								return MakeDeliveryTrn(frm.lv.getSelectedData());
						}
						return false;
					}
				}, true,
					"$매출업무/거래조회팝업.jsn", "[{alias:'배송'}]",
					"type", "0",
					"trsc_dt", Envi.getTrscDt(),
					"trsc_dt_to", Envi.getTrscDt(),
					"pos_no", Envi.getPosNo(),
					"setl_kind_cd", "",
					"trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
					"trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
			);

			return;
		}

		// The flag is global, so it applies to every following sale until it is toggled off.
		Envi.setDeliveryOn(!Envi.getDeliveryOn());
		setStatusText(Envi.getDeliveryOn() ? "거래완료후 배송전표가 출력됩니다." : "배송전표출력 해제되었습니다.");
		OnIdle(this);
	}

    public UIListView lvSetl = null;
}
