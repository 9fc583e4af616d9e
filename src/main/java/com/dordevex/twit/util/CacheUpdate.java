/*
 * A memory cache of results made from downloaded bodies. fetch downloads a URL on a background
 * thread, turns the body into a ParsedResult through parse (or parseWithId), stores it under its
 * tag and tells the ChangeListener on the main thread. A tag is fetched once at a time.
 */
package com.dordevex.twit.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.dordevex.twit.network.RequestData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CacheUpdate {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "cache-update");
        t.setDaemon(true);
        return t;
    });

    protected final Context context;
    private final ChangeListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashSet<Object> pending = new HashSet<Object>();
    private final LruCache<Object, ParsedResult> cache;

    protected CacheUpdate(Context context, ChangeListener listener, int maxBytes) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.cache = new LruCache<Object, ParsedResult>(maxBytes) {
            @Override
            protected int sizeOf(Object key, ParsedResult value) {
                return value.size;
            }
        };
    }

    public abstract ParsedResult parse(Object tag, String path, InputStream in);

    public ParsedResult parseWithId(long requestId, Object tag, String path, InputStream in) {
        return parse(tag, path, in);
    }

    public ParsedResult get(Object tag) {
        return cache.get(tag);
    }

    public void put(Object tag, ParsedResult result) {
        cache.put(tag, result);
    }

    /** Starts a download of url for tag unless one is running; withId passes requestId to parseWithId. */
    protected void fetch(final long requestId, final Object tag, final String url, final boolean withId) {
        synchronized (pending) {
            if (!pending.add(tag)) {
                return;
            }
        }
        EXECUTOR.execute(() -> {
            RemoteCallback callback = new RemoteCallback(this, requestId, tag, url, withId);
            try {
                new RequestData("GET", url).execute(callback);
            } catch (IOException e) {
                // no result: a later request for the tag tries again
            }
            final ParsedResult result = callback.getResult();
            main.post(() -> {
                synchronized (pending) {
                    pending.remove(tag);
                }
                if (result != null) {
                    cache.put(tag, result);
                    HashMap<Object, ParsedResult> entries = new HashMap<Object, ParsedResult>();
                    entries.put(tag, result);
                    if (listener != null) {
                        listener.onDataChanged(this, entries);
                    }
                }
            });
        });
    }
}
