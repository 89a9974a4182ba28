/*
 * Lazily creates one Volley RequestQueue on the first getInstance call and hands the same instance
 * to every later caller. The context passed on later calls is ignored.
 */
package br.com.jaltero.contavirtual.FirebaseNotification;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Uma unica fila do Volley para o app inteiro.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        // The application context is used, so the queue does not keep a reference to whichever
        // Activity happened to call first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
