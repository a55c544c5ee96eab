/*
 * A caller fills a NativeBannerAdBuilder with texts, views and the ad layout, builds the view and
 * calls render. render either downloads the media image on a background thread or uses the given
 * media view; then finish builds the view tree on the main thread and calls the listener once.
 * setTimeOut makes finish drop a result that has not arrived yet. The builder is held by
 * reference, so the views finish creates are written back into it.
 */
package nativebanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import com.common.common.utils.DensityUtil;

/**
 * The project's native banner view: one row of the media, the title over the description, and the
 * call-to-action, with the options view in the corner, inside the network's ad layout. The builder
 * takes the parts; {@link #render} fetches the media image, lays the parts out and reports the outcome.
 */
public class NativeBannerAd extends FrameLayout {

    public interface NativeRenderListener {
        void onRenderSuccess(NativeBannerAd nativeBannerAd);

        void onRenderFail(String errMsg);
    }

    /**
     * The builder itself: finish stores the views it creates here, and getMediaView then returns
     * them.
     */
    private final NativeBannerAdBuilder parts;
    /**
     * finish always runs through this handler, so every view change happens on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written by setTimeOut on any thread and read by finish on the main thread.
     */
    private volatile boolean timeOut;

    private NativeBannerAd(Context ctx, NativeBannerAdBuilder parts) {
        super(ctx);
        this.parts = parts;
    }

    /** The request timed out: a render still running reports nothing. */
    public void setTimeOut() {
        timeOut = true;
    }

    /**
     * Render type 0 fetches the image at the media URL into an image view (off the main thread);
     * type 1 shows the network's own media view. The outcome is reported on the main thread.
     */
    public void render(final NativeRenderListener listener) {
        // Type 1 is posted rather than finished at once, so the listener is always called after
        // render has returned.
        if (parts.renderType == 1) {
            // A null error lets finish go on with the given media view; a missing media view fails
            // the render.
            main.post(() -> finish(null, parts.mediaView == null ? "no media view" : null, listener));
            return;
        }
        // Every type other than 1 takes the download path, so mediaUrl must be set; a null URL
        // throws inside the try and becomes a failure message.
        new Thread(() -> {
            Bitmap image = null;
            String err = null;
            try (InputStream in = new URL(parts.mediaUrl).openStream()) {
                image = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image, and that is reported as
                // a failure.
                err = image == null ? "media image not decodable" : null;
            } catch (Exception e) {
                err = "media image: " + e;
            }
            final Bitmap img = image;
            final String msg = err;
            main.post(() -> finish(img, msg, listener));
        }).start();
    }

    private void finish(Bitmap image, String err, NativeRenderListener listener) {
        // A timed-out render is dropped before any view is built, so the listener hears nothing,
        // not even a failure.
        if (timeOut) {
            return;
        }
        if (err != null) {
            listener.onRenderFail(err);
            return;
        }
        Context ctx = getContext();
        // Only the download path has an image; it replaces any media view given to the builder.
        if (image != null) {
            ImageView imageView = new ImageView(ctx);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(image);
            parts.mediaView = imageView;
        }
        // 50 dp in pixels for this screen, e.g. 150 px at density 3.
        int side = DensityUtil.dip2px(ctx, 50);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // With media layout type 1, mediaW and mediaH are used as given, so they must be pixel
        // sizes or layout constants.
        row.addView(parts.mediaView, parts.mediaLayoutType == 1
                ? new LinearLayout.LayoutParams(parts.mediaW, parts.mediaH)
                : new LinearLayout.LayoutParams(side, side));

        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Missing views are created, and the results are stored back so that collasp can hide the
        // description later.
        parts.titleView = text(parts.titleView, parts.title, ctx);
        parts.descView = text(parts.descView, parts.desc, ctx);
        texts.addView(parts.titleView);
        texts.addView(parts.descView);
        // Width 0 with weight 1 gives the texts all the width that the media and the button leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text(parts.actionView, parts.ctaText, ctx));

        // nativeAdLayout must be set and must not already have a parent, or addView throws.
        ViewGroup layout = parts.nativeAdLayout;
        layout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout);
        // Added after the layout, so the options view is drawn on top of it in the top end corner.
        if (parts.adOptionsView != null) {
            addView(parts.adOptionsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        listener.onRenderSuccess(this);
    }

    /**
     * Reuses the given view or makes a new one, and sets the text in both cases; a null text shows
     * as empty.
     */
    private static TextView text(TextView view, String text, Context ctx) {
        TextView textView = view == null ? new TextView(ctx) : view;
        textView.setText(text);
        return textView;
    }

    /**
     * Collapses a collapsible banner (any banner type but 0) to its title and call-to-action: the
     * media and the description are hidden.
     */
    public void collasp() {
        // Type 0 banners and banners without media stay as they are; calling this again changes
        // nothing more.
        if (parts.bannerType != 0 && parts.mediaView != null) {
            parts.mediaView.setVisibility(View.GONE);
            parts.descView.setVisibility(View.GONE);
        }
    }

    /**
     * Setters return the builder for chaining. Fields left unset keep Java's defaults: null, or 0,
     * which selects render type 0, the 50 dp square media and a banner that does not collapse.
     */
    public static class NativeBannerAdBuilder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private String title;
        private TextView titleView;
        private String desc;
        private TextView descView;
        private String ctaText;
        private TextView actionView;
        private String mediaUrl;
        private View mediaView;
        private int mediaLayoutType;
        private int mediaW;
        private int mediaH;
        private View adOptionsView;
        private int bannerType;

        public NativeBannerAdBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public NativeBannerAdBuilder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public NativeBannerAdBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NativeBannerAdBuilder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public NativeBannerAdBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public NativeBannerAdBuilder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public NativeBannerAdBuilder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public NativeBannerAdBuilder setActionView(TextView actionView) {
            this.actionView = actionView;
            return this;
        }

        public NativeBannerAdBuilder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public NativeBannerAdBuilder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        /** Media layout type 1 sizes the media by setMediaW and setMediaH; otherwise it is 50 dp square. */
        public NativeBannerAdBuilder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public NativeBannerAdBuilder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public NativeBannerAdBuilder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public NativeBannerAdBuilder setAdOptionsView(View adOptionsView) {
            this.adOptionsView = adOptionsView;
            return this;
        }

        public NativeBannerAdBuilder setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        /** The media view: the network's, or after a render of type 0 the image view. */
        public View getMediaView() {
            return mediaView;
        }

        public NativeBannerAd build(Context ctx) {
            return new NativeBannerAd(ctx, this);
        }
    }
}
