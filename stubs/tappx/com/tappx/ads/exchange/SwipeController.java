/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt here): no network, a blank ad at once. */
package com.tappx.ads.exchange;

/** Holds whether swiping is enabled and the last bounds it was given. */
public class SwipeController {
    private static final SwipeController INSTANCE = new SwipeController();
    static int[] bounds;

    public final Settings settings = new Settings();

    public static SwipeController getInstance() {
        return INSTANCE;
    }

    public static void setBounds(int x, int y, int width, int height) {
        bounds = new int[] { x, y, width, height };
    }

    public static class Settings {
        private final Config config = new Config();

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
