/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.nativ;

/**
 * Ad size in dp; FULL_WIDTH and AUTO_HEIGHT are the same values as MATCH_PARENT and WRAP_CONTENT.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
