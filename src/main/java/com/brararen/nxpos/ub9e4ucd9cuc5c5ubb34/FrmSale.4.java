package com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.Control.UITextBox;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Detl;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.util.ArrayList;

public class FrmSale extends UIForm {
	public static Hdr currentHdr = null;
	public static Detl currentDetl = null;
	public static Setl currentSetl = null;
	public static XDictionary ItmCp = new XDictionary();
	public UITextBox txtInput = null;
	public UIListView lvDetl = null;
	void GetGiftCert(String code) {
		double[] amount = new double[] { 0 };
		String s = ParseGiftCert(code, amount);
		if (s.length() == 0) {
			this.setStatusText("유효한 상품권 번호가 아닙니다.");
			return;
		}
		XDictionary data = new XDictionary();
		data.Add(Detl.scan_code, s);
		data.Add(Detl.itm_name, Cmf.ToAmount(amount[0]) + "원권 상품권");
		data.Add(Detl.qnt, 1);
		data.Add(Detl.cncl_fg, 0);
		data.Add(Detl.norm_sale_uprc, amount[0]);
		data.Add(Detl.sale_uprc, amount[0]);
		data.Add(Detl.norm_sale_amt, amount[0]);
		data.Add(Detl.sale_amt, amount[0]);
		// The duplicate check runs before the server approval, so a certificate already in the
		// list is not sent again.
		int idx = lvDetl.IndexOf(data);
		if (idx >= 0) {
			this.setStatusText("기등록된 상품권 번호입니다.");
			lvDetl.Select(idx);
			lvDetl.ScrollToRow(idx);
			return;
		}
		ResultSet rs = Server.ExecuteRS(
				"$결제업무/상품권승인.sql",
				Hdr.trsc_dt, Envi.getTrscDt(),
				Hdr.str_code, Envi.getStrCode(),
				Hdr.corp_fg, Envi.getCorpFg(),
				Hdr.pos_no, Envi.getPosNo(),
				Hdr.member_no, currentHdr.getMemberNo(),
				Hdr.emp_no, currentHdr.getEmpNo(),
				Setl.setl_no, s,
				"flag", "SALE");
		if (rs.ResultCode != Comm.CommStatusEnum.Success) {
			this.setStatusText(rs.ErrorMessage);
			return;
		}
		idx = currentDetl.Add(data);
		currentDetl.Cursor = idx;
		currentDetl.setQnt(1.0);
		lvDetl.Refresh(idx);
		lvDetl.Select(idx);
	}
	/**
	 * 상품할인
	 * @param idx 행 번호, 음수이면 전체 행
	 * @param amt 할인금액
	 * @param rate 할인율
	 */
	void ApplyItmDc(int idx, String rate, String amt) {
		// Both inputs are checked in one call because only one of them is normally filled; an
		// empty one adds nothing to the joined text.
		if (!Cmf.IsNumber(rate + amt)) {
			this.setStatusText("숫자만 입력해주세요.");
			return;
		}
		int l;
		// A negative idx runs over every row and skips rows that cannot be discounted; a single
		// row with no discount allowed stops with a message.
		int s = Math.max(idx, 0);
		if (idx < 0) {
			l = currentDetl.Count();
		} else {
			l = idx + 1;
		}
		for (int i = s; i < l; i++) {
			currentDetl.Cursor = i;
			if (currentDetl.getDcFlag() == XEnum.DcEnum.N) {
				if (idx >= 0) {
					this.setStatusText("할인이 불가능한 상품입니다..");
					return;
				} else {
					continue;
				}
			}
			double drate;
			double damt;
			if (rate.length() > 0) {
				drate = Cmf.ToDouble(rate);
				damt = Cmf.Truncate(currentDetl.getNormSaleUprc() * drate / 100.0);
			} else {
				damt = (currentDetl.getNormSaleUprc() == 0) ? 0
						: Cmf.ToDouble(amt);
				// The rate is cut to a whole percent, so 500 off a 3000 price gives 16.
				drate = (currentDetl.getNormSaleUprc() == 0) ? 0
						: (int) (damt * 100.0 / currentDetl.getNormSaleUprc());
			}
			// Rows handled before a row that exceeds the limit keep their new discount.
			if (drate > Envi.Basic.Sale.getDcLimit()) {
				this.setStatusText("최대할인율 " + Envi.Basic.Sale.getDcLimit()
						+ "%를 초과할 수 없습니다.");
				return;
			} else {
				currentDetl.setItmDcRate(drate);
				currentDetl.setItmDcAmt(damt);
			}
		}
		lvDetl.Refresh(idx);
	}
	void ApplyDc(String rate, String amt) {
		if (!Cmf.IsNumber(rate + amt)) {
			this.setStatusText("숫자만 입력해주세요.");
			return;
		}
		// Only rows flagged Y count toward the base the discount is shared over.
		double todc = currentDetl.Sum(new XDictionary.DataHandler() {
			@Override
			public double Run(XDictionary x) {
				return x.Get(Detl.norm_sale_amt, 0.0)
						* (x.Get(Detl.dc_flag).equals(Cmf.GetXEnumString(XEnum.DcEnum.Y)) ? 1
								: 0);
			}
		});
		double drate;
		double damt;
		if (rate.length() > 0) {
			drate = Cmf.ToDouble(rate);
			damt = Cmf.Truncate(todc * drate / 100.0);
		} else {
			damt = (todc == 0) ? 0 : Cmf.ToDouble(amt);
			// The rate is cut to a whole percent of the discountable total.
			drate = (todc == 0) ? 0 : (int) (damt * 100.0 / todc);
		}
		if (drate > Envi.Basic.Sale.getDcLimit()) {
			this.setStatusText("최대할인율 " + Envi.Basic.Sale.getDcLimit()
					+ "%를 초과할 수 없습니다.");
			return;
		}
		currentDetl.Cursor = -1;// init
		currentDetl.Add(Detl.itm_dc_rate, 0);
		currentDetl.Add(Detl.itm_dc_amt, 0);
		ArrayList<Integer> dcs = new ArrayList<Integer>();
		for (int k = 0; k < currentDetl.Count(); k++) {
			currentDetl.Cursor = k;
			if (currentDetl.getDcFlag() != XEnum.DcEnum.N) {
				dcs.add(k);
			}
		}
		double remains = damt;
		// Every row but the last gets its share of the total cut to an integer; the last takes
		// what remains, so the row discounts always add up to damt. Example: 1000 over three rows
		// of 1000 each gives 333, 333, 334.
		for (int k = 0; k < dcs.size(); k++) {
			currentDetl.Cursor = dcs.get(k);
			currentDetl.setTotDcRate(drate);
			if (k < dcs.size() - 1) {
				currentDetl.setTotDcAmt((int) (currentDetl.getNormSaleAmt()
						* damt / todc));
				remains -= currentDetl.getTotDcAmt();
			} else {
				currentDetl.setTotDcAmt(remains);
			}
		}
		lvDetl.Refresh(-1);
	}
	void ApplyItmCoupon() {
		for (int k = 0; k < currentDetl.Count(); k++) {
			currentDetl.Cursor = k;
			// Rows that already have an item discount get no item coupon.
			if (currentDetl.getItmDcAmt() == 0.0) {
				XDictionary cp = ItmCp.Row(currentDetl.getScanCode());
				if (cp.Count() > 0) {
					currentDetl.setCouponCode(cp.Get(Detl.coupon_code));
					currentDetl.setCouponQnt(1.0);
					currentDetl.setCouponDcAmt(cp.Get(Detl.coupon_dc_amt, 0.0));
					// Removing the coupon after use means each scan code gets it on one row only.
					ItmCp.Remove(currentDetl.getScanCode());
					lvDetl.Refresh(k);// update
				}
			}
		}
	}
	boolean ItmCoupon() {
		if (currentHdr.getMemberNo().length() == 0) {
			this.setStatusText("회원을 먼저 조회해주세요.");
			return false;
		}
		if (!FrmPrompt.Show("상품쿠폰", new UIForm.ScannedHandler() {
			@Override
			public void Run(UIForm sender, UIForm.ScannedEventArgs e) {
				e.Handled = true;
				FrmPrompt frm = (FrmPrompt) sender;
				frm.grp.Set(Setl.setl_no, e.Code);
				frm.UIButton_Click(null, "enter", "enter");
			}
		}, new FrmPrompt.EnterProc() {
			@Override
			public boolean Run(String cmd, FrmPrompt frm) {
				// The "loaded" command lets a number passed in from txtInput be looked up as soon
				// as the prompt opens.
				if (!cmd.equals("enter") && !cmd.equals("loaded"))
					return false;
				String coupon_bcd = frm.grp.Get(Setl.setl_no);
				if (coupon_bcd.length() == 0) {
					frm.setStatusText("쿠폰번호를 입력해주세요");
					return false;
				}
				ResultSet cp = Server.Query("$매출업무/쿠폰조회.sql",
						Hdr.member_no, currentHdr.getMemberNo(), "coupon_bcd",
						coupon_bcd);
				if (cp.ResultCode != Comm.CommStatusEnum.Success) {
					frm.setStatusText(cp.ErrorMessage);
					return false;
				}
				if (cp.Count() == 0) {
					frm.setStatusText("유효한 쿠폰번호가 아닙니다");
					return false;
				}
				cp.UpdateTo(getEvetPath(), "ps_evet_m");
				ApplyEvetItm();
				return true;
			}
		}, "[{name:'쿠폰번호'},{alias:'setl_no', editable:'true'}]", null,
				Setl.setl_no, txtInput.getText())) {
			return false;
		} else
			return true;
	}
	void ApplyEvetItm() {
		this.ApplyEvetItm(true);
	}
	public static String getEvetPath() {
		// In development, event data goes to a file database; otherwise it stays in memory.
		return MainActivity.IsDev ? Device.RootPath + "/pos.db" : ":memory:";
	}
}
