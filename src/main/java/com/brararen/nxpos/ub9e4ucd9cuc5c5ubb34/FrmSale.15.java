package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;
import com.brararen.nxpos.uc815uc0b0uc5c5ubb34.FrmExpenses;

// This part of FrmSale handles holding and recalling sales, loading orders,
// other receipts and expense entries.
// Members used here, declared in other parts:
//   void RefreshTitle()
//   XDictionary GetMemberInfo(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd)
//   boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd)
//   void ApplyEvetItm(boolean apply)
//   void StartTran()
//   void EndTran()
//   public static void ClearTrn()
//   public boolean LoadTrn(XDictionary data)
public class FrmSale extends UIForm
{
	public static Hdr currentHdr = null;
	public static Detl currentDetl = null;
	public static Setl currentSetl = null;
	public UITextBox txtInput = null;
	public UIGroup grpSum = null;
	public UIListView lvDetl = null;
	public UIListView lvSetl = null;
	public UIGroup grpMember = null;

	/**
	 * Only normal (N00) transactions can be held. With an empty cart this opens the held list for
	 * recall, and otherwise it parks the current sale.
	 */
	public void Hold()
	{

        if (currentHdr.getTrscKindCd() != XEnum.TrscKindCdEnum.N00)
        {
            setStatusText("정상거래만 보류등록이 가능합니다.");
            return;
        }


		// Nothing is entered on either list, so show the held transactions instead of holding an
		// empty sale.
		if (currentDetl.Count() <= 0 && currentSetl.Count() <= 0 )
		{
			// The list is read from local storage or from the server, whichever the hold type
			// names. The delete below still runs against both.
			FrmTrscList.Show(Envi.Basic.Sale.getHoldType() == XEnum.HoldTypeEnum.Local ? XEnum.CommEnum.Local : XEnum.CommEnum.Server, "보류거래", new FrmTrscList.EnterProc()
            {
                public boolean Run(String cmd, FrmTrscList frm)
                {
					switch (cmd)
                    {
						case "조회":
						case "enter":
						case "loaded":
                            frm.Query();
							break;
						case "불러오기":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            if( LoadHolded(frm.lv.getSelectedData()) )
		                    	return true;
				            
                            frm.setStatusText("보류 불러오기 실패. - " + Param.LastMessage);
	        				break;
                        }
						case "삭제":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("삭제할 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            // The server delete is attempted only after the local delete succeeds.
                            // The row is removed and the held count refreshed only when both
                            // succeed.
                            if( DB.Execute("$매출업무/보류삭제.sqlite", frm.lv.getSelectedData())
					         && Server.Execute("$매출업무/보류삭제.sql", Cmf.ToTrscPost(frm.lv.getSelectedData())) == Comm.CommStatusEnum.Success )
                            {
                                frm.lv.RemoveAt(frm.lv.SelectedIndex);                                             
                                MainActivity._holded = MainActivity.getHolded();                               
                            }
                            else
	                            frm.setStatusText("보류삭제 실패. - " + Param.LastMessage);
					        
							break;
                        }
                        case "출력":
                        {
                            if(frm.lv.SelectedIndex<0)
                            {
                                frm.setStatusText("출력할 거래내역을 먼저 선택해주세요.");
                                return false;
                            }

                            // The reprint banner goes at the front of the printer buffer, ahead of
                            // anything already queued, and the flush result becomes the return
                            // value.
                            Printer.Buffer.insert(0,Printer.Format(XEnum.PrintAlignEnum.Center, XEnum.PrintStyleEnum.Bold, XEnum.PrintSizeEnum.DoubleWidth, "[재발행]"));

	                        return Printer.Flush();
                        }
                        
					}
					return false;
				}
			}, true, "$매출업무/거래조회팝업.jsn", "[{alias:'불러\n오기'},{alias:'삭제'},{alias:'출력'}]",
					"type", "1", "trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(), "pos_no", (Envi.Basic.Sale.getHoldType() == XEnum.HoldTypeEnum.Local ? "\u0011" : "") + Envi.getPosNo(),
                    "setl_kind_cd", "", "trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N10) );
        }
        else
        {
            // Type 1 with kind N10 marks the sale as held before EndTran closes it.
            currentHdr.setType( 1 ); //보류거래
            currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N10);//보류거래
            EndTran();
        }
	}

	public boolean FindHolded( String member_no )
	{
		// With an empty member number no lookup is made.
		if (member_no.length() == 0)
			return false;
		
		// Only held (N10) sales of this POS, on today's transaction date, for this member are
		// searched, and only in local storage.
		ResultSet rs = Server.Query(XEnum.CommEnum.Local, "$매출업무/거래조회팝업.jsn", new XDictionary("type", "1",
				"trsc_dt", Envi.getTrscDt(), "trsc_dt_to", Envi.getTrscDt(),
				"pos_no", Envi.getPosNo(), "member_no", member_no, "trsc_kind_cd", Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N10))); //홀드거래
		
		if (rs.Data.Count() > 0 && FrmMessage.IsYes("보류가 " + rs.Data.Count() + "건 등록되어 있습니다.\n불러오시겠습니까?"))
		{
            // When several are found, only the first row is recalled.
            return LoadHolded(rs.Row(0));
		}

		return false;
	}
	/**
	 * The return value of LoadTrn is ignored, so the hold record is deleted even if the load did
	 * not take.
	 */
	public boolean LoadHolded(XDictionary trxn)
	{
        LoadTrn(trxn);
		if (currentHdr.getMemberNo().length() > 0)
		{
			XDictionary member = GetMemberInfo(currentHdr.getMemberNo(), "", "", currentHdr.getTrscKindCd());

			// The remaining points are refreshed only when exactly one member matches.
			if (member != null && member.Count() == 1)
			{
				currentHdr.setRemainPoint(member.Row(0).Get(Hdr.remain_point, 0.0));
				grpMember.Refresh();
			}
		}

		// The held record must be deleted locally, then on the server, before the sale becomes
		// normal again (type 0, N00). Otherwise StartTran resets the sale and false is returned.
		if (DB.Execute("$매출업무/보류삭제.sqlite", currentHdr)
                && Server.Execute("$매출업무/보류삭제.sql", Cmf.ToTrscPost(currentHdr)) == Comm.CommStatusEnum.Success)
        {
            currentHdr.setType( 0 ); //정상거래
            currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N00);//정상거래
            MainActivity._holded = MainActivity.getHolded();
            RefreshTitle();
            return true;
        }
		StartTran();

		return false;
	}

    public void Remark()
    {
        // Layout is suspended so that the remark is redrawn once.
        grpMember.SuspendLayout();
        currentHdr.setRemarks( txtInput.getText() );
        grpMember.Set( Hdr.remarks, txtInput.getText());
        grpMember.ResumeLayout();
    }

	boolean QueryOrder( )
	{
		// One-element arrays let the prompt callback hand its selection back to this method.
		final String[] ord_date = { "" };
        final String[] ord_slip = { "" };
        final String[] remarks = { "" };

		// A cancelled or unselected prompt ends here without touching the current sale.
		if (!FrmListPrompt.Show("주문조회", new FrmListPrompt.EnterProc()
        {
			public boolean Run(String cmd, FrmListPrompt frm)
			{
                if(cmd.equals("loaded"))
                {
                    frm.Query();
                    return false;
                }

				switch (cmd)
				{
					case "조회":
					case "enter":
						frm.Query();
						return false;
					case "selected":
                    {
                        XDictionary selected = frm.lv.getSelectedData();

						if(selected == null)
							return false;
						
						ord_date[0] = selected.Get("ord_date");
						ord_slip[0] = selected.Get("ord_slip");
						remarks[0] = selected.Get("remarks");
						return true;
					}
				}
				return false;
			}
		}, false, "$매출업무/주문조회팝업.jsn", null, "ord_date", currentHdr.getTrscDt()))
			return false;

		ResultSet rs = Server.Query("$매출업무/주문조회", "ord_date", ord_date[0], "ord_slip", ord_slip[0]);
        
		if (rs.ResultCode != Comm.CommStatusEnum.Success)
		{
			setStatusText(rs.ErrorMessage);
			return false;
		}
		
		// The reply must hold exactly two tables: a header table with a single row, then the
		// detail lines.
		if (rs.Data.Count() != 2)
		{
			setStatusText("호출된 주문정보에 오류가 있습니다.");
			return false;
		}
		
		if (rs.Data.Row(0).Count() != 1)
		{
			setStatusText("호출된 주문정보에 오류가 있습니다.");
			return false;
		}
		
		ClearTrn();

		rs.Data.Row(0).Row(0).Add(Hdr.remarks, remarks[0]);
		// The order number joins date, store code and slip. For example "D" + "S" + "0007" gives
		// "DS0007".
		rs.Data.Row(0).Row(0).Add(Hdr.order_tr_no, ord_date[0] + currentHdr.getStrCode() + ord_slip[0]);

		currentHdr.Set( rs.Data.Row(0).Row(0) );

        // The cursor is reset before the detail lines are replaced.
        currentDetl.Cursor = -1;
        currentDetl.Set( rs.Data.Row(1) );

		SuspendLayout();
		lvDetl.Refresh(false, -1);
		lvSetl.Refresh(false, -1);
        grpMember.Refresh(false);
		grpSum.Refresh(false);

		// Event items are reapplied to the loaded order lines while layout is still suspended.
		ApplyEvetItm( true);
		ResumeLayout();
		return true;
	}

	public boolean EtcIO( XEnum.TrscKindCdEnum kindCd )
	{
		// For division N1 this returns true without doing anything.
		if(currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N1)
            return true;

		final String kindCdNm = Cmf.GetXEnumName( kindCd );

		// Asking for the kind already in effect, with no settlements yet, resets the sale and so
		// toggles the mode off.
		if(currentHdr.getTrscKindCd() == kindCd && currentSetl.Count()==0)
		{
			StartTran();
			return true;
		}
        else
        {
            // A member is required. If none is set, the member query must succeed first.
            if (currentHdr.getMemberNo().length() == 0 && !QueryMember("", "", "", kindCd) )
                return false;

            if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo()))
            {
                setStatusText("비회원에 " + kindCdNm + " 할 수 없습니다.");
                return false;
            }

            // Only N39 opens a prompt. Every other kind falls through to return false.
            switch (kindCd)
            {
                case N39:
                    // The title gets "취소" whenever the division is not N0.
                    return FrmPrompt.Show(kindCdNm + (currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0 ? "취소" : ""), new UIForm.ScannedHandler() {
                        @Override
                        public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
                            // Scans are swallowed while the amount prompt is open.
                            e.Handled = true;
                        }
                    }, new FrmPrompt.EnterProc()
                    {
                        public boolean Run(String cmd, FrmPrompt frm)
                        {
                            if(cmd.equals("loaded"))
                            {
                                frm.grp.Set("amount", "0");
                                return false;
                            }

                            if(cmd.equals("enter"))
                            {
                                double amount = frm.grp.Get("amount", 0.0);
                                // A zero amount is refused, so the kind is changed only once a
                                // non-zero amount is accepted.
                                if (amount == 0)
                                {
                                    frm.setStatusText(frm.grp.GetName("amount") + "을 입력해주세요");
                                    frm.grp.Focus("amount");
                                    return false;
                                }

                                currentHdr.setEtcRcvAmt( amount );

                                currentHdr.setTrscKindCd(kindCd);
                                RefreshTitle();
                                grpSum.Refresh();
                                return true;
                            }

                            return false;
                        }
                    } , "$정산업무/" + kindCdNm + ".jsn", null, currentHdr );
            }
        }

        return false;
	}

	public boolean Expenses( final boolean isDeposit )
	{
        final String expTitle = (isDeposit ? "경상비입금" : "경상비출금");

		return FrmExpenses.Show(expTitle, new FrmExpenses.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmExpenses frm) 
			{
				switch (cmd) {
					case "loaded":
					{
                        frm.lvDetl.Indicator = "▶";
                        frm.lvDetl.setSingleHeader(true);
                        frm.lvDetl.Initialize("$정산업무/경상비입출금상세.jsn");
						frm.Query();

						if(((UIListView) frm.lv).Data.Count()>0)
							frm.lv.Select(0);
							
						frm.grp.Focus("amount");
						break;
					}
					case "enter":
					{
						double amount = frm.grp.Get("amount", 0.0);
				        // The running total includes the new entry. For example, tot_amt 5000 plus
				        // amount 3000 gives xtot_amt 8000.
				        frm.lv.Set("xtot_amt", Cmf.ToDouble(frm.lv.Get("tot_amt")) + amount);
						frm.lv.Set("xamount", amount);
						frm.lv.Set("amount", amount);
                        frm.lv.Set("remarks", frm.grp.Get("remarks"));
						break;
					}
					case "selected":
					{
						frm.grp.Set("amount", frm.lv.Get("amount"));
						frm.grp.Set("remarks", frm.lv.Get("remarks"));
						
						((UIGroup) frm.grp).Data.Add(currentDetl.scan_code, frm.lv.Get(currentDetl.scan_code));

						ResultSet rs = Server.Query("$정산업무/경상비입출금상세", ((UIGroup) frm.grp).Data);
						
						if (rs.ResultCode != Comm.CommStatusEnum.Success)
							frm.setStatusText(rs.ErrorMessage);

						frm.lvDetl.Bind( rs.Data );
						frm.grp.Focus("amount");
						break;
					}
					case "저장":
					{
						// Rows with a zero amount are skipped in both passes. Negative amounts are
						// counted and reduce the total.
						int count = 0;
						double tot_amt = 0;
						XDictionary row;
						double amount;

						for (int i = 0; i < ((UIListView) frm.lv).Data.Count(); i++)
						{
							row = ((UIListView) frm.lv).Data.Row(i);
							amount = row.Get("amount", 0.0);

							if (amount == 0)
								continue;
							
							count++;
							tot_amt += amount;
						}
						
						if (count == 0)
						{
							frm.setStatusText("저장할 내역이 없습니다.");
							return false;
						}
						
						if (!FrmMessage.IsYes(expTitle + " " + Cmf.ToAmount(count) + "건\n\n합계 " + Cmf.ToAmount(tot_amt) + "원\n\n등록하시겠습니까?"))
							return false;

						// StartTran runs before the header fields are filled, so these values
						// replace the fresh transaction's defaults.
						StartTran();
						
						currentHdr.setTrscKindCd( isDeposit ? XEnum.TrscKindCdEnum.N41 : XEnum.TrscKindCdEnum.N42);
						currentHdr.setTrscDt( Envi.getTrscDt() );
						// The sequence number is taken from the slot matching the header type.
						currentHdr.setTrscSeqNo( Envi.TrscSeqNo[(int) currentHdr.getType()] );
						currentHdr.setPosNo( Envi.getPosNo() );
						currentHdr.setEmpNo( Envi.getEmpNo() );
                        currentHdr.setEmpName( Envi.getEmpName() );
                        currentHdr.setActlTrscDt( Cmf.getTime("yyyyMMdd") );
                        currentHdr.setActlTrscTm( Cmf.getTime("HHmmss") );
                        // Sale and collected amounts both equal the sum of the non-zero rows.
                        currentHdr.setSaleAmt( tot_amt );
                        currentHdr.setCtmnAmt( tot_amt );
						
						for (int i = 0; i < ((UIListView) frm.lv).Data.Count(); i++)
						{
							row = ((UIListView) frm.lv).Data.Row(i);
							amount = row.Get("amount", 0.0);

							if (amount == 0)
								continue;
							
							XDictionary detl = new XDictionary();
                            detl.Add( currentDetl.scan_code, row.Get(currentDetl.scan_code));		
                            detl.Add( currentDetl.itm_name, row.Get(currentDetl.itm_name));		
                            // Each line is quantity 1, with the entered amount as both unit price
                            // and line amount.
                            detl.Add( currentDetl.qnt, 1);		
                            detl.Add( currentDetl.norm_sale_uprc, amount);		
                            detl.Add( currentDetl.sale_uprc, amount);		
                            detl.Add( currentDetl.norm_sale_amt, amount);		
                            detl.Add( currentDetl.sale_amt, amount);		
                            detl.Add( currentDetl.remarks, row.Get(currentDetl.remarks));		
							
							currentDetl.Add(detl);
						}
						
						EndTran();
						
						return true;
					}
				}
				return false;
			}
		}, "$정산업무/경상비입출금.jsn", "[{alias:'저장'}]"
        , "division", isDeposit ? "deposit" : "withdraw", Hdr.trsc_dt, Envi.getTrscDt(), Hdr.str_code, Envi.getStrCode(), Hdr.pos_no, Envi.getPosNo());
	}

}
