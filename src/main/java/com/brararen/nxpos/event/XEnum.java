/*
 * Defines the program's code tables as nested enums that all share one shape: each constant stores
 * a Value string, a display Name, a Desc code and an Int computed from Desc by Cmf.ToInt when the
 * constant is built. A lookup runs from a Value string through Parse to a constant, then through
 * get to one of that constant's three strings. The enums share no state. No call order is
 * required, because every field is final and set once during enum initialisation.
 */
package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;

/**
 * Holds no state or methods of its own. Each nested enum repeats the same constructor, Parse and
 * get, so a change to lookup behaviour has to be made in every enum separately.
 */
public class XEnum {

	/*
	사용방법

	Value -> Name
	XEnum.YNEnum.get("Name", "Y");

	Value -> Value
	XEnum.YNEnum.get("", "Y");
	XEnum.YNEnum.get("Value", "Y");
	*/

	public enum TaskbarEnum {
		/**
		 * Constants are built from (Value, Name, Desc). True is declared first, which makes it the
		 * Parse result for any unmatched string, so Parse("yes") returns True with Desc "1".
		 */
		True("True", "숨김", "1"),
		False("False", "변경안함", "0");
		/**
		 * Parse compares against this field only, so a Name or Desc string passed to Parse does
		 * not find its owner and falls back to the first constant.
		 */
		public final String Value;
		public final String Name;
		public final String Desc;
		/**
		 * Holds whatever Cmf.ToInt returns for Desc, fixed when the constant is created; editing a
		 * Desc string changes Int along with it.
		 */
		public final int Int;

		/**
		 * Runs once for each constant while the enum class initialises, so Cmf.ToInt is called for
		 * every constant the first time TaskbarEnum is used.
		 */
		TaskbarEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		/**
		 * Finds the constant whose Value equals val exactly and case-sensitively. When none does,
		 * it returns the first declared constant instead of null, so Parse("False") gives False
		 * but Parse("false") gives True.
		 */
		public static TaskbarEnum Parse(String val)
		{
			// Stays null only until the first loop pass; from then on it holds the fallback.
			TaskbarEnum result = null;

			// values() returns a new array in declaration order, and that order is what decides
			// the fallback.
			TaskbarEnum[] items = TaskbarEnum.values();

			for (TaskbarEnum item : items)
			{
				// Assigns only on the first pass, because result is non-null afterwards, so later
				// items never replace the fallback.
				if(result == null) result = item;

				// val is the receiver of equals, so a null val throws NullPointerException on the
				// first pass instead of falling back.
				if (val.equals(item.Value))
					return item;
			}
			// Reached only when nothing matched. Every enum in this class declares at least one
			// constant, so the value returned here is never null.
			return result;
		}

