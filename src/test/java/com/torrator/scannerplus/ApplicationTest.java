package com.torrator.scannerplus;

import static org.junit.Assert.*;

import com.torrator.scannerplus.application.ScannerApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
  @Test public void manifestStartsScannerApplication() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof ScannerApplication);
  }
}
