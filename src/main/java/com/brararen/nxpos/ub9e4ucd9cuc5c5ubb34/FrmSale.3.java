package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import android.util.Size;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.ImageLibrary;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIGroup;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UIScreen;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uc7a5uce58uad00ub9ac.Printer;

public class FrmSale extends UIForm {
    public static Hdr currentHdr = null;
    public static Detl currentDetl = null;

    public static XDictionary Itm = new XDictionary();
    public UITextBox txtInput = null;
    public UIListView lvDetl = null;
    public UIGroup grpMember = null;
    public XEnum.MainInterfaceEnum MainInterface = XEnum.MainInterfaceEnum.Touch;

    boolean QueryMember(String member_no, String member_name, String phone, XEnum.TrscKindCdEnum trsc_kind_cd, boolean check_holded) {
        if (!IsPosible("회원조회")) return false;
        boolean autoQuery = false;
        String corp_fg = Envi.getCorpFg();
        // The representative member number always means a non-member. It is set directly without a
        // server query and skips the event-item step at the end.
        if (member_no.equals(Envi.getRepMemberNo())) {
            currentHdr.setMemberNo(member_no);
            currentHdr.setMemberName("비회원");
            currentHdr.setMemberGroup("");
            grpMember.Refresh(false);
            return true;
        }
        if (member_no.length() > 0 || member_name.length() > 0 || phone.length() > 0) {
            // A held transaction found for this member takes over, and true is returned without
            // changing the header.
            if (check_holded && FindHolded(member_no)) return true;

            // 회원정보를 자동조회한다
            XDictionary member = GetMember(member_no, member_name, phone, trsc_kind_cd);
            // Null means the lookup itself failed. An empty result is handled by the checks below.
            if (member == null) return false;

            // 회원번호로 조회된 회원이 없는 경우
            if (member_no.length() > 0 && member.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            // 키오스크에서 전화번호로 조회된 회원이 없는 경우
            if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk) && phone.length() > 0 && member.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            // 회원이 한 명인 경우에는 즉시 설정에 반영한다
            if (member.Count() == 1) {
                if (check_holded && FindHolded(member.Row(0).Get(Hdr.member_no))) return true;
                currentHdr.Set(member.Row(0)); // 1건조회인 경우 곧바로 세팅한다
                grpMember.Refresh();
                return true;
            } else {
                // With several matches the prompt runs the query as soon as it loads. With none,
                // the prompt opens empty for manual search.
                autoQuery = member.Count() > 1;
            }
        }

        // 키오스크에서는 회원 목록에서 선택하게 한다
        if (Cmf.IsOneOf(MainInterface, XEnum.MainInterfaceEnum.Kiosk)) {
            ResultSet rs = Server.Query("$고객화면/회원조회팝업.jsn"
                    , "member_no", member_no
                    , "member_name", member_name
                    , "phone", phone
            );

            // Kiosks skip the search prompt below and only choose from the server's list.
            if (rs.ResultCode != Comm.CommStatusEnum.Success) {
                setStatusText(rs.ErrorMessage);
                return false;
            }

            if (rs.Data.Count() == 0) {
                setStatusText("조회된 회원이 없습니다.");
                return false;
            }

            if (rs.Data.Count() == 1) {
                // 1건조회인 경우 곧바로 세팅한다
                XDictionary unist = GetMember(rs.Data.Row(0).Get(Hdr.member_no), "", "", trsc_kind_cd);
                if (unist == null) return false;
                currentHdr.Set(unist.Row(0));
                grpMember.Refresh();
            }

            return FrmList.Show(new Size(800, 600), false, "회원을 선택해주세요.", new FrmList.EnterProc() {
                @Override
                public boolean Run(String cmd, FrmList frm) {
                    switch (cmd) {
                        case "selected":
                            XDictionary data = frm.lv.getSelectedData();
                            XDictionary unist = GetMember(data.Get(Hdr.member_no), "", "", trsc_kind_cd);
                            if (unist == null) return false;
                            if (unist.Count() == 0) {
                                frm.setStatusText("조회된 회원이 없습니다.");
                                return false;
                            }
                            currentHdr.Set(unist.Row(0)); // 선택 설정한다
                            grpMember.Refresh();
                            return true;
                    }
                    return false;
                }
            }, rs.Data, "$고객화면/회원조회팝업.jsn");
        }

        // The anonymous handler can only read a final copy of autoQuery.
        final boolean _autoQuery = autoQuery;
        boolean ret = FrmListPrompt.Show("회원 조회", new UIForm.ScannedHandler() {
            @Override
            public void Run(UIForm sender, ScannedEventArgs e) {
                // The scan is consumed here and replayed as an Enter with the code in member_no,
                // so it searches instead of registering an item.
                e.Handled = true;
                FrmListPrompt frm = (FrmListPrompt) sender;
                frm.grp.Set("member_no", e.Code);
                frm.UIButton_Click(null, "enter", "enter");
            }
        }, new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                if (cmd.equals("loaded") && _autoQuery) {
                    frm.Query();
                    if (((UIListView) frm.lv).Data.Count() == 1) {
                        frm.lv.Select(0);
                        cmd = "selected"; // 단건조회인 경우 자동선택 기능을 적용 후 선택작업을 진행한다
                    }
                }
                switch (cmd) {
                    case "enter":
                        frm.Query();
                        return false;
                    case "조회":
                        frm.Query();
                        return false;
                    case "selected":
                        XDictionary data = frm.lv.getSelectedData();
                        if (check_holded && FindHolded(data.Get(Hdr.member_no))) return true;

                        // 회원 정보를 재조회한다
                        XDictionary member = GetMember(data.Get(Hdr.member_no), "", "", trsc_kind_cd);
                        if (member == null) return false;
                        if (member.Count() == 0) {
                            frm.setStatusText("조회된 회원이 없습니다.");
                            return false;
                        }

                        currentHdr.Set(member.Row(0)); // 선택 설정한다
                        grpMember.Refresh();
                        return true;
                    case "비회원":
                        XEnum.TrscKindCdEnum trscKindCd = currentHdr.getTrscKindCd();
                        XEnum.TrscDvCdEnum trscDvCd = currentHdr.getTrscDvCd();
                        // Only the transaction kind and division survive the reset. The recursive
                        // call takes the representative-member branch, so no prompt reopens.
                        currentHdr.Clear();
                        currentHdr.setTrscKindCd(trscKindCd);
                        currentHdr.setTrscDvCd(trscDvCd);
                        QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd());
                        return true;
                }
                return false;
            }
        }, true, "$매출업무/회원조회팝업.jsn", "[{alias:'clear', name:'비회원'}]", "corp_fg", corp_fg, "member_no", member_no, "member_name", member_name, "hp_no", phone);
        // Event items are applied only after the search prompt. The direct-setting returns above
        // do not reach this line.
        ApplyEvetItm(); // 이벤트 상품을 적용한다
        return ret;
    }

    String ToScanCode(String scan_code) {
        String key = scan_code;
        if (scan_code.length() > 0) {
            // 가격코드 바코드인 경우 상품코드 부분만 사용한다
            int k = Cmf.IsStartedWith(scan_code, Envi.getPriceCodePrefix());
            if (k >= 0) {
                // Only the product part before the embedded price is used, so every price of one
                // item maps to one cache key.
                key = Cmf.ToScanCode(scan_code.substring(0, (Integer) Envi.getPriceCodeLength().get(k)));
            }

            // 할인 바코드인 경우 상품코드 부분을 추출한다
            if (scan_code.indexOf(Envi.Basic.Sale.getDCBarcodePrefix()) == 0 && scan_code.length() == Envi.Basic.Sale.getDCBarcodeLength()) {
                key = Cmf.Substring(scan_code, 2, 13);
            }

            // All-digit codes shorter than 13 are padded to 13 characters, so short and full forms
            // of a code hit the same cache entry.
            if (Cmf.IsDigit(key) && key.length() < 13) {
                key = Cmf.PadLeft(key, 13);
            }
        }
        return key;
    }

    XDictionary GetItm(String scan_code) {
        String key = ToScanCode(scan_code);

        // 캐시된 상품정보가 있으면 복사본을 반환한다
        if (Itm.ContainsKey(key)) {
            // Every hit hands out a fresh copy with cncl_fg reset to 0. The cache is static and
            // keyed by the normalized scan code.
            XDictionary data = Cmf.Clone(Itm.Row(key));
            data.Add("cncl_fg", 0);
            return data;
        }

        ResultSet rs;
        if (key.length() > 0) {
            rs = Server.Query("$매출업무/상품스캔조회", "scan_code", key, "member_no", currentHdr.getMemberNo());
        } else {
            rs = Server.Query("$매출업무/상품OSP조회", "scan_code", key, "member_no", currentHdr.getMemberNo());
        }
        if (rs.ResultCode != Comm.CommStatusEnum.Success) {
            setStatusText(rs.ErrorMessage);
            return null;
        }

        // Unregistered items are announced by voice, status text and a message box, and nothing is
        // cached.
        if (rs.Data.Count() == 0) {
            Device.Speech("미등록 상품입니다.");
            setStatusText("미등록 상품입니다.");
            FrmMessage.Show("미등록 상품입니다.");
            return null;
        }

        // Items whose end_ind equals N are refused and are not cached.
        if (rs.Row(0).Get(Detl.end_ind).equals(Cmf.GetXEnumString(XEnum.EndIndEnum.N))) {
            setStatusText("취급중단상품입니다.");
            return null;
        }
        // The cache keeps its own copy, so later edits to the returned row (discount, price,
        // quantity) never reach it.
        Itm.Add(key, Cmf.Clone(rs.Row(0)));
        return rs.Row(0);
    }

    boolean QueryItm(String scan_code, String itm_name, XDictionary data, double qnt, XDictionary... extras) {
        return QueryItm(scan_code, itm_name, data, qnt, -1, extras);
    }

    boolean QueryItm(String scan_code, final String itm_name, XDictionary data, final double qnt, double norm_sale_uprc, XDictionary... extras) {
        if (!IsPosible("상품등록")) return false;
        // An item can't be added without a member, so the representative non-member is set first.
        // If that fails, nothing is registered.
        if (currentHdr.getMemberNo().length() == 0) {
            if (!QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd())) return false;
        }

        if (scan_code.length() > 0) {
            if (data == null) {
                data = GetItm(scan_code);
                if (data == null) return false;
            }
            final double[] price = {data.Get(Detl.norm_sale_uprc, 0.0)}; // 익명 클래스에서 값을 바꿀 수 있도록 배열로 둔다

            // 가격코드 바코드인 경우 바코드의 가격을 사용한다
            int k = Cmf.IsStartedWith(scan_code, Envi.getPriceCodePrefix());
            if (k >= 0) {
                // Price-code barcodes carry the price after the product part: reading starts at
                // that prefix's configured length and stops one character before the end, so the
                // final character never counts toward the price.
                price[0] = Cmf.ToDouble(
                        Cmf.Substring(scan_code
                                , (Integer) Envi.getPriceCodeLength().get(k)
                                , scan_code.length() - ((Integer) Envi.getPriceCodeLength().get(k)) - 1)
                );
            }

            // 할인 바코드로 할인금액을 계산한다
            if (scan_code.indexOf(Envi.Basic.Sale.getDCBarcodePrefix()) == 0 && scan_code.length() == Envi.Basic.Sale.getDCBarcodeLength()) {
                // The character at offset 15 picks the discount kind. "2" is a rate: the digits
                // after it are a percent, rounded up, e.g. price 1500 at 15 gives ceil(225) = 225.
                // Any other value means the digits are the sale price, so the discount is the
                // difference, e.g. 3000 - 2500 = 500.
                switch (Cmf.Substring(scan_code, 15, 1)) {
                    case "2": // 율할인
                        data.Add(Detl.scan_dc_amt, Math.ceil(price[0] * Cmf.ToDouble(
                                        Cmf.Substring(scan_code
                                                , 15 + 1
                                                , (int) Envi.Basic.Sale.getDCBarcodeLength() - 15 - 1)
                                ) / 100)
                        );
                        break;
                    default:
                        data.Add(Detl.scan_dc_amt, price[0] - Cmf.ToDouble(Cmf.Substring(scan_code, 15 + 1, (int) Envi.Basic.Sale.getDCBarcodeLength() - 15 - 1)));
                }
            }

            // A zero price falls back to the caller's price when positive, otherwise the clerk
            // must type one. Cancelling the prompt abandons the item.
            if (price[0] == 0) {
                if (0 < norm_sale_uprc) {
                    price[0] = norm_sale_uprc;
                } else {
                    if (!FrmPrompt.Show("단가입력", null, new FrmPrompt.EnterProc() {
                        @Override
                        public boolean Run(String cmd, FrmPrompt frm) {
                            if (cmd.equals("enter")) {
                                price[0] = frm.grp.Get("amount", 0.0);
                                // A zero amount is rejected and the prompt stays open.
                                if (price[0] == 0) {
                                    frm.setStatusText("단가를 입력해주세요");
                                    return false;
                                }
                                return true;
                            } else if (frm.grp.Families.c("amount").getEnabled()) {
                                double amt = 0;
                                switch (cmd) {
                                    case "5만원":
                                        amt = 50000;
                                        break;
                                    case "만원":
                                        amt = 10000;
                                        break;
                                    case "5천원":
                                        amt = 5000;
                                        break;
                                    case "천원":
                                        amt = 1000;
                                        break;
                                }
                                if (amt > 0) {
                                    frm.grp.Set("amount", amt);
                                }
                            }
                            return false;
                        }
                    }, "$매출업무/단가입력.jsn", "[{alias:'5만원'},{alias:'만원'},{alias:'5천원'},{alias:'천원'}]"
                            , "itm_name", data.Get(Detl.itm_name)
                            , "amount", 0
                    )) return false;
                }
            }

            // The customer display is started on demand, the first time an item is registered
            // while it is enabled.
            if (Envi.Device.Cdp.getUse() == XEnum.UseEnum.True && FrmDualDisplay.Instance == null)
                FrmDualDisplay.Start();

            price[0] = Cmf.RemainderOpt(price[0]);
            data.Add(Detl.norm_sale_uprc, price[0]);
            // Sale price is the normal price minus any scan discount set above. Without a discount
            // barcode, none is added here.
            data.Add(Detl.sale_uprc, price[0] - data.i(Detl.scan_dc_amt));
            // The screen stays suspended while the row, selection and coupons change, and resumes
            // only after ApplyItmCoupon.
            UIScreen.IsSuspended = true;
            // A row already in the list gets the new quantity added. Otherwise a new row is added
            // with the scanned barcode kept on it.
            int idx = lvDetl.IndexOf(data);
            if (idx >= 0) {
                currentDetl.Cursor = idx;
                currentDetl.setQnt(currentDetl.getQnt() + qnt);
            } else {
                idx = currentDetl.Add(data);
                currentDetl.Cursor = idx;
                currentDetl.setQnt(qnt);
                currentDetl.setBarcode(scan_code);
            }
            lvDetl.Refresh(idx);
            lvDetl.Select(idx);
            ApplyItmCoupon(); // 상품 쿠폰을 적용한다
            UIScreen.IsSuspended = false;

            if (idx < 0) {
                ResultSet rs = DB.Query("$매출업무/행사알림메세지.sqlite", "scan_code", currentDetl.getScanCode());
                Device.Speech(rs.Row(0).Get("msg"));
            }
            return true;
        }

        // 스캔코드가 없는 경우 상품 조회 화면을 띄운다
        if (MainInterface == XEnum.MainInterfaceEnum.Kiosk) {
            setStatusText("미등록 상품입니다.");
            return false;
        }

        return FrmListPrompt.Show("상품 조회", new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                if (cmd.equals("loaded")) {
                    if (itm_name.length() > 0) {
                        frm.Query();
                        if (((UIListView) frm.lv).Data.Count() == 1) {
                            frm.lv.Select(0);
                            cmd = "selected"; // 단건조회인 경우 자동선택 기능을 적용 후 선택작업을 진행한다
                        }
                    }
                }

                UIControl img = frm.grp.Families.c("img");
                switch (cmd) {
                    // The image is released when the popup closes and before each new search.
                    case "disposed":
                        img.setIconImage(null);
                        return true;
                    case "img":
                        frm.setBitmap(img.getIconImage());
                        return false;
                    case "enter":
                        img.setIconImage(null);
                        frm.Query();
                        if (((UIListView) frm.lv).Data.Count() == 1)
                            frm.lv.select(4, 0, true, true, -1, -1);
                        return false;
                    case "조회":
                        img.setIconImage(null);
                        frm.Query();
                        if (((UIListView) frm.lv).Data.Count() == 1)
                            frm.lv.select(4, 0, true, true, -1, -1);
                        return false;
                    case "selected":
                        XDictionary selected = frm.lv.getSelectedData();
                        if (selected == null) return false;
                        // Column 3 prints the item and column 4 shows its image. Both keep the
                        // popup open. Any other column registers one unit and closes it.
                        if (frm.lv.cursor.x() == 3) { // 출력
                            selected.Add("pos_no", Envi.getPosNo());
                            Printer.PrintResultSet(Server.Query("$출력업무/상품출력", selected));
                            // The print buffer is cleared after flushing so the next print starts
                            // empty.
                            Printer.Flush(Printer.Buffer.toString());
                            Printer.Buffer.setLength(0);
                        } else if (frm.lv.cursor.x() == 4) { // 이미지
                            img.ProjectIconImageToSecondDisplay = true;
                            String url = selected.Get("url");
                            ImageLibrary.load(img, url);
                        } else {
                            QueryItm(selected.Get("scan_code"), "", null, 1.0);
                            return true;
                        }
                        return false;
                }
                return false;
            }
        }, false, "$매출업무/상품조회팝업.jsn", null, "itm_name", itm_name);
    }

    void NLU() {
        String nlu_no = txtInput.getText();
        // The typed number is looked up in the NLU master. An unknown number yields no scan code
        // and nothing happens.
        String scan_code = Mst.NLU.Row(nlu_no).Get("scan_code");
        if (scan_code.length() == 0) return;

        if (!IsPosible("상품등록")) return;
        if (currentHdr.getMemberNo().length() == 0) {
            if (!QueryMember(Envi.getRepMemberNo(), "", "", currentHdr.getTrscKindCd())) return;
        }

        ScannedEventArgs args = new ScannedEventArgs(scan_code);
        // The code goes through the normal scan handler. When it handles it, the input box gets
        // back its previous text instead of the NLU number.
        FrmSale_Scanned(this, args);
        if (args.Handled && ActiveControl instanceof UITextBox) {
            ActiveControl.setText(ActiveControl._prevText);
        }
    }
}
