/* Stand-in for Amazon APS's DTBAdSize (ad bidding service, not rebuilt): a slot and its size. */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int mWidth;
    private final int mHeight;
    private final String mSlotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        mWidth = width;
        mHeight = height;
        mSlotUuid = slotUuid;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight + " slot " + mSlotUuid;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
            super(width, height, slotUuid);
        }
    }
}
