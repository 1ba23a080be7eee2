package com.brararen.nxpos.Common;

import android.view.WindowManager;

import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.Approval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.CmmtApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.CmmtPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.FDIKApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.FDIKCATApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.FDIKCATPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.FDIKPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTCApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTCCATApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTCCATPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTCPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetCATApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetCATPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetTRMApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KsnetTRMPinPad;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.NiceApproval;
import com.brararen.nxpos.uacb0uc81cuc5c5ubb34.PinPad;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmPrompt;
import com.brararen.nxpos.event.Am010tbl;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.PsMsgM;
import com.brararen.nxpos.event.XEnum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Envi {
    public static XDictionary Properties= new XDictionary();
    public static XDictionary Cache= new XDictionary();

    public static XDictionary Types= new XDictionary();

    public static XDictionary _notices= new XDictionary();
    public static String _notice="";
    public static int NoticeLevel=0;
    public static int EmergencyLevel=0;
    public static int IsThereEmergencyUpdate=-1;
    public static boolean IsUpdating=false;


    public static class Etc{
        public static class Popup{
            private static XEnum.PopupType PopupInType=XEnum.PopupType.None;
            private static XEnum.PopupType PopupOutType=XEnum.PopupType.SineEase;
            private static XEnum.UseEnum PopupFadeEffect=XEnum.UseEnum.False;
            private static XEnum.UseEnum PopupScaleEffect=XEnum.UseEnum.False;
            private static XEnum.PopupFrom PopupFrom=XEnum.PopupFrom.Bottom;
            private static XEnum.PopupFlipEffect PopupFlipEffect=XEnum.PopupFlipEffect.None;
            private static double PopupDuration=100;

            public static XEnum.PopupType getPopupInType(){
                return PopupInType;
            }

            public static void setPopupInType(XEnum.PopupType value){
                PopupInType=value;
                Cache.Add("Etc.Popup.PopupInType", PopupInType);
            }

            public static XEnum.PopupType getPopupOutType(){
                return PopupOutType;
            }

            public static void setPopupOutType(XEnum.PopupType value){
                PopupOutType=value;
                Cache.Add("Etc.Popup.PopupOutType", PopupOutType);
            }

            public static XEnum.UseEnum getPopupFadeEffect(){
                return PopupFadeEffect;
            }

            public static void setPopupFadeEffect(XEnum.UseEnum value){
                PopupFadeEffect=value;
                Cache.Add("Etc.Popup.PopupFadeEffect", PopupFadeEffect);
            }

            public static XEnum.UseEnum getPopupScaleEffect(){
                return PopupScaleEffect;
            }

            public static void setPopupScaleEffect(XEnum.UseEnum value){
                PopupScaleEffect=value;
                Cache.Add("Etc.Popup.PopupScaleEffect", PopupScaleEffect);
            }

            public static XEnum.PopupFrom getPopupFrom(){
                return PopupFrom;
            }

            public static void setPopupFrom(XEnum.PopupFrom value){
                PopupFrom=value;
                Cache.Add("Etc.Popup.PopupFrom", PopupFrom);
            }

            public static XEnum.PopupFlipEffect getPopupFlipEffect(){
                return PopupFlipEffect;
            }

            public static void setPopupFlipEffect(XEnum.PopupFlipEffect value){
                PopupFlipEffect=value;
                Cache.Add("Etc.Popup.PopupFlipEffect", PopupFlipEffect);
            }

            public static double getPopupDuration(){
                return PopupDuration;
            }

            public static void setPopupDuration(double value){
                PopupDuration=value;
                Cache.Add("Etc.Popup.PopupDuration", PopupDuration);
            }

        }

        public static class Basic{
            private static XEnum.UseEnum UseSoftKeyboard=XEnum.UseEnum.True;
            private static XEnum.UseEnum UseScreenLock=XEnum.UseEnum.False;
            private static XEnum.UseEnum UseWifiToSerial=XEnum.UseEnum.True;
            private static String HostIPAddress= "";
            private static XEnum.Orientation Orientation=XEnum.Orientation.Landscape;
            private static XEnum.Resolution Resolution=XEnum.Resolution.F1024;
            private static double FontScale=105;

            public static XEnum.UseEnum getUseSoftKeyboard(){
                return UseSoftKeyboard;
            }

            public static void setUseSoftKeyboard(XEnum.UseEnum value){
                UseSoftKeyboard=value;
                Cache.Add("Etc.Basic.UseSoftKeyboard", UseSoftKeyboard);
            }

            public static XEnum.UseEnum getUseScreenLock(){
                return UseScreenLock;
            }

            public static void setUseScreenLock(XEnum.UseEnum value){
                UseScreenLock=value;
                Cache.Add("Etc.Basic.UseScreenLock", UseScreenLock);
            }

            public static XEnum.UseEnum getUseWifiToSerial(){
                return UseWifiToSerial;
            }

            public static void setUseWifiToSerial(XEnum.UseEnum value){
                UseWifiToSerial=value;
                Cache.Add("Etc.Basic.UseWifiToSerial", UseWifiToSerial);
            }

            public static String getHostIPAddress(){
                return HostIPAddress;
            }

            public static void setHostIPAddress(String value){
                HostIPAddress=value;
                Cache.Add("Etc.Basic.HostIPAddress", HostIPAddress);
            }

            public static XEnum.Orientation getOrientation(){
                return Orientation;
            }

            public static void setOrientation(XEnum.Orientation value){
                Orientation=value;
                Cache.Add("Etc.Basic.Orientation", Orientation);
            }

            public static XEnum.Resolution getResolution(){
                return Resolution;
            }

            public static void setResolution(XEnum.Resolution value){
                Resolution=value;
                Cache.Add("Etc.Basic.Resolution", Resolution);
            }

            public static double getFontScale(){
                return FontScale;
            }

            public static void setFontScale(double value){
                FontScale=value;
                Cache.Add("Etc.Basic.FontScale", FontScale);
            }

        }

        public static class License{
            private static String DEVICEID="";
            private static double DemoPeriod=7;
            private static double DemoCount=210;

            public static String getDEVICEID(){
                return DEVICEID;
            }

            public static void setDEVICEID(String value){
                DEVICEID=value;
                Cache.Add("Etc.License.DEVICEID", DEVICEID);
            }

            public static double getDemoPeriod(){
                return DemoPeriod;
            }

            public static void setDemoPeriod(double value){
                DemoPeriod=value;
                Cache.Add("Etc.License.DemoPeriod", DemoPeriod);
            }

            public static double getDemoCount(){
                return DemoCount;
            }

            public static void setDemoCount(double value){
                DemoCount=value;
                Cache.Add("Etc.License.DemoCount", DemoCount);
            }

        }

    }

    public static class Device{
        public static class Cdp{
            private static XEnum.UseEnum Use=XEnum.UseEnum.False;
            private static String IPAddress= "";
            private static String URL= "";

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.Cdp.Use", Use);
            }

            public static String getIPAddress(){
                return IPAddress;
            }

            public static void setIPAddress(String value){
                IPAddress=value;
                Cache.Add("Device.Cdp.IPAddress", IPAddress);
            }

            public static String getURL(){
                return URL;
            }

            public static void setURL(String value){
                URL=value;
                Cache.Add("Device.Cdp.URL", URL);
            }

        }

        public static class Signpad{
            private static XEnum.UseEnum Use=XEnum.UseEnum.False;
            private static XEnum.VanEnum Model=XEnum.VanEnum.FDIK;
            private static XEnum.PortEnum Port=XEnum.PortEnum.COM5;
            private static XEnum.BpsEnum Bps= XEnum.BpsEnum.BPS19200;

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.Signpad.Use", Use);
            }

            public static XEnum.VanEnum getModel(){
                return Model;
            }

            public static void setModel(XEnum.VanEnum value){
                Model=value;
                Cache.Add("Device.Signpad.Model", Model);
            }

            public static XEnum.PortEnum getPort(){
                return Port;
            }

            public static void setPort(XEnum.PortEnum value){
                Port=value;
                Cache.Add("Device.Signpad.Port", Port);
            }

            public static XEnum.BpsEnum getBps(){
                return Bps;
            }

            public static void setBps(XEnum.BpsEnum value){
                Bps=value;
                Cache.Add("Device.Signpad.Bps", Bps);
            }

        }

        public static class POSScale{
            private static XEnum.UseEnum Use=XEnum.UseEnum.False;
            private static XEnum.ScaleInterface Model=XEnum.ScaleInterface.SERIAL;
            private static String Blank3= "";
            private static String UDPIPAddress= "";
            private static double UDPPort=81;
            private static XEnum.PortEnum Port=XEnum.PortEnum.COM4;
            private static XEnum.BpsEnum Bps=XEnum.BpsEnum.BPS9600;
            private static double CorRight=2.226;
            private static double InitRight=368.15;
            private static double MarginOfError=10;

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.POSScale.Use", Use);
            }

            public static XEnum.ScaleInterface getModel(){
                return Model;
            }

            public static void setModel(XEnum.ScaleInterface value){
                Model=value;
                Cache.Add("Device.POSScale.Model", Model);
            }

            public static String getBlank3(){
                return Blank3;
            }

            public static void setBlank3(String value){
                Blank3=value;
                Cache.Add("Device.POSScale.Blank3", Blank3);
            }

            public static String getUDPIPAddress(){
                return UDPIPAddress;
            }

            public static void setUDPIPAddress(String value){
                UDPIPAddress=value;
                Cache.Add("Device.POSScale.UDPIPAddress", UDPIPAddress);
            }

            public static double getUDPPort(){
                return UDPPort;
            }

            public static void setUDPPort(double value){
                UDPPort=value;
                Cache.Add("Device.POSScale.UDPPort", UDPPort);
            }

            public static XEnum.PortEnum getPort(){
                return Port;
            }

            public static void setPort(XEnum.PortEnum value){
                Port=value;
                Cache.Add("Device.POSScale.Port", Port);
            }

            public static XEnum.BpsEnum getBps(){
                return Bps;
            }

            public static void setBps(XEnum.BpsEnum value){
                Bps=value;
                Cache.Add("Device.POSScale.Bps", Bps);
            }

            public static double getCorRight(){
                return CorRight;
            }

            public static void setCorRight(double value){
                CorRight=value;
                Cache.Add("Device.POSScale.CorRight", CorRight);
            }

            public static double getInitRight(){
                return InitRight;
            }

            public static void setInitRight(double value){
                InitRight=value;
                Cache.Add("Device.POSScale.InitRight", InitRight);
            }

            public static double getMarginOfError(){
                return MarginOfError;
            }

            public static void setMarginOfError(double value){
                MarginOfError=value;
                Cache.Add("Device.POSScale.MarginOfError", MarginOfError);
            }

        }

        public static class FixScanner{
            private static XEnum.UseEnum Use=XEnum.UseEnum.False;
            private static XEnum.InterfaceEnum Model=XEnum.InterfaceEnum.SERIAL;
            private static XEnum.PortEnum Port=XEnum.PortEnum.COM3;
            private static XEnum.BpsEnum Bps=XEnum.BpsEnum.BPS19200;
            private static double Prefix=0;
            private static double Suffix=0;
            private static double IntervalLimit=120;

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.FixScanner.Use", Use);
            }

            public static XEnum.InterfaceEnum getModel(){
                return Model;
            }

            public static void setModel(XEnum.InterfaceEnum value){
                Model=value;
                Cache.Add("Device.FixScanner.Model", Model);
            }

            public static XEnum.PortEnum getPort(){
                return Port;
            }

            public static void setPort(XEnum.PortEnum value){
                Port=value;
                Cache.Add("Device.FixScanner.Port", Port);
            }

            public static XEnum.BpsEnum getBps(){
                return Bps;
            }

            public static void setBps(XEnum.BpsEnum value){
                Bps=value;
                Cache.Add("Device.FixScanner.Bps", Bps);
            }

            public static double getPrefix(){
                return Prefix;
            }

            public static void setPrefix(double value){
                Prefix=value;
                Cache.Add("Device.FixScanner.Prefix", Prefix);
            }

            public static double getSuffix(){
                return Suffix;
            }

            public static void setSuffix(double value){
                Suffix=value;
                Cache.Add("Device.FixScanner.Suffix", Suffix);
            }

            public static double getIntervalLimit(){
                return IntervalLimit;
            }

            public static void setIntervalLimit(double value){
                IntervalLimit=value;
                Cache.Add("Device.FixScanner.IntervalLimit", IntervalLimit);
            }

        }

        public static class Scanner{
            private static XEnum.UseEnum Use=XEnum.UseEnum.True;
            private static XEnum.InterfaceEnum Model=XEnum.InterfaceEnum.WEDGE;
            private static XEnum.PortEnum Port=XEnum.PortEnum.COM2;
            private static XEnum.BpsEnum Bps=XEnum.BpsEnum.BPS19200;
            private static String Prefix= "";
            private static String Suffix= "";
            private static double IntervalLimit=120;

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.Scanner.Use", Use);
            }

            public static XEnum.InterfaceEnum getModel(){
                return Model;
            }

            public static void setModel(XEnum.InterfaceEnum value){
                Model=value;
                Cache.Add("Device.Scanner.Model", Model);
            }

            public static XEnum.PortEnum getPort(){
                return Port;
            }

            public static void setPort(XEnum.PortEnum value){
                Port=value;
                Cache.Add("Device.Scanner.Port", Port);
            }

            public static XEnum.BpsEnum getBps(){
                return Bps;
            }

            public static void setBps(XEnum.BpsEnum value){
                Bps=value;
                Cache.Add("Device.Scanner.Bps", Bps);
            }

            public static String getPrefix(){
                return Prefix;
            }

            public static void setPrefix(String value){
                Prefix=value;
                Cache.Add("Device.Scanner.Prefix", Prefix);
            }

            public static String getSuffix(){
                return Suffix;
            }

            public static void setSuffix(String value){
                Suffix=value;
                Cache.Add("Device.Scanner.Suffix", Suffix);
            }

            public static double getIntervalLimit(){
                return IntervalLimit;
            }

            public static void setIntervalLimit(double value){
                IntervalLimit=value;
                Cache.Add("Device.Scanner.IntervalLimit", IntervalLimit);
            }

        }

        public static class Printer{
            private static XEnum.UseEnum Use=XEnum.UseEnum.True;
            private static XEnum.PrinterTypeEnum Model=XEnum.PrinterTypeEnum.EPSON;
            private static XEnum.PortEnum Port=XEnum.PortEnum.COM1;
            private static XEnum.BpsEnum Bps=XEnum.BpsEnum.BPS19200;
            private static String Image= "";
            private static String IPAddress= "";

            public static XEnum.UseEnum getUse(){
                return Use;
            }

            public static void setUse(XEnum.UseEnum value){
                Use=value;
                Cache.Add("Device.Printer.Use", Use);
            }

            public static XEnum.PrinterTypeEnum getModel(){
                return Model;
            }

            public static void setModel(XEnum.PrinterTypeEnum value){
                Model=value;
                Cache.Add("Device.Printer.Model", Model);
            }

            public static XEnum.PortEnum getPort(){
                return Port;
            }

            public static void setPort(XEnum.PortEnum value){
                Port=value;
                Cache.Add("Device.Printer.Port", Port);
            }

            public static XEnum.BpsEnum getBps(){
                return Bps;
            }

            public static void setBps(XEnum.BpsEnum value){
                Bps=value;
                Cache.Add("Device.Printer.Bps", Bps);
            }

            public static String getImage(){
                return Image;
            }

            public static void setImage(String value){
                Image=value;
                Cache.Add("Device.Printer.Image", Image);
            }

            public static String getIPAddress(){
                return IPAddress;
            }

            public static void setIPAddress(String value){
                IPAddress=value;
                Cache.Add("Device.Printer.IPAddress", IPAddress);
            }

        }

    }

    public static class Print{
        public static class Receipt{
            private static XEnum.UseEnum On=XEnum.UseEnum.True;
            private static XEnum.UseEnum LogoImage=XEnum.UseEnum.True;
            private static XEnum.BarcodeEnum BarcodeType=XEnum.BarcodeEnum.ITF;
            private static double ColumnCount=42;
            private static double LineSpacing=5;
            private static double CutMargin=0.0;

            public static XEnum.UseEnum getOn(){
                return On;
            }

            public static void setOn(XEnum.UseEnum value){
                On=value;
                Cache.Add("Print.Receipt.On", On);
            }

            public static XEnum.UseEnum getLogoImage(){
                return LogoImage;
            }

            public static void setLogoImage(XEnum.UseEnum value){
                LogoImage=value;
                Cache.Add("Print.Receipt.LogoImage", LogoImage);
            }

            public static XEnum.BarcodeEnum getBarcodeType(){
                return BarcodeType;
            }

            public static void setBarcodeType(XEnum.BarcodeEnum value){
                BarcodeType=value;
                Cache.Add("Print.Receipt.BarcodeType", BarcodeType);
            }

            public static double getColumnCount(){
                return ColumnCount;
            }

            public static void setColumnCount(double value){
                ColumnCount=value;
                Cache.Add("Print.Receipt.ColumnCount", ColumnCount);
            }

            public static double getLineSpacing(){
                return LineSpacing;
            }

            public static void setLineSpacing(double value){
                LineSpacing=value;
                Cache.Add("Print.Receipt.LineSpacing", LineSpacing);
            }

            public static double getCutMargin(){
                return CutMargin;
            }

            public static void setCutMargin(double value){
                CutMargin=value;
                Cache.Add("Print.Receipt.CutMargin", CutMargin);
            }

        }

    }

    public static class Comm{
        public static class CommModule{
            private static XEnum.CommModuleType Type=XEnum.CommModuleType.NativeSocket;

            public static XEnum.CommModuleType getType(){
                return Type;
            }

            public static void setType(XEnum.CommModuleType value){
                Type=value;
                Cache.Add("Comm.CommModule.Type", Type);
            }

        }

        public static class Van{
            private static XEnum.VanEnum Id=XEnum.VanEnum.TEST;
            private static String IPAddress= "";
            private static double Port=7588;
            private static XEnum.UseEnum AutoTax=XEnum.UseEnum.False;
            private static String Termid= "";
            private static String GiftTermid= "";
            private static String SerialNo= "";

            public static XEnum.VanEnum getId(){
                return Id;
            }

            public static void setId(XEnum.VanEnum value){
                Id=value;
                Cache.Add("Comm.Van.Id", Id);
            }

            public static String getIPAddress(){
                return IPAddress;
            }

            public static void setIPAddress(String value){
                IPAddress=value;
                Cache.Add("Comm.Van.IPAddress", IPAddress);
            }

            public static double getPort(){
                return Port;
            }

            public static void setPort(double value){
                Port=value;
                Cache.Add("Comm.Van.Port", Port);
            }

            public static XEnum.UseEnum getAutoTax(){
                return AutoTax;
            }

            public static void setAutoTax(XEnum.UseEnum value){
                AutoTax=value;
                Cache.Add("Comm.Van.AutoTax", AutoTax);
            }

            public static String getTermid(){
                return Termid;
            }

            public static void setTermid(String value){
                Termid=value;
                Cache.Add("Comm.Van.Termid", Termid);
            }

            public static String getGiftTermid(){
                return GiftTermid;
            }

            public static void setGiftTermid(String value){
                GiftTermid=value;
                Cache.Add("Comm.Van.GiftTermid", GiftTermid);
            }

            public static String getSerialNo(){
                return SerialNo;
            }

            public static void setSerialNo(String value){
                SerialNo=value;
                Cache.Add("Comm.Van.SerialNo", SerialNo);
            }

        }

        public static class Timeout{
            private static double Connect=5;
            private static double Recieve=15;
            private static double Credit=10;

            public static double getConnect(){
                return Connect;
            }

            public static void setConnect(double value){
                Connect=value;
                Cache.Add("Comm.Timeout.Connect", Connect);
            }

            public static double getRecieve(){
                return Recieve;
            }

            public static void setRecieve(double value){
                Recieve=value;
                Cache.Add("Comm.Timeout.Recieve", Recieve);
            }

            public static double getCredit(){
                return Credit;
            }

            public static void setCredit(double value){
                Credit=value;
                Cache.Add("Comm.Timeout.Credit", Credit);
            }

        }

        public static class Server{
            private static String Context= "nxposds";
            private static XEnum.ServerModeEnum ServerMode=XEnum.ServerModeEnum.Dev;
            private static String Blank1= "";
            private static String Ip= "pos-server.example";
            private static double Port=9000;
            private static String Blank2= "";
            private static String FtpIp= "pos-server.example";
            private static double FtpPort=5900;

            public static String getContext(){
                return Context;
            }

            public static void setContext(String value){
                Context=value;
                Cache.Add("Comm.Server.Context", Context);
            }

            public static XEnum.ServerModeEnum getServerMode(){
                return ServerMode;
            }

            public static void setServerMode(XEnum.ServerModeEnum value){
                ServerMode=value;
                Cache.Add("Comm.Server.ServerMode", ServerMode);
            }

            public static String getBlank1(){
                return Blank1;
            }

            public static void setBlank1(String value){
                Blank1=value;
                Cache.Add("Comm.Server.Blank1", Blank1);
            }

            public static String getIp(){
                return Ip;
            }

            public static void setIp(String value){
                Ip=value;
                Cache.Add("Comm.Server.Ip", Ip);
            }

            public static double getPort(){
                return Port;
            }

            public static void setPort(double value){
                Port=value;
                Cache.Add("Comm.Server.Port", Port);
            }

            public static String getBlank2(){
                return Blank2;
            }

            public static void setBlank2(String value){
                Blank2=value;
                Cache.Add("Comm.Server.Blank2", Blank2);
            }

            public static String getFtpIp(){
                return FtpIp;
            }

            public static void setFtpIp(String value){
                FtpIp=value;
                Cache.Add("Comm.Server.FtpIp", FtpIp);
            }

            public static double getFtpPort(){
                return FtpPort;
            }

            public static void setFtpPort(double value){
                FtpPort=value;
                Cache.Add("Comm.Server.FtpPort", FtpPort);
            }

        }

    }

    public static class Basic{
        public static class Program{
            private static XEnum.MainInterfaceEnum MainInterface=XEnum.MainInterfaceEnum.Touch;
            private static XEnum.UseEnum Topmost=XEnum.UseEnum.False;
            private static XEnum.UseEnum Positioning=XEnum.UseEnum.True;
            private static XEnum.TaskbarEnum HideTaskbar=XEnum.TaskbarEnum.False;
            private static XEnum.StartupEnum AutoStartup=XEnum.StartupEnum.True;
            private static XEnum.UseEnum DebugMode=XEnum.UseEnum.False;
            private static double ScannerAlpha=0.1;
            private static XEnum.UseEnum KeyboardHook=XEnum.UseEnum.True;
            private static XEnum.UseEnum UseCalendarControl=XEnum.UseEnum.False;
            private static XEnum.UseEnum ShadowEffect=XEnum.UseEnum.True;
            private static XEnum.UseEnum TTS=XEnum.UseEnum.False;

            public static XEnum.MainInterfaceEnum getMainInterface(){
                return MainInterface;
            }

            public static void setMainInterface(XEnum.MainInterfaceEnum value){
                MainInterface=value;
                Cache.Add("Basic.Program.MainInterface", MainInterface);
            }

            public static XEnum.UseEnum getTopmost(){
                return Topmost;
            }

            public static void setTopmost(XEnum.UseEnum value){
                Topmost=value;
                Cache.Add("Basic.Program.Topmost", Topmost);
            }

            public static XEnum.UseEnum getPositioning(){
                return Positioning;
            }

            public static void setPositioning(XEnum.UseEnum value){
                Positioning=value;
                Cache.Add("Basic.Program.Positioning", Positioning);
            }

            public static XEnum.TaskbarEnum getHideTaskbar(){
                return HideTaskbar;
            }

            public static void setHideTaskbar(XEnum.TaskbarEnum value){
                HideTaskbar=value;
                Cache.Add("Basic.Program.HideTaskbar", HideTaskbar);
            }

            public static XEnum.StartupEnum getAutoStartup(){
                return AutoStartup;
            }

            public static void setAutoStartup(XEnum.StartupEnum value){
                AutoStartup=value;
                Cache.Add("Basic.Program.AutoStartup", AutoStartup);
            }

            public static XEnum.UseEnum getDebugMode(){
                return DebugMode;
            }

            public static void setDebugMode(XEnum.UseEnum value){
                DebugMode=value;
                Cache.Add("Basic.Program.DebugMode", DebugMode);
            }

            public static double getScannerAlpha(){
                return ScannerAlpha;
            }

            public static void setScannerAlpha(double value){
                ScannerAlpha=value;
                Cache.Add("Basic.Program.ScannerAlpha", ScannerAlpha);
            }

            public static XEnum.UseEnum getKeyboardHook(){
                return KeyboardHook;
            }

            public static void setKeyboardHook(XEnum.UseEnum value){
                KeyboardHook=value;
                Cache.Add("Basic.Program.KeyboardHook", KeyboardHook);
            }

            public static XEnum.UseEnum getUseCalendarControl(){
                return UseCalendarControl;
            }

            public static void setUseCalendarControl(XEnum.UseEnum value){
                UseCalendarControl=value;
                Cache.Add("Basic.Program.UseCalendarControl", UseCalendarControl);
            }

            public static XEnum.UseEnum getShadowEffect(){
                return ShadowEffect;
            }

            public static void setShadowEffect(XEnum.UseEnum value){
                ShadowEffect=value;
                Cache.Add("Basic.Program.ShadowEffect", ShadowEffect);
            }

            public static XEnum.UseEnum getTTS(){
                return TTS;
            }

            public static void setTTS(XEnum.UseEnum value){
                TTS=value;
                Cache.Add("Basic.Program.TTS", TTS);
            }

        }

        public static class Log{
            private static XEnum.UseEnum Key=XEnum.UseEnum.True;
            private static XEnum.UseEnum Item=XEnum.UseEnum.True;
            private static XEnum.UseEnum Trxn=XEnum.UseEnum.True;
            private static XEnum.UseEnum Device=XEnum.UseEnum.True;

            public static XEnum.UseEnum getKey(){
                return Key;
            }

            public static void setKey(XEnum.UseEnum value){
                Key=value;
                Cache.Add("Basic.Log.Key", Key);
            }

            public static XEnum.UseEnum getItem(){
                return Item;
            }

            public static void setItem(XEnum.UseEnum value){
                Item=value;
                Cache.Add("Basic.Log.Item", Item);
            }

            public static XEnum.UseEnum getTrxn(){
                return Trxn;
            }

            public static void setTrxn(XEnum.UseEnum value){
                Trxn=value;
                Cache.Add("Basic.Log.Trxn", Trxn);
            }

            public static XEnum.UseEnum getDevice(){
                return Device;
            }

            public static void setDevice(XEnum.UseEnum value){
                Device=value;
                Cache.Add("Basic.Log.Device", Device);
            }

        }

        public static class Sale{
            private static String Password= "8100";
            private static String Date= "";
            private static String CloseTimeLimit= "0200";
            private static double ItemLengthMin=1;
            private static double ItemLengthMax=20;
            private static double CustodyLimit=7;
            private static double DcLimit=80;
            private static XEnum.UseEnum UseRgdRsn=XEnum.UseEnum.True;
            private static String MemberNoPrefix= "26";
            private static double MemberNoLength=13;
            private static String DCBarcodePrefix= "98";
            private static double DCBarcodeLength=22;
            private static String ItmCouponPrefix= "53";
            private static double ItmCouponLength=13;
            private static String SetlCouponPrefix= "54";
            private static double SetlCouponLength=13;
            private static String GiftCertPrefix= "55";
            private static double GiftCertLength=15;
            private static String PriceCodePrefix= "20";
            private static String PriceCodeLength= "6";
            private static XEnum.HoldTypeEnum HoldType=XEnum.HoldTypeEnum.Local;
            private static double SIgnAmt=50000;
            private static double PointUseUnit=1;
            private static double NoticePollingPeriod=300;
            private static XEnum.UseEnum UseCashierClose=XEnum.UseEnum.True;
            private static XEnum.UseEnum PartialTab=XEnum.UseEnum.True;
            private static XEnum.SchgAcml SchgAcml=XEnum.SchgAcml.AskEveryTime;
            private static XEnum.UseEnum UseRefund=XEnum.UseEnum.True;
            private static XEnum.UseEnum UseDiscount=XEnum.UseEnum.True;
            private static XEnum.UseEnum UseHold=XEnum.UseEnum.True;
            private static XEnum.DisplayOptEnum AfterTranDisplayOpt=XEnum.DisplayOptEnum.Clear;
            private static double DeliveryPrintQnt=2;
            private static XEnum.UseEnum DeliveryAreaOpt=XEnum.UseEnum.True;
            private static XEnum.RemainderOptEnum RemainderOpt=XEnum.RemainderOptEnum.None;
            private static XEnum.UseEnum Promotion=XEnum.UseEnum.True;
            private static XEnum.MemberEntryOptEnum MemberEntryOpt=XEnum.MemberEntryOptEnum.Pass;

            public static String getPassword(){
                return Password;
            }

            public static void setPassword(String value){
                Password=value;
                Cache.Add("Basic.Sale.Password", Password);
            }

            public static String getDate(){
                return Date;
            }

            public static void setDate(String value){
                Date=value;
                Cache.Add("Basic.Sale.Date", Date);
            }

            public static String getCloseTimeLimit(){
                return CloseTimeLimit;
            }

            public static void setCloseTimeLimit(String value){
                CloseTimeLimit=value;
                Cache.Add("Basic.Sale.CloseTimeLimit", CloseTimeLimit);
            }

            public static double getItemLengthMin(){
                return ItemLengthMin;
            }

            public static void setItemLengthMin(double value){
                ItemLengthMin=value;
                Cache.Add("Basic.Sale.ItemLengthMin", ItemLengthMin);
            }

            public static double getItemLengthMax(){
                return ItemLengthMax;
            }

            public static void setItemLengthMax(double value){
                ItemLengthMax=value;
                Cache.Add("Basic.Sale.ItemLengthMax", ItemLengthMax);
            }

            public static double getCustodyLimit(){
                return CustodyLimit;
            }

            public static void setCustodyLimit(double value){
                CustodyLimit=value;
                Cache.Add("Basic.Sale.CustodyLimit", CustodyLimit);
            }

            public static double getDcLimit(){
                return DcLimit;
            }

            public static void setDcLimit(double value){
                DcLimit=value;
                Cache.Add("Basic.Sale.DcLimit", DcLimit);
            }

            public static XEnum.UseEnum getUseRgdRsn(){
                return UseRgdRsn;
            }

            public static void setUseRgdRsn(XEnum.UseEnum value){
                UseRgdRsn=value;
                Cache.Add("Basic.Sale.UseRgdRsn", UseRgdRsn);
            }

            public static String getMemberNoPrefix(){
                return MemberNoPrefix;
            }

            public static void setMemberNoPrefix(String value){
                MemberNoPrefix=value;
                Cache.Add("Basic.Sale.MemberNoPrefix", MemberNoPrefix);
            }

            public static double getMemberNoLength(){
                return MemberNoLength;
            }

            public static void setMemberNoLength(double value){
                MemberNoLength=value;
                Cache.Add("Basic.Sale.MemberNoLength", MemberNoLength);
            }

            public static String getDCBarcodePrefix(){
                return DCBarcodePrefix;
            }

            public static void setDCBarcodePrefix(String value){
                DCBarcodePrefix=value;
                Cache.Add("Basic.Sale.DCBarcodePrefix", DCBarcodePrefix);
            }

            public static double getDCBarcodeLength(){
                return DCBarcodeLength;
            }

            public static void setDCBarcodeLength(double value){
                DCBarcodeLength=value;
                Cache.Add("Basic.Sale.DCBarcodeLength", DCBarcodeLength);
            }

            public static String getItmCouponPrefix(){
                return ItmCouponPrefix;
            }

            public static void setItmCouponPrefix(String value){
                ItmCouponPrefix=value;
                Cache.Add("Basic.Sale.ItmCouponPrefix", ItmCouponPrefix);
            }

            public static double getItmCouponLength(){
                return ItmCouponLength;
            }

            public static void setItmCouponLength(double value){
                ItmCouponLength=value;
                Cache.Add("Basic.Sale.ItmCouponLength", ItmCouponLength);
            }

            public static String getSetlCouponPrefix(){
                return SetlCouponPrefix;
            }

            public static void setSetlCouponPrefix(String value){
                SetlCouponPrefix=value;
                Cache.Add("Basic.Sale.SetlCouponPrefix", SetlCouponPrefix);
            }

            public static double getSetlCouponLength(){
                return SetlCouponLength;
            }

            public static void setSetlCouponLength(double value){
                SetlCouponLength=value;
                Cache.Add("Basic.Sale.SetlCouponLength", SetlCouponLength);
            }

            public static String getGiftCertPrefix(){
                return GiftCertPrefix;
            }

            public static void setGiftCertPrefix(String value){
                GiftCertPrefix=value;
                Cache.Add("Basic.Sale.GiftCertPrefix", GiftCertPrefix);
            }

            public static double getGiftCertLength(){
                return GiftCertLength;
            }

            public static void setGiftCertLength(double value){
                GiftCertLength=value;
                Cache.Add("Basic.Sale.GiftCertLength", GiftCertLength);
            }

            public static String getPriceCodePrefix(){
                return PriceCodePrefix;
            }

            public static void setPriceCodePrefix(String value){
                PriceCodePrefix=value;
                Cache.Add("Basic.Sale.PriceCodePrefix", PriceCodePrefix);
            }

            public static String getPriceCodeLength(){
                return PriceCodeLength;
            }

            public static void setPriceCodeLength(String value){
                PriceCodeLength=value;
                Cache.Add("Basic.Sale.PriceCodeLength", PriceCodeLength);
            }

            public static XEnum.HoldTypeEnum getHoldType(){
                return HoldType;
            }

            public static void setHoldType(XEnum.HoldTypeEnum value){
                HoldType=value;
                Cache.Add("Basic.Sale.HoldType", HoldType);
            }

            public static double getSIgnAmt(){
                return SIgnAmt;
            }

            public static void setSIgnAmt(double value){
                SIgnAmt=value;
                Cache.Add("Basic.Sale.SIgnAmt", SIgnAmt);
            }

            public static double getPointUseUnit(){
                return PointUseUnit;
            }

            public static void setPointUseUnit(double value){
                PointUseUnit=value;
                Cache.Add("Basic.Sale.PointUseUnit", PointUseUnit);
            }

            public static double getNoticePollingPeriod(){
                return NoticePollingPeriod;
            }

            public static void setNoticePollingPeriod(double value){
                NoticePollingPeriod=value;
                Cache.Add("Basic.Sale.NoticePollingPeriod", NoticePollingPeriod);
            }

            public static XEnum.UseEnum getUseCashierClose(){
                return UseCashierClose;
            }

            public static void setUseCashierClose(XEnum.UseEnum value){
                UseCashierClose=value;
                Cache.Add("Basic.Sale.UseCashierClose", UseCashierClose);
            }

            public static XEnum.UseEnum getPartialTab(){
                return PartialTab;
            }

            public static void setPartialTab(XEnum.UseEnum value){
                PartialTab=value;
                Cache.Add("Basic.Sale.PartialTab", PartialTab);
            }

            public static XEnum.SchgAcml getSchgAcml(){
                return SchgAcml;
            }

            public static void setSchgAcml(XEnum.SchgAcml value){
                SchgAcml=value;
                Cache.Add("Basic.Sale.SchgAcml", SchgAcml);
            }

            public static XEnum.UseEnum getUseRefund(){
                return UseRefund;
            }

            public static void setUseRefund(XEnum.UseEnum value){
                UseRefund=value;
                Cache.Add("Basic.Sale.UseRefund", UseRefund);
            }

            public static XEnum.UseEnum getUseDiscount(){
                return UseDiscount;
            }

            public static void setUseDiscount(XEnum.UseEnum value){
                UseDiscount=value;
                Cache.Add("Basic.Sale.UseDiscount", UseDiscount);
            }

            public static XEnum.UseEnum getUseHold(){
                return UseHold;
            }

            public static void setUseHold(XEnum.UseEnum value){
                UseHold=value;
                Cache.Add("Basic.Sale.UseHold", UseHold);
            }

            public static XEnum.DisplayOptEnum getAfterTranDisplayOpt(){
                return AfterTranDisplayOpt;
            }

            public static void setAfterTranDisplayOpt(XEnum.DisplayOptEnum value){
                AfterTranDisplayOpt=value;
                Cache.Add("Basic.Sale.AfterTranDisplayOpt", AfterTranDisplayOpt);
            }

            public static double getDeliveryPrintQnt(){
                return DeliveryPrintQnt;
            }

            public static void setDeliveryPrintQnt(double value){
                DeliveryPrintQnt=value;
                Cache.Add("Basic.Sale.DeliveryPrintQnt", DeliveryPrintQnt);
            }

            public static XEnum.UseEnum getDeliveryAreaOpt(){
                return DeliveryAreaOpt;
            }

            public static void setDeliveryAreaOpt(XEnum.UseEnum value){
                DeliveryAreaOpt=value;
                Cache.Add("Basic.Sale.DeliveryAreaOpt", DeliveryAreaOpt);
            }

            public static XEnum.RemainderOptEnum getRemainderOpt(){
                return RemainderOpt;
            }

            public static void setRemainderOpt(XEnum.RemainderOptEnum value){
                RemainderOpt=value;
                Cache.Add("Basic.Sale.RemainderOpt", RemainderOpt);
            }

            public static XEnum.UseEnum getPromotion(){
                return Promotion;
            }

            public static void setPromotion(XEnum.UseEnum value){
                Promotion=value;
                Cache.Add("Basic.Sale.Promotion", Promotion);
            }

            public static XEnum.MemberEntryOptEnum getMemberEntryOpt(){
                return MemberEntryOpt;
            }

            public static void setMemberEntryOpt(XEnum.MemberEntryOptEnum value){
                MemberEntryOpt=value;
                Cache.Add("Basic.Sale.MemberEntryOpt", MemberEntryOpt);
            }

        }

        public static class Code{
            private static String StrCode= "0001";
            private static String Pos= "9900";
            private static String Biz= "3000000000";

            public static String getStrCode(){
                return StrCode;
            }

            public static void setStrCode(String value){
                StrCode=value;
                Cache.Add("Basic.Code.StrCode", StrCode);
            }

            public static String getPos(){
                return Pos;
            }

            public static void setPos(String value){
                Pos=value;
                Cache.Add("Basic.Code.Pos", Pos);
            }

            public static String getBiz(){
                return Biz;
            }

            public static void setBiz(String value){
                Biz=value;
                Cache.Add("Basic.Code.Biz", Biz);
            }

        }

    }

    public static XDictionary UserInfo= new XDictionary();

    public static String getEmpNo(){
        return UserInfo.Get("emp_no");
    }

    public static void setEmpNo(String value){
        UserInfo.Add("emp_no", value);
    }

    public static String getEmpName(){
        return UserInfo.Get("emp_name");
    }

    public static void setEmpName(String value){
        UserInfo.Add("emp_name", value);
    }

    public static String getPw(){
        return UserInfo.Get("pswrd");
    }

    public static void setPw(String value){
        UserInfo.Add("pswrd", value);
    }

    static String _trscDt="";
    public static String getTrscDt(){
        if(_trscDt.length() == 0){
            _trscDt = DB.Get("TrscDt", Cmf.Yesterday());
        }
        if(_trscDt.length()==0) {
            _trscDt = Cmf.Yesterday();
        }
        return _trscDt;
    }

    public static void setTrscDt(String value){
        if(_trscDt.equals(value)) {
            return;
        }
        _trscDt=value;
        DB.Set("TrscDt",value);
    }

    static String _closeDt="";
    public static String getCloseDt(){
        if(_closeDt.length()==0){
            _closeDt=DB.Get("CloseDt", Cmf.Yesterday());
        }
        return _closeDt;
    }

    public static void setCloseDt(String value){
        if(_closeDt.equals(value))return;
        DB.Set("CloseDt", value);
        _closeDt = value;
    }

    static String _isClosed="";
    public static boolean getIsClosed(){
        if(_isClosed.length()==0){
            _isClosed=DB.Get("IsClosed");
        }
        // the flag is stored as "true"/"false", so a length of 4 means closed
        return getTrscDt().equals(getCloseDt()) && _isClosed.length()==4;
    }

    public static void setIsClosed(boolean value){
        DB.Set("IsClosed", String.valueOf(value));
        _isClosed=String.valueOf(value);
        if(value){
            setCloseDt(getTrscDt());
        }
    }

    public static double _closeLimit=0;
    private static String _closeLimitKey="";
    public static double getCloseLimit(){
        if(Cmf.ToInt(Basic.Sale.CloseTimeLimit)==0){
            return 0;
        }else{
            String closeLimitKey=Envi.getTrscDt() + Basic.Sale.CloseTimeLimit;
            if(_closeLimit==0 || !_closeLimitKey.equals(closeLimitKey)){
                _closeLimitKey=closeLimitKey;
                _closeLimit=(Basic.Sale.getCloseTimeLimit().charAt(0)=='0')?
                    Cmf.ToDouble(Cmf.AddDate(Envi.getTrscDt(), 1) + Basic.Sale.CloseTimeLimit):
                    Cmf.ToDouble(Envi.getTrscDt() + Basic.Sale.CloseTimeLimit);
            }
            return _closeLimit;
        }
    }

    public static String getStrCode(){
        return Basic.Code.StrCode;
    }

    public static void setStrCode(String value){
        Basic.Code.StrCode = value;
    }

    public static String getPosNo(){
        return Basic.Code.Pos;
    }

    public static void setPosNo(String value){
        Basic.Code.Pos = value;
    }

    private static String _repMemberNo="";
    public static  String getRepMemberNo(){
        if(_repMemberNo.length()==0 || _repMemberNo.indexOf(Basic.Sale.MemberNoPrefix)!=0){
            _repMemberNo=Cmf.PadRight(Basic.Sale.MemberNoPrefix, (int)Basic.Sale.MemberNoLength, '0');
        }
        return _repMemberNo;
    }

    public static void setNotices(XDictionary value){
        IsThereEmergencyUpdate=-1;
        NoticeLevel=0;
        EmergencyLevel=0;
        _notices.Clear();
        _notice="";
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        double version=Cmf.ToDouble(dateFormat.format(Cmf.getVersionTime() ));
        double nversion=0;
        for(int j=0;j<value.Count();j++){
            XDictionary row=value.Row(j);
            if(row.Get("alrm_dv_cd").equals("99")){
                nversion = row.Get("noti_ctt", 0.0);
                break;
            }
        }
        for(int j=0;j<value.Count();j++){
            XDictionary row=value.Row(j);
            if(row.Get("alrm_dv_cd").equals("99"))continue;
            if(row.Get("alrm_dv_cd").equals("98")){
                String[] els=row.Get("noti_ctt").split(";", -1);
                if(els.length==2){
                    if(Cmf.IsOneOf(new String[] { els[0], "*", "@", getStrCode() })
                            && Cmf.IsOneOf(new String[] { els[1], "*", "@", getPosNo() }) && version < nversion){
                        IsThereEmergencyUpdate = 0;
                        if(Cmf.IsOneOf(new String[] { "@", els[0], els[1] })){
                            EmergencyLevel=1;
                        }
                    }
                }else if(els.length==3){
                    if(Cmf.IsOneOf(new String[] { els[0], "*", "@", getCorpFg() })
                            && Cmf.IsOneOf(new String[] { els[1], "*", "@", getStrCode() })
                            && Cmf.IsOneOf(new String[] { els[2], "*", "@", getPosNo() }) && version < nversion){
                        IsThereEmergencyUpdate = 0;
                        if(Cmf.IsOneOf(new String[] { "@", els[0], els[1], els[2] })){
                            EmergencyLevel=1;
                        }
                    }
                }
            }else{
                int noticeLevel=(int) row.Get("alrm_dv_cd", 0.0);
                String[] messages = row.Get("noti_ctt").split("\n", -1);

                if(NoticeLevel<noticeLevel){
                    NoticeLevel = noticeLevel;
                }
                for(int i=0; i<messages.length; i++){
                    String message = messages[i];
                    int idx = i;
                    _notices.Add(_notices.RandomKey(), new XDictionary(){{
                        Add("line", (idx==0 ? "\u25b6" : "") + message.trim() + (noticeLevel==30 ? "\u000fPoint5" : noticeLevel==20 ? "\u000fCancel" : ""));
                    }});
                    _notice += message.trim() + "\n";
                }
                _notices.Add(_notices.RandomKey(), new XDictionary(){{
                    Add("line", "");
                }});
                _notice += "\n";
            }
        }
    }

    public static XDictionary getNotices(){
        return _notices;
    }

    public static String getCorpFg(){
        return UserInfo.Get("corp_fg");
    }

    public static boolean getIsAdmin(){
        return UserInfo.Get("emp_no").equals("admin");
    }

    public static XDictionary getSessionInfo(){
        return new XDictionary(){{
            Add("str_code", Envi.getStrCode());
            Add("corp_fg", Envi.getCorpFg());
            Add("pos_no", Envi.getPosNo());
            Add("trsc_dt", Envi.getTrscDt());
            Add("emp_no", Envi.getEmpNo());
        }};
    }

    private static ArrayList<String> _priceCodePrefix=new ArrayList<>();
    public static ArrayList<String> getPriceCodePrefix(){
        if(_priceCodePrefix.size()==0){
            for(String e : Basic.Sale.PriceCodePrefix.split(",", -1)){
                _priceCodePrefix.add(e);
            }
        }
        return _priceCodePrefix;
    }

    private static ArrayList<Integer> _priceCodeLength=new ArrayList<>();
    public static ArrayList<Integer> getPriceCodeLength(){
        if(_priceCodeLength.size()==0){
            for(String e :Basic.Sale.PriceCodeLength.split(",", -1)){
                _priceCodeLength.add(Cmf.ToInt(e));
            }
        }
        return _priceCodeLength;
    }


    private static boolean _receiptOn=true;
    public static boolean getReceiptOn(){
        return _receiptOn;
    }

    public static void setReceiptOn(boolean value){
        _receiptOn=value;
    }

    private static boolean _deliveryOn = false;
    public static boolean getDeliveryOn(){
        return _deliveryOn;
    }

    public static void setDeliveryOn(boolean value){
        _deliveryOn = value;
    }

    private static Approval _van=null;
    public static Approval getVan(){
        if(_van == null || !_van.getId().equals(Cmf.GetXEnumString(Comm.Van.getId()))){
            if(Comm.Van.Id == XEnum.VanEnum.KSNET){
                _van = new KsnetApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.KSNETCAT){
                _van = new KsnetCATApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.KSNETTRM){
                _van = new KsnetTRMApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.NICE){
                _van = new NiceApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.CMMT){
                _van = new CmmtApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.FDIKCAT){
                _van = new FDIKCATApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.KFTC){
                _van = new KFTCApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.KFTCCAT){
                _van = new KFTCCATApproval();
            }else if(Comm.Van.Id == XEnum.VanEnum.FDIK){
                _van = new FDIKApproval();
            }else{
                _van = new Approval();
            }
        }
        return _van;
    }

    private static PinPad _pinPad=null;
    public static PinPad getPinPad(){
        if(_pinPad == null || !_pinPad.getId().equals(Cmf.GetXEnumString(Device.Signpad.Model))){
            if(Device.Signpad.Model == XEnum.VanEnum.CMMT){
                _pinPad = new CmmtPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.FDIKCAT){
                _pinPad = new FDIKCATPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.KFTCCAT){
                _pinPad = new KFTCCATPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.KSNETCAT){
                _pinPad = new KsnetCATPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.KSNETTRM){
                _pinPad = new KsnetTRMPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.FDIK){
                _pinPad = new FDIKPinPad();
            }else if(Device.Signpad.Model == XEnum.VanEnum.KFTC){
                _pinPad = new KFTCPinPad();
            }else{
                _pinPad = new PinPad();
            }
        }
        return _pinPad;
    }

    public static PsMsgM VouMsgM=new PsMsgM();
    public static Am010tbl StorM=new Am010tbl();

    public static double[] TrscSeqNo=new double[] { 1,1,1,1,1,1,1,1,1,1 };



    public static boolean VerifyPassword(){
        return FrmPrompt.Show("비밀번호입력", null,
        new FrmPrompt.EnterProc() {
                @Override
                public boolean Run(String cmd, final FrmPrompt frm) {
                    if(!cmd.equals("enter")) return false;
                    if(frm.grp.Get("password").equals(Basic.Sale.getPassword())) {
                        return true;
                    }
                    frm.setStatusText("비밀번호가 틀렸습니다.");
                    return false;
                }
            },
            "[{name:'비밀번호', font:18, height:50},{alias:'password', type:'password', editable:'true'}]",
            null);
    }
    public static void Load(Object... dic){
        if(dic.length==0){
            String json="";
            try {
                json=Cmf.ReadAllText(com.brararen.nxpos.Common.Device.RootPath + "/config.jsn");
            }catch(Exception ex){
            }
            Cache=Cmf.ToDictionary(json);
        }else{
            Cache=Cmf.ToDictionary(dic);
        }

        Basic.Code.setStrCode(Cache.Get("Basic.Code.StrCode", "0001"));
        Basic.Code.setPos(Cache.Get("Basic.Code.Pos", "9900"));
        Basic.Code.setBiz(Cache.Get("Basic.Code.Biz", "3000000000"));
        Basic.Sale.setPassword(Cache.Get("Basic.Sale.Password", "8100"));
        Basic.Sale.setDate(Cache.Get("Basic.Sale.Date", ""));
        Basic.Sale.setCloseTimeLimit(Cache.Get("Basic.Sale.CloseTimeLimit", "0200"));
        Basic.Sale.setItemLengthMin(Cache.Get("Basic.Sale.ItemLengthMin", 1.0));
        Basic.Sale.setItemLengthMax(Cache.Get("Basic.Sale.ItemLengthMax", 20.0));
        Basic.Sale.setCustodyLimit(Cache.Get("Basic.Sale.CustodyLimit", 7.0));
        Basic.Sale.setDcLimit(Cache.Get("Basic.Sale.DcLimit", 80.0));
        Basic.Sale.setUseRgdRsn(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.UseRgdRsn", XEnum.UseEnum.True.Value)));
        Basic.Sale.setMemberNoPrefix(Cache.Get("Basic.Sale.MemberNoPrefix", "26"));
        Basic.Sale.setMemberNoLength(Cache.Get("Basic.Sale.MemberNoLength", 13.0));
        Basic.Sale.setDCBarcodePrefix(Cache.Get("Basic.Sale.DCBarcodePrefix", "98"));
        Basic.Sale.setDCBarcodeLength(Cache.Get("Basic.Sale.DCBarcodeLength", 22.0));
        Basic.Sale.setItmCouponPrefix(Cache.Get("Basic.Sale.ItmCouponPrefix", "53"));
        Basic.Sale.setItmCouponLength(Cache.Get("Basic.Sale.ItmCouponLength", 13.0));
        Basic.Sale.setSetlCouponPrefix(Cache.Get("Basic.Sale.SetlCouponPrefix", "54"));
        Basic.Sale.setSetlCouponLength(Cache.Get("Basic.Sale.SetlCouponLength", 13.0));
        Basic.Sale.setGiftCertPrefix(Cache.Get("Basic.Sale.GiftCertPrefix", "55"));
        Basic.Sale.setGiftCertLength(Cache.Get("Basic.Sale.GiftCertLength", 15.0));
        Basic.Sale.setPriceCodePrefix(Cache.Get("Basic.Sale.PriceCodePrefix", "20"));
        Basic.Sale.setPriceCodeLength(Cache.Get("Basic.Sale.PriceCodeLength", "6"));
        Basic.Sale.setHoldType(XEnum.HoldTypeEnum.Parse(Cache.Get("Basic.Sale.HoldType", XEnum.HoldTypeEnum.Local.Value)));
        Basic.Sale.setSIgnAmt(Cache.Get("Basic.Sale.SIgnAmt", 50000.0));
        Basic.Sale.setPointUseUnit(Cache.Get("Basic.Sale.PointUseUnit", 1.0));
        Basic.Sale.setNoticePollingPeriod(Cache.Get("Basic.Sale.NoticePollingPeriod", 300.0));
        Basic.Sale.setUseCashierClose(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.UseCashierClose", XEnum.UseEnum.True.Value)));
        Basic.Sale.setPartialTab(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.PartialTab", XEnum.UseEnum.True.Value)));
        Basic.Sale.setSchgAcml(XEnum.SchgAcml.Parse(Cache.Get("Basic.Sale.SchgAcml", XEnum.SchgAcml.AskEveryTime.Value)));
        Basic.Sale.setUseRefund(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.UseRefund", XEnum.UseEnum.True.Value)));
        Basic.Sale.setUseDiscount(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.UseDiscount", XEnum.UseEnum.True.Value)));
        Basic.Sale.setUseHold(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.UseHold", XEnum.UseEnum.True.Value)));
        Basic.Sale.setAfterTranDisplayOpt(XEnum.DisplayOptEnum.Parse(Cache.Get("Basic.Sale.AfterTranDisplayOpt", XEnum.DisplayOptEnum.Clear.Value)));
        Basic.Sale.setDeliveryPrintQnt(Cache.Get("Basic.Sale.DeliveryPrintQnt", 2.0));
        Basic.Sale.setDeliveryAreaOpt(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.DeliveryAreaOpt", XEnum.UseEnum.True.Value)));
        Basic.Sale.setRemainderOpt(XEnum.RemainderOptEnum.Parse(Cache.Get("Basic.Sale.RemainderOpt", XEnum.RemainderOptEnum.None.Value)));
        Basic.Sale.setPromotion(XEnum.UseEnum.Parse(Cache.Get("Basic.Sale.Promotion", XEnum.UseEnum.True.Value)));
        Basic.Sale.setMemberEntryOpt(XEnum.MemberEntryOptEnum.Parse(Cache.Get("Basic.Sale.MemberEntryOpt", XEnum.MemberEntryOptEnum.Pass.Value)));
        Basic.Log.setKey(XEnum.UseEnum.Parse(Cache.Get("Basic.Log.Key", XEnum.UseEnum.True.Value)));
        Basic.Log.setItem(XEnum.UseEnum.Parse(Cache.Get("Basic.Log.Item", XEnum.UseEnum.True.Value)));
        Basic.Log.setTrxn(XEnum.UseEnum.Parse(Cache.Get("Basic.Log.Trxn", XEnum.UseEnum.True.Value)));
        Basic.Log.setDevice(XEnum.UseEnum.Parse(Cache.Get("Basic.Log.Device", XEnum.UseEnum.True.Value)));
        Basic.Program.setMainInterface(XEnum.MainInterfaceEnum.Parse(Cache.Get("Basic.Program.MainInterface", XEnum.MainInterfaceEnum.Touch.Value)));
        Basic.Program.setTopmost(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.Topmost", XEnum.UseEnum.False.Value)));
        Basic.Program.setPositioning(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.Positioning", XEnum.UseEnum.True.Value)));
        Basic.Program.setHideTaskbar(XEnum.TaskbarEnum.Parse(Cache.Get("Basic.Program.HideTaskbar", XEnum.TaskbarEnum.False.Value)));
        Basic.Program.setAutoStartup(XEnum.StartupEnum.Parse(Cache.Get("Basic.Program.AutoStartup", XEnum.StartupEnum.True.Value)));
        Basic.Program.setDebugMode(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.DebugMode", XEnum.UseEnum.False.Value)));
        Basic.Program.setScannerAlpha(Cache.Get("Basic.Program.ScannerAlpha", 0.1));
        Basic.Program.setKeyboardHook(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.KeyboardHook", XEnum.UseEnum.True.Value)));
        Basic.Program.setUseCalendarControl(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.UseCalendarControl", XEnum.UseEnum.False.Value)));
        Basic.Program.setShadowEffect(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.ShadowEffect", XEnum.UseEnum.True.Value)));
        Basic.Program.setTTS(XEnum.UseEnum.Parse(Cache.Get("Basic.Program.TTS", XEnum.UseEnum.False.Value)));
        Comm.Server.setContext(Cache.Get("Comm.Server.Context", "nxposds"));
        Comm.Server.setServerMode(XEnum.ServerModeEnum.Parse(Cache.Get("Comm.Server.ServerMode", XEnum.ServerModeEnum.Dev.Value)));
        Comm.Server.setBlank1(Cache.Get("Comm.Server.Blank1", ""));
        Comm.Server.setIp(Cache.Get("Comm.Server.Ip", "pos-server.example"));
        Comm.Server.setPort(Cache.Get("Comm.Server.Port", 9000.0));
        Comm.Server.setBlank2(Cache.Get("Comm.Server.Blank2", ""));
        Comm.Server.setFtpIp(Cache.Get("Comm.Server.FtpIp", "pos-server.example"));
        Comm.Server.setFtpPort(Cache.Get("Comm.Server.FtpPort", 5900.0));
        Comm.Timeout.setConnect(Cache.Get("Comm.Timeout.Connect", 5.0));
        Comm.Timeout.setRecieve(Cache.Get("Comm.Timeout.Recieve", 15.0));
        Comm.Timeout.setCredit(Cache.Get("Comm.Timeout.Credit", 10.0));
        Comm.Van.setId(XEnum.VanEnum.Parse(Cache.Get("Comm.Van.Id", XEnum.VanEnum.TEST.Value)));
        Comm.Van.setIPAddress(Cache.Get("Comm.Van.IPAddress", ""));
        Comm.Van.setPort(Cache.Get("Comm.Van.Port", 7588.0));
        Comm.Van.setAutoTax(XEnum.UseEnum.Parse(Cache.Get("Comm.Van.AutoTax", XEnum.UseEnum.False.Value)));
        Comm.Van.setTermid(Cache.Get("Comm.Van.Termid", ""));
        Comm.Van.setGiftTermid(Cache.Get("Comm.Van.GiftTermid", ""));
        Comm.Van.setSerialNo(Cache.Get("Comm.Van.SerialNo", ""));
        Comm.CommModule.setType(XEnum.CommModuleType.Parse(Cache.Get("Comm.CommModule.Type", XEnum.CommModuleType.NativeSocket.Value)));
        Print.Receipt.setOn(XEnum.UseEnum.Parse(Cache.Get("Print.Receipt.On", XEnum.UseEnum.True.Value)));
        Print.Receipt.setLogoImage(XEnum.UseEnum.Parse(Cache.Get("Print.Receipt.LogoImage", XEnum.UseEnum.True.Value)));
        Print.Receipt.setBarcodeType(XEnum.BarcodeEnum.Parse(Cache.Get("Print.Receipt.BarcodeType", XEnum.BarcodeEnum.ITF.Value)));
        Print.Receipt.setColumnCount(Cache.Get("Print.Receipt.ColumnCount", 42.0));
        Print.Receipt.setLineSpacing(Cache.Get("Print.Receipt.LineSpacing", 5.0));
        Print.Receipt.setCutMargin(Cache.Get("Print.Receipt.CutMargin", 0.0));
        Device.Printer.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.Printer.Use", XEnum.UseEnum.True.Value)));
        Device.Printer.setModel(XEnum.PrinterTypeEnum.Parse(Cache.Get("Device.Printer.Model", XEnum.PrinterTypeEnum.EPSON.Value)));
        Device.Printer.setPort(XEnum.PortEnum.Parse(Cache.Get("Device.Printer.Port", XEnum.PortEnum.COM1.Value)));
        Device.Printer.setBps(XEnum.BpsEnum.Parse(Cache.Get("Device.Printer.Bps", XEnum.BpsEnum.BPS19200.Value)));
        Device.Printer.setImage(Cache.Get("Device.Printer.Image", ""));
        Device.Printer.setIPAddress(Cache.Get("Device.Printer.IPAddress", ""));
        Device.Scanner.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.Scanner.Use", XEnum.UseEnum.True.Value)));
        Device.Scanner.setModel(XEnum.InterfaceEnum.Parse(Cache.Get("Device.Scanner.Model", XEnum.InterfaceEnum.WEDGE.Value)));
        Device.Scanner.setPort(XEnum.PortEnum.Parse(Cache.Get("Device.Scanner.Port", XEnum.PortEnum.COM2.Value)));
        Device.Scanner.setBps(XEnum.BpsEnum.Parse(Cache.Get("Device.Scanner.Bps", XEnum.BpsEnum.BPS19200.Value)));
        Device.Scanner.setPrefix(Cache.Get("Device.Scanner.Prefix", ""));
        Device.Scanner.setSuffix(Cache.Get("Device.Scanner.Suffix", ""));
        Device.Scanner.setIntervalLimit(Cache.Get("Device.Scanner.IntervalLimit", 120.0));
        Device.FixScanner.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.FixScanner.Use", XEnum.UseEnum.False.Value)));
        Device.FixScanner.setModel(XEnum.InterfaceEnum.Parse(Cache.Get("Device.FixScanner.Model", XEnum.InterfaceEnum.SERIAL.Value)));
        Device.FixScanner.setPort(XEnum.PortEnum.Parse(Cache.Get("Device.FixScanner.Port", XEnum.PortEnum.COM3.Value)));
        Device.FixScanner.setBps(XEnum.BpsEnum.Parse(Cache.Get("Device.FixScanner.Bps", XEnum.BpsEnum.BPS19200.Value)));
        Device.FixScanner.setPrefix(Cache.Get("Device.FixScanner.Prefix", 0.0));
        Device.FixScanner.setSuffix(Cache.Get("Device.FixScanner.Suffix", 0.0));
        Device.FixScanner.setIntervalLimit(Cache.Get("Device.FixScanner.IntervalLimit", 120.0));
        Device.POSScale.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.POSScale.Use", XEnum.UseEnum.False.Value)));
        Device.POSScale.setModel(XEnum.ScaleInterface.Parse(Cache.Get("Device.POSScale.Model", XEnum.ScaleInterface.SERIAL.Value)));
        Device.POSScale.setBlank3(Cache.Get("Device.POSScale.Blank3", ""));
        Device.POSScale.setUDPIPAddress(Cache.Get("Device.POSScale.UDPIPAddress", ""));
        Device.POSScale.setUDPPort(Cache.Get("Device.POSScale.UDPPort", 81.0));
        Device.POSScale.setPort(XEnum.PortEnum.Parse(Cache.Get("Device.POSScale.Port", XEnum.PortEnum.COM4.Value)));
        Device.POSScale.setBps(XEnum.BpsEnum.Parse(Cache.Get("Device.POSScale.Bps", XEnum.BpsEnum.BPS9600.Value)));
        Device.POSScale.setCorRight(Cache.Get("Device.POSScale.CorRight", 2.226));
        Device.POSScale.setInitRight(Cache.Get("Device.POSScale.InitRight", 368.15));
        Device.POSScale.setMarginOfError(Cache.Get("Device.POSScale.MarginOfError", 10.0));
        Device.Signpad.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.Signpad.Use", XEnum.UseEnum.False.Value)));
        Device.Signpad.setModel(XEnum.VanEnum.Parse(Cache.Get("Device.Signpad.Model", XEnum.VanEnum.FDIK.Value)));
        Device.Signpad.setPort(XEnum.PortEnum.Parse(Cache.Get("Device.Signpad.Port", XEnum.PortEnum.COM5.Value)));
        Device.Signpad.setBps(XEnum.BpsEnum.Parse(Cache.Get("Device.Signpad.Bps", XEnum.BpsEnum.BPS19200.Value)));
        Device.Cdp.setUse(XEnum.UseEnum.Parse(Cache.Get("Device.Cdp.Use", XEnum.UseEnum.False.Value)));
        Device.Cdp.setIPAddress(Cache.Get("Device.Cdp.IPAddress", ""));
        Device.Cdp.setURL(Cache.Get("Device.Cdp.URL", ""));
        Etc.License.setDEVICEID(Cache.Get("Etc.License.DEVICEID", ""));
        Etc.License.setDemoPeriod(Cache.Get("Etc.License.DemoPeriod", 7.0));
        Etc.License.setDemoCount(Cache.Get("Etc.License.DemoCount", 210.0));
        Etc.Basic.setUseSoftKeyboard(XEnum.UseEnum.Parse(Cache.Get("Etc.Basic.UseSoftKeyboard", XEnum.UseEnum.True.Value)));
        Etc.Basic.setUseScreenLock(XEnum.UseEnum.Parse(Cache.Get("Etc.Basic.UseScreenLock", XEnum.UseEnum.False.Value)));
        Etc.Basic.setUseWifiToSerial(XEnum.UseEnum.Parse(Cache.Get("Etc.Basic.UseWifiToSerial", XEnum.UseEnum.True.Value)));
        Etc.Basic.setHostIPAddress(Cache.Get("Etc.Basic.HostIPAddress", ""));
        Etc.Basic.setOrientation(XEnum.Orientation.Parse(Cache.Get("Etc.Basic.Orientation", XEnum.Orientation.Landscape.Value)));
        Etc.Basic.setResolution(XEnum.Resolution.Parse(Cache.Get("Etc.Basic.Resolution", XEnum.Resolution.F1024.Value)));
        Etc.Basic.setFontScale(Cache.Get("Etc.Basic.FontScale", 105.0));
        Etc.Popup.setPopupInType(XEnum.PopupType.Parse(Cache.Get("Etc.Popup.PopupInType", XEnum.PopupType.None.Value)));
        Etc.Popup.setPopupOutType(XEnum.PopupType.Parse(Cache.Get("Etc.Popup.PopupOutType", XEnum.PopupType.SineEase.Value)));
        Etc.Popup.setPopupFadeEffect(XEnum.UseEnum.Parse(Cache.Get("Etc.Popup.PopupFadeEffect", XEnum.UseEnum.False.Value)));
        Etc.Popup.setPopupScaleEffect(XEnum.UseEnum.Parse(Cache.Get("Etc.Popup.PopupScaleEffect", XEnum.UseEnum.False.Value)));
        Etc.Popup.setPopupFrom(XEnum.PopupFrom.Parse(Cache.Get("Etc.Popup.PopupFrom", XEnum.PopupFrom.Bottom.Value)));
        Etc.Popup.setPopupFlipEffect(XEnum.PopupFlipEffect.Parse(Cache.Get("Etc.Popup.PopupFlipEffect", XEnum.PopupFlipEffect.None.Value)));
        Etc.Popup.setPopupDuration(Cache.Get("Etc.Popup.PopupDuration", 100.0));
        Types.Add("Basic.Sale.UseRgdRsn", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.HoldType", "NXPos.XEnum.HoldTypeEnum");
        Types.Add("Basic.Sale.UseCashierClose", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.PartialTab", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.SchgAcml", "NXPos.XEnum.SchgAcml");
        Types.Add("Basic.Sale.UseRefund", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.UseDiscount", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.UseHold", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.AfterTranDisplayOpt", "NXPos.XEnum.DisplayOptEnum");
        Types.Add("Basic.Sale.DeliveryAreaOpt", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.RemainderOpt", "NXPos.XEnum.RemainderOptEnum");
        Types.Add("Basic.Sale.Promotion", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Sale.MemberEntryOpt", "NXPos.XEnum.MemberEntryOptEnum");
        Types.Add("Basic.Log.Key", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Log.Item", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Log.Trxn", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Log.Device", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.MainInterface", "NXPos.XEnum.MainInterfaceEnum");
        Types.Add("Basic.Program.Topmost", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.Positioning", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.HideTaskbar", "NXPos.XEnum.TaskbarEnum");
        Types.Add("Basic.Program.AutoStartup", "NXPos.XEnum.StartupEnum");
        Types.Add("Basic.Program.DebugMode", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.KeyboardHook", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.UseCalendarControl", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.ShadowEffect", "NXPos.XEnum.UseEnum");
        Types.Add("Basic.Program.TTS", "NXPos.XEnum.UseEnum");
        Types.Add("Comm.Server.ServerMode", "NXPos.XEnum.ServerModeEnum");
        Types.Add("Comm.Van.Id", "NXPos.XEnum.VanEnum");
        Types.Add("Comm.Van.AutoTax", "NXPos.XEnum.UseEnum");
        Types.Add("Comm.CommModule.Type", "NXPos.XEnum.CommModuleType");
        Types.Add("Print.Receipt.On", "NXPos.XEnum.UseEnum");
        Types.Add("Print.Receipt.LogoImage", "NXPos.XEnum.UseEnum");
        Types.Add("Print.Receipt.BarcodeType", "NXPos.XEnum.BarcodeEnum");
        Types.Add("Device.Printer.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Device.Printer.Model", "NXPos.XEnum.PrinterTypeEnum");
        Types.Add("Device.Printer.Port", "NXPos.XEnum.PortEnum");
        Types.Add("Device.Printer.Bps", "NXPos.XEnum.BpsEnum");
        Types.Add("Device.Scanner.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Device.Scanner.Model", "NXPos.XEnum.InterfaceEnum");
        Types.Add("Device.Scanner.Port", "NXPos.XEnum.PortEnum");
        Types.Add("Device.Scanner.Bps", "NXPos.XEnum.BpsEnum");
        Types.Add("Device.FixScanner.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Device.FixScanner.Model", "NXPos.XEnum.InterfaceEnum");
        Types.Add("Device.FixScanner.Port", "NXPos.XEnum.PortEnum");
        Types.Add("Device.FixScanner.Bps", "NXPos.XEnum.BpsEnum");
        Types.Add("Device.POSScale.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Device.POSScale.Model", "NXPos.XEnum.ScaleInterface");
        Types.Add("Device.POSScale.Port", "NXPos.XEnum.PortEnum");
        Types.Add("Device.POSScale.Bps", "NXPos.XEnum.BpsEnum");
        Types.Add("Device.Signpad.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Device.Signpad.Model", "NXPos.XEnum.VanEnum");
        Types.Add("Device.Signpad.Port", "NXPos.XEnum.PortEnum");
        Types.Add("Device.Signpad.Bps", "NXPos.XEnum.BpsEnum");
        Types.Add("Device.Cdp.Use", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Basic.UseSoftKeyboard", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Basic.UseScreenLock", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Basic.UseWifiToSerial", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Basic.Orientation", "NXPos.XEnum.Orientation");
        Types.Add("Etc.Basic.Resolution", "NXPos.XEnum.Resolution");
        Types.Add("Etc.Popup.PopupInType", "NXPos.XEnum.PopupType");
        Types.Add("Etc.Popup.PopupOutType", "NXPos.XEnum.PopupType");
        Types.Add("Etc.Popup.PopupFadeEffect", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Popup.PopupScaleEffect", "NXPos.XEnum.UseEnum");
        Types.Add("Etc.Popup.PopupFrom", "NXPos.XEnum.PopupFrom");
        Types.Add("Etc.Popup.PopupFlipEffect", "NXPos.XEnum.PopupFlipEffect");

        Properties = Jsn.Dictionary("$TRN/TRN.jsn").Row("option");

        if(!Cmf.Exists(com.brararen.nxpos.Common.Device.RootPath + "/config.jsn")) {
            Save();
        }
    }

    public static void Save(){
        Save(true);
    }

    public static void Save(boolean isInitDevice){
        StringBuilder sb=new StringBuilder();
        sb.append("{\r\n");
        for(int j=0; j< Cache.Count(); j++){
            sb.append("\"" + escapeJson(Cache.KeyByIndex(j)) + "\":\"" + escapeJson(Cache.Get(j, "")) + "\",\r\n");
        }
        // drop the trailing ",\r\n" of the last entry
        if(sb.length()>3) sb.delete(sb.length()-3, sb.length());
        sb.append("\r\n}");
        Cmf.WriteAllText(com.brararen.nxpos.Common.Device.RootPath + "/config.jsn", sb.toString());
        if(isInitDevice){
            getPriceCodePrefix().clear();
            getPriceCodeLength().clear();
            InitDevice();
        }
    }


    private static String escapeJson(String s){
        if(s==null) return "";
        StringBuilder out=new StringBuilder();
        for(int i=0; i<s.length(); i++){
            char c=s.charAt(i);
            switch(c){
                case '\\': out.append("\\\\"); break;
                case '"': out.append("\\\""); break;
                case '\r': out.append("\\r"); break;
                case '\n': out.append("\\n"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if(c<0x20) out.append(String.format("\\u%04x", (int)c));
                    else out.append(c);
            }
        }
        return out.toString();
    }

    public static void InitDevice(){
        LogWriter.Write("InitDevice Start");
        String ver="";
        if((ver= com.brararen.nxpos.Common.Comm.Ajax(Comm.Server.getIp(), (int) Comm.Server.getPort(), "query=xkeymap")) !=null){
            String[] versions=ver.split(":", -1);
            Date existingTime= Cmf.ToDate("19000101");
            File file=new File(com.brararen.nxpos.Common.Device.RootPath + "/keymap.jsn");
            if(file.exists()) {
                existingTime= new Date(file.lastModified());
            }
            Date versionTime= new Date(Cmf.ToLong(versions[0]));

            if(versionTime.after(existingTime)) {
                Mst.Download("/"+com.brararen.nxpos.Common.Comm.getContext()+"/update/android/keymap.jsn", com.brararen.nxpos.Common.Device.RootPath + "/keymap.jsn");
            }

            if(versions.length==2){
                existingTime= Cmf.ToDate("19000101");
                file=new File(com.brararen.nxpos.Common.Device.RootPath + "/main.png");
                if(file.exists()) {
                    existingTime= new Date(file.lastModified());
                }
                versionTime= new Date(Cmf.ToLong(versions[1]));
                if(versionTime.after(existingTime)) {
                    Mst.Download("/"+com.brararen.nxpos.Common.Comm.getContext()+"/update/android/main.png", com.brararen.nxpos.Common.Device.RootPath + "/main.png");
                }
            }
        }

        String json="";
        try {
            json= Cmf.ReadAllText(com.brararen.nxpos.Common.Device.RootPath + "/keymap.jsn");
        }catch(Exception ex){
        }
        KeyMap=Cmf.ToDictionary(json);

        if(Basic.Sale.getPassword().equals("$300651")){
            MainActivity.IsDev=true;
        }

        Cmf.BeginInvoke(new Runnable() {
            @Override
            public void run() {
                if(Envi.Etc.Basic.getUseScreenLock() == XEnum.UseEnum.True){
                    Cmf.Instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else{
                    Cmf.Instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        MainActivity._scale.Close();
        getVan().Initialize();

        LogWriter.Write("InitDevice End");
    }

    public static XDictionary KeyMap=new XDictionary();

    public static void PreLoad(){
        com.brararen.nxpos.Common.Device.RootPath = Cmf.Instance.getFilesDir().getPath() + "/nxpos";
        File dir= new File(com.brararen.nxpos.Common.Device.RootPath + "/cache");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        new File(com.brararen.nxpos.Common.Device.RootPath + "/Jrn").mkdirs();

        Envi.Comm.Timeout.setConnect(5.0);
        Envi.Comm.Timeout.setRecieve(15.0);

        Envi.Comm.Server.setIp(com.brararen.nxpos.Common.Comm.DefaultServerHost);
        Envi.Comm.Server.setPort(9000.0);
        Envi.Comm.Server.setFtpIp(com.brararen.nxpos.Common.Comm.DefaultServerHost);
        Envi.Comm.Server.setFtpPort(5900.0);
        Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Dev);

        // read the server settings straight from the raw config text before the full Load
        int stx, etx;
        String key;
        String value;
        String json= Cmf.ReadAllText(com.brararen.nxpos.Common.Device.RootPath + "/config.jsn");
        key = "Comm.Server.Ip";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Server.setIp(value);
        }
        key = "Comm.Server.Port";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0){
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Server.setPort(Cmf.ToInt(value));
        }
        key = "Comm.Server.FtpIp";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Server.setFtpIp(value);
        }
        key = "Comm.Server.FtpPort";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0){
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Server.setFtpPort(Cmf.ToInt(value));
        }
        key = "Comm.Server.Context";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Server.setContext(value);
        }
        key = "Comm.Server.ServerMode";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx).toLowerCase();
            switch(value){
                case "real":
                    Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Real);
                    break;
                case "dev":
                    Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Dev);
                    break;
                default:
                    Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Test);
                    break;
            }
        }
        key = "Basic.Program.DebugMode";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx= json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            if(value.equals("True")) {
                Envi.Basic.Program.setDebugMode(XEnum.UseEnum.True);
            }else{
                Envi.Basic.Program.setDebugMode(XEnum.UseEnum.False);
            }
        }

        key = "Comm.Van.Id";
        if((stx = json.indexOf("\"" + key + "\":\"")) >= 0) {
            stx += (key.length() + 4);
            etx = json.indexOf("\"", stx);
            value = json.substring(stx, etx);
            Envi.Comm.Van.setId(XEnum.VanEnum.Parse(value));
        }

        Jsn.Load(Cmf.ReadAssets("preload"));
        Drawing.Load();
    }
}
