/*
 * Checks BannerAdSize's dp and pixel values under Robolectric screen qualifiers, which set width,
 * height and density for each case.
 */
package io.pelradex.sdk.ads.core.banner;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdSizeTest {

    @Test
    public void fixedSizesInDpAndPixels() {
        // xhdpi is density 2, so MEDIUM_RECTANGLE's 300 by 250 dp becomes 600 by 500 px, while
        // getWidth and getHeight stay in dp.
        RuntimeEnvironment.setQualifiers("w411dp-h731dp-xhdpi");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(468, BannerAdSize.FULL_BANNER.getWidth(context));
        assertEquals(60, BannerAdSize.FULL_BANNER.getHeight(context));
        assertEquals(600, BannerAdSize.MEDIUM_RECTANGLE.getWidthInPixels(context));
        assertEquals(500, BannerAdSize.MEDIUM_RECTANGLE.getHeightInPixels(context));
    }

    @Test
    public void smartBannerFollowsTheScreen() {
        // On a 360 dp wide screen SMART_BANNER is 320 by 50 dp, which is 640 px wide at density 2.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(320, BannerAdSize.SMART_BANNER.getWidth(context));
        assertEquals(50, BannerAdSize.SMART_BANNER.getHeight(context));
        assertEquals(640, BannerAdSize.SMART_BANNER.getWidthInPixels(context));

        // Changing qualifiers mid-test updates the same context; at 1024 dp wide and mdpi, density
        // 1, the smart banner is 728 dp wide and 90 px high.
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-mdpi");
        assertEquals(728, BannerAdSize.SMART_BANNER.getWidth(context));
        assertEquals(90, BannerAdSize.SMART_BANNER.getHeightInPixels(context));

        // A 640 by 360 dp landscape screen gives 468 by 32 dp.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-mdpi");
        assertEquals(468, BannerAdSize.SMART_BANNER.getWidth(context));
        assertEquals(32, BannerAdSize.SMART_BANNER.getHeight(context));
    }
}
