/* Stand-in for Matisse (com.zhihu.matisse): CaptureStrategy, the camera settings this SDK passes (unused by the
 * system picker). */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
