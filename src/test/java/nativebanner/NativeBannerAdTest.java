/*
 * A Robolectric test renders NativeBannerAd from its builder twice: once with a readable local
 * image and once with an image file that does not exist. render builds the ad on the activity and
 * records "success" plus the ad's child count, or "fail", from the listener. It then settles two
 * seconds so the image fetch and the callback can finish before the list is checked.
 */
package nativebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdTest {

    private final List<String> out = new ArrayList<>();

    private void render(Activity activity, NativeBannerAd.NativeBannerAdBuilder builder) {
        builder.build(activity).render(new NativeBannerAd.NativeRenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerAd ad) {
                out.add("success " + ad.getChildCount());
            }

            @Override
            public void onRenderFail(String errMsg) {
                out.add("fail");
            }
        });
        Screen.settle(2);
    }

    @Test
    public void rendersTheFetchedImageAndTextsOrFailsWithoutImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 8 by 8 PNG written to a temp file gives a file URI that loads with no network.
        File png = File.createTempFile("media", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TextView title = new TextView(activity);
        NativeBannerAd.NativeBannerAdBuilder builder = new NativeBannerAd.NativeBannerAdBuilder()
                .setNativeAdLayout(new RelativeLayout(activity)).setTitle("T").setTitleView(title)
                .setDesc("D").setCtaText("Go").setMediaUrl(png.toURI().toString())
                .setAdOptionsView(new TextView(activity));
        render(activity, builder);
        assertEquals("T", title.getText().toString());
        // A successful render puts the title on the given TextView and leaves a media view on the
        // builder.
        assertTrue(builder.getMediaView() != null);

        // none.png sits beside the temp file but is never written, so the image fetch fails and
        // only "fail" is recorded.
        render(activity, new NativeBannerAd.NativeBannerAdBuilder().setNativeAdLayout(new RelativeLayout(activity))
                .setMediaUrl(new File(png.getParent(), "none.png").toURI().toString()));
        assertEquals(List.of("success 2", "fail"), out);
    }
}
