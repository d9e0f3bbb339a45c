package com.ironsource.unity.analyticsandroidbridge;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Unity host's part: a running activity, then the bridge calls that Unity's C# side makes,
 * with the strings and JSON that the bridge parses. Run it with -Dtest=UnityHostExample and the
 * isa.server.url setting pointing at the analytics server stand-in, which prints what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void unityPlaysOneSession() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = activity.get();

        ISAnalyticsAndroidBridge bridge = ISAnalyticsAndroidBridge.getInstance();
        bridge.setAppResources("CURRENCIES", new String[]{"gold", "gems"});
        bridge.setAppResources("PLACEMENTS", new String[]{"shop"});
        bridge.setAppResources("USERACTIONS", new String[]{"buy"});
        bridge.setIAPSettings("PURCHASE_ITEMS", new String[]{"sword"});
        bridge.setIAPSettings("ITEM_CATEGORIES", new String[]{"weapons"});
        bridge.setUserInfo("{\"AGE\":30,\"GENDER\":\"FEMALE\",\"LOGIN_TYPE\":\"EMAIL\",\"IAP_USER\":true,\"FIRST_LOGIN\":\"05/20/2024\"}");
        bridge.setUserPrivacy("GDPR", false, "USER_CONSENT");
        bridge.setPluginType("Unity", "0.1.0", "2022.3.10f1");
        bridge.setAppUserId("player42");
        bridge.initWithAppKey("a1b2c3d4");

        bridge.updateUserResources("{\"currency\":\"gold\",\"action\":\"GAINED\",\"amount\":50,\"placement\":\"shop\",\"userAction\":\"buy\",\"balance\":150}");
        bridge.updateProgress("{\"lvl1\":\"world1\",\"lvl2\":\"stage3\",\"lvl3\":null,\"state\":\"COMPLETE\",\"score\":1200,\"attempt\":2}");
        bridge.updateUserPurchase("{\"item\":\"sword\",\"currency\":\"USD\",\"paid\":4.99,\"category\":\"weapons\"}");
        bridge.updateImpressionData("IRONSOURCE", "{\"adUnit\":\"rewarded_video\",\"revenue\":0.015}");
        bridge.updateCustomActivity("{\"name\":\"openedShop\",\"property\":\"fromMenu\"}");
        System.out.println("bridge sdk version " + bridge.getSdkVersion());

        // Unity's activity goes to background: the session ends
        activity.pause().stop();

        // the batch is sent on the library's worker thread
        Thread.sleep(3000);
        System.out.println("analytics server: " + System.getProperty("isa.server.url", "not set, events stay stored"));
    }
}
