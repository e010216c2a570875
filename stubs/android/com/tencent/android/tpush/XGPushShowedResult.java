package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's notification-shown result (the SDK is not served by any
 * registry). The stand-in delivers pass-through messages only, so the SDK shows no notification.
 */
public class XGPushShowedResult {
}
