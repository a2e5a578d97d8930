/*
 * Bridges the Flutter method channel "com.pelrenor.mame" to three ad SDK families, and also
 * launches the MAME4droid activity, records analytics events and writes calendar reminders. Each
 * call arrives in onMethodCall: unprefixed names drive GDTADManager and the T* classes, names
 * prefixed with "p" drive TTAdManagerHolder and the P* classes, and names prefixed with "k" drive
 * KsAdSDK and the K* classes. Reward, full-video and insert ads are kept in static maps keyed by
 * position id, one live object per id, and the public static remove methods let those objects drop
 * their own entry. The activity field follows the Flutter activity lifecycle and is null between
 * detach and reattach.
 */
package com.pelrenor.mame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrenor.ks.KBannerFactory;
import com.pelrenor.ks.KInters;
import com.pelrenor.ks.KReward;
import com.pelrenor.ks.KSplash;
import com.pelrenor.mame.helpers.CalendarReminderUtil;
import com.pelrenor.mame.helpers.StringUtils;
import com.pelrenor.pangle.PBannerFactory;
import com.pelrenor.pangle.PInsert;
import com.pelrenor.pangle.PInters;
import com.pelrenor.pangle.PReward;
import com.pelrenor.pangle.PSplash;
import com.pelrenor.pangle.TTAdManagerHolder;
import com.pelrenor.tunion.TBannerFactory;
import com.pelrenor.tunion.TInsert;
import com.pelrenor.tunion.TInters;
import com.pelrenor.tunion.TNativeExpressFactory;
import com.pelrenor.tunion.TReward;
import com.pelrenor.tunion.TSplash;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.umeng.analytics.MobclickAgent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both plugin embeddings: registerWith for the registrar style, onAttachedToEngine plus
 * ActivityAware for the binding style.
 */
