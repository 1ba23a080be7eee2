/*
 * Builds fixed-width text messages for card, cash, check, PIN, signature, card-prefix and print
 * requests, sends each over a fresh TCP connection, and turns the reply into dictionary entries, a
 * returned string or Param.LastMessage. Each message kind has a pair of ordered field tables, one
 * for the request and one for the reply, from which Tx derives byte offsets and lays values into a
 * space-padded buffer. Each exchanging request method calls Clear, increments the static sequence
 * counter, fills a Tx, shows a loading dialog whose cancel handler calls Clear, then calls Shake
 * or ShakeRaw. The reply is parsed with a second Tx and its one-byte result field is compared with
 * "0". The socket and the counter are static, so every instance shares them.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34;

import android.text.TextUtils;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.Hdr;
import com.brararen.nxpos.event.Setl;
import com.brararen.nxpos.event.XEnum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.LinkedHashMap;

public class CmmtApproval extends Approval
{

	/**
	 * RequestCard records this value as the vanc_cd of an approval.
	 */
	@Override
	public String getId()
	{
		return XEnum.VanEnum.CMMT.toString();
	}

	@Override
	public boolean Initialize()
	{
		return true;
	}
	
	/**
	 * Closing the shared socket makes a read blocked in ShakeRaw throw, which is how the loading
	 * dialog's cancel ends a pending exchange. The field is not nulled here; ShakeRaw does that in
	 * its finally block.
	 */
	@Override
	public boolean Clear()
	{
		Param.LastMessage = "";
		if (_socClient != null) 
		{
			try
			{
				_socClient.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns the index of the first byte equal to ch, searching the whole array, or -1 if there
	 * is none. ShakeRaw uses it to find the carriage return that ends a reply.
	 */
	public int IndexOf(byte[] b, byte ch)
	{
		for (int i = 0; i < b.length; i++)
		{
			if (b[i] == ch)
			{
				return i;
			}
		}
		return -1;
	}

	public static String _encode = "";
	/**
	 * Incremented before each request; only the value modulo 1000 goes into the 3-byte 순번 field,
	 * so 1234 is sent as 234.
	 */
	public static int _seq = 0;

	/**
	 * Created and nulled by ShakeRaw and closed by Clear, so the cancel path on another thread can
	 * reach the live connection.
	 */
	public static Socket _socClient = null;


	/**
	 * Connects, writes the first length bytes of buffer, and reads until a carriage return arrives
	 * or the stream ends. result[0] receives either the reply text or an error that starts with
	 * '@'. The method returns true only when some reply bytes were received.
	 */
	public boolean ShakeRaw(String ip, int port, byte[] buffer, int length, String[] result)
	{
		byte[] recv = new byte[8192];
		
		try
		{
			_socClient = new Socket();

			java.net.SocketAddress socketAddress = com.brararen.nxpos.Common.Comm.GetHostAddress(ip, port);
			// The read timeout is effectively unbounded, so the wait ends on a carriage return, a
			// remote close, or Clear closing the socket.
			_socClient.setSoTimeout(999999999);
			_socClient.setTcpNoDelay(true);
			_socClient.setReceiveBufferSize(8192);
			_socClient.setSendBufferSize(8192);

			try
			{
				// The configured connect timeout is in seconds; 5 becomes 5000 ms.
				_socClient.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);
				if (!_socClient.isConnected())
				{
					_socClient.close();

					// The '@' prefix is the marker Shake uses to tell an error from a reply.
					result[0] = "@서버 연결에 실패하였습니다.";
					return false;
				}
			}
			catch (Exception e)
			{
				result[0] = "@서버 연결에 실패하였습니다.";
				return false;
			}

			java.io.OutputStream stm = _socClient.getOutputStream();
			stm.write(buffer, 0, length);
			stm.flush();

			// Each read takes at most 1024 bytes; recv accumulates the reply across reads.
			byte[] buffRecv = new byte[8192 + 1];
			int readsSize = 0;
			int sumSize = 0;
			java.io.InputStream istm = _socClient.getInputStream();

			// read returns -1 once the peer closes, which also ends the loop.
			while ((readsSize = istm.read(buffRecv, 0, 1024)) > 0)
			{
				// skip the ACK (0x06) bytes of the first chunk
				int idx = 0;
				// Every 0x06 byte in the first chunk is counted, but that many bytes are dropped
				// from the front, so the ACKs are expected to lead. For example, 06 06 '0' '0' …
				// gives idx 2, and copying starts at offset 2.
				if (sumSize == 0)
				{
					for (int i = 0; i < readsSize; i++)
					{
						if ((buffRecv[i] == 0x06)) idx++;
					}
				}

				// A chunk made only of ACKs adds nothing, so sumSize stays 0 and the next chunk is
				// scanned for ACKs again.
				if (readsSize > idx)
				{
					System.arraycopy(buffRecv, idx, recv, sumSize, readsSize - idx);
					sumSize += readsSize - idx;
				}

				if (IndexOf(buffRecv, (byte)'\r') >= 0) break;
			}

			if (sumSize == 0)
			{
				result[0] = "@데이터 수신에 실패하였습니다.";
				return false;
			}

			// Only the sumSize bytes that were kept are decoded, which excludes the ACKs and any
			// unused tail.
			result[0] = (new String(recv, 0, sumSize, "")).replaceAll("", "");

			return true;
		}
		catch (Exception e)
		{
			// If Clear closed the socket, the failure is reported as a user cancel; if the socket
			// is still open, it is reported as a communication error. Both messages start with
			// '@'.
			result[0] = _socClient != null && !_socClient.isClosed() ? "@전문 통신 오류입니다." : "@사용자 취소됨";
		}
		finally
		{
			// This runs on every path, including the success return, so each exchange uses its own
			// connection. Nulling the field keeps a later Clear from touching a finished socket.
			if (_socClient != null)
			{
				try
				{
					_socClient.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				_socClient = null;
			}
		}

		return false;
	}

	/**
	 * Ignores ShakeRaw's boolean and decides from the text alone. A leading '@' means failure, and
	 * the prefix is stripped so callers can show the message directly.
	 */
	public boolean Shake(String ip, int port, byte[] buffer, int length, String[] result)
	{
		ShakeRaw(ip, port, buffer, length, result);
		if (result[0] == null) return false;

		if (result[0].charAt(0) == '@')
		{
			result[0] = result[0].substring(1);
			return false;
		}

		return true;
	}

	/**
	 * Describes one fixed-width field. Type greater than 0 makes Set left-pad the value with
	 * Cmf.PadLeft, Length is the byte width, and Defaults is written by Tx.Clear. Name and
	 * Position are filled in by the Tx constructor.
	 */
	public class Info
	{
		public String Name;
		public int Position;
		public int Type;
		public int Length;
		public String Defaults;

		public Info(int type, int length, String defaults)
		{
			this.Type = type;
			this.Length = length;
			this.Defaults = defaults;
		}
	}

	/**
	 * Holds one message in a 4096-byte buffer. Length is the number of bytes ShakeRaw sends, or
	 * after Parse, the position just past the reply's carriage return.
	 */
	public static class Tx
	{
		public byte[] Buffer = new byte[4096];
		public int Length = 0;

		public LinkedHashMap<Object, Info> Infos = null;

		public Tx(LinkedHashMap<Object, Info> infos)
		{
			Infos = infos;

			// Offsets follow the table's insertion order, which LinkedHashMap keeps. In the Card
			// table, 순번 covers bytes 0–2, 구분자 byte 3 and 전문구분 bytes 4–5, for a 92-byte total.
			// Zero-length entries get no position.
			int total = 0;
			for (Object key : infos.keySet())
			{
				Info info =  infos.get(key);
				if (info.Length == 0) continue;

				info.Name = key.toString();
				info.Position = total;
				total += info.Length;
			}

			Length = total;
			Clear();
		}

		/**
		 * Zeroing all 4096 bytes first leaves everything past Length at 0. Each field is then
		 * blanked and its default written, so the CR field holds 0x0d and Card 길이 holds "38".
		 */
		public void Clear()
		{
			for (int i = 0; i< Buffer.length; i++)
			{
				Buffer[i] = 0;
			}

			for (Object key: Infos.keySet())
			{
				Set(key, Infos.get(key).Defaults);
			}
		}

		/**
		 * Replaces every byte of Buffer: it blank-fills the buffer with spaces, then copies in at
		 * most 4096 reply bytes. Any value Set before the call does not survive, and fields past
		 * the end of the reply read back as spaces.
		 */
		public boolean Parse(String recv)
		{
			byte[] buff = new byte[0];
			try
			{
				buff = recv.getBytes("");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			for (int i = 0; i < Buffer.length; i++)
			{
				Buffer[i] = ' ';
			}
			System.arraycopy(buff, 0, Buffer, 0, Math.min(buff.length, Buffer.length));
			// Length becomes the position after the first carriage return, so a 152-byte reply
			// ending in CR gives 152. Without a CR, the table total is kept.
			for (int i = 0; i < Buffer.length; i++)
			{
				if (Buffer[i] == '\r')
				{
					Length = i + 1;
					break;
				}
			}

			return true;
		}

		/**
		 * Text for a Type 0 field is left-aligned with trailing spaces, and anything longer than
		 * the field is cut. Type 1 text is first padded to the field width.
		 */
		public void Set(Object key, String data)
		{
			Info info = Infos.get(key);
			if (info.Type > 0)
			{
				data = Cmf.PadLeft(data, info.Length);
			}
			byte[] buff = new byte[0];
			try
			{
				buff = data.getBytes("");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// The field is blanked first so shorter values do not leave bytes from an earlier
			// value.
			for (int i = info.Position; i < info.Position + info.Length; i++)
			{
				Buffer[i] = ' ';
			}
			System.arraycopy(buff, 0, Buffer, info.Position, Math.min(info.Length, buff.length));
		}

		/**
		 * Writes the decimal digits of data under the same padding and truncation rules as the
		 * String overload.
		 */
		public void Set(Object key, int data)
		{
			String str = data+"";
			Info info = Infos.get(key);
			if (info.Type > 0)
			{
				str = Cmf.PadLeft(str, info.Length);
			}
			byte[] buff = new byte[0];
			try
			{
				buff = str.getBytes("");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			for (int i = info.Position; i < info.Position + info.Length; i++)
			{
				Buffer[i] = ' ';
			}
			System.arraycopy(buff, 0, Buffer, info.Position, Math.min(info.Length, buff.length));
		}

		/**
		 * The int cast drops the fraction toward zero, so 15000.9 is sent as 15000; values beyond
		 * the int range saturate at Integer.MAX_VALUE.
		 */
		public void Set(Object key, double data)
		{
			String str = (int)(data)+"";
			Info info = Infos.get(key);
			if (info.Type > 0)
			{
				str = Cmf.PadLeft(str, info.Length);
			}
			byte[] buff = new byte[0];
			try
			{
				buff = str.getBytes("");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			for (int i = info.Position; i < info.Position + info.Length; i++)
			{
				Buffer[i] = ' ';
			}
			System.arraycopy(buff, 0, Buffer, info.Position, Math.min(info.Length, buff.length));
		}

		/**
		 * Copies at most the smallest of the field width, size and src.length, with no padding, so
		 * unused field bytes stay as spaces.
		 */
		public void Set(Object key, byte[] src, int size)
		{
			Info info = Infos.get(key);
			for (int i = info.Position; i < info.Position + info.Length; i++)
			{
				Buffer[i] = ' ';
			}

			System.arraycopy(src, 0, Buffer, info.Position, Math.min(info.Length, Math.min(size, src.length)));
		}

		// args: String values, or a byte[] followed by its length
		public void Set(Object key, Object... args)
		{
			Info info = Infos.get(key);
			for (int i = info.Position; i < info.Position + info.Length; i++)
			{
				Buffer[i] = ' ';
			}

			int idx = info.Position;
			int end = info.Position + info.Length;
			for (int i = 0; i < args.length; i++)
			{
				if (args[i] instanceof String)
				{
					byte[] buff = new byte[0];
					try
					{
						buff = ((String) args[i]).getBytes("");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					int size = buff.length;
					System.arraycopy(buff, 0, Buffer, idx, Math.min(end - idx, Math.min(size, buff.length)));

					idx += size;
				}
				else
				{
					byte[] buff = (byte[]) args[i];
					int size = (int) args[i + 1];

					System.arraycopy(buff, 0, Buffer, idx, Math.min(end - idx, Math.min(size, buff.length)));
					idx += size;

					i++;
				}
			}
		}

		/**
		 * Returns the field's raw text, padding included, so a check such as equals("0") only
		 * matches one-byte fields.
		 */
		public String Get(Object key)
		{
			return Get(key, "");
		}

		/**
		 * If decoding fails, this falls back to the field's table default rather than the
		 * argument.
		 */
		public String Get(Object key, String defaults)
		{
			Info info = Infos.get(key);
			try
			{
				return new String(Buffer, info.Position, info.Length, "");
			}
			catch (UnsupportedEncodingException e)
			{
				return info.Defaults;
			}
		}

		/**
		 * Converts the field text with Cmf.ToInt, padding included.
		 */
		public int Get(Object key, int defaults)
		{
			Info info = Infos.get(key);
			try
			{
				return Cmf.ToInt(new String(Buffer, info.Position, info.Length, ""));
			}
			catch (UnsupportedEncodingException e)
			{
				return Cmf.ToInt(info.Defaults);
			}
		}

		public void TraceAll()
		{
			for (Object key: Infos.keySet())
			{
				LogWriter.Debug("    " + key + "  :   " + Get(key));
			}
		}
	}


	public enum Card
	{
		순번, 구분자, 전문구분, 터미널ID, 포스번호,
		밴사, 입력구분, 길이, TrackII, 할부개월,
		금액, 암호, 이전승인일자, 이전승인번호, CR
	}

	/**
	 * Card request layout, 92 bytes in total. 순번, 할부개월 and 금액 are Type 1, so they are padded
	 * numbers. The final CR byte ends the message, which the peer's reply also uses.
	 */
	public LinkedHashMap<Object, Info> CardInfo = new LinkedHashMap<Object, Info>()
	{{
				put(Card.순번, new Info(1, 3, ""));
				put(Card.구분자, new Info(0, 1, ""));
				put(Card.전문구분, new Info(0, 2, ""));
				put(Card.터미널ID, new Info(0, 6, ""));
				put(Card.포스번호, new Info(0, 4, ""));
				put(Card.밴사, new Info(0, 5, ""));
				put(Card.입력구분, new Info(0, 1, ""));
				put(Card.길이, new Info(0, 2, "38"));
				put(Card.TrackII, new Info(0, 38, ""));
				put(Card.할부개월, new Info(1, 2, ""));
				put(Card.금액, new Info(1, 9, ""));
				put(Card.암호, new Info(0, 4, ""));
				put(Card.이전승인일자, new Info(0, 6, ""));
				put(Card.이전승인번호, new Info(0, 8, ""));
				put(Card.CR, new Info(0, 1, "" + (char) 0x0d));
			}};

	public enum Card_
	{
		순번, 결과값, 응답코드, 승인번호, 메세지,
		밴사, 거래고유번호, 발급사코드, 발급사명, 매입사코드,
		매입사명칭, Filler, CR
	}

	/**
	 * Card reply layout, 152 bytes: 결과값 is at offset 3, 승인번호 at 8–15, 메세지 at 16–45 and Filler at
	 * 131–150.
	 */
	public LinkedHashMap<Object, Info> CardInfo_ = new LinkedHashMap<Object, Info>()
	{{
				put(Card_.순번, new Info(1, 3, ""));
				put(Card_.결과값, new Info(0, 1, ""));
				put(Card_.응답코드, new Info(0, 4, ""));
				put(Card_.승인번호, new Info(0, 8, ""));
				put(Card_.메세지, new Info(0, 30, ""));
				put(Card_.밴사, new Info(0, 5, ""));
				put(Card_.거래고유번호, new Info(0, 32, ""));
				put(Card_.발급사코드, new Info(0, 4, ""));
				put(Card_.발급사명, new Info(0, 20, ""));
				put(Card_.매입사코드, new Info(0, 4, ""));
				put(Card_.매입사명칭, new Info(0, 20, ""));
				put(Card_.Filler, new Info(0, 20, ""));
				put(Card_.CR, new Info(0, 1, "" + (char) 0x0d));
			}};

	/**
	 * Returns null on approval after writing the approval fields into dict. Otherwise it returns a
	 * connection error or the reply's 메세지.
	 */
	@Override
	public String RequestCard(final XDictionary dict)
	{
		Clear();

		boolean isApp = dict.Get(Setl.trsc_dv_cd).equals("0"); //승인 ? 취소
		String appDt = dict.Get(Setl.apv_dt); //원거래 승인일자
		String appNo = dict.Get(Setl.apv_no); //원거래 승인번호
		String tid = dict.Get(Setl.vanc_tid);
		double total = dict.Get(Setl.setl_amt, (double) 0); //거래금액

		String[] result = { null };

		int trxnNo = ++_seq;

		Tx outTx = new Tx(CardInfo);
		outTx.Set(Card.순번, trxnNo % 1000);
		outTx.Set(Card.전문구분, (isApp ? "10" : "11")); //10 승인 , 11 취소
		// Filled from the sequence number, not from the dictionary's terminal id.
		outTx.Set(Card.터미널ID, Cmf.Pad(trxnNo, "000000"));
		outTx.Set(Card.포스번호, Envi.getPosNo());
		outTx.Set(Card.밴사, "");
		outTx.Set(Card.입력구분, "");
		outTx.Set(Card.TrackII, "");
		outTx.Set(Card.할부개월, Cmf.Pad(dict.i(Setl.itlm_mms_cnt), "00")); //할부 (일시불 00)
		outTx.Set(Card.금액, total);
		outTx.Set(Card.암호, "0001");
		// Only the cancel branch reads appDt. substring(2) drops its first two characters to fit
		// the 6-byte field, so an 8-character date becomes 6 characters.
		outTx.Set(Card.이전승인일자, (isApp ? "" : appDt.substring(2)));//취소시 원거래 승인일자
		outTx.Set(Card.이전승인번호, (isApp ? "" : appNo));//취소시 원거래 승인번호

		// If the user cancels, Clear closes the socket; the pending read then throws and Shake
		// returns the cancel message.
		FrmLoading.Show(true, false, "" + (!isApp ? "" : ""), "" + (isApp ? "" : "") + " 요청 중입니다.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		// Blocks the calling thread until the reply ends or the exchange fails.
		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success) return result[0];

		Tx inTx = new Tx(CardInfo_);
		inTx.Set(Card_.결과값, "1");
		inTx.Set(Card_.응답코드, "9999");
		inTx.Set(Card_.메세지, "알수없는 오류입니다.");

		inTx.Parse(result[0]);
		// Anything other than "0" returns the padded 메세지 text as the error, and dict is not
		// changed.
		if (!inTx.Get(Card_.결과값).equals("0")) return inTx.Get(Card_.메세지);

		dict.Add(Setl.apv_shp_cd, "1");
		// The approval date is the local date, not a value from the reply.
		dict.Add(Setl.apv_dt, Cmf.Today());
		dict.Add(Setl.apv_no, inTx.Get(Card_.승인번호));
		// The settlement number comes from the reply's Filler field.
		dict.Add(Setl.setl_no, inTx.Get(Card_.Filler));
		dict.Add(Setl.vanc_cd, getId());
		dict.Add(Setl.vanc_tid, tid);
		// cdco_nm and issu_nm both receive 발급사명.
		dict.Add(Setl.cdco_nm, inTx.Get(Card_.발급사명));
		dict.Add(Setl.issu_cd, inTx.Get(Card_.발급사코드));
		dict.Add(Setl.issu_nm, inTx.Get(Card_.발급사명));
		dict.Add(Setl.buco_cd, inTx.Get(Card_.매입사코드));
		dict.Add(Setl.buco_nm, inTx.Get(Card_.매입사명칭));

		return null;
	}

	@Override
	public String RequestZeroPay(final XDictionary dict)
	{
		return "현재 지원되지 않는 밴사 입니다.";
	}

	public enum Cash
	{
		순번, 구분자, 전문구분, 터미널ID, 포스번호,
		밴사, 입력구분, 길이, TrackII, 구분,
		금액, 부가세, 이전승인일자, 이전승인번호, 취소사유,
		Filler, CR
	}

	/**
	 * Cash request layout, 150 bytes; 구분, 금액 and 부가세 are padded numbers.
	 */
	public LinkedHashMap<Object, Info> CashInfo = new LinkedHashMap<Object, Info>()
	{{

			put(Cash.순번, new Info(1, 3, ""));
			put(Cash.구분자, new Info(0, 1, ""));
			put(Cash.전문구분, new Info(0, 2, ""));
			put(Cash.터미널ID, new Info(0, 6, ""));
			put(Cash.포스번호, new Info(0, 4, ""));
			put(Cash.밴사, new Info(0, 5, ""));
			put(Cash.입력구분, new Info(0, 1, ""));
			put(Cash.길이, new Info(0, 2, "38"));
			put(Cash.TrackII, new Info(0, 38, ""));

			put(Cash.구분, new Info(1, 2, ""));
			put(Cash.금액, new Info(1, 9, ""));
			put(Cash.부가세, new Info(1, 8, ""));
			put(Cash.이전승인일자, new Info(0, 8, ""));
			put(Cash.이전승인번호, new Info(0, 12, ""));

			put(Cash.취소사유, new Info(0, 1, "0"));
			put(Cash.Filler, new Info(0, 47, ""));

			put(Cash.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	public enum Cash_
	{
		순번, 결과값, 응답코드, 승인번호, 메세지, 밴사, CR
	}

	/**
	 * Cash reply layout, 56 bytes, with a 12-byte 승인번호.
	 */
	public LinkedHashMap<Object, Info> CashInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Cash_.순번, new Info(1, 3, ""));
			put(Cash_.결과값, new Info(0, 1, ""));
			put(Cash_.응답코드, new Info(0, 4, ""));
			put(Cash_.승인번호, new Info(0, 12, ""));
			put(Cash_.메세지, new Info(0, 30, ""));
			put(Cash_.밴사, new Info(0, 5, ""));
			put(Cash_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	/**
	 * Reads and writes Hdr cash fields. It returns null on approval, otherwise the error or the
	 * reply's 메세지.
	 */
	@Override
	public String RequestTax(final XDictionary dict)
	{
		Clear();

		boolean isApp = dict.Get(Hdr.trsc_dv_cd).equals("0");
		String appDt = dict.Get(Hdr.cash_vou_apv_dt);
		String appNo = dict.Get(Hdr.cash_vou_apv_no);
		// A value containing '*' is treated as absent. An absent value sends a blank TrackII and
		// later lets the reply's 메세지 fill cash_vou_setl_no.
		String setl = dict.Get(Hdr.cash_vou_setl_no).trim();
		if (setl.contains("*")) setl = "";
		double total = dict.Get(Hdr.cash_vou_apv_amt, (double) 0);
		double vat = dict.Get(Hdr.cash_vou_adtx, (double) 0);
		// VAT must lie in [0, total): with a total of 11000, a VAT of 1000 is kept and a VAT of
		// 11000 becomes 0.
		if (vat < 0 || vat >= total) vat = 0;

		String[] result = { null };

		int trxnNo = ++_seq;

		Tx outTx = new Tx(CashInfo);
		outTx.Set(Cash.순번, trxnNo % 1000);
		outTx.Set(Cash.전문구분, (isApp ? "10" : "11"));
		outTx.Set(Cash.터미널ID, Cmf.Pad(trxnNo, "000000"));
		outTx.Set(Cash.포스번호, "");
		outTx.Set(Cash.밴사, "");
		outTx.Set(Cash.입력구분, "");
		outTx.Set(Cash.TrackII, setl);
		// Sends "0" when cash_vou_dv_cd is "1", and "1" for any other value.
		outTx.Set(Cash.구분, (dict.Get(Hdr.cash_vou_dv_cd).equals("1") ? "0" : "1"));
		outTx.Set(Cash.금액, total);
		outTx.Set(Cash.부가세, vat);
		// Unlike the card request, the date is sent whole, matching the 8-byte field.
		outTx.Set(Cash.이전승인일자, (isApp ? "" : appDt));//취소시 원거래 승인일자
		outTx.Set(Cash.이전승인번호, (isApp ? "" : appNo));//취소시 원거래 승인번호
		outTx.Set(Cash.취소사유, (isApp ? "0" : "1"));//0: 정상승인, 1: 거래취소
		outTx.Set(Cash.Filler, "");

		FrmLoading.Show(true, false, "" + (isApp ? "" : ""), "" + (!isApp ? "" : "") + " 요청 중입니다.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success) return result[0];

		Tx inTx = new Tx(CashInfo_);
		inTx.Set(Cash_.결과값, "1");
		inTx.Set(Cash_.응답코드, "9999");
		inTx.Set(Cash_.메세지, "알수없는 오류입니다.");

		inTx.Parse(result[0]);
		if (!inTx.Get(Cash_.결과값).equals("0")) return inTx.Get(Cash_.메세지);

		dict.Add(Hdr.cash_apv_st_cd, "");
		dict.Add(Hdr.cash_vou_apv_dt, Cmf.Today());
		dict.Add(Hdr.cash_vou_apv_no, inTx.Get(Cash_.승인번호));
		if (setl.length() == 0)
		{
			dict.Add(Hdr.cash_vou_setl_no, inTx.Get(Cash_.메세지)); //거래일련번호는 결과값 메세지값으로 처리
		}

		return null;
	}

	public enum Check
	{
		순번, 구분자, 전문구분, 터미널ID, 포스번호,
		밴사, 입력구분, 수표종류, 권종, 수표번호,
		은행코드, 지점코드, 계좌일련번호, 발행일자, 주민번호,
		금액, CR
	}

	/**
	 * Check request layout, 76 bytes. Defaults fill 전문구분, 입력구분, 수표종류 and 권종 unless overwritten.
	 */
	public LinkedHashMap<Object, Info> CheckInfo = new LinkedHashMap<Object, Info>()
	{{

			put(Check.순번, new Info(1, 3, ""));
			put(Check.구분자, new Info(0, 1, ""));
			put(Check.전문구분, new Info(0, 2, "20"));
			put(Check.터미널ID, new Info(0, 6, ""));
			put(Check.포스번호, new Info(0, 4, ""));
			put(Check.밴사, new Info(0, 5, ""));
			put(Check.입력구분, new Info(0, 1, "@"));
			put(Check.수표종류, new Info(0, 2, "00"));
			put(Check.권종, new Info(0, 2, "13"));

			put(Check.수표번호, new Info(0, 8, ""));
			put(Check.은행코드, new Info(0, 2, ""));
			put(Check.지점코드, new Info(0, 4, ""));
			put(Check.계좌일련번호, new Info(0, 6, ""));
			put(Check.발행일자, new Info(0, 6, ""));
			put(Check.주민번호, new Info(0, 14, ""));
			put(Check.금액, new Info(1, 9, ""));

			put(Check.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	public enum Check_
	{
		순번, 결과값, 응답코드, 승인번호, 메세지, 밴사, CR
	}

	public LinkedHashMap<Object, Info> CheckInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Check_.순번, new Info(1, 3, ""));
			put(Check_.결과값, new Info(0, 1, ""));
			put(Check_.응답코드, new Info(0, 4, ""));
			put(Check_.승인번호, new Info(0, 8, ""));
			put(Check_.메세지, new Info(0, 30, "알수없는 오류입니다."));
			put(Check_.밴사, new Info(0, 5, ""));
			put(Check_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	/**
	 * Returns the reply's 메세지 whether or not 결과값 is "0", so the caller has to read the outcome
	 * from that text. On a failed exchange it returns the error instead.
	 */
	@Override
	public String RequestCheck(final XDictionary dict)
	{
		Clear();

		String[] result = { null };

		int trxnNo = ++_seq;
		Tx outTx = new Tx(CheckInfo);
		outTx.Set(Check.순번, trxnNo % 1000);
		outTx.Set(Check.터미널ID, Cmf.Pad(trxnNo, "000000"));

		outTx.Set(Check.밴사, "");
		outTx.Set(Check.권종, dict.Get(""));
		outTx.Set(Check.수표번호, dict.Get(""));
		outTx.Set(Check.은행코드, dict.Get(""));
		outTx.Set(Check.지점코드, dict.Get(""));
		outTx.Set(Check.계좌일련번호, dict.Get(""));
		outTx.Set(Check.발행일자, dict.Get("").substring(2));
		double total = 0;
		// Codes other than 13–16 leave the amount at 0.
		switch ((int) dict.Get("", (double) 0))
		{
		case 13: //10만원권
			total = 100000;
			break;
		case 14: //30만원권
			total = 100000 * 3;
			break;
		case 15: //50만원권
			total = 100000 * 5;
			break;
		case 16: //100만원권
			total = 100000 * 10;
			break;
		}

		outTx.Set(Check.금액, total);

		FrmLoading.Show(true, false, "" , "수표조회 요청 중입니다.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success) return result[0];

		Tx inTx = new Tx(CheckInfo_);
		inTx.Set(Check_.결과값, "1");
		inTx.Set(Check_.응답코드, "9999");
		inTx.Set(Check_.메세지, "알수없는 오류입니다.");

		inTx.Parse(result[0]);

		result[0] = inTx.Get(Check_.메세지);

		return result[0];
	}

	public enum Pin
	{
		순번, 구분자, 형식, 길이, 제목, 라벨, 메세지, CR
	}

	/**
	 * PIN request layout, 264 bytes, with fixed-width title, label and message texts.
	 */
	public LinkedHashMap<Object, Info> PinInfo = new LinkedHashMap<Object, Info>()
	{{
			put(Pin.순번, new Info(1, 3, ""));
			put(Pin.구분자, new Info(0, 1, ""));
			put(Pin.형식, new Info(0, 1, "0"));
			put(Pin.길이, new Info(1, 2, "0"));
			put(Pin.제목, new Info(0, 64, ""));
			put(Pin.라벨, new Info(0, 64, ""));
			put(Pin.메세지, new Info(0, 128, ""));
			put(Pin.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	public enum Pin_
	{
		순번, 결과값, 응답코드, 핀번호, CR
	}
	/**
	 * PIN reply layout, 73 bytes; 핀번호 covers bytes 8–71.
	 */
	public LinkedHashMap<Object, Info> PinInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Pin_.순번, new Info(1, 3, ""));
			put(Pin_.결과값, new Info(0, 1, ""));
			put(Pin_.응답코드, new Info(0, 4, ""));
			put(Pin_.핀번호, new Info(0, 64, ""));
			put(Pin_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	/**
	 * Returns the padded 핀번호 text, or null after storing the reason in Param.LastMessage. The
	 * opening Clear empties LastMessage, so it stays empty on success.
	 */
	@Override
	public String RequestPin()
	{
		Clear();

		String[] result = { null };

		int trxnNo = ++_seq;
		Tx outTx = new Tx(PinInfo);
		outTx.Set(Pin.순번, trxnNo % 1000);

		outTx.Set(Pin.형식, "1");
		outTx.Set(Pin.길이, "0");
		outTx.Set(Pin.제목, "번호를 입력해주세요");
		outTx.Set(Pin.라벨, "");
		outTx.Set(Pin.메세지, "");

		FrmLoading.Show(true, false, "" , "핀패드에 번호를 입력해주세요.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success)
		{
			Param.LastMessage = result[0];
			return null;
		}

		Tx inTx = new Tx(PinInfo_);
		inTx.Set(Pin_.결과값, "1");
		inTx.Set(Pin_.응답코드, "9999");
		inTx.Parse(result[0]);

		// Any non-"0" result is reported as a user cancel, whatever the reply contains.
		if (!inTx.Get(Pin_.결과값).equals("0"))
		{
			Param.LastMessage = "사용자 취소됨";
			return null;
		}

		return inTx.Get(Pin_.핀번호);
	}
	
	/**
	 * Reports success without any exchange.
	 */
	@Override
	public boolean RequestDownload()
	{
		return true;
	}
	
	/**
	 * Reports success without any exchange.
	 */
	@Override
	public boolean RequestIntegrity()
	{
		return true;
	}
	
	
	public enum Sign
	{
		순번, 구분자, 금액, CR
	}
	
	/**
	 * Signature request layout, 14 bytes; only the amount is supplied by the caller.
	 */
	public LinkedHashMap<Object, Info> SignInfo = new LinkedHashMap<Object, Info>() 
	{{
			put(Sign.순번, new Info(1, 3, ""));
			put(Sign.구분자, new Info(0, 1, ""));
			put(Sign.금액, new Info(1, 9, ""));
			put(Sign.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	public enum Sign_
	{
		순번, 결과값, 사인데이타, CR
	}
	/**
	 * Signature reply layout, 2053 bytes; the 2048-byte 사인데이타 fits the 4096-byte Tx buffer.
	 */
	public LinkedHashMap<Object, Info> SignInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Sign_.순번, new Info(1, 3, ""));
			put(Sign_.결과값, new Info(0, 1, ""));
			put(Sign_.사인데이타, new Info(0, 2048, ""));
			put(Sign_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	/**
	 * Returns the 2048-byte signature field as text, or null with Param.LastMessage set.
	 */
	@Override
	public String RequestSign(int total)
	{
		Clear();

		String[] result = { null };

		int trxnNo = ++_seq;
		Tx outTx = new Tx(SignInfo);
		outTx.Set(Sign.순번, trxnNo % 1000);

		outTx.Set(Sign.금액, total);
		
		FrmLoading.Show(true, false, "" , "사인을 입력해주세요.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success)
		{
			Param.LastMessage = result[0];
			return null;
		}

		Tx inTx = new Tx(SignInfo_);
		inTx.Set(Sign_.결과값, "1");
		inTx.Parse(result[0]);

		if (!inTx.Get(Sign_.결과값).equals("0"))
		{
			Param.LastMessage = "사용자 취소됨";
			return null;
		}

		return inTx.Get(Sign_.사인데이타);
	}
	
	
	public enum Bin
	{
		순번, 구분자, CR
	}
	
	public LinkedHashMap<Object, Info> BinInfo = new LinkedHashMap<Object, Info>()
	{{
			put(Bin.순번, new Info(1, 3, ""));
			put(Bin.구분자, new Info(0, 1, ""));
			put(Bin.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	public enum Bin_
	{
		순번, 결과값, 메세지, BIN, CR
	}
	/**
	 * Card-prefix reply layout, 75 bytes; BIN covers bytes 68–73.
	 */
	public LinkedHashMap<Object, Info> BinInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Bin_.순번, new Info(1, 3, ""));
			put(Bin_.결과값, new Info(0, 1, ""));
			put(Bin_.메세지, new Info(0, 64, ""));
			put(Bin_.BIN, new Info(0, 6, ""));
			put(Bin_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};
	
	/**
	 * Sends a 5-byte request and returns the 6-byte BIN text. On failure it returns null and puts
	 * either the exchange error or the reply's 메세지 in Param.LastMessage.
	 */
	@Override
	public String RequestBin()
	{
		Clear();

		String[] result = { null };

		int trxnNo = ++_seq;
		Tx outTx = new Tx(BinInfo);
		outTx.Set(Bin.순번, trxnNo % 1000);

		FrmLoading.Show(true, false, "" , "카드를 삽입해주세요.", "", MainActivity.getTop(), new FrmLoading.OnCancelEventHandler()
		{
			@Override
			public void Run()
			{
				Clear();
			}
		});

		boolean success = Shake(Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx.Buffer, outTx.Length, result);
		UIForm.Done();

		if (!success)
		{
			Param.LastMessage = result[0];
			return null;
		}

		Tx inTx = new Tx(BinInfo_);
		inTx.Set(Bin_.결과값, "1");
		inTx.Parse(result[0]);

		if (!inTx.Get(Bin_.결과값).equals("0"))
		{
			Param.LastMessage = inTx.Get(Bin_.메세지);
			return null;
		}
			
		return inTx.Get(Bin_.BIN);
	}
	
	
	public enum Print
	{
		순번, 구분자, DATA
	}
	
	public LinkedHashMap<Object, Info> PrintInfo = new LinkedHashMap<Object, Info>()
	{{
			put(Print.순번, new Info(1, 3, ""));
			put(Print.구분자, new Info(0, 1, ""));
			put(Print.DATA, new Info(0, 1, ""));
		}};

	public enum Print_
	{
		순번, 결과값, 메세지, CR
	}
	/**
	 * Print reply layout, 69 bytes; 메세지 is read only on failure.
	 */
	public LinkedHashMap<Object, Info> PrintInfo_ = new LinkedHashMap<Object, Info>()
	{{
			put(Print_.순번, new Info(1, 3, ""));
			put(Print_.결과값, new Info(0, 1, ""));
			put(Print_.메세지, new Info(0, 64, ""));
			put(Print_.CR, new Info(0, 1, "" + (char) 0x0d));
		}};

	/**
	 * Sends content as raw text rather than a field table. It returns true only if the reply's 결과값
	 * is "0".
	 */
	@Override
	public boolean RequestPrint(String content)
	{
		Clear();

		String[] result = { null };

		// Carriage returns are removed before splitting on line feeds. A limit of -1 keeps
		// trailing empty lines, so blank lines at the end survive the rejoin.
		String[] lines = content.replaceAll("\r", "").split("[" + (char)0x0a + "]", -1);
		for (int i = 0; i<lines.length; i++)
		{
			if (lines[i].indexOf("") < 0)
			{
				lines[i] = lines[i].replace("", "");
				lines[i] = lines[i].replace("", "");
				lines[i] = lines[i].replace("", "");
				lines[i] = lines[i].replace("", "");
			}
		}
		content = TextUtils.join(""+(char) 0x0a, lines);

		byte[] outTx = new byte[0];
		try
		{
			// A single carriage return ends the print data, as it does every other request.
			outTx = ("" + content + (char) 0x0d).getBytes("");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Uses the printer address when one is configured, otherwise the VAN address, but always
		// the VAN port. ShakeRaw is called directly, so a failure message keeps its '@' prefix in
		// Param.LastMessage. No loading dialog is shown for printing.
		boolean success = ShakeRaw(Envi.Device.Printer.getIPAddress().length() > 0 ? Envi.Device.Printer.getIPAddress() : Envi.Comm.Van.getIPAddress(), (int) Envi.Comm.Van.getPort(), outTx, outTx.length, result);

		if (!success)
		{
			Param.LastMessage = result[0];
			return false;
		}

		Tx inTx = new Tx(PrintInfo_);
		inTx.Set(Print_.결과값, "1");
		inTx.Parse(result[0]);

		if (!inTx.Get(Print_.결과값).equals("0"))
		{
			Param.LastMessage = inTx.Get(Print_.메세지);
			return false;
		}

		return true;
	}

}
