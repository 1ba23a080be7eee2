/*
 * Shared numeric constants for the KFTC reader code: single-byte framing characters, integer
 * message codes and integer connection-state codes. Nothing here changes at run time. The values
 * carry meaning only where other code compares against them, so they must not be edited
 * independently of that code.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

public class Const {

    /**
     * These are the standard ASCII control codes: ESC 27, STX 2, ETX 3, EOT 4, ACK 6, NAK 21 and
     * FS 28. They are typed as byte so they can be written straight into a byte buffer.
     */
    public static final byte CH_ESC = 27;
    public static final byte CH_STX = 2;
    public static final byte CH_ETX = 3;
    public static final byte CH_EOT = 4;
    public static final byte CH_ACK = 6;
    public static final byte CH_NAK = 21;
    public static final byte CH_FS = 28;

    /**
     * The top-level message codes are small positive numbers. MSG_BLE_STATUS reuses 61, the same
     * value as MSG_READER_STATUS, so the two cannot be separate case labels in one switch.
     */
    public static final int MSG_SET_LOG_PATH = 48;
    public static final int MSG_REGISTER_CLIENT = 50;
    public static final int MSG_CHANGE_ACTIVITY = 49;
    public static final int MSG_CANCEL = 56;
    public static final int MSG_SIGN_ICCAP = 10;
    public static final int MSG_SIGN_ICCAN = 11;
    public static final int MSG_SIGN_APPCAP = 12;
    public static final int MSG_SIGN_APPCAN = 13;
    public static final int MSG_READER = 53;
    public static final int MSG_READER_STATUS = 61;
    public static final int MSG_SIGN = 55;
    public static final int MSG_BLE_STATUS = 61;
    public static final int MSG_VAN_TID = 59;
    public static final int MSG_SERVER = 54;
    public static final int MSG_SET_APP_INTEGRITY_TOKEN = 52;
    public static final int MSG_TOAST_MESSAGE = 51;

    /**
     * The sub-codes extend their parent code with one extra digit. For example, 530 to 534 start
     * with 53 (MSG_READER), and 5320 to 5323 start with 532 (MSG_READER_SIGN).
     */
    public static final int MSG_READER_SERIAL_LIST = 530;
    public static final int MSG_READER_FINISH = 531;
    public static final int MSG_READER_SIGN = 532;
    public static final int MSG_READER_FALLBACK = 533;
    public static final int MSG_READER_SIGN_PAD = 534;

    public static final int MSG_SIGN_INIT_SUCCESS = 5320;
    public static final int MSG_SIGN_FAILED = 5321;
    public static final int MSG_SIGN_INPUT_RESP = 5322;
    public static final int MSG_SIGN_DATA_TRANS = 5323;

    /**
     * The error codes are negative (-10 to -16), so a caller can tell them apart from success
     * codes with a simple less-than-zero check. MSG_READER_CONNECT and MSG_READER_DISCONNECT are
     * positive even though they sit in this group.
     */
    public static final int MSG_TIMEOUT = -10;
    public static final int MSG_SERVER_ERR = -12;
    public static final int MSG_READER_CONNECT = 62;
    public static final int MSG_READER_DISCONNECT = 63;
    public static final int MSG_READER_ERR = -13;
    public static final int MSG_INPUT_DATA_ERR = -15;
    public static final int MSG_SIGN_DATA_ERR = -16;

    public static final int MSG_LRC_ERROR = -11;
    public static final int MSG_INTEGRITY_ERR = -14;

    public static final int STATE_NONE = 0; // 아무것도 동작이 되지 않는 상태.
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2; // 장치연결시 연결시작 상태
    public static final int STATE_CONNECTED = 3; // 장치가 연결된 상태
    public static final int STATE_CONNECTING_FAIL = 4; // 장치 연결이 실패한 상태
    public static final int STATE_CONNECTED_LOST = 5; // 장치 연결되었다가 연결 끊긴 상태.
    public static final int STATE_UNREGISTERED_DEVICE = 6; // 장치가 등록이 되어있지 않은 상태.

    public static final int STATE_REQUIRE_PERMISSION = 7;


}