public class MamePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  /**
   * Channel and view type names have to match the strings the Dart side uses, or calls and
   * platform views are not found.
   */
  private static final String CHANNEL_NAME = "com.pelrenor.mame";
  private static final String VIEW_NAME = "com.pelrenor.mame_banner";
  private static final String NATIVE_VIEW_NAME = "com.pelrenor.mame_native";

  private static final String PVIEW_NAME = "com.pelrenor.mame_pbanner";

  private static final String KVIEW_NAME = "com.pelrenor.mame_kbanner";

  /**
   * Static, so the ad maps outlive any one plugin instance and are shared by all of them; a later
   * load for the same position id replaces the entry.
   */
  private static Map<String, TReward> rewardMap = new HashMap<>();
  private static Map<String, TInters> intersMap = new HashMap<>();
  private static Map<String, TInsert> insertMap = new HashMap<>();

  private static Map<String, PReward> prewardMap = new HashMap<>();
  private static Map<String, PInters> pintersMap = new HashMap<>();
  private static Map<String, PInsert> pinsertMap = new HashMap<>();

  private static Map<String, KReward> krewardMap = new HashMap<>();
  private static Map<String, KInters> kintersMap = new HashMap<>();

  private Context applicationContext;
  private MethodChannel methodChannel;
  private BinaryMessenger messenger;
  private PlatformViewRegistry platformViewRegistry;
  private Activity activity;

  /**
   * Set to true by attachUmeng only when MobclickAgent declares a method named onEventObject;
   * otherwise it stays false.
   */
  private boolean versionMatch = false;
  /**
   * The registrar already exposes an activity, so this path sets it and registers the view
   * factories at once instead of waiting for onAttachedToActivity.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MamePlugin instance = new MamePlugin();
    instance.onAttachedToEngine(registrar.context(),
            registrar.messenger(), registrar.platformViewRegistry(), registrar.activity());
  }

  /**
   * No activity is known yet on this path, so view factories are registered later, in
   * onAttachedToActivity.
   */
  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    onAttachedToEngine(flutterPluginBinding.getApplicationContext(),
            flutterPluginBinding.getBinaryMessenger(),
            flutterPluginBinding.getPlatformViewRegistry());
  }

  /**
   * Setup shared by both embeddings: installs this object as the channel handler, keeps the
   * messenger for the ad objects and views, then probes the analytics SDK.
   */
  private void onAttachedToEngine(Context applicationContext,
                                  BinaryMessenger messenger,
                                  PlatformViewRegistry platformViewRegistry) {
    this.applicationContext = applicationContext;
    methodChannel = new MethodChannel(messenger, CHANNEL_NAME);
    methodChannel.setMethodCallHandler(this);

    this.messenger = messenger;
    this.platformViewRegistry = platformViewRegistry;

    attachUmeng();
  }

  /**
   * Runs the shared setup first so messenger and platformViewRegistry are set before
   * registerViewFactory reads them.
   */
  private void onAttachedToEngine(Context applicationContext,
                                  BinaryMessenger messenger,
                                  PlatformViewRegistry platformViewRegistry,
                                  Activity activity) {
    onAttachedToEngine(applicationContext, messenger, platformViewRegistry);

    this.activity = activity;
    registerViewFactory();
  }


  /**
   * Each factory is built with the activity value current at this call; later reattachment updates
   * only the field, not the factories already registered.
   */
  private void registerViewFactory() {
    platformViewRegistry.registerViewFactory(VIEW_NAME, new TBannerFactory(this.messenger, activity));
    platformViewRegistry.registerViewFactory(NATIVE_VIEW_NAME, new TNativeExpressFactory(this.messenger, activity));

    platformViewRegistry.registerViewFactory(PVIEW_NAME, new PBannerFactory(this.messenger, activity));

    platformViewRegistry.registerViewFactory(KVIEW_NAME, new KBannerFactory(this.messenger, activity));
  }

  /**
   * Only unhooks the handler; the static ad maps and their objects are left as they are.
   */
  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    methodChannel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
    registerViewFactory();
  }

  /**
   * Calls that arrive while the activity is null pass null to the ad constructors, to
   * startActivity and to the analytics call.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    this.activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    this.activity = null;
  }

  /**
   * Dispatches on the method name; every handled branch replies exactly once, and an unknown name
   * gets notImplemented.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("config")) {
      String appId = call.argument("appID");
      // Note the key here is "appID", while pconfig and kconfig read "appId".
      GDTADManager.getInstance().initWith(applicationContext, appId);
      result.success(true);
    } else if (call.method.equals("getVersion")) {
      result.success(SDKStatus.getIntegrationSDKVersion());
    } else if (call.method.equals("showSplash")) {
      String posId = call.argument("posID");
      TSplash tSplash = new TSplash(activity, messenger, posId);
      tSplash.show();
      result.success(true);
    } else if (call.method.equals("loadReward")) {
      String posId = call.argument("posID");
      // Closes any previous ad for this id before replacing it, so only the newest stays
      // referenced; for example two loadReward calls with id "a" close the first object and leave
      // the second in the map.
      if (rewardMap.containsKey(posId)) {
        TReward reward = rewardMap.get(posId);
        if (reward != null) {
          reward.close();
        }
      }
      TReward tReward = new TReward(activity, messenger, posId);
      rewardMap.put(posId, tReward);
      // Success means the object was created, not that the ad finished loading.
      result.success(true);
    } else if (call.method.equals("loadFullVideo")) {
      String posId = call.argument("posID");
      if (intersMap.containsKey(posId)) {
        TInters inters = intersMap.get(posId);
        if (inters != null) {
          inters.close();
        }
      }
      TInters tInters = new TInters(activity, messenger, posId);
      intersMap.put(posId, tInters);
      result.success(true);
    } else if (call.method.equals("loadInsert")) {
      String posId = call.argument("posID");
      if (insertMap.containsKey(posId)) {
        TInsert insert = insertMap.get(posId);
        if (insert != null) {
          insert.close();
        }
      }
      TInsert tInsert = new TInsert(activity, messenger, posId);
      insertMap.put(posId, tInsert);
      result.success(true);
    } else if (call.method.equals("start")) {
      // Both values must be non-empty to launch; if either is missing nothing starts, yet the call
      // still reports success.
      String gname = call.argument("gname");
      String guid = call.argument("guid");
      if (gname != null && gname.length() > 0 && guid != null && guid.length() > 0) {
        Intent intent = new Intent(activity, MAME4droid.class);
        intent.putExtra("gname",gname);
        intent.putExtra("guid",guid);
        activity.startActivity(intent);
      }
      result.success(true);
    } else if (call.method.equals("pconfig")) {
      String appId = call.argument("appId");
      Boolean useTextureView = call.argument("useTextureView");
      String appName = call.argument("appName");
      Boolean allowShowNotifyFromAppPageWhenScreenLock = call.argument("allowShowNotify");
      Boolean allowShowPageWhenScreenLock = call.argument("allowShowPageWhenScreenLock");
      Boolean debug = call.argument("debug");
      Boolean supportMultiProcess = call.argument("supportMultiProcess");
      List<Integer> directDownloadNetworkTypesArray = call.argument("directDownloadNetworkType");
      useTextureView = (useTextureView != null) ? useTextureView : true;
      allowShowNotifyFromAppPageWhenScreenLock = (allowShowNotifyFromAppPageWhenScreenLock != null) ? allowShowNotifyFromAppPageWhenScreenLock : true;
      allowShowPageWhenScreenLock = (allowShowPageWhenScreenLock != null) ? allowShowPageWhenScreenLock : true;
      debug = (debug != null) ? debug : false;
      supportMultiProcess = (supportMultiProcess != null) ? supportMultiProcess : true;
      // Validation runs after the defaults; a blank appId yields error "500" and a blank appName
      // yields "600", in that order, and neither reaches TTAdManagerHolder.init.
      if (appId == null || appId.trim().isEmpty()) {
        result.error("500", "appId can't be null", null);
        return;
      }
      if (appName == null || appName.trim().isEmpty()) {
        result.error("600", "appName can't be null", null);
        return;
      }
      TTAdManagerHolder.init(applicationContext, appId, useTextureView, appName, allowShowNotifyFromAppPageWhenScreenLock, allowShowPageWhenScreenLock, debug, supportMultiProcess, directDownloadNetworkTypesArray);
      result.success(true);
    } else if (call.method.equals("pgetVersion")) {
      result.success(TTAdManagerHolder.get().getSDKVersion());
    } else if (call.method.equals("pshowSplash")) {
      String posId = call.argument("posID");
      PSplash splash = new PSplash(activity, messenger, posId);
      splash.show();
      result.success(true);
    } else if (call.method.equals("ploadReward")) {
      String posId = call.argument("posID");
      if (prewardMap.containsKey(posId)) {
        PReward reward = prewardMap.get(posId);
        if (reward != null) {
          reward.close();
        }
      }
      PReward reward = new PReward(activity, messenger, posId);
      prewardMap.put(posId, reward);
      result.success(true);
    } else if (call.method.equals("ploadFullVideo")) {
      String posId = call.argument("posID");
      if (pintersMap.containsKey(posId)) {
        PInters inters = pintersMap.get(posId);
        if (inters != null) {
          inters.close();
        }
      }
      PInters inters = new PInters(activity, messenger, posId);
      pintersMap.put(posId, inters);
      result.success(true);
    } else if (call.method.equals("ploadInsert")) {
      String posId = call.argument("posID");
      if (pinsertMap.containsKey(posId)) {
        PInsert insert = pinsertMap.get(posId);
        if (insert != null) {
          insert.close();
        }
      }
      PInsert insert = new PInsert(activity, messenger, posId);
      pinsertMap.put(posId, insert);
      result.success(true);
    } else if (call.method.equals("kconfig")) {
      String appId = call.argument("appId");
      String appName = call.argument("appName");
      Boolean showNotification = call.argument("showNotification");
      Boolean debug = call.argument("debug");
      // Defaults: showNotification true, debug false.
      showNotification = (showNotification != null) ? showNotification : true;
      debug = (debug != null) ? debug : false;
       KsAdSDK.init(applicationContext, new SdkConfig.Builder().appId(appId).appName(appName).showNotification(showNotification).debug(debug).build());
      result.success(true);
    }  else if (call.method.equals("kgetVersion")) {
      result.success(KsAdSDK.getSDKVersion());
    } else if (call.method.equals("kshowSplash")) {
      String posId = call.argument("posID");
      KSplash splash = new KSplash(activity, messenger, posId);
      splash.show();
      result.success(true);
    } else if (call.method.equals("kloadReward")) {
      String posId = call.argument("posID");
      // Same close-then-replace rule as loadReward, applied to the K* map.
      if (krewardMap.containsKey(posId)) {
        KReward reward = krewardMap.get(posId);
        if (reward != null) {
          reward.close();
        }
      }
      KReward reward = new KReward(activity, messenger, posId);
      krewardMap.put(posId, reward);
      result.success(true);
    } else if (call.method.equals("kloadFullVideo")) {
      String posId = call.argument("posID");
      if (kintersMap.containsKey(posId)) {
        KInters inters = kintersMap.get(posId);
        if (inters != null) {
          inters.close();
        }
      }
      KInters inters = new KInters(activity, messenger, posId);
      kintersMap.put(posId, inters);
      result.success(true);
    } else if (call.method.equals("onEvent")) {
      // Null or empty labels are ignored by onEvent, yet the call still reports success.
      String event = call.argument("event");
      onEvent(event);
      result.success(true);
    } else if (call.method.equals("setReminder")) {
      // The "appName" argument is used as the event id passed to setReminder.
      String eid = call.argument("appName");
      String time = call.argument("time");
      String title = call.argument("title");
      String description = call.argument("description");
      // Replies with setReminder's boolean, so calendar failures come back as false rather than as
      // a channel error.
      result.success(setReminder(applicationContext, eid, time, title, description));
    } else {
      result.notImplemented();
    }
  }

  /**
   * Schedules an event today at the given time. time must be "HH:mm"; for example, "20:30" becomes
   * "<today's yyyy-MM-dd> 20:30" and is parsed with "yyyy-MM-dd HH:mm". Returns false when the time
   * doesn't parse or the calendar throws, such as without its permission.
   */
  private boolean setReminder(Context context, String eid, String time, String title, String description) {
    try {
      // Runs before the add, with the title; if it throws, no event is added and the method
      // returns false.
      CalendarReminderUtil.deleteCalendarEvent(context, title);
      // The date part is always today, so "07:00" requested at 09:00 gives a time earlier that
      // same day rather than the next morning.
      String currentDateString = StringUtils.formatDate(new Date(), "yyyy-MM-dd");
      String eventDateString = currentDateString + " " + time;
      CalendarReminderUtil.addCalendarEvent(context, eid, title, description, StringUtils.getTimeInMillis(eventDateString, "yyyy-MM-dd HH:mm"), 5);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * These static removers let ad objects drop their entry without closing anything; removing an id
   * that is absent leaves the map unchanged.
   */
  public static void removeReward(String posId) {
    rewardMap.remove(posId);
  }

  public static void removeInters(String posId) {
    intersMap.remove(posId);
  }

  public static void removeInsert(String posId) {
    insertMap.remove(posId);
  }

  public static void removePReward(String posId) {
    prewardMap.remove(posId);
  }

  public static void removePInters(String posId) {
    pintersMap.remove(posId);
  }

  public static void removePInsert(String posId) {
    pinsertMap.remove(posId);
  }

  public static void removeKReward(String posId) {
    krewardMap.remove(posId);
  }

  public static void removeKInters(String posId) {
    kintersMap.remove(posId);
  }

  // Checks via reflection whether the Umeng SDK supports onEventObject and registers the Flutter wrapper type.
  private void attachUmeng() {
    try {
      // Scans only methods MobclickAgent itself declares; inherited ones are not counted.
      Class aClass = Class.forName("com.umeng.analytics.MobclickAgent");
      Method[] methods = aClass.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals("onEventObject")){
          versionMatch = true;
          break;
        }
      }
      // Sets the wrapper type to "flutter" and "1.0" through reflection, and skips this quietly
      // when UMConfigure or its method is not present.
      try {
          Class clazzUMConfigure = Class.forName("com.umeng.commonsdk.UMConfigure");
          Method setWraperTypeMethod = clazzUMConfigure.getDeclaredMethod("setWraperType", String.class, String.class);
          setWraperTypeMethod.setAccessible(true);
          setWraperTypeMethod.invoke(null, "flutter", "1.0");
      } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
      }

    } catch (Exception e) {
    }
  }

  private void onEvent(String label) {
    if (!TextUtils.isEmpty(label)) {
      // Passes the current activity field as the context.
      MobclickAgent.onEvent(activity, label);
    }
  }
}
