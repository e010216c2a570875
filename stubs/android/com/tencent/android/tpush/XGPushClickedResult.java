package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's notification-click result (the SDK is not served by any
 * registry). The stand-in delivers pass-through messages only, so no SDK notification is clicked.
 */
public class XGPushClickedResult {
}
