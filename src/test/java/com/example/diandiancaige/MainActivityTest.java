/*
 * Each test starts MainActivity under Robolectric through DartSide and checks what the Java host
 * answers Dart: the build flavor, the MAC address, the IMEI at each SDK level, the OAID, the
 * WebView user agent and the analytics events. ShadowMobclickAgent.events is static and shared by
 * every test, so setUp empties it. tearDown clears the msa.oaid system property that one test
 * sets. imeiAt puts the real SDK level back after faking it.
 */
package com.example.diandiancaige;

import android.Manifest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import testhost.DartSide;
import testhost.ShadowMobclickAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering ShadowMobclickAgent makes the analytics calls land in its events list, which the
 * lifecycle and onEvent tests compare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MainActivityTest {
    private static final String CHANNEL = "com.qaphoto.www";

    @Before
    public void setUp() {
        ShadowMobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("msa.oaid");
    }

    @Test
    public void appStartsAndAnswersTheManifestChannel() {
        DartSide dart = DartSide.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        DartSide.Reply reply = dart.call(CHANNEL, "getChannel");
        assertEquals("success", reply.kind);
        assertEquals(BuildConfig.FLAVOR, reply.value);
    }

    @Test
    public void lifecycleEventsReachAnalytics() {
        DartSide dart = DartSide.start();
        // start has already created and resumed the activity, and that is where the first two
        // expected entries come from.
        dart.controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onDestroy"), ShadowMobclickAgent.events);
    }

    @Test
    public void backKeyMovesTheTaskBackWithoutFinishing() {
        DartSide dart = DartSide.start();
        // True means the back key was handled, and the activity keeps running instead of
        // finishing; the A key below is not handled and returns false.
        assertTrue(dart.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dart.activity.isFinishing());
        assertFalse(dart.activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void macAddressComesFromTheWifiInfoAndItsFallbackLeavesWifiAsItWas() {
        DartSide dart = DartSide.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("AA:BB:CC:DD:EE:01");
        WifiManager wifi = (WifiManager) dart.activity.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("AA:BB:CC:DD:EE:01", dart.call(CHANNEL, "getMacAddress").value);
        // The placeholder address falls back to the sysfs file; Wi-Fi is off again even when that
        // file can't be read.
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        // Starting with Wi-Fi disabled lets the check below show which state the fallback leaves
        // behind.
        wifi.setWifiEnabled(false);
        dart.call(CHANNEL, "getMacAddress");
        assertFalse(wifi.isWifiEnabled());
    }

    /**
     * Overrides Build.VERSION.SDK_INT for a single getIMEI call. The finally puts the real level
     * back even when the call throws, so later calls and tests run at the true level.
     */
    private Object imeiAt(DartSide dart, int sdk) {
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return dart.call(CHANNEL, "getIMEI").value;
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    @Test
    public void imeiIsReadByApiBand() {
        DartSide dart = DartSide.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = dart.activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("dev-0");
        shadowOf(telephony).setDeviceId(0, "slot-0");
        shadowOf(telephony).setDeviceId(1, "slot-1");
        shadowOf(telephony).setMeid("meid-0");

        // At the level the test runs at, getIMEI answers an empty string even though every id is
        // set.
        assertEquals("", dart.call(CHANNEL, "getIMEI").value);
        // Level 22 takes the id that was set without a slot.
        assertEquals("dev-0", imeiAt(dart, 22));
        // 23-25: the property lists the IMEIs; without it, the slots.
        assertEquals("slot-0", imeiAt(dart, 24));
        ShadowSystemProperties.override("ril.gsm.imei", "prop-1,prop-2");
        // With "prop-1,prop-2" the first entry wins, ahead of the slot ids.
        assertEquals("prop-1", imeiAt(dart, 24));
        // 26-28: getImei by slot, the MEID when both are empty.
        shadowOf(telephony).setImei(1, "imei-1");
        // Only slot 1 has an IMEI, so the empty slot 0 is passed over.
        assertEquals("imei-1", imeiAt(dart, 27));
        shadowOf(telephony).setImei(1, null);
        assertEquals("meid-0", imeiAt(dart, 27));
        // Before the permission is granted, 26-28 answers "" instead of throwing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric's TelephonyManager shadow checks its own permission flag separately from the
        // application's grants, so both are turned off.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", imeiAt(dart, 27));
    }

    @Test
    public void oaidIsWhatTheDeviceServiceAnswered() {
        // Set before DartSide.start so the value is in place from the app's startup.
        System.setProperty("msa.oaid", "oaid-123");
        assertEquals("oaid-123", DartSide.start().call(CHANNEL, "getOAID").value);
    }

    @Test
    public void oaidIsEmptyWhenUnsupported() {
        // With no property set, the OAID stays at MsaHelper's starting empty string.
        assertEquals("", DartSide.start().call(CHANNEL, "getOAID").value);
    }

    @Test
    public void userAgentIsTheWebViewDefault() {
        // Set before start, so the host reads this default.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) test");
        assertEquals("Mozilla/5.0 (Linux; Android 15) test", DartSide.start().call(CHANNEL, "getUserAgent").value);
    }

    @Test
    public void dartEventsReachAnalyticsButEmptyLabelsDoNot() {
        DartSide dart = DartSide.start();
        // Cleared again because starting records onCreate and onResume.
        ShadowMobclickAgent.events.clear();
        assertEquals(true, dart.call("com.pelrenor.mame", "onEvent", "event", "level_up").value);
        // The empty label is still answered with true but adds nothing to events.
        assertEquals(true, dart.call("com.pelrenor.mame", "onEvent", "event", "").value);
        assertEquals(Arrays.asList("level_up"), ShadowMobclickAgent.events);
    }
}
