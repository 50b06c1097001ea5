package pl.droidsonroids.gif;

public final class R {
    public static final class styleable {
        /**
         * These ints index into the matching arrays below.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = new int[]{2130772196, 2130772197};
        public static final int[] GifView = new int[]{2130772198};
    }
}
