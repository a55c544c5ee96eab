/*
 * Runs a VAST ad in two steps. loadAd parses the XML and downloads the media file on a background
 * thread, stores the trackers in the shared lists and map, and posts the outcome to the main
 * thread. show must run after a successful load: it lays a black overlay over the activity and
 * prepares a MediaPlayer. Once the player is prepared, it starts the video, fires the impressions
 * and the start event, and polls progress every 250 ms to fire the quartiles. Completion fires any
 * remaining quartiles and complete, then reveals Close. close and the error paths all end in
 * destroy, which stops polling and removes the overlay.
 */
package vast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import util.LogUtil;
import util.TrackerHelper;

/**
 * Plays one inline VAST ad. {@link #loadAd} parses the XML (media file, impressions, click-through,
 * click and event trackers) and downloads the media file; {@link #show} plays it full screen over the
 * activity, fires the VAST trackers and shows a "Close" button when the video has played to its end.
 */
public class VastVideoPlayer {
    /** How many times a failed load may be tried again. */
    private static final int MAX_RETRY = 2;
    /**
     * Index q fires once playback reaches (q + 1) / 4 of the duration.
     */
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    private final Context ctx;
    private final String vastXml;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    private final Map<String, List<String>> events = new HashMap<>();
    private VastPlayListener playListener;
    private String clickThrough;
    private File mediaFile;
    /**
     * Number of loadAd calls; canRetry allows the first load plus two more, because loads of 1 and
     * 2 pass and 3 does not.
     */
    private int loads;
    /**
     * Set once show passes its checks and never reset, so each player shows at most once.
     */
    private boolean shown;
    /**
     * Index of the next quartile to fire, shared by the progress task and the completion listener
     * so that no quartile fires twice.
     */
    private int quartile;
    private MediaPlayer player;
    private FrameLayout cover;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = player.getDuration();
            // Example: with a 20000 ms video the thresholds are 5000, 10000 and 15000. A late tick
            // at 11000 with quartile 0 fires both firstQuartile and midpoint in one pass.
            while (quartile < QUARTILES.length && player.getCurrentPosition() >= duration * (quartile + 1) / 4) {
                fire(QUARTILES[quartile++]);
            }
            // Reschedules itself until completion or destroy removes it.
            handler.postDelayed(this, 250);
        }
    };

    public VastVideoPlayer(Context ctx, String vastXml, int adzType, int platId) {
        this.ctx = ctx;
        this.vastXml = vastXml;
        this.tag = platId + "------Vast player " + adzType + " ";
    }

    public void setPlayListener(VastPlayListener playListener) {
        this.playListener = playListener;
    }

    /** Whether a failed load may be tried again. */
    public boolean canRetry() {
        return loads <= MAX_RETRY;
    }

    public boolean isReady() {
        return mediaFile != null && !shown;
    }

    /** Parses the XML and downloads the media file off the main thread; reports on the main thread. */
    public void loadAd(final VastLoadListener listener) {
        // Counted before the thread starts, so canRetry includes the attempt that is in progress.
        loads++;
        new Thread(() -> {
            // Starts as success and is replaced on any exception from parse or download; posting
            // it through handler makes the listener run on the main thread.
            Runnable outcome = listener::onAdLoad;
            try {
                mediaFile = download(parse());
            } catch (Exception e) {
                LogUtil.LogE(tag + "load failed " + e);
                outcome = listener::onAdFail;
            }
            handler.post(outcome);
        }).start();
    }

    /** Reads the trackers and the click-through; returns the URL of the first media file. */
    private String parse() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vastXml)));
        // Clearing first keeps a retried load from adding the same trackers twice.
        impressions.clear();
        impressions.addAll(texts(doc, "Impression"));
        clickTrackers.clear();
        clickTrackers.addAll(texts(doc, "ClickTracking"));
        List<String> clicks = texts(doc, "ClickThrough");
        // Only the first ClickThrough is used; without one, a click only fires the click trackers.
        clickThrough = clicks.isEmpty() ? null : clicks.get(0);
        events.clear();
        NodeList tracking = doc.getElementsByTagName("Tracking");
        for (int i = 0; i < tracking.getLength(); i++) {
            Element event = (Element) tracking.item(i);
            // Tracking elements that share an event name collect in one list, so two "start"
            // entries both fire.
            events.computeIfAbsent(event.getAttribute("event"), k -> new ArrayList<>())
                    .add(event.getTextContent().trim());
        }
        List<String> media = texts(doc, "MediaFile");
        // Only the first non-blank MediaFile is used, chosen without regard to type or size; a
        // response with none fails the load.
        if (media.isEmpty()) {
            throw new IOException("no inline media file");
        }
        return media.get(0);
    }

    private static List<String> texts(Document doc, String name) {
        List<String> texts = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            // Trimming removes the whitespace around URLs that the XML layout adds, and
            // whitespace-only entries are dropped.
            String text = nodes.item(i).getTextContent().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    private File download(String url) throws IOException {
        // The name comes from the URL's hash, so reloading the same URL overwrites the same cache
        // file.
        File file = new File(ctx.getCacheDir(), "vast" + url.hashCode() + ".mp4");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return file;
    }

    /** Plays the loaded video over the activity that ctx is. */
    public void show() {
        // ctx must be an Activity, and show runs on the main thread because it adds views.
        Activity activity = (Activity) ctx;
        // A player that is not loaded, already shown, or whose activity is finishing reports
        // onShowError and adds nothing.
        if (!isReady() || activity.isFinishing()) {
            playListener.onShowError();
            return;
        }
        shown = true;
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.BLACK);
        SurfaceView video = new SurfaceView(activity);
        video.setContentDescription("ad");
        video.setOnClickListener(v -> click());
        final Button close = new Button(activity);
        close.setText("Close");
        close.setContentDescription("close");
        // Close stays hidden until the completion listener reveals it.
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> close());
        cover.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        player = new MediaPlayer();
        video.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface can be created after destroy has released the player, hence the null
                // check.
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Impressions and start fire only when playback actually begins, not when show is called.
        player.setOnPreparedListener(mp -> {
            mp.start();
            TrackerHelper.fire(ctx, impressions);
            fire("start");
            playListener.onDisplay();
            handler.postDelayed(progress, 250);
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            // Fires any quartiles that the last 250 ms tick missed, so all three always precede
            // complete.
            while (quartile < QUARTILES.length) {
                fire(QUARTILES[quartile++]);
            }
            fire("complete");
            close.setVisibility(View.VISIBLE);
            playListener.onComplete();
            playListener.onReward();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtil.LogE(tag + "play error " + what + " " + extra);
            destroy();
            playListener.onShowError();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and grant a reward.
            return true;
        });
        try {
            player.setDataSource(mediaFile.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.LogE(tag + "play failed " + e);
            destroy();
            playListener.onShowError();
        }
    }

    private void click() {
        TrackerHelper.click(ctx, clickTrackers, clickThrough);
        playListener.onClick();
    }

    private void close() {
        // Both closing events fire, one after the other.
        fire("closeLinear");
        fire("close");
        destroy();
        playListener.onClose();
    }

    private void fire(String event) {
        // Events missing from the XML give null here, which TrackerHelper.fire ignores.
        TrackerHelper.fire(ctx, events.get(event));
    }

    /** Stops the video and takes it off the screen. */
    public void destroy() {
        // Repeated calls find the player and overlay already cleared and do nothing more.
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
