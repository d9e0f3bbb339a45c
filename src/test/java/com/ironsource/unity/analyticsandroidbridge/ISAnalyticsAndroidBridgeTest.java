/*
 * Robolectric tests that drive the singleton ISAnalyticsAndroidBridge with the string and JSON
 * arguments a Unity caller would pass, then check what reaches an AnalyticsTestServer. Each test
 * starts from a restarted library and a new server, with an Activity placed in UnityPlayer before
 * the bridge is fetched. Each test then awaits events by id and compares their compact data
 * fields.
 */
package com.ironsource.unity.analyticsandroidbridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.analyticssdk.AnalyticsTestServer;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISAnalyticsAndroidBridgeTest {

    private AnalyticsTestServer server;
    private ISAnalyticsAndroidBridge bridge;

    @Before
    public void startServer() throws Exception {
        // Restarting first keeps a bridge state left by the previous test from leaking into this
        // one.
        AnalyticsTestServer.restartLibrary();
        server = new AnalyticsTestServer(30000, 60000);
        // The activity is set before getInstance, so one is already in place when the bridge is
        // created.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = ISAnalyticsAndroidBridge.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unityCallsReachTheServer() throws Exception {
        bridge.setPluginType("Unity", "1.0", "2022.3");
        bridge.setAppResources("CURRENCIES", new String[]{"gold"});
        bridge.setIAPSettings("PURCHASE_ITEMS", new String[]{"sword"});
        bridge.setUserInfo("{\"AGE\":30,\"GENDER\":\"MALE\",\"CREATION_DATE\":\"01/02/2020\",\"IAP_USER\":false}");
        bridge.setUserPrivacy("COPPA", true, "USER_CONSENT");
        bridge.setAppUserId("unity1");
        // Every setting above is made before initWithAppKey, and the assertions below expect each
        // of them in the batch or the init data.
        bridge.initWithAppKey("appKey1");
        bridge.updateUserResources("{\"currency\":\"gold\",\"action\":\"CONSUMED\",\"amount\":3,\"balance\":7}");
        bridge.updateUserPurchase("{\"item\":\"sword\",\"currency\":\"USD\",\"paid\":0.99,\"category\":null}");
        bridge.updateImpressionData("IRONSOURCE", "{\"revenue\":0.02}");
        bridge.updateCustomActivity("{\"name\":\"opened\",\"property\":null}");
        bridge.updateProgress("{\"lvl1\":\"w1\",\"state\":\"FAILED\",\"score\":5}");

        // Traced example: action CONSUMED becomes rac 0, amount 3 becomes ram, currency gold
        // becomes rcu, and balance 7 becomes rb.
        assertEquals("{\"rac\":0,\"ram\":3,\"rcu\":\"gold\",\"rb\":7}", server.awaitEvent(301).getJSONObject("data").toString());
        assertEquals(0.99, server.awaitEvent(501).getJSONObject("data").getDouble("pa"), 0.0001);
        assertEquals(0.02, server.awaitEvent(600).getJSONObject("data").getJSONObject("imd").getDouble("revenue"), 0);
        assertEquals("opened", server.awaitEvent(700).getJSONObject("data").getString("acn"));
        // Traced example: lvl1 w1 becomes l1, state FAILED becomes ps 3, and score 5 becomes sc.
        assertEquals("{\"ps\":3,\"l1\":\"w1\",\"sc\":5}", server.awaitEvent(400).getJSONObject("data").toString());
        // This batch is read only after every awaited event above has arrived.
        JSONObject batch = server.lastBatch;
        assertEquals("Unity", batch.getString("pluginType"));
        assertEquals("unity1", batch.getString("appUserId"));
        // The date is parsed with the same pattern in the default time zone, so the expected
        // millisecond value holds in any zone the test runs in.
        long creationDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse("01/02/2020").getTime();
        // The expected string fixes the key order, so this depends on the order in which keys are
        // put into userInfo.
        assertEquals("{\"IAP_USER\":false,\"CREATION_DATE\":" + creationDate + ",\"GENDER\":\"MALE\",\"AGE\":30}",
                batch.getJSONObject("userInfo").toString());
        // COPPA set to true together with USER_CONSENT is expected to give pr 2.
        assertEquals(2, batch.getJSONObject("userPrivacy").getInt("pr"));
        assertEquals("gold", server.awaitInitData().getJSONObject("appResources").getJSONArray("CURRENCIES").getString(0));
        assertEquals("0.1.0.0", bridge.getSdkVersion());
    }

    @Test
    public void missingKeysAndAWholePaidAmountStillReport() throws Exception {
        bridge.initWithAppKey("appKey1");

        bridge.updateUserResources("{\"currency\":\"gold\",\"action\":\"GAINED\"}");
        bridge.updateUserPurchase("{\"item\":\"sword\",\"paid\":2}");
        // The empty activity is sent first, so the assertion below passes only if the 700 event
        // awaited is the named one.
        bridge.updateCustomActivity("{}");
        bridge.updateCustomActivity("{\"name\":\"opened\"}");

        assertEquals("gold", server.awaitEvent(301).getJSONObject("data").getString("rcu"));
        // The whole number 2 must still read back as the double 2.
        assertEquals(2, server.awaitEvent(501).getJSONObject("data").getDouble("pa"), 0);
        // No other keys are expected when only a name is given.
        assertEquals("{\"acn\":\"opened\"}", server.awaitEvent(700).getJSONObject("data").toString());
    }
}
