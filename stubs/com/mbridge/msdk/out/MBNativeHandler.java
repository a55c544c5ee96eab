/*
 * Stand-in for the Mintegral SDK (not the real SDK): loads one native campaign for a unit, following
 * standin.StandIn. The campaign's image is a plain placeholder PNG written to the cache folder, to be
 * fetched from its file URL. A registered view counts its impression when attached and its clicks.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;

public class MBNativeHandler {
    private final String unitId;
    private final Context context;
    private NativeListener.NativeAdListener listener;
    private String requestId;

    /**
     * This stub keeps only the unit id and drops the placement id, which the Mintegral SDK also
     * puts into the properties it returns.
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = (String) properties.get("unit_id");
        this.context = context;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        requestId = UUID.randomUUID().toString();
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!StandIn.fills(unitId)) {
                listener.onAdLoadError("no fill");
                return;
            }
            try {
                listener.onAdLoaded(Collections.singletonList(new Campaign("Stand-in app",
                        "A stand-in campaign of unit " + unitId, "Install", placeholderImage())), 0);
            } catch (IOException e) {
                listener.onAdLoadError(e.toString());
            }
        });
    }

    private String placeholderImage() throws IOException {
        File file = new File(context.getCacheDir(), "mbridge-placeholder.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(21, 101, 192));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    public String getRequestId() {
        return requestId;
    }

    public void registerView(View view, final Campaign campaign) {
        view.setContentDescription("ad");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        StandIn.whenShown(view, () -> {
            if (listener != null) {
                listener.onLoggingImpression(0);
            }
        });
    }

    public void release() {
        listener = null;
    }
}
