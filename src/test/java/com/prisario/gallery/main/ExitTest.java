package com.prisario.gallery.main;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Back on the main screen: leaves select mode first, then the exit flow ends the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static volatile boolean exited;

    @Test
    public void backLeavesSelectModeThenExits() throws Exception {
        // The exit interstitial's loader: a loaded ad is handed out once while its replacement
        // loads, and the fallback agent's failure lets the next call load again.
        class FakeAd extends com.prisario.ads.core.agent.InterstitialAgent {
            com.prisario.ads.core.AdEventListener listener;
            boolean loaded;
            @Override public void setListener(com.prisario.ads.core.AdEventListener listener) { this.listener = listener; }
            @Override public boolean isLoaded() { return loaded; }
            @Override public boolean isLoading() { return false; }
            @Override public void load() { }
            @Override public void show() { }
        }
        java.util.List<FakeAd> made = new java.util.ArrayList<>();
        com.prisario.ads.core.loader.DefaultInterstitialLoader ads = new com.prisario.ads.core.loader.DefaultInterstitialLoader(type -> {
            FakeAd ad = new FakeAd();
            made.add(ad);
            return ad;
        });
        ads.setEnabled(true);
        ads.preloadAd();
        made.get(0).loaded = true;
        made.get(0).listener.onAdLoaded();
        assertTrue(ads.getInterstitialAd() == made.get(0));
        assertTrue(made.size() == 2);
        assertTrue(ads.getInterstitialAd() == null);
        made.get(1).listener.onAdFailed("no fill");
        assertTrue(made.size() == 3 && made.get(2).listener != null);
        made.get(2).listener.onAdFailed("no fill");
        ads.getInterstitialAd();
        assertTrue(made.size() == 4);

        Device device = Gallery.open(tmp.newFolder("pictures"), new Object[][]{{"Camera", 2}});
        device.longPress("item_image_view#0");
        device.back();
        assertTrue(device.isRunning());
        assertTrue(device.texts().contains("Pictures"));
        // The app ends its process with System.exit: here that ends the exit thread instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("exit " + status);
            }
        });
        device.back();
        // The rate dialog (when the ads stand-in offers it); its close ends the app like "no ad".
        if (device.texts().contains("Rate us")) device.tap("Close");
        for (int i = 0; i < 50 && !exited; i++) Thread.sleep(20);
        device.waitFor(500);
        System.setSecurityManager(null);
        assertTrue(exited);
        assertFalse(device.isRunning());
    }
}