		/**
		 * Resolves val through Parse and returns the string chosen by outTy, which is matched
		 * exactly: "Name" gives Name, "Desc" gives Desc, and anything else, including "", "Value"
		 * or "name", gives Value. Example: get("Desc", "False") returns "0", and get("Name", "x")
		 * falls back to True and returns its Name.
		 */
		public static String get(String outTy, String val)
		{
			// Only one branch runs, so Parse is called once per get; outTy is the receiver of
			// equals, so a null outTy throws NullPointerException here.
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Same layout as TaskbarEnum. True ("1") is declared first, so an unmatched string such as
	 * "Yes" parses to True and get("Desc", "Yes") returns "1".
	 */
	public enum StartupEnum {
		True("True", "등록", "1"),
		False("False", "등록안함", "0");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		StartupEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static StartupEnum Parse(String val)
		{
			StartupEnum result = null;

			StartupEnum[] items = StartupEnum.values();

			for (StartupEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}
		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Every Value here equals the constant's own name, yet Parse still matches on Value rather
	 * than using valueOf. An unknown string therefore yields None (Desc "0") instead of an
	 * IllegalArgumentException.
	 */
	public enum PopupType {
		None("None", "사용안함", "0"),
		BackEase("BackEase", "BackEase", "1"),
		BounceEase("BounceEase", "BounceEase", "2"),
		CircEase("CircEase", "CircEase", "3"),
		ElasticEase("ElasticEase", "ElasticEase", "4"),
		ExpoEase("ExpoEase", "ExpoEase", "5"),
		QuadEase("QuadEase", "QuadEase", "6"),
		QuintEase("QuintEase", "QuintEase", "7"),
		SineEase("SineEase", "SineEase", "8"),
		Random("Random", "랜덤", "9");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PopupType(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PopupType Parse(String val)
		{
			PopupType result = null;

			PopupType[] items = PopupType.values();

			for (PopupType item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Desc runs "0" to "9" in declaration order, from Center to Random. Center is first, so
	 * Parse("Middle") returns Center.
	 */
	public enum PopupFrom {
		Center("Center", "중앙", "0"),
		Top("Top", "상단", "1"),
		TopRight("TopRight", "오른쪽 상단", "2"),
		Right("Right", "오른쪽", "3"),
		RightBottom("RightBottom", "오른쪽 하단", "4"),
		Bottom("Bottom", "하단", "5"),
		BottomLeft("BottomLeft", "왼쪽 하단", "6"),
		Left("Left", "왼쪽", "7"),
		LeftTop("LeftTop", "왼쪽 상단", "8"),
		Random("Random", "랜덤", "9");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PopupFrom(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PopupFrom Parse(String val)
		{
			PopupFrom result = null;

			PopupFrom[] items = PopupFrom.values();

			for (PopupFrom item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Uses the same direction Values and Desc codes as PopupFrom, except that its first constant
	 * is None instead of Center. The same unknown string therefore falls back to None here but to
	 * Center there, while Top is "1" in both.
	 */
	public enum PopupFlipEffect {
		None("None", "사용안함", "0"),
		Top("Top", "상단", "1"),
		TopRight("TopRight", "오른쪽 상단", "2"),
		Right("Right", "오른쪽", "3"),
		RightBottom("RightBottom", "오른쪽 하단", "4"),
		Bottom("Bottom", "하단", "5"),
		BottomLeft("BottomLeft", "왼쪽 하단", "6"),
		Left("Left", "왼쪽", "7"),
		LeftTop("LeftTop", "왼쪽 상단", "8"),
		Random("Random", "랜덤", "9");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PopupFlipEffect(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PopupFlipEffect Parse(String val)
		{
			PopupFlipEffect result = null;

			PopupFlipEffect[] items = PopupFlipEffect.values();

			for (PopupFlipEffect item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Only two constants. Unmatched or differently cased input such as "portrait" falls back to
	 * Landscape, Desc "0".
	 */
	public enum Orientation {
		Landscape("Landscape", "가로화면","0"),
		Portrait("Portrait", "세로화면","1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		Orientation(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static Orientation Parse(String val)
		{
			Orientation result = null;

			Orientation[] items = Orientation.values();

			for (Orientation item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Here Value and Name differ: F1024 shows "1024X768". Parse matches Value only, so
	 * Parse("1024X768") finds nothing and returns Auto, while get("Name", "F800") returns
	 * "800X600".
	 */
	public enum Resolution {
		Auto("Auto", "Auto", "0"),
		F1024("F1024", "1024X768", "1"),
		F800("F800", "800X600", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		Resolution(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static Resolution Parse(String val)
		{
			Resolution result = null;

			Resolution[] items = Resolution.values();

			for (Resolution item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * True is declared first with Desc "1", so get("Desc", "") yields "1": unmatched input
	 * defaults to True.
	 */
	public enum UseEnum {
		True("True", "사용", "1"),
		False("False", "사용안함", "0");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		UseEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static UseEnum Parse(String val)
		{
			UseEnum result = null;

			UseEnum[] items = UseEnum.values();

			for (UseEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Matching is case-sensitive and Y is declared first, so Parse("n") and Parse("") both return
	 * Y; only exactly "N" yields N, and get("Name", "N") returns "NO".
	 */
	public enum YNEnum {
		Y("Y", "YES", "1"),
		N("N", "NO", "0");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		YNEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static YNEnum Parse(String val)
		{
			YNEnum result = null;

			YNEnum[] items = YNEnum.values();

			for (YNEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Value and Desc are offset by one: N1 has Value "1" but Desc "0", so get("Desc", "2") returns
	 * "1" and N3's Int comes from "2". Java identifiers cannot begin with a digit, so it is Parse,
	 * not valueOf, that maps "1" to N1.
	 */
	public enum AdtxEnum {
		N1("1", "과세", "0"),
		N2("2", "면세", "1"),
		N3("3", "영세", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		AdtxEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static AdtxEnum Parse(String val)
		{
			AdtxEnum result = null;

			AdtxEnum[] items = AdtxEnum.values();

			for (AdtxEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Unlike YNEnum, N is declared first here, so unmatched input falls back to N with Desc "0";
	 * get("Desc", "y") returns "0".
	 */
	public enum ChgAcEnum {
		N("N", "적립안함", "0"),
		Y("Y", "적립", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		ChgAcEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static ChgAcEnum Parse(String val)
		{
			ChgAcEnum result = null;

			ChgAcEnum[] items = ChgAcEnum.values();

			for (ChgAcEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Declares N before Y, as ChgAcEnum does, so anything other than exactly "Y" parses to N.
	 */
	public enum DcEnum {
		N("N", "불가능", "0"),
		Y("Y", "가능", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		DcEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static DcEnum Parse(String val)
		{
			DcEnum result = null;

			DcEnum[] items = DcEnum.values();

			for (DcEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Fourteen constants with Desc "0" through "13" in declaration order, the last being TEST. The
	 * first constant is the fallback. Several of these Value strings also appear in
	 * PrinterTypeEnum under different Desc codes.
	 */
	public enum VanEnum {
		KSNET("KSNET", "KSNET", "0"),
		NICE("NICE", "NICE", "1"),
		FDIK("FDIK", "퍼스트데이타", "2"),
		KFTC("KFTC", "금융결제원", "3"),
		KIS("KIS", "KIS", "4"),
		SMR("SMR", "스마트로", "5"),
		STAR("STAR", "스타밴", "6"),
		KOVAN("KOVAN", "KOVAN", "7"),
		CMMT("CMMT", "샘플회사", "8"),
		KFTCCAT("KFTCCAT", "금융결제원CAT", "9"),
		FDIKCAT("FDIKCAT", "퍼스트데이타CAT", "10"),
		KSNETCAT("KSNETCAT", "KSNETCAT", "11"),
		KSNETTRM("KSNETTRM", "KSNETTRM", "12"),
		TEST("TEST", "TEST", "13");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		VanEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static VanEnum Parse(String val)
		{
			VanEnum result = null;

			VanEnum[] items = VanEnum.values();

			for (VanEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}
	/**
	 * Value and Desc agree: "0" maps to N0 and "1" to N1. Any other code, such as "2", parses to
	 * N0.
	 */
	public enum TrscDvCdEnum {
		N0("0", "정상", "0"),
		N1("1", "반품", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		TrscDvCdEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static TrscDvCdEnum Parse(String val)
		{
			TrscDvCdEnum result = null;

			TrscDvCdEnum[] items = TrscDvCdEnum.values();

			for (TrscDvCdEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Constants are not in numeric order (N39 follows N43); declaration order matters only for the
	 * fallback, which is N00. Desc equals Value for every constant except N00, whose Desc is "0"
	 * rather than "00". So get("Desc", "00") returns "0", while get("Value", "00") returns "00".
	 */
	public enum TrscKindCdEnum {
		N00("00", "정상거래", "0"),
		N10("10", "보류", "10"),
		N41("41", "경상비입금", "41"),
		N42("42", "경상비출금", "42"),
		N43("43", "배송전표출력", "43"),
		N39("39", "외상입금", "39"),
		N44("44", "현금사후적립", "44"),
		N45("45", "포인트사후적립", "45"),
		N31("31", "준비금", "31"),
		N96("96", "정산", "96");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		TrscKindCdEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static TrscKindCdEnum Parse(String val)
		{
			TrscKindCdEnum result = null;

			TrscKindCdEnum[] items = TrscKindCdEnum.values();

			for (TrscKindCdEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Here Desc keeps the leading zero, so Desc equals Value for all eight constants, for example
	 * "04" for N04. The Int of N01 and N04 is whatever Cmf.ToInt gives for "01" and "04".
	 * Unmatched codes fall back to N01.
	 */
	public enum SetlKindCdEnum {
		N01("01", "현금", "01"),
		N33("33", "카드", "33"),
		N93("93", "자사상품권", "93"),
		N18("18", "포인트사용", "18"),
		N04("04", "외상", "04"),
		N40("40", "제로페이", "40"),
		N41("41", "네이버페이", "41"),
		N42("42", "카카오페이", "42");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		SetlKindCdEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static SetlKindCdEnum Parse(String val)
		{
			SetlKindCdEnum result = null;

			SetlKindCdEnum[] items = SetlKindCdEnum.values();

			for (SetlKindCdEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Real is first, so any string other than exactly "Test" or "Dev", such as "test", parses to
	 * Real with Desc "0".
	 */
	public enum ServerModeEnum {
		Real("Real", "운영", "0"),
		Test("Test", "테스트", "1"),
		Dev("Dev", "개발", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		ServerModeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static ServerModeEnum Parse(String val)
		{
			ServerModeEnum result = null;

			ServerModeEnum[] items = ServerModeEnum.values();

			for (ServerModeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Desc starts at "1" rather than "0" and equals Value. An empty or unknown code parses to N1.
	 */
	public enum CashVouDvCdEnum {
		N1("1", "개인", "1"),
		N2("2", "사업자", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		CashVouDvCdEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static CashVouDvCdEnum Parse(String val)
		{
			CashVouDvCdEnum result = null;

			CashVouDvCdEnum[] items = CashVouDvCdEnum.values();

			for (CashVouDvCdEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * N is declared first, so unmatched input yields N and get("Desc", "") returns "0".
	 */
	public enum CashVouInputCdEnum {
		N("N", "변경안함", "0"),
		Y("Y", "저장", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		CashVouInputCdEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static CashVouInputCdEnum Parse(String val)
		{
			CashVouInputCdEnum result = null;

			CashVouInputCdEnum[] items = CashVouInputCdEnum.values();

			for (CashVouInputCdEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Matching is case-sensitive, so Parse("code128") fails and returns ITF, Desc "0".
	 */
	public enum BarcodeEnum {
		ITF("ITF", "ITF", "0"),
		CODE128("CODE128","CODE128", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		BarcodeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static BarcodeEnum Parse(String val)
		{
			BarcodeEnum result = null;

			BarcodeEnum[] items = BarcodeEnum.values();

			for (BarcodeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * The Value "SERIAL" carries Desc "1" here, whereas ScaleInterface uses the same Value with
	 * Desc "0", so Int values from the two enums are not interchangeable. The fallback is WEDGE.
	 */
	public enum InterfaceEnum {
		WEDGE("WEDGE", "키보드WEDGE","0"),
		SERIAL("SERIAL","시리얼", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		InterfaceEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static InterfaceEnum Parse(String val)
		{
			InterfaceEnum result = null;

			InterfaceEnum[] items = InterfaceEnum.values();

			for (InterfaceEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Desc holds the bare rate while Value carries a prefix. Parse("9600") matches nothing and
	 * returns BPS2400, whereas Parse("BPS9600") returns BPS9600, whose Int comes from "9600". The
	 * largest Desc, "128000", stays well inside int range.
	 */
	public enum BpsEnum {
		BPS2400("BPS2400", "BPS2400", "2400"),
		BPS4800("BPS4800", "BPS4800", "4800"),
		BPS9600("BPS9600","BPS9600", "9600"),
		BPS14400("BPS14400", "BPS14400", "14400"),
		BPS19200("BPS19200", "BPS19200", "19200"),
		BPS38400("BPS38400","BPS38400", "38400"),
		BPS57600("BPS57600", "BPS57600", "57600"),
		BPS115200("BPS115200","BPS115200", "115200"),
		BPS128000("BPS128000","BPS128000", "128000");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		BpsEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static BpsEnum Parse(String val)
		{
			BpsEnum result = null;

			BpsEnum[] items = BpsEnum.values();

			for (BpsEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * ITEM is first, so Parse treats an unrecognised type string as ITEM.
	 */
	public enum CodeTypeEnum {
		ITEM("ITEM", "상품", "0"),
		MEMBER("MEMBER", "회원", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		CodeTypeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static CodeTypeEnum Parse(String val)
		{
			CodeTypeEnum result = null;

			CodeTypeEnum[] items = CodeTypeEnum.values();

			for (CodeTypeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Three constants with Desc "0" to "2". Both comes first and is the result for unmatched input
	 * such as "both".
	 */
	public enum CommEnum {
		Both("Both", "Both", "0"),
		Local("Local", "Local", "1"),
		Server("Server", "Server", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		CommEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static CommEnum Parse(String val)
		{
			CommEnum result = null;

			CommEnum[] items = CommEnum.values();

			for (CommEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Value equals the constant name for both constants. Parse returns NativeSocket for anything
	 * other than exactly "HttpWebRequest".
	 */
	public enum CommModuleType {
		NativeSocket("NativeSocket", "NativeSocket", "0"),
		HttpWebRequest("HttpWebRequest", "HttpWebRequest", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		CommModuleType(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static CommModuleType Parse(String val)
		{
			CommModuleType result = null;

			CommModuleType[] items = CommModuleType.values();

			for (CommModuleType item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Desc rises 0, 1, 2 from Hold to Clear. Hold is the fallback, so get("Name", "Reset") returns
	 * Hold's Name.
	 */
	public enum DisplayOptEnum {
		Hold("Hold", "거래화면유지", "0"),
		HalfClear("HalfClear", "금액화면유지", "1"),
		Clear("Clear", "거래화면초기화", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		DisplayOptEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static DisplayOptEnum Parse(String val)
		{
			DisplayOptEnum result = null;

			DisplayOptEnum[] items = DisplayOptEnum.values();

			for (DisplayOptEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * N comes first with Desc "0" and Y has "1", so any value other than exactly "Y" parses to N.
	 */
	public enum EndIndEnum {
		N("N", "취급중단", "0"),
		Y("Y", "취급", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		EndIndEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static EndIndEnum Parse(String val)
		{
			EndIndEnum result = null;

			EndIndEnum[] items = EndIndEnum.values();

			for (EndIndEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Shares the Value strings "Local" and "Server" with CommEnum but numbers them differently:
	 * Local is "0" here and "1" there, Server is "1" here and "2" there.
	 */
	public enum HoldTypeEnum {
		Local("Local", "로컬", "0"),
		Server("Server", "서버", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		HoldTypeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static HoldTypeEnum Parse(String val)
		{
			HoldTypeEnum result = null;

			HoldTypeEnum[] items = HoldTypeEnum.values();

			for (HoldTypeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Four options with Desc "0" to "3". NotUse is first, so an empty stored value maps to NotUse.
	 */
	public enum SchgAcml {
		NotUse("NotUse", "사용안함", "0"),
		AskEveryTime("AskEveryTime", "매번질의", "1"),
		AskOneTime("AskOneTime", "최초질의", "2"),
		NotAsk("NotAsk", "질의안함", "3");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		SchgAcml(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static SchgAcml Parse(String val)
		{
			SchgAcml result = null;

			SchgAcml[] items = SchgAcml.values();

			for (SchgAcml item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Codes run opposite to YNEnum: Y has Desc "0" and N has "1", so get("Desc", "Y") returns "0"
	 * here but "1" from YNEnum. Y is first and is the fallback.
	 */
	public enum RecpPushEnum {
		Y("Y", "사용", "0"),
		N("N", "미사용", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		RecpPushEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static RecpPushEnum Parse(String val)
		{
			RecpPushEnum result = null;

			RecpPushEnum[] items = RecpPushEnum.values();

			for (RecpPushEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * None is first with Desc "0", and Floor, Ceiling and Round follow as "1", "2" and "3";
	 * unmatched input gives None.
	 */
	public enum RemainderOptEnum {
		None("None", "처리안함", "0"),
		Floor("Floor", "버림", "1"),
		Ceiling("Ceiling", "올림", "2"),
		Round("Round", "반올림", "3");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		RemainderOptEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static RemainderOptEnum Parse(String val)
		{
			RemainderOptEnum result = null;

			RemainderOptEnum[] items = RemainderOptEnum.values();

			for (RemainderOptEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Several Value strings repeat from VanEnum with other Desc codes. For example, the third
	 * constant here has Desc "2", while the same Value in VanEnum has Desc "9", so a Value must be
	 * parsed by the enum it belongs to. The first constant is the fallback.
	 */
	public enum PrinterTypeEnum {
		EPSON("EPSON", "EPSON계열", "0"),
		CMMT("CMMT", "샘플회사", "1"),
		KFTCCAT("KFTCCAT", "금융결제원CAT", "2"),
		FDIKCAT("FDIKCAT","퍼스트데이타CAT","3"),
		KSNETCAT("KSNETCAT", "KSNETCAT", "4"),
		KSNETTRM("KSNETTRM", "KSNETTRM", "5"),
		ETC("ETC", "ETC", "6"),
		BLUETOOTH("BLUETOOTH", "BLUETOOTH", "7");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PrinterTypeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PrinterTypeEnum Parse(String val)
		{
			PrinterTypeEnum result = null;

			PrinterTypeEnum[] items = PrinterTypeEnum.values();

			for (PrinterTypeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * The only enum here with a negative Desc: Left is "-1", Center "0" and Right "1". Left is
	 * first, so unmatched input parses to Left, whose Int comes from Cmf.ToInt("-1").
	 */
	public enum PrintAlignEnum {
		Left("Left", "Left", "-1"),
		Center("Center", "Center", "0"),
		Right("Right", "Ritght", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PrintAlignEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PrintAlignEnum Parse(String val)
		{
			PrintAlignEnum result = null;

			PrintAlignEnum[] items = PrintAlignEnum.values();

			for (PrintAlignEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * DoubleWidth "1" and DoubleHeight "2" come before Double "3". Normal, "0", is the fallback.
	 */
	public enum PrintSizeEnum {
		Normal("Normal", "보통크기", "0"),
		DoubleWidth("DoubleWidth", "넓이배각", "1"),
		DoubleHeight("DoubleHeight", "높이배각", "2"),
		Double("Double", "배각", "3");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PrintSizeEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PrintSizeEnum Parse(String val)
		{
			PrintSizeEnum result = null;

			PrintSizeEnum[] items = PrintSizeEnum.values();

			for (PrintSizeEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Six styles with Desc "0" to "5". Value equals Name for each, so get("Name", v) returns v
	 * whenever v matches and "Normal" otherwise.
	 */
	public enum PrintStyleEnum {
		Normal("Normal", "Normal", "0"),
		Bold("Bold", "Bold", "1"),
		NormalUnderline1("NormalUnderline1", "NormalUnderline1", "2"),
		BoldUnderline1("BoldUnderline1", "BoldUnderline1", "3"),
		NormalUnderline2("NormalUnderline2", "NormalUnderline2", "4"),
		BoldUnderline2("BoldUnderline2", "BoldUnderline2", "5");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PrintStyleEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PrintStyleEnum Parse(String val)
		{
			PrintStyleEnum result = null;

			PrintStyleEnum[] items = PrintStyleEnum.values();

			for (PrintStyleEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Numbers "SERIAL" differently from InterfaceEnum: it is "0" here, and UDP is "1". SERIAL is
	 * the fallback.
	 */
	public enum ScaleInterface {
		SERIAL("SERIAL", "시리얼", "0"),
		UDP("UDP", "UDP", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		ScaleInterface(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static ScaleInterface Parse(String val)
		{
			ScaleInterface result = null;

			ScaleInterface[] items = ScaleInterface.values();

			for (ScaleInterface item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Forty constants: COM1 to COM20 carry Desc "1" to "20", and LPT1 to LPT20 carry "-1" to
	 * "-20". The sign of Desc tells the two kinds apart, and no constant uses "0". COM1 is first,
	 * so an unknown string such as "COM21" parses to COM1 after all forty comparisons.
	 */
	public enum PortEnum {
		COM1("COM1", "COM1", "1"),
		COM2("COM2", "COM2", "2"),
		COM3("COM3", "COM3", "3"),
		COM4("COM4", "COM4", "4"),
		COM5("COM5", "COM5", "5"),
		COM6("COM6", "COM6", "6"),
		COM7("COM7", "COM7", "7"),
		COM8("COM8", "COM8", "8"),
		COM9("COM9", "COM9", "9"),
		COM10("COM10", "COM10", "10"),
		COM11("COM11", "COM11", "11"),
		COM12("COM12", "COM12", "12"),
		COM13("COM13", "COM13", "13"),
		COM14("COM14", "COM14", "14"),
		COM15("COM15", "COM15", "15"),
		COM16("COM16", "COM16", "16"),
		COM17("COM17", "COM17", "17"),
		COM18("COM18", "COM18", "18"),
		COM19("COM19", "COM19", "19"),
		COM20("COM20", "COM20", "20"),
		LPT1("LPT1", "LPT1", "-1"),
		LPT2("LPT2", "LPT2", "-2"),
		LPT3("LPT3", "LPT3", "-3"),
		LPT4("LPT4", "LPT4", "-4"),
		LPT5("LPT5", "LPT5", "-5"),
		LPT6("LPT6", "LPT6", "-6"),
		LPT7("LPT7", "LPT7", "-7"),
		LPT8("LPT8", "LPT8", "-8"),
		LPT9("LPT9", "LPT9", "-9"),
		LPT10("LPT10", "LPT10", "-10"),
		LPT11("LPT11", "LPT11", "-11"),
		LPT12("LPT12", "LPT12", "-12"),
		LPT13("LPT13", "LPT13", "-13"),
		LPT14("LPT14", "LPT14", "-14"),
		LPT15("LPT15", "LPT15", "-15"),
		LPT16("LPT16", "LPT16", "-16"),
		LPT17("LPT17", "LPT17", "-17"),
		LPT18("LPT18", "LPT18", "-18"),
		LPT19("LPT19", "LPT19", "-19"),
		LPT20("LPT20", "LPT20", "-20");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		PortEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static PortEnum Parse(String val)
		{
			PortEnum result = null;

			PortEnum[] items = PortEnum.values();

			for (PortEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}
		
	
	/**
	 * Value and Desc are both "0" or both "1". N0 is first, so any other code parses to N0.
	 */
	public enum ItmFgEnum {
		N0("0", "일반물품", "0"),
		N1("1", "사은품", "1");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		ItmFgEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static ItmFgEnum Parse(String val)
		{
			ItmFgEnum result = null;

			ItmFgEnum[] items = ItmFgEnum.values();

			for (ItmFgEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Desc starts at "1" for None and rises to "5" for AddSetl, so no constant has Desc "0". None
	 * is the fallback for unmatched input.
	 */
	public enum KioskProcessEnum {
		None("None", "None", "1"),
		Start("Start", "시작화면", "2"),
		Login("Login", "로그인", "3"),
		AddDetl("AddDetl", "상품등록", "4"),
		AddSetl("AddSetl", "결제", "5");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		KioskProcessEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static KioskProcessEnum Parse(String val)
		{
			KioskProcessEnum result = null;

			KioskProcessEnum[] items = KioskProcessEnum.values();

			for (KioskProcessEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Touch is "0", Keyboard "1" and Kiosk "2"; an unmatched value parses to Touch.
	 */
	public enum MainInterfaceEnum {
		Touch("Touch", "터치스크린", "0"),
		Keyboard("Keyboard", "키보드", "1"),
		Kiosk("Kiosk", "키오스크", "2");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		MainInterfaceEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static MainInterfaceEnum Parse(String val)
		{
			MainInterfaceEnum result = null;

			MainInterfaceEnum[] items = MainInterfaceEnum.values();

			for (MainInterfaceEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

	/**
	 * Four options numbered "0" to "3". Pass is first, so get("Desc", "") returns "0" and
	 * get("Name", "") returns Pass's Name.
	 */
	public enum MemberEntryOptEnum {
		Pass("Pass", "제어안함", "0"),
		Popup("Popup", "비회원시 회원조회창 자동팝업", "1"),
		Warning("Warning", "비회원시 경고", "2"),
		WarningAndPopup("WarningAndPopup", "비회원시 확인 후 조회창팝업", "3");
		public final String Value;
		public final String Name;
		public final String Desc;
		public final int Int;

		MemberEntryOptEnum(String val, String name, String desc) {
			Value = val;
			Name = name;
			Desc = desc;
			Int = Cmf.ToInt(desc);
		}

		public static MemberEntryOptEnum Parse(String val)
		{
			MemberEntryOptEnum result = null;

			MemberEntryOptEnum[] items = MemberEntryOptEnum.values();

			for (MemberEntryOptEnum item : items)
			{
				if(result == null) result = item;

				if (val.equals(item.Value))
					return item;
			}
			return result;
		}

		public static String get(String outTy, String val)
		{
			if (outTy.equals("Name")) return Parse(val).Name; //Name
			if (outTy.equals("Desc")) return Parse(val).Desc; //Desc
			else return Parse(val).Value; //Value
		}
	}

}
