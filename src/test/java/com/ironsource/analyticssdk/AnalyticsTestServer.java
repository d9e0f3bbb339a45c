/*
 * Runs an in-process HTTP server on a free loopback port and points the library at it through the
 * isa.server.url system property. One handler answers the init request with the given session and
 * heartbeat intervals, another queues each posted init payload, and a third counts each events
 * post and keeps its events only when the set status is 200. Tests then wait for kept events by
 * id, count them, or wait on the init queue. stop clears the property so that a later test does
 * not reach a closed port.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics server as the tests see it, on a free local port that the isa.server.url setting
 * names: records the init data and the events of each batch it accepts.
 */
public class AnalyticsTestServer {

    /**
     * Guarded by its own monitor: the handler thread appends to it, and test threads read and
     * remove under synchronized (events).
     */
    public final List<JSONObject> events = new ArrayList<>();
    public final BlockingQueue<JSONObject> initData = new LinkedBlockingQueue<>();
    public final AtomicInteger eventRequests = new AtomicInteger();
    /**
     * Volatile because handlers write these on the server's thread, while tests read or set them
     * on the test thread.
     */
    public volatile JSONObject lastBatch;
    /**
     * Any status other than 200 still counts the request but drops its batch, so a test can make a
     * send fail.
     */
    public volatile int eventsStatus = 200;
    private final HttpServer mServer;

    public AnalyticsTestServer(long sessionIntervalMS, long heartBeatIntervalMS) throws IOException {
        // Port 0 asks the system for a free port, and a backlog of 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/init", exchange -> answer(exchange, 200, "{\"sessionIntervalMS\":" + sessionIntervalMS
                + ",\"heartBeatIntervalMS\":" + heartBeatIntervalMS + "}"));
        mServer.createContext("/initData", exchange -> {
            initData.add(json(body(exchange)));
            answer(exchange, 200, "{}");
        });
        mServer.createContext("/events", exchange -> {
            eventRequests.incrementAndGet();
            JSONObject batch = json(body(exchange));
            int status = eventsStatus;
            if (status == 200) {
                lastBatch = batch;
                JSONArray batchEvents = batch.optJSONArray("events");
                synchronized (events) {
                    for (int i = 0; i < batchEvents.length(); i++) {
                        events.add(batchEvents.optJSONObject(i));
                    }
                }
            }
            answer(exchange, status, "{}");
        });
        mServer.start();
        // The real port is known only after binding, so the property is set once the server is
        // running.
        System.setProperty("isa.server.url", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty("isa.server.url");
    }

    /** Waits for an accepted event with this id and takes it from {@link #events}. */
    public JSONObject awaitEvent(int eventId) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep between polls, about 10 seconds in all, and
        // releases the lock between polls so the handler can add events.
        for (int i = 0; i < 500; i++) {
            synchronized (events) {
                for (JSONObject event : events) {
                    if (event.optInt("eventId") == eventId) {
                        // Taking the match out lets a later call with the same id wait for the
                        // next such event, and returning right after the remove avoids a
                        // ConcurrentModificationException.
                        events.remove(event);
                        return event;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("event " + eventId + " never arrived");
        // Never reached, because fail throws an AssertionError, but Java still requires a return
        // here.
        return null;
    }

    public int count(int eventId) {
        synchronized (events) {
            // Counts without removing, so awaitEvent can still take these events afterward.
            return (int) events.stream().filter(event -> event.optInt("eventId") == eventId).count();
        }
    }

    public JSONObject awaitInitData() throws InterruptedException {
        // Waits up to 10 seconds, and each call takes one payload from the queue.
        JSONObject data = initData.poll(10, TimeUnit.SECONDS);
        if (data == null) {
            fail("init data never arrived");
        }
        return data;
    }

    /** Clears the library's static state, as a new process of the app would find it. */
    public static void restartLibrary() throws Exception {
        // Reflection resets the private static init flag and puts a fresh object in the holder's
        // INSTANCE, so the next init starts over. Anything kept outside these two fields, such as
        // stored rows, is left as it was.
        Field initialized = ISAnalyticsObject.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        Field instance = Class.forName(IronSourceAnalytics.class.getName() + "$ISAObjectHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, new ISAnalyticsObject());
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Malformed JSON fails the handler with an unchecked exception, so it is not recorded.
            throw new IllegalStateException(e);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // Sending the length up front gives a fixed-length body, and close ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
