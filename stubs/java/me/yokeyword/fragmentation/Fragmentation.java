package me.yokeyword.fragmentation;

/**
 * Stand-in for the Fragmentation library: the global settings installed once at start-up
 * ({@code Fragmentation.builder().stackViewMode(NONE).debug(..).install()}).
 * Only {@link #NONE} is supported as stack view mode: no floating stack viewer is drawn.
 * With debug on, every fragment transaction made by {@link SupportActivityDelegate} is logged.
 */
public class Fragmentation {
    /** No stack viewer. */
    public static final int NONE = 0;

    private static volatile Fragmentation sInstance;

    private final boolean mDebug;

    private Fragmentation(FragmentationBuilder builder) {
        mDebug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** The installed settings, or the defaults (no debug, NONE) when install() was never called. */
    static Fragmentation getDefault() {
        if (sInstance == null) {
            synchronized (Fragmentation.class) {
                if (sInstance == null) {
                    sInstance = new Fragmentation(new FragmentationBuilder());
                }
            }
        }
        return sInstance;
    }

    boolean isDebug() {
        return mDebug;
    }

    public static class FragmentationBuilder {
        private boolean debug;

        /** Only {@link #NONE} exists, so the mode changes nothing. */
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Makes these settings the global ones and returns them. */
        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                sInstance = new Fragmentation(this);
                return sInstance;
            }
        }
    }
}
