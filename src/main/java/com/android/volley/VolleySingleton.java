/*
 * Lazily builds one Volley RequestQueue with no cache over a HurlStack network, starts it, and
 * lets callers add requests to it.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley request queue. It caches nothing, so that each tracker request reaches its
 * server.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Starting the queue in the constructor means requests added later run at once, with no
        // separate start call.
        requestQueue.start();
    }

    /**
     * synchronized keeps two threads that call at the same time from building two queues.
     */
    public static synchronized VolleySingleton getInstance(Context ctx) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
