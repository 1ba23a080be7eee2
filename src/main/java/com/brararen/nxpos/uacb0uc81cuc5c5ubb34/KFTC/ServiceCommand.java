/*
 * Converts between delimited byte packets and maps of named fields for a set of two-character
 * transaction codes. getHashMapData reads a packet in which the transaction code follows the first
 * byte. Each field after it is one code character plus its value, ended by the FS or ETX byte.
 * Each field is stored under a fixed key in a map held by the instance. getByteData works the
 * other way: it looks up an ordered list of field-code characters for the code and the choice, and
 * writes each field from the given map into a reused 1024-byte buffer. It ends the packet with ETX
 * and an LRC byte from makeLRC. Parsed fields build up in the shared map until clearAll is called.
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

import java.util.HashMap;

/**
 * Holds mutable state across calls: the parse map and the output buffer. One instance should not
 * serve interleaved parses or builds that expect separate results.
 */
public class ServiceCommand {



    /**
     * Maps an exact transaction code to the field-code characters getByteData writes when choice
     * is 0. Each character becomes one field, in the order of the string.
     */
    HashMap<String, String> codeInScenario = new HashMap<String, String>();
    /**
     * Maps the first two characters of a transaction code to the field-code characters getByteData
     * writes when choice is not 0. A longer CODE such as one with a suffix still finds its entry
     * here.
     */
    HashMap<String, String> codeOutScenario = new HashMap<String, String>();
    /**
     * Collects fields parsed by getHashMapData across calls. A repeated key is overwritten by the
     * later value, and the map is only emptied by clearAll.
     */
    HashMap<String, String> hashMap;
    /**
     * Output buffer reused by every getByteData call. Only the bytes written by the current call
     * are copied out, so leftovers from longer earlier packets never reach the result. A packet
     * past 1024 bytes throws ArrayIndexOutOfBoundsException.
     */
    private byte[] packet;

    public ServiceCommand() {

        // An empty scenario writes no fields. Built with choice 0, R1 becomes STX, 'R', '1', ETX,
        // LRC, because the single FS after the code is turned into ETX.
        codeInScenario.put("R1", "");
        codeOutScenario.put("R1", "gny");

        // Worked example for choice 0: "CM" gives STX, "R3", FS, 'C', FS, 'M', FS. The last FS is
        // then replaced by ETX and the LRC is appended. 'C' and 'M' always carry empty values.
        codeInScenario.put("R3", "CM");
        codeOutScenario.put("R3", "gq");

        // The outgoing A0 list ends in '2' and '4', so amount and issuer fields are added to the
        // fields that B6 and B7 send.
        codeInScenario.put("A0", "BDOPRSTbfhjqsxz02");
        codeOutScenario.put("A0", "BDEPadeghjpqstuvwy0824");

        // B6 and B7 use identical field lists in both directions. A change to one should be
        // checked against the other.
        codeInScenario.put("B6", "BDOPRSTbfhjqsxz0");
        codeOutScenario.put("B6", "BDEPadeghjpqstuvwy08");
        codeInScenario.put("B7", "BDOPRSTbfhjqsxz0");
        codeOutScenario.put("B7", "BDEPadeghjpqstuvwy08");


        // The outgoing A4 list ends in '4', which carries ISSUER_INFO. The B8 and B9 lists below
        // omit it but are otherwise the same.
        codeInScenario.put("A4", "BDOPQRYabhjqsxz0");
        codeOutScenario.put("A4", "BDEPadghpqstuvwy04");

        codeInScenario.put("B8", "BDOPQRYabhjqsxz0");
        codeOutScenario.put("B8", "BDEPadghpqstuvwy0");

        codeInScenario.put("B9", "BDOPQRYabhjqsxz0");
        codeOutScenario.put("B9", "BDEPadghpqstuvwy0");


        // Starts in the same state clearAll produces.
        hashMap = new HashMap<String, String>();
        packet = new byte[1024];
    }

    /*
     * 현재 까지 파싱된 데이터 삭제
     */
    public void clearAll(){
        // Swaps in a new map rather than clearing the old one. A map returned earlier by
        // getHashMapData keeps its contents for the caller who holds it.
        hashMap = new HashMap<String, String>();
        packet = new byte[1024];
    }





