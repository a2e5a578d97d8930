package com.example.diandiancaige;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.umeng.analytics.MobclickAgent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter host activity. It reports lifecycle events to analytics and answers device-info calls
 * from Dart on CHANNEL.
 */
public class MainActivity extends FlutterActivity {
  private static final String CHANNEL = "com.qaphoto.www";
  /**
   * getDeviceIds starts in onCreate, so getOAID returns whatever msaHelper holds when Dart asks.
   */
  MsaHelper msaHelper = new MsaHelper();

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onEvent(this, "onPause");

  }

  @Override
  protected void onStop() {
    super.onStop();
    MobclickAgent.onEvent(this, "onStop");
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onEvent(this, "onResume");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    MobclickAgent.onEvent(this, "onDestroy");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back sends the task to the background instead of finishing, so the activity and Flutter
    // state survive. Other keys take the default path.
    if(KeyEvent.KEYCODE_BACK == keyCode){
      moveTaskToBack(true);
      return true;
    }else{
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    GeneratedPluginRegistrant.registerWith(flutterEngine);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MobclickAgent.onEvent(this, "onCreate");
    msaHelper.getDeviceIds(this);

    // Each branch replies once and returns. A method name not listed here falls through without
    // calling result.
    new MethodChannel(getFlutterEngine().getDartExecutor(), CHANNEL)
            .setMethodCallHandler(
                    new MethodChannel.MethodCallHandler() {
                      @Override
                      public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        if (call.method.equals("getMacAddress")) {
                          result.success(getMac(MainActivity.this));
                          return;
                        }
                        if (call.method.equals("getIMEI")) {
                          // Each API band uses a different read. Below 23 it uses getDeviceId().
                          // From 23 to 25 it uses system properties with per-slot fallback, and
                          // from 26 to 28 getImei/getMeid. From 29 on it always replies with an
                          // empty string.
                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            result.success(getIMEI(MainActivity.this));
                            return;
                          }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                            Map map = getImeiAndMeid(MainActivity.this);
                            // Dart receives one string: the first non-empty of imei1, imei2, meid.
                            result.success(getTransform(map));
                            return;
                          }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                            Map map = getIMEIforO(MainActivity.this);
                            result.success(getTransform(map));
                            return;
                          }else {
                            result.success("");
                            return;
                          }
                        }
                        if(call.method.equals("getOAID")){
                          result.success(msaHelper.getOAID());
                          return;
                        }
                        if (call.method.equals("getUserAgent")){
                          // A WebView built here only to read the default user agent string. It
                          // must be created on the main thread, where this handler runs.
                          WebView webView = new WebView(MainActivity.this);
                          String userAgent = webView.getSettings().getUserAgentString();
                          webView.destroy();
                          result.success(userAgent);
                          return;
                        }
                        if (call.method.equals("getChannel")){
                          // Reads the CHANNEL entry from the application's manifest meta-data.
                          result.success(getMetaData(MainActivity.this, "CHANNEL"));
                          return;
                        }

                      }
                    });
  }

  /**
   * Returns "" only when the package lookup fails. A missing key gives null from Bundle.getString.
   */
  public static String getMetaData(Context ctx, String key) {
    try {
      return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public static String getIMEI(Context context) {
    TelephonyManager telephonyManager;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        // Below target 23, permissions can be revoked through app ops. PermissionChecker takes
        // that into account and checkSelfPermission does not.
        int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        int permissionResult = 0;
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
          permissionResult = ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        } else {
          permissionResult = PermissionChecker.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
          // The request is asynchronous and the cast requires an Activity context. Any exception
          // in this block is swallowed.
          ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
      } catch (Exception ex) {
      }
    }
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  public static Map getImeiAndMeid(Context context) {
    TelephonyManager telephonyManager;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        int permissionResult = 0;
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
          permissionResult = ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        } else {
          permissionResult = PermissionChecker.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
      } catch (Exception ex) {
      }
    }
    String imei1 = null;
    String imei2 = null;
    String meid = null;
    String result= null;
    Map<String,String> map = new HashMap<>();
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      Class cls = Class.forName("android.os.SystemProperties");
      Method getMethod = cls.getMethod("get", new Class[] { String.class, String.class });
      // SystemProperties.get(key, def) is reached through reflection. The "" default makes an
      // unset property come back empty.
      result = (String)getMethod.invoke(cls, new Object[] { "ril.gsm.imei", "" });
      meid =(String) getMethod.invoke(cls, new Object[] { "ril.cdma.meid", "" });
      map.put("meid",meid);
      if (!TextUtils.isEmpty(result)) {//以逗号分隔
        // The property may list two IMEIs separated by commas. "A,B" gives imei1 A and imei2 B. A
        // single value leaves imei2 to getDeviceId(1).
        String[] imeiArray = result.split(",");
        if (imeiArray != null && imeiArray.length > 0) {
          imei1 = imeiArray[0];
          map.put("imei1",imei1);
          if (imeiArray.length > 1) {
            imei2 = imeiArray[1];
            map.put("imei2",imei2);
          } else {
            imei2 = telephonyManager.getDeviceId(1);
            map.put("imei2",imei2);
          }
        } else {
          imei1 = telephonyManager.getDeviceId(0);
          imei2 = telephonyManager.getDeviceId(1);
          map.put("imei1",imei1);
          map.put("imei2",imei2);
        }
      } else {
        imei1 = telephonyManager.getDeviceId(0);
        imei2 = telephonyManager.getDeviceId(1);
        map.put("imei1",imei1);
        map.put("imei2",imei2);
      }
    } catch (Exception e) {}
    return map;
  }

  /**
   * Returns the first non-empty of imei1, imei2, meid. A null map, or one with all three empty,
   * gives "".
   */
  private static String getTransform(Map map) {
    String id = "";
    if(map!= null){
      String imei1 = (String) map.get("imei1");
      if(!TextUtils.isEmpty(imei1)){
        id  = imei1;
      }else {
        String imei2 = (String) map.get("imei2");
        if (!TextUtils.isEmpty(imei2)){
          id = imei2;
        }else {
          String meid = (String) map.get("meid");
          if(!TextUtils.isEmpty(meid)){
            id = meid;
          }
        }
      }
    }
    return id;
  }

  public static Map getIMEIforO(Context context){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        int permissionResult = 0;
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
          permissionResult = ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        } else {
          permissionResult = PermissionChecker.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
      } catch (Exception ex) {
      }
    }
    Map map = new HashMap();
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Until the permission is granted the reads throw SecurityException and the map stays empty.
    try {
      String imei1 = telephonyManager.getImei(0);
      String imei2 = telephonyManager.getImei(1);
      // With both slots empty, the MEID is stored under imei1 so getTransform picks it up first.
      if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
        String meid = telephonyManager.getMeid();
        map.put("imei1",meid);
      }else {
        map.put("imei1",imei1);
        map.put("imei2",imei2);
      }
    } catch (Exception e) {}
    return map;
  }

  /**
   * Tries WifiInfo first, then the wlan0 interface, then the sysfs file.
   */
  public static String getMac(Context context) {
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    //6.0之前可以直接通过wifi得到mac地址，但是在6.0中返回的遗备地址： 02:00:00:00:00:00。所以我们在通过wifi获取的时候，
    //判断是否是默认的mac地址，如果是我们在获取一次
    // Only the placeholder address triggers the fallbacks. A null info or null address gives "".
    if (info != null && marshmallowMacAddress.equals(info.getMacAddress())) {
      try {
        String addressMac = getAddressMacByInterface();
        if (!TextUtils.isEmpty(addressMac)){
          return addressMac;
        }
         // Reached only when the interface gives nothing. Any exception from the file read yields
         // "".
         addressMac = getAddressMacByFile(wifi);
         return addressMac;
      } catch (Exception e) {
        return "";
      }
    } else if(info != null && info.getMacAddress() != null){
      return info.getMacAddress();
    }else {
      return "";
    }
  }

  /**
   * Android 6.0 及以上版本，无法通过 Wi-Fi 接口获取 MAC 地址，需要通过过 NetworkInterface 获取
   *
   * @return String
   */
  private static String getAddressMacByInterface(){
    String wifiAddress = "";
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        // Only wlan0 counts. If it reports no hardware address, the result is "" at once.
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
          byte[] macBytes = nif.getHardwareAddress();
          if (macBytes == null) {
              return "";
          }

          StringBuilder macBuilder = new StringBuilder();
          for (byte b : macBytes) {
          // Each byte becomes two uppercase hex digits and a colon. Negative bytes print unsigned,
          // so -85 gives "AB". Six bytes make 18 characters, and 17 after the trailing colon is
          // dropped.
          macBuilder.append(String.format("%02X:", b));
           }

        if (macBuilder.length() > 0) {
          macBuilder.deleteCharAt(macBuilder.length() - 1);
          }
          wifiAddress = macBuilder.toString();
          break;
      }
    } catch (Exception e) {
    }
      return wifiAddress;
    }

  /**
   * 通过文件读取 MAC 地址，适配 Android 6.0 以上设备。
   * 文件路径："/sys/class/net/wlan0/address";
   *
   * @param wifiManager Wi-Fi 管理器
   * @return MAC 地址
   * @throws Exception
   */
  private static String getAddressMacByFile(WifiManager wifiManager) throws Exception {
    String ret;
    // The state is read before enabling Wi-Fi. Afterwards Wi-Fi stays on only if it was
    // WIFI_STATE_ENABLED; any other earlier state turns it off.
    int wifiState = wifiManager.getWifiState();

    wifiManager.setWifiEnabled(true);
    try {
      File fl = new File(fileAddressMac);
      FileInputStream fin = new FileInputStream(fl);
      // The file content is returned as read, including any trailing newline.
      ret = getStringFromStream(fin);
      fin.close();
    } finally {
      // Restored even when the file can't be read.
      boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
      wifiManager.setWifiEnabled(enabled);
    }
    return ret;
  }

  /*
   *read wlan address from file
   */
  private static final String fileAddressMac = "/sys/class/net/wlan0/address";

  /**
   * 将流信息全部读取到字符串中。
   *
   * @param is 输入流
   * @return 字符串
   * @throws IOException
   */
  private static String getStringFromStream(InputStream is) throws IOException {
    // A null stream yields "". A non-null stream is always closed here, even on a read error.
    if (is != null) {
      Writer writer = new StringWriter();
      // Reads in 2048-char chunks, decoding as UTF-8.
      char[] buffer = new char[2048];
      try {
        Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
          writer.write(buffer, 0, n);
        }
      } finally {
        is.close();
      }
      return writer.toString();
    } else {
      return "";
    }
  }

  private static final String marshmallowMacAddress = "02:00:00:00:00:00";
}
