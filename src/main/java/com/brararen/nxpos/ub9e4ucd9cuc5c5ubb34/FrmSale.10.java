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
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

 public class FrmSale extends UIForm
 {
   public static Hdr currentHdr = null;
   public static Detl currentDetl = null;
   public static Setl currentSetl = null;
   public static XDictionary Member = new XDictionary();

   public UITextBox txtInput = null;
   public UIGroup grpSum = null;
   public UIListView lvSetl = null;
   public UIGroup grpMember = null;


   public boolean Point() {
     if (currentHdr.getRecvAmt() == 0) {
       setStatusText("받을 금액이 없습니다.");
       return false;
     }
     // 회원을 먼저 선택하십시오
     if (currentHdr.getMemberNo().length() == 0) {
       setStatusText("회원을 먼저 조회해주세요.");
       return false;
     }
     // 대표회원은 포인트사용 불가능
     if (currentHdr.getMemberNo().equals(Envi.getRepMemberNo())) {
       setStatusText("비회원에 포인트사용할 수 없습니다.");
       return false;
     }
     // 입력금액
     double setlAmt = Cmf.ToDouble(txtInput.getText());
     // 받을돈보다 크면 안됩니다.
     if (setlAmt > currentHdr.getRecvAmt()) {
       setStatusText("사용금액이 받을금액보다 큽니다.");
       return false;
     }
     // 잔액이 입력금보다 적으면 안됩니다
     if (setlAmt > currentHdr.getRemainPoint() || currentHdr.getRemainPoint() == 0)
     {
       setStatusText("포인트잔액이 부족합니다.");
       return false;
     }
     // 포인트 사용단위 금액만
     if (setlAmt % Envi.Basic.Sale.getPointUseUnit() > 0)
     {
       setStatusText("포인트는 " + Envi.Basic.Sale.getPointUseUnit() + "원 단위로만 사용이 가능합니다.");
       return false;
     }

     // An empty or zero input passes the unit check and means "use as much as possible": the
     // smaller of the amount due and the point balance, cut down to the use unit. Example: due
     // 12,340, balance 5,670, unit 100 gives 5,670, then 5,600.
     if (setlAmt == 0)
       setlAmt = Math.min(currentHdr.getRecvAmt(), currentHdr.getRemainPoint());
     setlAmt = setlAmt - setlAmt % Envi.Basic.Sale.getPointUseUnit();

     // 결제에 추가
     XDictionary setl = new XDictionary();
     {
         setl.Add(Hdr.member_no, currentHdr.getMemberNo());
         setl.Add(Hdr.member_name, currentHdr.getMemberName());
         setl.Add(Hdr.remain_point, currentHdr.getRemainPoint());

         setl.Add(Setl.str_code, Envi.getStrCode());
         setl.Add(Setl.pos_no, Envi.getPosNo());
         setl.Add(Setl.trsc_dt, Envi.getTrscDt());
         setl.Add(Setl.trsc_seq_no, Envi.TrscSeqNo[(int)currentHdr.getType()]);
         setl.Add(Setl.trsc_dv_cd, Cmf.GetXEnumString(currentHdr.getTrscDvCd()));
         setl.Add(Setl.setl_kind_cd, Cmf.GetXEnumString(XEnum.SetlKindCdEnum.N18));
         setl.Add(Setl.setl_amt, setlAmt);
     }

     SetlVat(setl);
     // Server approval comes before the settlement is added, so a rejected point use leaves the
     // list untouched.
     if (!Point(setl)) return false;

     // 결제목록에 추가
     int idx = currentSetl.Add(setl);
     lvSetl.Refresh(idx);
     lvSetl.Select(idx);

     // 거래 종료 처리
     EndTran();

     return true;
   }


   // 포인트 사용승인 보냄
   public boolean Point(final XDictionary setl) {
    boolean cancel = false;

    // A cancel is a settlement marked "1" or any header whose trsc dv cd is not N0. It returns the
    // points on the server directly, with no prompt, and adds the amount back to the balance.
    if (setl.Get(Setl.trsc_dv_cd).equals("1")
        || currentHdr.getTrscDvCd() != XEnum.TrscDvCdEnum.N0)
      cancel = true;

    if (cancel) {
      setl.Add(Hdr.member_no, currentHdr.getMemberNo());

      XDictionary data = Cmf.Clone(setl);
      data.Add(Hdr.trsc_dt, Envi.getTrscDt());

      ResultSet rs = Server.ExecuteRS("$결제업무/포인트사용승인.sql", data);
      if (rs.ResultCode != Comm.CommStatusEnum.Success) {
        Param.LastMessage = "포인트사용취소오류 - " + rs.ErrorMessage;
        return false;
      }

      // The server reports a rejection through the "output" column of the first row. Any text
      // there is a failure even when the call itself succeeded.
      String errmsg = rs.Row(0).Get("output");
      if (errmsg.length() > 0) {
        Param.LastMessage = errmsg;
        return false;
      }

      // update remainPoint
      currentHdr.setRemainPoint(currentHdr.getRemainPoint() + setl.Get(Setl.setl_amt, 0d));
      grpMember.Refresh(false);
      return true;
    }

    // 취소신청인지 확인
    String cancellationYN = "";

    if (cancel) cancellationYN = "취소";

    return FrmPrompt.Show("포인트사용" + cancellationYN, null, new FrmPrompt.EnterProc() {
      @Override
      public boolean Run(String cmd, FrmPrompt frm) {
        if (!cmd.equals("enter")) return false;
        // 포인트 사용금액 체크
        double setlAmt = frm.grp.Get(Setl.setl_amt, 0d);
        // Fractions are dropped before the checks, so 0.5 counts as no amount.
        setlAmt = Cmf.Truncate(setlAmt);

        if (setlAmt == 0) {
          frm.setStatusText("사용금액을 입력해주세요");
          return false;
        }

        if (setlAmt > currentHdr.getRecvAmt()) {
          frm.setStatusText("사용금액이 받을금액보다 큽니다.");
          return false;
        }

       if (setlAmt > currentHdr.getRemainPoint()) {
          frm.setStatusText("포인트잔액이 부족합니다.");
          return false;
        }

        // 서버에 보냄
        setl.Add(Hdr.member_no, currentHdr.getMemberNo());

        ResultSet rs = Server.ExecuteRS("$결제업무/포인트사용승인.sql", setl);
        if (rs.ResultCode != Comm.CommStatusEnum.Success) {
          frm.setStatusText("포인트승인오류 - " + rs.ErrorMessage);
          return false;
        }

        String errmsg = rs.Row(0).Get("output");
        if (errmsg.length() > 0) {
          frm.setStatusText(errmsg);
          return false;
        }
        currentHdr.setRemainPoint(currentHdr.getRemainPoint() - setl.Get(Setl.setl_amt, 0d));
        grpMember.Refresh(false);
        return true;
      }
    },"$결제업무/포인트결제.jsn",null, setl);

  }


   // 포인트 적립승인 보냄 (isPost: 사후적립)
   boolean AccPoint(boolean... isPost) {
     // 적립하지 않는 거래종류
     if (currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N10
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N41
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N42
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N43
         || currentHdr.getTrscKindCd() == XEnum.TrscKindCdEnum.N44)
       return false;

     // 회원이 없거나 이미 적립된 거래
     if (!getIsValidMemberEntered() || currentHdr.getAccPointYn() == XEnum.YNEnum.Y)
       return false;

     double cashSetlAmt = 0d;
     double cardSetlAmt = 0d;
     double giftSetlAmt = 0d;
     double tgiftSetlAmt = 0d;
     double zpSetlAmt = 0d;
     double saleAmt = 0d;

     // 결제수단별 실결제금액 합계
     for (int i = 0; i < currentSetl.Count(); i++) {
       currentSetl.Cursor = i;
       // Net amount is the settled amount minus change and minus the schg acml amount. saleAmt
       // also takes payment kinds the switch does not list.
       double netAmt = currentSetl.getSetlAmt() - currentSetl.getChmo() - currentSetl.getSchgAcmlAmt();
       switch (currentSetl.getSetlKindCd()) {
         case N01:
           cashSetlAmt += netAmt;
           break;
         case N33:
         case N41:
         case N42:
           cardSetlAmt += netAmt;
           break;
         case N93:
           giftSetlAmt += netAmt;
           break;
         case N40:
           zpSetlAmt += netAmt;
           break;
         default:
           break;
       }
       saleAmt += netAmt;
     }

     // 적립대상금액 비율로 환산
     float decRate = (float) currentHdr.getAccPointAmt() / (float) currentHdr.getCtmnAmt();
     cashSetlAmt = Math.round(decRate * cashSetlAmt * 1E09) / 1E09F;
     cardSetlAmt = Math.round(decRate * cardSetlAmt * 1E09) / 1E09F;
     giftSetlAmt = Math.round(decRate * giftSetlAmt * 1E09) / 1E09F;
     zpSetlAmt = Math.round(zpSetlAmt * decRate * 1E09) / 1E09F;
     saleAmt = Math.round(decRate * saleAmt * 1E09) / 1E09F;

     // 상품별 특별포인트 합계
     double specialPoint = Math.max(currentDetl.Sum(new XDictionary.DataHandler() {
       @Override
       public double Run(XDictionary x) {
         return x.Get(Detl.special_point, 0d) * x.Get(Detl.qnt, 0d);
       }
     }), 0d);

     // With no argument or false this is a normal accrual (reserve_type "0"). True marks a post
     // accrual ("1").
     boolean post = isPost.length > 0 && isPost[0];

     currentHdr.Add("reserve_type", post ? "1" : "0");
     currentHdr.Add("cash_setl_amt", Cmf.ToString(cashSetlAmt));
     currentHdr.Add("card_setl_amt", Cmf.ToString(cardSetlAmt));
     currentHdr.Add("gift_setl_amt", Cmf.ToString(giftSetlAmt));
     currentHdr.Add("tgift_setl_amt", Cmf.ToString(tgiftSetlAmt));
     currentHdr.Add("zp_setl_amt", Cmf.ToString(zpSetlAmt));
     currentHdr.Add("sale_amt", Cmf.ToString(saleAmt));
     currentHdr.Add("special_point", Cmf.ToString(specialPoint));

     String title;
     String message;
     // 실패하면 재시도 여부를 물어봅니다
     do {
       ResultSet rs = Server.ExecuteRS("$매출업무/포인트적립승인.sql", currentHdr);
       if (rs.ResultCode == Comm.CommStatusEnum.Success) {
         currentHdr.setAccPointYn(XEnum.YNEnum.Y);
         // On success the rows hold, in order, the accrued points, the new balance and the
         // remarks.
         currentHdr.setAccPoint(rs.Row(0).Get("output", 0d));
         currentHdr.setRemainPoint(rs.Row(1).Get("output", 0d));
         currentHdr.setRemarks(rs.Row(2).Get("output"));
         grpSum.Refresh(false);
         return true;
       }
       String cancelNm = currentHdr.getTrscDvCd() == XEnum.TrscDvCdEnum.N1 ? "취소" : "";
       title = "포인트적립" + cancelNm + "오류";
       message = "포인트적립" + cancelNm + "중 오류가 발생하였습니다.\n\n" + Param.LastMessage;
     } while (FrmMessage.IsYes(title, message, new String[] { "재시도", post ? "취소" : "무시" }));
     return false;
   }


   // 적립가능한 거래를 조회해서 해당 거래에 대해서만 포인트적립을 할 수 있습니다.
   public void PostAccPoint() {
     // Read before the lookup form loads a transaction, so it reflects the member entered
     // beforehand.
     final boolean IsValidMemberEntered = getIsValidMemberEntered();
     // 포인트적립작업
     if (FrmTrscList.Show("포인트 적립",
        new FrmTrscList.EnterProc() {
          @Override
          public boolean Run(String cmd, FrmTrscList frm) {
            switch (cmd) {
              case "loaded":
              case "enter":
              case "조회":
                frm.Query();
                break;
              case "적립":
                if (frm.lv.SelectedIndex < 0) {
                  frm.setStatusText("불러올 거래내역을 먼저 선택해주세요.");
                  return false;
                }
                // 이미 환불된 거래는 안됨
                if (frm.lv.getSelectedData().Get("ret_flag").length() > 0) {
                  frm.setStatusText("이미 반품완료된 거래내역입니다.");
                  return false;
                }
                // 이미 적립완료된 거래는 안됨
                if (frm.lv.getSelectedData().Get(Hdr.acc_point_yn).equals(Cmf.GetXEnumString(XEnum.YNEnum.Y))) {
                  frm.setStatusText("이미 포인트적립이 완료된 거래내역입니다.");
                  return false;
                }
                return LoadTrn(frm.lv.getSelectedData());
            }
            return false;
          }
        },true,"$매출업무/거래조회팝업.jsn","[{alias:'적립'}]",
        "type", "0",
        "trsc_dt", Envi.getTrscDt(),
        "trsc_dt_to", Envi.getTrscDt(),
        "pos_no", Envi.getPosNo(),
        "setl_kind_cd", "",
        "trsc_dv_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscDvCdEnum.N0),
        "trsc_kind_cd", "\u0011" + Cmf.GetXEnumString(XEnum.TrscKindCdEnum.N00)
     )) {
       // load data
       currentHdr.setTrscKindCd(XEnum.TrscKindCdEnum.N45);
       // The point transaction number is the trsc date, the POS number and the sequence number
       // padded to six digits, so sequence 42 becomes 000042.
       currentHdr.setPointTrNo(currentHdr.getTrscDt() +currentHdr.getPosNo() + Cmf.Pad(currentHdr.getTrscSeqNo(),"000000"));

       if(IsValidMemberEntered) {
         // Puts the member entered before the lookup onto the loaded transaction.
         currentHdr.Set(Member); //지우지마
         grpSum.Refresh(false);
       } else {
        // A failed or dismissed member query clears the screen and ends the accrual here.
        if (!QueryMember("", "", "", currentHdr.getTrscKindCd())) {
               Clear();
               return ;
        }
       }
    		if (!AccPoint(true)) {
          Clear();
          return ;
    		}
    		// The local record is written only after the server has approved the accrual.
    		DB.Execute("$매출업무/포인트적립승인.sqlite", currentHdr);
    		EndTran();
     }
   }



   // 상품권인지 체크해서 정상상품권일경우 금액을 돌려줍니다
   public String ParseGiftCert(String setlNo, double[] setlAmt) {
     // A valid gift certificate returns its number and puts its face value in setlAmt[0]. Any
     // rejection returns "" and sets setlAmt[0] to 0, so the caller must pass an array of at least
     // one element.
     if (setlNo.length() != Envi.Basic.Sale.getGiftCertLength()) {
       setlAmt[0] = 0d;
       return "";
     }

     // The prefix is checked only when one is configured, and it must stand at the very start.
     if (Envi.Basic.Sale.getGiftCertPrefix().length() > 0 && setlNo.indexOf(Envi.Basic.Sale.getGiftCertPrefix()) != 0) {
       setlAmt[0] = 0d;
       return "";
     }

     String code = Cmf.Substring(setlNo,Envi.Basic.Sale.getGiftCertPrefix().length() + 2, 3);
     // An unknown class code rejects the number just like a wrong length or prefix.
     if (!Mst.CD.Row("gift_cert_class").ContainsKey(code)) {
       setlAmt[0] = 0d;
       return "";
     }

     // 상품권금액을 돌려줍니다.
     setlAmt[0] = Mst.CD.Row("gift_cert_class").Row(code).Get("remarks1", 0d);
     return setlNo;
   }



 }