    /*
     * 서비스 명령어 프로토콜에 따라 data 파싱
     */
    public HashMap<String, String> getHashMapData(byte[] data,int choice) {

        // Index 1 skips the leading byte, so the transaction code is read from the second byte
        // onward.
        int begin = 1;
        char nextCode = 0;


        // Finds only the first FS; everything before it after byte 0 is the transaction code. If
        // no FS exists, begin stays 1 and nextCode stays 0, which matches no case below.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == Const.CH_FS) {
                // Takes i - 1 bytes starting at index 1. For STX, 'A', '0', FS with the FS at i =
                // 3, the result is "A0".
                hashMap.put("TRANSCODE", new String(data, 1, i - begin));
                // Skips both the FS and the code character after it, so begin points at the first
                // byte of the first value.
                begin = i + 2;
                nextCode = ((char) data[i + 1]);
                break;
            }

        }

        for (int i = begin; i < data.length; i++) {

            // Either FS or ETX closes the current field. The bytes from begin up to i form its
            // value, and the code read after the previous separator selects its key.
            if (data[i] == Const.CH_FS || data[i] == Const.CH_ETX) {

                // A field with no bytes is stored as an empty string, so containsKey is true even
                // when the packet sent nothing for that code.
                String value = ((i - begin) > 0 ?
                        new String(data, begin, i - begin) : "");
                // Code characters with no case are skipped silently, but the scan still moves past
                // them to the next field.
                switch (nextCode) {
                    case '0':
                        hashMap.put("SALENO", value);
                        break;

                    case '2':
                        hashMap.put("CUPAMT", value);
                        break;

                    case '4' :
                        hashMap.put("ISSUER_INFO",value);
                        break;

                    case '8':
                        hashMap.put("CHANGENUMBER", value);
                        break;

                    case 'B':
                        hashMap.put("PRICE", value);
                        break;

                    case 'C':
                        /*
                         * 카드 종류 파싱
                         * */
                        if(hashMap.containsKey("CARDKIND")) {
                            hashMap.get(("CARDKIND")).getBytes();
                      }
                        break;

                    case 'D':
                        hashMap.put("ACCTTYPE",value);
                        break;

                    case 'E':
                        hashMap.put("CATID",value);
                        break;

                    case 'M':
                        if(hashMap.containsKey("SAMSLOT")) {
                            hashMap.get(("SAMSLOT")).getBytes();
                        }
                        break;

                    case 'O':
                        hashMap.put("CUSTID",value);
                        break;

                        /*
                         * 묵회제시 구분
                         * */
                    case 'P':
                        hashMap.put("DRAFTCAPTURE",value);
                        break;

                    case 'Q':
                        hashMap.put("ORIGINDATE", value);
                        break;

                        /*
                         * 거래수단 구분
                         * */
                    case 'R':
                        hashMap.put("CARDTYPE",value);
                        break;

                        /*
                         * 부가세
                         * */
                    case 'S':
                        hashMap.put("TAX",value);
                        break;

                        /*
                         * 봉사료
                         * */
                    case 'T':
                        hashMap.put("SERVFEE",value);
                        break;

                        /*
                         * 현금영수증 취소 구분
                         * */
                    case 'Y':
                        hashMap.put("CASHCANCELFLAG",value);
                        break;

                    case 'a':
                        hashMap.put("APPROVALNO", value);
                        break;

                        /*
                         * Pin query key로 Id Check.
                         * */
                    case 'b':
                        hashMap.put("PIN/CUS", value);
                        break;

                        /*
                         * RETAILER ID 파싱
                         * */
                    case 'd':
                        hashMap.put("RETAILERID",value);
                        break;

                        /*
                         * 선불카드 구분
                         * */
                    case 'e':
                        hashMap.put("PRESALECARDDIVI",value);
                        break;

                        /*
                         * 면세
                         * */
                    case 'f':
                        hashMap.put("TAXFREE",value);
                        break;

                        /*
                         * 화면 표시 내용
                         * */
                    case 'g':
                        hashMap.put("RESPONSEDISPLAY", value);
                        break;

                    case 'h':
                        hashMap.put("SEQNO",value);
                        break;

                        /*
                         * 할부개월
                         * */
                    case 'j':
                        hashMap.put("CREDITMONTH",value);
                        break;

                        /*
                         * Reader authentication signature
                         * */
                    case 'n':
                        hashMap.put("REDERAUTHNUMBER",value);
                        break;

                        /*
                         * 카드사 명
                         * */
                    case 'p':
                        hashMap.put("CARDNAME",value);
                        break;

                        /*
                         * Track2
                         * */
                    case 'q':
                        hashMap.put("TRACK2DATA",value);
                        break;

                        /*
                         * 할인 종류 (choice 0) 또는 카드 정보 (choice 1)
                         * */
                    case 's':
                        // The same 's' code fills a different key depending on choice. Any choice
                        // other than 0 or 1 drops the value.
                        if(choice ==0 ) {
                            hashMap.put("DISCOUNTDATA",value);
                        } else if(choice == 1) {
                            hashMap.put("CARDINFO",value);
                        }

                        break;

                        /*
                         * 매입은행코드
                         * */
                    case 't':
                        hashMap.put("BUYINGBANKCODE",value);
                        break;

                        /*
                         * 발급사 코드
                         * */
                    case 'u':
                        hashMap.put("ISSUERBANKCODE",value);
                        break;

                        /*
                         * 매입사 코드
                         * */
                    case 'v':
                        hashMap.put("BUYINGBANK",value);
                        break;

                    case 'w':
                        hashMap.put("NOTICE",value);
                        break;



                    case 'x':
                        hashMap.put("VWX",value);
                        break;

                        /*
                         * 카드 종류 or 모듈.
                         * */
                    case 'y':
                        // Rebuilds the transaction code from the two bytes after the first byte.
                        // An "R1" packet stores 'y' as MODULEID and every other code stores it as
                        // CARDKIND, matching how getByteData reads 'y' back.
                        String transCode = "";
                        transCode+= (char)data[1];

                        transCode +=(char)data[2];

                        if(transCode.equals("R1")) {
                            hashMap.put("MODULEID",value);
                        } else {
                            hashMap.put("CARDKIND",value);
                        }
                        break;

                        /*
                         * 서명 bmpPath
                         * */
                    case 'z':
                        hashMap.put("SIGNBMPPATH",value);
                        break;

                }

                // The byte after a separator is the next field's code character, and its value
                // starts two bytes past the separator. Example: FS, 'a', '1', '2', FS makes "12"
                // the APPROVALNO value.
                nextCode = (char) data[i + 1];
                begin = i + 2;
            }

        }

        // Returns the instance's own map, not a copy. Later parses on this instance add to the
        // same object the caller holds.
        return hashMap;

    }




    /**
     * Builds a packet from the given map, whose parameter shadows the parsed-field map. The CODE
     * entry must be present, and its scenario lookup must succeed, or a NullPointerException
     * follows. Fields missing from the map still emit their code byte and FS, so the field count
     * follows the scenario, not the map.
     */
    public byte[] getByteData(HashMap<String, String> hashMap, int choice) {

        int start = 0;
        // Reads CODE, not the TRANSCODE key that getHashMapData stores. A map passed straight from
        // the parser needs CODE added first.
        String transCode = hashMap.get("CODE");
        String scenario;

        // Choice 0 matches the whole CODE; any other choice matches its first two characters, and
        // CODE must then have at least two.
        if (choice == 0) {
            scenario = codeInScenario.get(transCode);
        } else {
            scenario = codeOutScenario.get(transCode.substring(0, 2));
        }

        this.packet[start++] = Const.CH_STX;

        // Copies transCode.length() bytes from its encoded form. This matches the byte count when
        // the code is single-byte characters such as "A0".
        System.arraycopy(transCode.getBytes(), 0, this.packet, start, transCode.length());
        start += transCode.length();

        this.packet[start++] = Const.CH_FS;

        // For each scenario character it writes the code byte, then the value if the map has one,
        // then FS. A character with no case below gets only its code byte and no FS. Every
        // character in the current tables has a case.
        for (int i = 0; i < scenario.length(); i++) {
            char code = scenario.charAt(i);
            this.packet[start++] = (byte) code;

            switch (code) {
                /*
                 * 거래 일련번호
                 * */
                case '0':
                    if (hashMap.containsKey("SALENO")) {
                        byte[] saleNo = hashMap.get("SALENO").getBytes();
                        System.arraycopy(saleNo, 0, this.packet, start, saleNo.length);
                        start += saleNo.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case '2':

                    if (hashMap.containsKey("CUPAMT")) {

                        String temp = hashMap.get("CUPAMT");

                        // Strips leading '0' characters at the first non-zero digit: "0001500"
                        // becomes "1500". An all-zero value such as "0000" never reaches the else
                        // branch and is sent unchanged.
                        for (int j = 0; j < temp.length(); j++) {
                            if (temp.charAt(j) == '0') {
                                continue;
                            } else {
                                temp = temp.substring(j);
                                break;
                            }
                        }

                        byte[] cupAmt = temp.getBytes();
                        System.arraycopy(cupAmt, 0, this.packet, start, cupAmt.length);
                        start += cupAmt.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case '4':
                    if (hashMap.containsKey("ISSUER_INFO")) {
                        byte[] issuerInfo = hashMap.get("ISSUER_INFO").getBytes();
                        System.arraycopy(issuerInfo, 0, this.packet, start, issuerInfo.length);
                        start += issuerInfo.length;
                    }
                    this.packet[start++] =Const.CH_FS;
                    break;

                case '8':
                    if (hashMap.containsKey("CHANGENUMBER")) {
                        byte[] changeNumber = hashMap.get("CHANGENUMBER").getBytes();
                        System.arraycopy(changeNumber, 0, this.packet, start, changeNumber.length);
                        start += changeNumber.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'B':
                    if (hashMap.containsKey("PRICE")) {
                        String temp = hashMap.get("PRICE");

                        // Same leading-zero trimming as the CUPAMT case: "000100" is sent as
                        // "100".
                        for (int j = 0; j < temp.length(); j++) {
                            if (temp.charAt(j) == '0') {
                                continue;
                            } else {
                                temp = temp.substring(j);
                                break;
                            }
                        }

                        byte[] price = temp.getBytes();
                        System.arraycopy(price, 0, this.packet, start, price.length);
                        start += price.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                // These codes are always sent with an empty value, whatever the map holds.
                case 'C':
                case 'M':
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 입금 종류 return
                     * */
                case 'D':
                    if (hashMap.containsKey("ACCTTYPE")) {
                        byte[] acctType = hashMap.get("ACCTTYPE").getBytes();
                        System.arraycopy(acctType, 0, this.packet, start, acctType.length);
                        start += acctType.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * CAT id
                     * */
                case 'E':
                    if (hashMap.containsKey("CATID")) {
                        byte[] catID = hashMap.get("CATID").getBytes();
                        System.arraycopy(catID, 0, this.packet, start, catID.length);
                        start += catID.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'O':

                    if (hashMap.containsKey("CUSTID")) {
                        byte[] custID = hashMap.get("CUSTID").getBytes();
                        System.arraycopy(custID, 0, this.packet, start, custID.length);
                        start += custID.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 묵회제시 구분
                     * */
                case 'P':
                    if (hashMap.containsKey("DRAFTCAPTURE")) {
                        byte[] draftCapture = hashMap.get("DRAFTCAPTURE").getBytes();
                        System.arraycopy(draftCapture, 0, this.packet, start, draftCapture.length);
                        start += draftCapture.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'Q':
                    if (hashMap.containsKey("ORIGINDATE")) {
                        byte[] changeNumber = hashMap.get("ORIGINDATE").getBytes();
                        System.arraycopy(changeNumber, 0, this.packet, start, changeNumber.length);
                        start += changeNumber.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 거래수단구분
                     * */
                case 'R':
                    if (hashMap.containsKey("CARDTYPE")) {
                        byte[] cardType = hashMap.get("CARDTYPE").getBytes();
                        System.arraycopy(cardType, 0, this.packet, start, cardType.length);
                        start += cardType.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * tax
                     * */

                case 'S':
                    if (hashMap.containsKey("TAX")) {

                        String temp = hashMap.get("TAX");

                        // Same leading-zero trimming as the amount fields above; an all-zero tax
                        // stays as given.
                        for (int j = 0; j < temp.length(); j++) {
                            if (temp.charAt(j) == '0') {
                                continue;
                            } else {
                                temp = temp.substring(j);
                                break;
                            }
                        }

                        byte[] tax = temp.getBytes();
                        System.arraycopy(tax, 0, this.packet, start, tax.length);
                        start += tax.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 봉사료
                     * */
                case 'T':
                    if (hashMap.containsKey("SERVFEE")) {

                        String temp = hashMap.get("SERVFEE");

                        // Same leading-zero trimming; "0000050" becomes "50".
                        for (int j = 0; j < temp.length(); j++) {
                            if (temp.charAt(j) == '0') {
                                continue;
                            } else {
                                temp = temp.substring(j);
                                break;
                            }
                        }

                        byte[] servFee = temp.getBytes();
                        System.arraycopy(servFee, 0, this.packet, start, servFee.length);
                        start += servFee.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 현금영수증 취소 구분
                     * */
                case 'Y':
                    if (hashMap.containsKey("CASHCANCELFLAG")) {
                        byte[] changeNumber = hashMap.get("CASHCANCELFLAG").getBytes();
                        System.arraycopy(changeNumber, 0, this.packet, start, changeNumber.length);
                        start += changeNumber.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 승인번호
                     * */
                case 'a':
                    if(hashMap.containsKey("APPROVALNO")){

                        byte[] approveNo = hashMap.get("APPROVALNO").getBytes();
                        System.arraycopy(approveNo,0,this.packet,start,approveNo.length);
                        start += approveNo.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     *  Pin query key로 Id Check.
                     * */
                case 'b':
                    if (hashMap.containsKey("PIN/CUS")) {
                        byte[] pin_cus = hashMap.get("PIN/CUS").getBytes();
                        System.arraycopy(pin_cus, 0, this.packet, start, pin_cus.length);
                        start += pin_cus.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     *  Retailer Id
                     * */
                case 'd':
                    if (hashMap.containsKey("RETAILERID")) {
                        byte[] retailerID = hashMap.get("RETAILERID").getBytes();
                        System.arraycopy(retailerID, 0, this.packet, start, retailerID.length);
                        start += retailerID.length;
                    }

                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 선불카드 거래 구분
                     * */
                case 'e':
                    if (hashMap.containsKey("PRESALECARDDIVI")) {

                        byte[] preSaleCard = hashMap.get("PRESALECARDDIVI").getBytes();
                        System.arraycopy(preSaleCard, 0, this.packet, start, preSaleCard.length);
                        start += preSaleCard.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 면세
                     * */
                case 'f':

                    if (hashMap.containsKey("TAXFREE")) {
                        byte[] taxfree = hashMap.get("TAXFREE").getBytes();
                        System.arraycopy(taxfree, 0, this.packet, start, taxfree.length);
                        start += taxfree.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     *    응답 메시지
                     * */
                case 'g':

                    if (hashMap.containsKey("RESPONSEDISPLAY")) {
                        byte[] responseDisplay = hashMap.get("RESPONSEDISPLAY").getBytes();
                        System.arraycopy(responseDisplay, 0, this.packet, start, responseDisplay.length);
                        start += responseDisplay.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'h':

                    if (hashMap.containsKey("SEQNO")) {
                        byte[] seqNO = hashMap.get("SEQNO").getBytes();
                        System.arraycopy(seqNO, 0, this.packet, start, seqNO.length);
                        start += seqNO.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'j':

                    if (hashMap.containsKey("CREDITMONTH")) {
                        byte[] creditmonth = hashMap.get("CREDITMONTH").getBytes();
                        System.arraycopy(creditmonth, 0, this.packet, start, creditmonth.length);
                        start += creditmonth.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * reader authentication
                     * */
                case 'n':

                    if (hashMap.containsKey("REDERAUTHNUMBER")) {
                        byte[] readerAuthName = hashMap.get("REDERAUTHNUMBER").getBytes();
                        System.arraycopy(readerAuthName, 0, this.packet, start, readerAuthName.length);
                        start += readerAuthName.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 카드 발행사 명
                     * */
                case 'p':

                    if (hashMap.containsKey("CARDNAME")) {
                        byte[] cardName = hashMap.get("CARDNAME").getBytes();
                        System.arraycopy(cardName, 0, this.packet, start, cardName.length);
                        start += cardName.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * Track2 data return
                     * */
                case 'q':

                    if (hashMap.containsKey("TRACK2DATA")) {
                        byte[] track2Data = hashMap.get("TRACK2DATA").getBytes();
                        System.arraycopy(track2Data, 0, this.packet, start, track2Data.length);
                        start += track2Data.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 할인정보 (choice 0) 또는 카드 정보 (choice 1)
                     * */
                case 's':

                    // Mirrors the parser: choice 0 sends DISCOUNTDATA and choice 1 sends CARDINFO.
                    // Any other choice sends the 's' code with an empty value.
                    if (choice == 0) {

                        if (hashMap.containsKey("DISCOUNTDATA")) {
                            byte[] discountData = hashMap.get("DISCOUNTDATA").getBytes();
                            System.arraycopy(discountData, 0, this.packet, start, discountData.length);
                            start += discountData.length;

                        }
                    } else if(choice ==1 ) {

                            if (hashMap.containsKey("CARDINFO")) {
                                byte[] cardInfo = hashMap.get("CARDINFO").getBytes();
                                System.arraycopy(cardInfo, 0, this.packet, start, cardInfo.length);
                                start += cardInfo.length;

                            }
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 매입은행 코드
                     * */
                case 't':

                    if (hashMap.containsKey("BUYINGBANKCODE")) {
                        byte[] buyingbankcode = hashMap.get("BUYINGBANKCODE").getBytes();
                        System.arraycopy(buyingbankcode, 0, this.packet, start, buyingbankcode.length);
                        start += buyingbankcode.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 발급사코드
                     * */
                case 'u':

                    if (hashMap.containsKey("ISSUERBANKCODE")) {
                        byte[] issuerbankcode = hashMap.get("ISSUERBANKCODE").getBytes();
                        System.arraycopy(issuerbankcode, 0, this.packet, start, issuerbankcode.length);
                        start += issuerbankcode.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                    /*
                     * 매입사
                     * */
                case 'v':

                    if (hashMap.containsKey("BUYINGBANK")) {
                        byte[] buyingbank = hashMap.get("BUYINGBANK").getBytes();
                        System.arraycopy(buyingbank, 0, this.packet, start, buyingbank.length);
                        start += buyingbank.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'w':

                    if (hashMap.containsKey("NOTICE")) {
                        byte[] noice = hashMap.get("NOTICE").getBytes();
                        System.arraycopy(noice, 0, this.packet, start, noice.length);
                        start += noice.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'x':

                    if (hashMap.containsKey("VWX")) {
                        byte[] vwx = hashMap.get("VWX").getBytes();
                        System.arraycopy(vwx, 0, this.packet, start, vwx.length);
                        start += vwx.length;
                    }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'y':

                    // Uses the first two characters of CODE, as the parser does with data[1..2].
                    // R1 sends MODULEID, and other codes send CARDKIND only when choice is 1.
                    String temp = hashMap.get("CODE").substring(0,2);
                    if(temp.equals("R1")) {

                        if(hashMap.containsKey("MODULEID")) {
                            byte[] moduleID = hashMap.get("MODULEID").getBytes();
                            System.arraycopy(moduleID, 0, this.packet, start, moduleID.length);
                            start += moduleID.length;
                        }
                    } else {
                        // With choice 0, a non-R1 'y' field is always empty even if CARDKIND is
                        // present.
                        if(choice ==1 && hashMap.containsKey("CARDKIND")) {

                              byte[] CARDKIND = hashMap.get("CARDKIND").getBytes();
                              System.arraycopy(CARDKIND, 0, this.packet, start, CARDKIND.length);
                              start += CARDKIND.length;
                        }
                         }
                    this.packet[start++] = Const.CH_FS;
                    break;

                case 'z':

                    if(hashMap.containsKey("SIGNBMPPATH")) {
                        byte[] signPath = hashMap.get("SIGNBMPPATH").getBytes();
                        System.arraycopy(signPath,0,this.packet,start,signPath.length);
                        start += signPath.length;
                    }

                    this.packet[start++] = Const.CH_FS;
                    break;
            }

        }

        // 마지막 구분자를 ETX로 바꾸고 LRC 추가
        this.packet[--start] = Const.CH_ETX;
        // Trace with start = n after the loop: the last FS is at n - 1 and becomes ETX. Then
        // ++start selects index n, and makeLRC receives n, covering bytes 1 through n - 1, which
        // ends at the ETX. The post-increment leaves start at n + 1, the total length. This
        // depends on Java evaluating the left index before the right side.
        this.packet[++start] = makeLRC(this.packet, start++);

        // Copies STX through the LRC byte; buffer bytes past this length are ignored.
        byte[] txPacket = new byte[start];
        System.arraycopy(this.packet, 0, txPacket, 0, start);

        return txPacket;

    }


    /**
     * Computes a check byte by XOR over packet[1] up to packet[length - 1]. The first byte (STX)
     * is excluded and a terminating ETX inside that range is included.
     */
    public static byte makeLRC(byte[] packet, int length) {
        byte lrc = 0;

        // With length 1 or less the loop does not run, and the result is just 0x20.
        for (int idx = 1; idx < length; idx++) {
            lrc = (byte) (packet[idx] ^ lrc);
        }

        // Forces bit 0x20 on, so the check byte is never below 0x20. Example: bytes 0x41 and 0x42
        // XOR to 0x03, and OR 0x20 gives 0x23.
        return (byte) (lrc | 0x20);
    }


}
