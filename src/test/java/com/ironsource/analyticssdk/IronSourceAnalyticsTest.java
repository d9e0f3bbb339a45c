/*
 * Drives the public IronSourceAnalytics API under Robolectric against the local
 * AnalyticsTestServer. It checks which event ids arrive, which session they carry, and what the
 * batch envelope and each event's data object hold. Before each test the library's static state is
 * reset, and after each test any started server is stopped. A progress update is what most tests
 * use to make the library send what it has stored, so many tests call trigger() and then await
 * events by id. The server keeps events by arrival, so they can be awaited in any order.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsDbHelper;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsStorage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAnalyticsTest {

    private static final String APP_KEY = "appKey1";
    private Application app;
    private AnalyticsTestServer server;

    @Before
    public void restart() throws Exception {
        // Clears the init flag and the singleton, so each test's init runs as on a fresh start.
        AnalyticsTestServer.restartLibrary();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // server stays null in tests that never start one, such as withoutAServerEventsStayStored.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(long sessionIntervalMS, long heartBeatIntervalMS) throws Exception {
        server = new AnalyticsTestServer(sessionIntervalMS, heartBeatIntervalMS);
    }

    private static void trigger() {
        // Sends a progress update, which also makes the library send its stored events; the
        // progress update itself arrives as event 400.
        IronSourceAnalytics.updateProgress(new ISAnalyticsUserProgress("trigger"));
    }

    @Test
    public void firstInitSendsSessionStartNewUserAndWhatWasSetBeforeIt() throws Exception {
        startServer(30000, 60000);
        // Everything from here to init is set before init, which is when these setters take
        // effect, as settersAfterInitAreIgnoredButPrivacyIsTaken shows.
        IronSourceAnalytics.setAppUserId("player1");
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Arrays.asList("gold"));
        IronSourceAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_ITEMS, Arrays.asList("sword"));
        IronSourceAnalytics.setUserInfo(Arrays.asList(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.IAP_USER, true),
                new ISAnalyticsMetadata(ISAnalyticsMetadata.GENDER.FEMALE)));
        IronSourceAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.GDPR, true, ISAnalyticsReason.USER_OPT_OUT);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);

        // The id of the 202 that init sends is kept to check that a later event shares its
        // session.
        String sessionId = server.awaitEvent(202).getString("sessionId");
        JSONObject initData = server.awaitInitData();
        // Resources and IAP settings set before init arrive in the init payload, grouped under
        // their type names.
        assertEquals("gold", initData.getJSONObject("appResources").getJSONArray("CURRENCIES").getString(0));
        assertEquals("sword", initData.getJSONObject("iapSettings").getJSONArray("PURCHASE_ITEMS").getString(0));
        trigger();
        // Event 200 arrives in the batch after the trigger and carries the same session as the
        // 202.
        assertEquals(sessionId, server.awaitEvent(200).getString("sessionId"));

        JSONObject batch = server.lastBatch;
        assertEquals(APP_KEY, batch.getString("appKey"));
        assertEquals("player1", batch.getString("appUserId"));
        assertEquals("FEMALE", batch.getJSONObject("userInfo").getString("GENDER"));
        // Privacy is sent as codes: GDPR's value 0 as pr, the restricted flag as isR, and
        // USER_OPT_OUT's value 1 as r.
        assertEquals("{\"pr\":0,\"isR\":true,\"r\":1}", batch.getJSONObject("userPrivacy").toString());
        // a paying user gets a last purchase date at init, but no first purchase until one is made
        assertTrue(batch.getLong("lastPurchaseDate") > 0);
        assertEquals(0, batch.getLong("firstPurchaseDate"));
    }

    @Test
    public void secondStartKeepsTheAuidAndIsNoNewUser() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        server.awaitEvent(202);
        trigger();
        server.awaitEvent(200);
        // The auid from the first run's batch is kept to compare with the second run's.
        String auid = server.lastBatch.getString("auid");
        Thread.sleep(300); // the sent events are deleted once the reply is read
        // Clearing under the lock leaves only the events the second run sends.
        synchronized (server.events) {
            server.events.clear();
        }

        // Only static state is reset, so stored data survives as in a new process: the second run
        // keeps the auid and sends no 200, only the 400 from the trigger.
        AnalyticsTestServer.restartLibrary();
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        server.awaitEvent(202);
        trigger();
        server.awaitEvent(400);
        assertEquals(0, server.count(200));
        assertEquals(auid, server.lastBatch.getString("auid"));
    }

    @Test
    public void badInitStartsNothingAndUpdatesBeforeInitAreDropped() throws Exception {
        startServer(30000, 60000);
        // A null context and a malformed key both fail init, so the trigger after them is dropped
        // and no events request reaches the server within 300 ms.
        IronSourceAnalytics.initWithAppKey(null, APP_KEY);
        IronSourceAnalytics.initWithAppKey(app, "bad key");
        trigger();
        Thread.sleep(300);
        assertEquals(0, server.eventRequests.get());

        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        server.awaitEvent(202);
        // A count of 0 for 400 shows that the trigger from before the valid init was not queued
        // for later.
        assertEquals(0, server.count(400));
    }

    @Test
    public void settersAfterInitAreIgnoredButPrivacyIsTaken() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        // Coming after init, the user id and resources are ignored, but the CCPA privacy still
        // replaces what later batches send.
        IronSourceAnalytics.setAppUserId("late");
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Arrays.asList("gold"));
        IronSourceAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.CCPA, false, ISAnalyticsReason.USER_CONSENT);
        IronSourceAnalytics.updateUserResources(new ISAnalyticsResourceUpdate("gold"));
        trigger();

        // gold is not a known currency because its resources were set after init, so the update
        // arrives as 301 rather than 300.
        server.awaitEvent(301);
        assertFalse(server.lastBatch.has("appUserId"));
        // 1 is CCPA's value.
        assertEquals(1, server.lastBatch.getJSONObject("userPrivacy").getInt("pr"));
    }

    @Test
    public void resourceAndPurchaseUpdatesAreClassifiedByWhatWasSet() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCIES, Arrays.asList("gold"));
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.PLACEMENTS, Arrays.asList("shop"));
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.USERACTIONS, Arrays.asList("buy"));
        IronSourceAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_ITEMS, Arrays.asList("sword"));
        IronSourceAnalytics.setIAPSettings(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, Arrays.asList("shop"));
        IronSourceAnalytics.setIAPSettings(ISAnalyticsPurchasingType.ITEM_CATEGORIES, Arrays.asList("weapons"));
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);

        // The currency, placement and user action all match what was set before init, so this
        // update is sent as 300.
        IronSourceAnalytics.updateUserResources(new ISAnalyticsResourceUpdate("gold").placement("shop").userAction("buy").gained(5).balance(10));
        // silver is not a set currency, so this update is sent as 301 even though its placement
        // and action match.
        IronSourceAnalytics.updateUserResources(new ISAnalyticsResourceUpdate("silver").placement("shop").userAction("buy"));
        IronSourceAnalytics.updateUserPurchase(new ISAnalyticsInAppPurchase("sword").purchasedPlacement("shop").fromCategory("weapons").paid(1.5f).currency("USD"));
        IronSourceAnalytics.updateUserPurchase(new ISAnalyticsInAppPurchase("shield"));
        trigger();

        // gained(5) appears as ram and balance(10) as rb, next to the currency, placement and
        // action, and comparing the whole string also checks the key order.
        assertEquals("{\"rac\":1,\"ram\":5,\"rcu\":\"gold\",\"rpl\":\"shop\",\"ua\":\"buy\",\"rb\":10}",
                server.awaitEvent(300).getJSONObject("data").toString());
        assertEquals("silver", server.awaitEvent(301).getJSONObject("data").getString("rcu"));
        // sword, shop and weapons match the IAP settings, so this purchase arrives as 500 with pft
        // true, while shield matches nothing and arrives as 501 with pft false.
        JSONObject purchase = server.awaitEvent(500).getJSONObject("data");
        assertEquals("{\"it\":\"sword\",\"pl\":\"shop\",\"ca\":\"weapons\",\"pa\":1.5,\"cur\":\"USD\",\"pft\":true}", purchase.toString());
        assertFalse(server.awaitEvent(501).getJSONObject("data").getBoolean("pft"));
        server.awaitEvent(400);
        // After these purchases the batch carries both a first and a last purchase date.
        assertTrue(server.lastBatch.getLong("firstPurchaseDate") > 0);
        assertTrue(server.lastBatch.getLong("lastPurchaseDate") > 0);
    }

    @Test
    public void progressImpressionAndActivityCarryTheirFields() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        // The builder's fields arrive under short keys: COMPLETE as ps 2, score 120 as sc, attempt
        // 2 as la, and the three level names as l1 to l3.
        IronSourceAnalytics.updateProgress(new ISAnalyticsUserProgress("world1").state(ISAnalyticsProgressState.COMPLETE)
                .level2("stage2").level3("room3").score(120).attempt(2));
        IronSourceAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, new JSONObject("{\"revenue\":0.01}"));
        IronSourceAnalytics.updateCustomActivity(new ISAnalyticsUserActivity("opened").property("menu"));

        assertEquals("{\"ps\":2,\"l1\":\"world1\",\"sc\":120,\"la\":2,\"l2\":\"stage2\",\"l3\":\"room3\"}",
                server.awaitEvent(400).getJSONObject("data").toString());
        // The impression JSON is nested as it is under imd, with the mediation name under medn.
        assertEquals("{\"medn\":\"IRONSOURCE\",\"imd\":{\"revenue\":0.01}}", server.awaitEvent(600).getJSONObject("data").toString());
        // The property arrives as attr and the activity name as acn.
        assertEquals("{\"attr\":\"menu\",\"acn\":\"opened\"}", server.awaitEvent(700).getJSONObject("data").toString());
    }

    @Test
    public void eventsWaitForATriggerAndStayWhenTheSendFails() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        server.awaitEvent(202);
        // Requests are counted after init's sends, so any later rise comes from this test's calls.
        int requests = server.eventRequests.get();
        IronSourceAnalytics.updateUserResources(new ISAnalyticsResourceUpdate("gold"));
        Thread.sleep(300);
        // A resource update alone does not send: no new events request arrives within 300 ms.
        assertEquals(requests, server.eventRequests.get());

        // With status 500 the server counts the request but drops its events.
        server.eventsStatus = 500;
        trigger();
        // Waits until the failed send has reached the server before restoring 200.
        while (server.eventRequests.get() == requests) {
            Thread.sleep(20);
        }
        server.eventsStatus = 200;
        // With no trigger after it, this activity update leads to a send whose batch also holds
        // the 301 and 400 kept from the failed send, along with 700.
        IronSourceAnalytics.updateCustomActivity(new ISAnalyticsUserActivity("opened"));
        server.awaitEvent(301);
        server.awaitEvent(400);
        server.awaitEvent(700);
    }

    @Test
    public void withoutAServerEventsStayStored() throws Exception {
        // No test server runs and isa.server.url is unset, so the events are not taken by any test
        // server.
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        trigger();
        Thread.sleep(1000); // the events are stored on the library's worker, through its own connection
        // A second helper opens the same database file the library writes to.
        ISAnalyticsEventsStorage storage = new ISAnalyticsEventsStorage(new ISAnalyticsDbHelper(app));
        assertEquals(3, storage.loadRows().size());
    }

    @Test
    public void backgroundEndsTheSessionAndForegroundStartsOne() throws Exception {
        // A 1000 ms session interval lets the test cross it with an 1100 ms wait.
        startServer(1000, 60000);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        IronSourceAnalytics.initWithAppKey(activity.get(), APP_KEY);
        String sessionId = server.awaitEvent(202).getString("sessionId");
        server.awaitInitData();

        // Going to background sends 203 in the same session, with et and sd in its data.
        activity.pause().stop();
        JSONObject end = server.awaitEvent(203);
        assertEquals(sessionId, end.getString("sessionId"));
        assertTrue(end.getJSONObject("data").has("et") && end.getJSONObject("data").has("sd"));
        // Coming back before the interval passes resumes the same session: 202 repeats its id and
        // is followed by 2030.
        activity.restart();
        assertEquals(sessionId, server.awaitEvent(202).getString("sessionId"));
        server.awaitEvent(2030);

        activity.stop();
        server.awaitEvent(203);
        // Waiting 1100 ms, past the 1000 ms interval, makes the next foreground start send a new
        // session id.
        Thread.sleep(1100);
        activity.restart();
        assertNotEquals(sessionId, server.awaitEvent(202).getString("sessionId"));
    }

    @Test
    public void initBeforeTheFirstActivityStartsOneSession() throws Exception {
        startServer(30000, 60000);
        IronSourceAnalytics.initWithAppKey(app, APP_KEY);
        server.awaitEvent(202);
        // Init already sent 202 before any activity existed, and the count of 0 after 203 shows
        // the first activity's start sent no second one.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        server.awaitEvent(203);
        assertEquals(0, server.count(202));
    }

    @Test
    public void heartbeatsComeOnlyInForeground() throws Exception {
        // A 100 ms heartbeat interval gives several 220 events within the 500 ms in foreground.
        startServer(30000, 100);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        IronSourceAnalytics.initWithAppKey(activity.get(), APP_KEY);
        server.awaitInitData();
        Thread.sleep(500);
        activity.pause().stop();
        server.awaitEvent(203);
        // Asking for at least two rather than about five leaves room for scheduling delays.
        assertTrue(server.count(220) >= 2);

        synchronized (server.events) {
            server.events.clear();
        }
        // In background for 500 ms, heartbeats at 100 ms would give about five, so fewer than two
        // after the restart shows they paused.
        Thread.sleep(500);
        activity.restart();
        server.awaitEvent(202);
        assertTrue(server.count(220) < 2);
        activity.pause().stop();
    }
}
