/*
 * Checked exception whose includeDetails flag decides, through describe, whether its own message
 * joins the logged and rethrown text; rethrow also attaches this exception as cause only when the
 * flag is set.
 */
package com.tappx.ads.internal;

import com.tappx.ads.util.Log;

public final class AdException extends Exception {

    public final boolean includeDetails;

    public AdException(String message, boolean includeDetails) {
        super(message);
        this.includeDetails = includeDetails;
    }

    public AdException(String message, boolean includeDetails, Throwable cause) {
        super(message, cause);
        this.includeDetails = includeDetails;
    }

    public void logError(String message) {
        Log.error(describe(message));
        Log.exception(null, this);
    }

    public void rethrow(String message) {
        throw new RuntimeException(describe(message), includeDetails ? this : null);
    }

    /**
     * For example, describe("Load failed") with message "timeout" gives "Load failed: timeout"
     * when details are on, else just "Load failed".
     */
    public String describe(String message) {
        return includeDetails ? (message + ": " + getMessage()) : message;
    }
}
