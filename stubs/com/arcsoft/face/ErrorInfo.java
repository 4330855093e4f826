// Stand-in for the device face SDK's result codes (the SDK runs on the device only); the codes
// that the stand-in engine returns.
package com.arcsoft.face;

public class ErrorInfo {

    /** Success. */
    public static final int MOK = 0;
    /** A parameter is missing or out of range (null data, bad size, unknown format...). */
    public static final int MERR_INVALID_PARAM = 2;
    /** The call does not fit the engine's state (not initialised, initialised twice...). */
    public static final int MERR_BAD_STATE = 5;
    /** The engine was initialised without the function that the call needs. */
    public static final int MERR_ASF_EX_FEATURE_UNSUPPORTED_ON_INIT = 0x11001;
    /** Activation refused: there is no licence for this stand-in, so it is never activated. */
    public static final int MERR_ASF_NOT_ACTIVATED = 90118;

    private ErrorInfo() {
    }
}
