/* Stand-in for Amazon APS's DTBAdResponse (ad bidding service, not rebuilt): no bid is ever won here. */
package com.amazon.device.ads;

public class DTBAdResponse {
}
