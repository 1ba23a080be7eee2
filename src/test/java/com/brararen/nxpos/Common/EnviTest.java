package com.brararen.nxpos.Common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings file (config.jsn) as Envi saves and loads it; apart from FrmSettingsTest, whose JVM starts the app. */
@RunWith(RobolectricTestRunner.class)
public class EnviTest {

    @Test
    public void aSettingWithAQuoteLoadsBackWithTheOthers() {
        Device.RootPath = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/nxpos";
        new File(Device.RootPath).mkdirs();
        Envi.Basic.Code.setStrCode("0002");
        Envi.Device.Printer.setImage("/sdcard/로고 \"본점\".bmp");
        Envi.Save(false);
        Envi.Load();
        assertEquals("/sdcard/로고 \"본점\".bmp", Envi.Device.Printer.getImage());
        assertEquals("0002", Envi.getStrCode());
    }
}
