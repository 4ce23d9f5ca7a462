/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt here): no network, a blank ad at once. */
package com.tappx.ads;

public class AdRequest {
    public enum ErrorCode { NO_FILL }
}
