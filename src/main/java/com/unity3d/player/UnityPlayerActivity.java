/*
 * Hosts the Unity player inside an Android activity and serves as the native bridge that Unity
 * scripts call for login, sharing, store links, album saving, deep links and analytics. onCreate
 * registers the ad-revenue listener and runs SDK setup before it inflates the layout and adds the
 * UnityPlayer view. Lifecycle, focus, memory and input callbacks are forwarded to that player.
 * Results go back to Unity through UnitySendMessage, either directly or through a reflection
 * helper. Deep-link data is captured on create and on each new intent, then handed out once
 * through getWebLinkData, while ad revenue is logged to Firebase and accumulated in shared
 * preferences.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import color.by.number.diamond.sequins.art.picture.signIn.SignInType;
import color.by.number.diamond.sequins.art.picture.signIn.SignInUtil;
import color.by.number.diamond.sequins.art.picture.utility.AdChannelUtil;

import com.applovin.mediation.MaxAd;
import com.facebook.FacebookSdk;
import com.galnero.hidden.object.difference.clue.R;
import com.gameinlife.color.paint.cn.ExtensionUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qq.ads.AdController;
import com.qq.control.BuildConfig;
import com.qq.control.QQSDKInit;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.SingleMediaScanner;
import com.qq.tools.ToolsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, AdController.AdRevenueListener {

    /**
     * Created in onCreate and used by the lifecycle and input callbacks below, so those callbacks
     * rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    private ViewGroup mUnityRoot;
    /**
     * Progress indicator that startPay shows and onResume hides again if it is still visible.
     */
    private ProgressBar mPurchasePb;
    /**
     * Main-thread handler: startPay and onResume post visibility changes through it, and onDestroy
     * drops any posts still queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Last accepted deep-link URI string. disposeDeepLink sets it, and getWebLinkData resets it to
     * empty after returning it.
     */
    private String mWebLinkData;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Log level that DebugOrRelease returns when the manifest debug flag is off.
     */
    private int UnityLogOutLevel = 2;
    /**
     * Request code passed to SignInUtil.logIn; onActivityResult compares the incoming result code
     * against this same value.
     */
    private int RC_SIGN_IN = 999;
    private long exitTime = 0;
    private boolean currentType = false;
    /**
     * Static map from a source path to the album URI returned by ExtensionUtil.insert2Album. On
     * Android 10+ it keeps saveToAlbum from inserting the same path twice while the process lives.
     */
    public static HashMap<String, String> mSharePath = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The intent's unity extra goes through updateUnityCommandLineArguments and is written
        // back, so a subclass override can change the arguments before the player is created
        // further down.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // This activity is registered for onAdRevenue callbacks, then SDK and attribution setup
        // run, all before the layout and player exist.
        AdController.instance().setAdRevenueListener(this);
        QQSDKInit.instance().init(this);
        QQSDKInit.instance().initAttribution();

        setContentView(R.layout.activity_main);

        mPurchasePb = findViewById(R.id.purchase_pb);

        mUnityRoot = findViewById(R.id.unity_root);
        mUnityPlayer = new UnityPlayer(this, this);

        final Window window = this.getWindow();
        // Clearing these three flags means the activity neither turns the screen on nor shows over
        // the keyguard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Index 0 places the Unity view beneath any other children of the root layout.
        mUnityRoot.addView(mUnityPlayer, 0);
        mUnityPlayer.requestFocus();
        // The launch intent may already carry a deep link, so it is checked here as well as in
        // onNewIntent.
        disposeDeepLink();
        QQSDKInit.instance().setUnityLogLevel(2);
    }

    /**
     * Returns false when the key is absent but true when the lookup throws, for example when the
     * app has no meta-data bundle and getBoolean is called on null.
     */
    private boolean readValueFromManifestForBool(Context context, String id) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getBoolean(id, false);
        } catch (Exception e) {
            return true;
        }
    }
    //初始化Facebook
    public void initFacebook(){
        // Turns on auto-init and then forces full Facebook SDK initialisation immediately.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }
    //登录
    public void commLogin(String type) {
        // type is matched case-insensitively against Google and Facebook. Any other value leaves
        // NULL and starts no sign-in, and a null type throws at the first comparison.
        SignInType signInType = SignInType.NULL;
        if (type.equalsIgnoreCase("Google")) {
            signInType=SignInType.GOOGLE;
        } else if (type.equalsIgnoreCase("Facebook")) {
            signInType=SignInType.FACEBOOK;
        } else  {
            signInType=SignInType.NULL;
        }
        if(SignInType.NULL!=signInType){
            SignInUtil.logIn(RC_SIGN_IN,signInType,this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose resultCode equals RC_SIGN_IN (999) are handled. Extra code 0 sends
        // the user JSON to LoginSucceeded, code 1 sends LoginFailed with 1000 and code 2 sends it
        // with 1006. Any other code, including the -1 default, sends nothing.
        if (resultCode == RC_SIGN_IN) {
            int signInResultCode = data.getIntExtra("signIn_result_code", -1);
            if(signInResultCode==0){
                String userInfo = data.getStringExtra("signIn_result_json");
                String msg = data.getStringExtra("signIn_result_msg");
                SignInUtil.printLog(userInfo+"=="+msg);
                UnityPlayer.UnitySendMessage("AdsManager", "LoginSucceeded", userInfo);
            }else if(signInResultCode==1){
                UnityPlayer.UnitySendMessage("AdsManager", "LoginFailed", "1000");
            }else if(signInResultCode==2){
                UnityPlayer.UnitySendMessage("AdsManager", "LoginFailed", "1006");
            }
        }
    }

    public int getVersionCode(Context context)  {
        int versionCode = 0;
        try {
            // Falls back to 0 when the package lookup fails; the value read is the int versionCode
            // field.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("==versioncode", String.valueOf(versionCode));
        return versionCode;
    }

    public void SetCurrentType(boolean type){
        this.currentType = type;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent has to come before disposeDeepLink, because that method reads getIntent and
        // would otherwise see the original launch intent again.
        setIntent(intent);

        logE("CJY==deepLink","onNewIntent");
        disposeDeepLink();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        // Drops queued progress-bar posts so that none of them runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a purchase flow left the progress bar visible, returning to the activity hides it.
        if(mPurchasePb != null && mPurchasePb.getVisibility() == View.VISIBLE) {
            mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
        }

        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level reaches the player; other levels go only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected here; single down and up events reach the
        // player through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each key event goes to the player, and its result is returned as the handled flag in
        // place of the default activity handling.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void logE(String tag, Object object) {
        // Logs only when com.qq.control's BuildConfig.DEBUG is true; a null object would throw at
        // toString.
        if (BuildConfig.DEBUG) {
            Log.e(tag, object.toString());
        }
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task is moved to the background rather than the activity being
        // finished.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    //start a AppShop page for show the add in list.
    public void startShop(String url) {
        AdChannelUtil.openShop(this, url);
    }

    //judge which the Country is ,to check what store jump.
    public String checkStore(String sharedPrefs) {
        return AdChannelUtil.checkStore(this, sharedPrefs);
    }

    public void startStoreReview() {
        AdChannelUtil.checkStoreReview(this);
    }

    /**
     * json is a JSON string with the keys app, type, path, title, desc and content. Any missing
     * key or other failure aborts the share silently.
     */
    public void startShare(String json) {
        logE("CJY==share",json);
        try {
            // getString throws on any missing key, and the empty catch swallows it, so no chooser
            // opens.
            JSONObject jsonObject = new JSONObject(json);
            String app = jsonObject.getString("app");
            String type = jsonObject.getString("type");
            String path = jsonObject.getString("path");
            path = path.replace("file://","");
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            String content = jsonObject.getString("content");

            Intent intent = new Intent(Intent.ACTION_SEND);
            if (type.equals("image")) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, title);

            File file = new File(path);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // NEW_TASK is set on both the send intent and the chooser, which is started as a new
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, title);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        }catch (Exception e){
        }
    }

    public void joinQQGroup(String key) {
        logE("CJY==joinQQ",key);
    }

    /**
     * Stores the link only for ACTION_VIEW intents whose host equals "colorbynumber" in any case. The link is kept until getWebLinkData reads it.
     */
    public void disposeDeepLink() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // The action is compared case-insensitively. An intent without data, or with a different
        // host, leaves any earlier stored link in place.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && data != null) {
            logE("CJY==deepLink==uri",data.toString());
            String host = data.getHost();
            if("colorbynumber".equalsIgnoreCase(host)){
                mWebLinkData = data.toString();  //将数据保存下来
            }
        }
    }

    public String getWebLinkData() {
        // The link is handed out once: the first call after it arrives returns it and resets the
        // field to empty, so later calls return empty until a new link comes.
        if (TextUtils.isEmpty(mWebLinkData) )
            return "";
        else {
            String str = mWebLinkData;
            mWebLinkData = "";
            return str;
        }
    }

    public void startAppShop() {
        // Opens the market listing for the fixed package id, restricted to the com.android.vending
        // package; startActivity throws if no activity handles it.
        Uri uri = Uri.parse("market://details?id=" + "com.galnero.hidden.object.difference.clue");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startPay(String s, String s1) {
        try {
            logE("Unity","startPay==" +s+" "+s1);
            // Only shows the progress bar on the main thread, and both arguments are just logged;
            // onResume hides the bar again later.
            mHandler.post(() -> mPurchasePb.setVisibility(View.VISIBLE));
        } catch (Exception e) {
        }
    }

    //保存到相册方法
    public void saveToAlbum(String gameObject, String callback, Context context, String path, int type) {
        // On Android 10+ each path is inserted through ExtensionUtil once, and Unity gets 0
        // straight away whatever URI came back. Older versions take the saveToAlbumV2 route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!mSharePath.containsKey(path)) {
                String uri = ExtensionUtil.insert2Album(context, path);
                mSharePath.put(path, uri);
            }
            UnityPlayer.UnitySendMessage(gameObject, callback, "0");
        }
        else {
            saveToAlbumV2(gameObject, callback, context, path, type);
        }
    }

    public int CheckPayInstall(String pkg,String apkstatus){
        return 0;
    }

    public void WechatLogin() {
    }

    public int checkQQInstall() {
        return 0;
    }

    public int checkWXInstall() {
        return 0;
    }

    private static void sendUnityMessage(final String gameObject, final String methodName, final String message) {

        // An empty gameObject or method name skips the call, while a null one throws here because
        // this check is outside the try.
        if(gameObject.length() == 0 || methodName.length() == 0) {
            return;
        }

        try
        {
            // Looks up UnitySendMessage by reflection and ignores any failure, so the caller never
            // learns whether the message was delivered.
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(null, gameObject, methodName, message);
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1 KB chunks and returns 0 on success or -1 on any failure; try-with-resources
     * closes both streams in either case.
     */
    private static int copyFile(File srcFile,File dstFile) {
        try (InputStream is = new FileInputStream(srcFile);
             OutputStream os = new FileOutputStream(dstFile)) {

            byte[] buf = new byte[1024];
            int readcount = 0;

            while((readcount = is.read(buf)) > 0) {
                os.write(buf, 0, readcount);
            }

        } catch(Exception e){
            return -1;
        }

        return 0;
    }

    public static void saveToAlbumV2(String gameObject, String callback, Context context, String path, int type) {
        // Above API 28 the file goes through FileUtils by type, where 0 is image and 1 is video.
        // Any other type saves nothing and sends no callback.
        if(Build.VERSION.SDK_INT > 28) {
            if (ToolsUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(type == 0) {
                    FileUtils.saveImage(context, new File(path));
                    sendUnityMessage(gameObject, callback,"0");
                } else if(type == 1) {
                    FileUtils.saveVideo(context, new File(path));
                    sendUnityMessage(gameObject, callback,"0");
                }
            }
            else {
                // When the permission check fails, the same check runs once more and Unity
                // receives no callback.
                ToolsUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            if (ToolsUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // At API 28 and below, the file is copied to the external storage root under its
                // last path segment, e.g. /data/x/shot.png becomes the storage root plus
                // /shot.png.
                String fileName = Uri.parse(path).getLastPathSegment();

                File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);
                File srcFile = new File(path);

                ArrayList<String> filePath = new ArrayList<String>();
                ArrayList<String> fileType = new ArrayList<String>();

                // After a successful copy the scanner is given the new path, with image/png for
                // type 0 and video/mp4 for any other type, and Unity gets 0. A failed copy sends
                // 2.
                if(copyFile(srcFile, destFile) == 0) {

                    filePath.add(destFile.getAbsolutePath());
                    if(type == 0) {
                        fileType.add("image/png");
                    }
                    else {
                        fileType.add("video/mp4");
                    }

                    SingleMediaScanner mediaScanner = new SingleMediaScanner(context, filePath, fileType);
                    mediaScanner.scanFile();

                    sendUnityMessage(gameObject, callback,"0");
                }
                else {
                    sendUnityMessage(gameObject, callback,"2");
                }
            }
            else {
                ToolsUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public void jump2FaceBookAppUrl(String actionUrl) {
        String url = actionUrl;
        if ( !"https://www.facebook.com/ExamplePage".equals(actionUrl) ){
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if(applicationInfo.enabled){
                    //FaceBook客户端已启用
                    url = "fb://facewebmodal/f?href=" + actionUrl;
                }
            }catch (Exception e){
                logE("CJY==", e.getMessage());
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse( url);
        intent.setData(data);
        startActivity(intent);
    }

    public void startSettingPage() {
        Intent localIntent = new Intent();
        // Opens this app's system details screen and then finishes the activity.
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
        finish();
    }

    public void qqLogin(){
    }

    public String getCountry() {
        // Country code of the default locale, which can be an empty string.
        Locale locale = Locale.getDefault();
        Log.e("===","getCountry: "+locale.getCountry());
        return locale.getCountry();
    }

    public void logFirebaseEvent(String name) {
        try {
            // Logs the event without parameters through the lazily created analytics instance;
            // failures are only logged.
            getFirebaseAnalytics().logEvent(name, null);
            Log.e("ads","logFirebaseEvent name = " + name);
        } catch (Exception e) {
            Log.e("ads","logFirebaseEvent name = " + name + e.getMessage());
        }
    }

    public void startWeb(String url, String type){

    }

    private FirebaseAnalytics getFirebaseAnalytics() {
        // Created on first use with this activity as context and reused afterwards.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    public int DebugOrRelease() {
        // Returns 0 when the manifest DEBUG_MODEL flag reads true, otherwise UnityLogOutLevel,
        // which is 2.
        boolean isDebugModel = ToolsUtil.readValueFromManifestForDebugModel("DEBUG_MODEL");
        if(isDebugModel) {
            return 0;
        }
        return UnityLogOutLevel;
    }

    public String getIMEIorDeviceID() {
        // The prefix marks the source: IM_ plus the IMEI when that is non-empty, otherwise AI_
        // plus the Android ID, otherwise an empty string.
        String imei = ToolsUtil.getIMEI();
        if(!TextUtils.isEmpty(imei)) {
            return "IM_" + imei;
        }
        String devid = ToolsUtil.getAndroidId();
        if(!TextUtils.isEmpty(devid)) {
            return "AI_" + devid;
        }
        return "";
    }

    @Override
    public void onAdRevenue(MaxAd maxAd) {
        Bundle bundle = new Bundle();
        // Revenue is narrowed to float for this bundle, and the same bundle is logged under both
        // impression event names.
        float adRevenue = (float) maxAd.getRevenue();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", maxAd.getNetworkName());//表示广告来源
        bundle.putString("ad_format", maxAd.getFormat().getDisplayName());//表示广告格式
        bundle.putString("ad_unit_name", maxAd.getAdUnitId());//表示广告单元位置
        bundle.putDouble("value", adRevenue);//表示当前广告收益
        bundle.putString("currency", "USD");//表示当前货币单位
        getFirebaseAnalytics().logEvent("ad_impression", bundle);
        getFirebaseAnalytics().logEvent("Ad_Impression_Revenue", bundle);

        // Revenue builds up across calls in the TaichiTroasCache preference. Once the total
        // reaches 0.01 it is logged as Total_Ads_Revenue_001 and the store resets to 0. E.g. a
        // stored 0.004 plus 0.007 gives 0.011, which is logged and reset, while 0.004 plus 0.003
        // gives 0.007, which is stored.
        float totalAdRevenue = CommPrefersUtils.getSharedPreferences().getFloat("TaichiTroasCache", 0);
        totalAdRevenue += maxAd.getRevenue();
        if (totalAdRevenue >= 0.01) {  //达到上报条件
            Bundle bundle01 = new Bundle();
            bundle01.putDouble("value", totalAdRevenue);
            bundle01.putString("currency", "USD");//表示当前货币单位
            getFirebaseAnalytics().logEvent("Total_Ads_Revenue_001", bundle01);
            CommPrefersUtils.getSharedPreferences().edit().putFloat("TaichiTroasCache", 0).apply();
        }else {
            CommPrefersUtils.getSharedPreferences().edit().putFloat("TaichiTroasCache", totalAdRevenue).apply();
        }
    }

     /**
      * Returns the arguments unchanged by default; a subclass can override this to change the
      * Unity command line before onCreate writes it back.
      */
     protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
     }
}
