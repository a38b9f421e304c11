/*
 * Stand-in for the maker's HTTP library (com.zennora.library.asynchttp), which no registry serves.
 * Written from its callers: real HTTP GET with HttpURLConnection, JSON mapped with Jackson.
 * Mode.SYNC blocks and calls the handler on the caller's thread; Mode.ASYNC sends in the background
 * and calls the handler on the main thread.
 */
package com.zennora.library.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennora.library.asynchttp.component.BaseRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttp {

    public enum Mode { SYNC, ASYNC }

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "asynchttp");
        t.setDaemon(true);
        return t;
    });

    private volatile Mode mode = Mode.ASYNC;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** Keeps the value itself: it is turned into text when the request is sent. */
    protected void setParameter(Map<String, Object> params, String key, Object value) {
        params.put(key, value);
    }

    /** Sends one request in the current mode. */
    protected void sendRequest(BaseRequest request) {
        if (mode == Mode.SYNC) {
            request.execute(MAPPER);
            request.deliver();
        } else {
            EXECUTOR.execute(() -> {
                request.execute(MAPPER);
                runOnMain(request::deliver);
            });
        }
    }

    public <T> T deserializeResponse(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs a batch of requests off the main thread (ASYNC) or right here (SYNC). */
    public void run(Runnable batch) {
        if (mode == Mode.SYNC) {
            batch.run();
        } else {
            EXECUTOR.execute(batch);
        }
    }

    /** Calls the step where the mode wants handlers: here (SYNC), or on the main thread, waiting for it (ASYNC). */
    public void callBack(Runnable step) {
        if (mode == Mode.SYNC) {
            step.run();
            return;
        }
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        runOnMain(() -> {
            try {
                step.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public ObjectMapper mapper() {
        return MAPPER;
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
