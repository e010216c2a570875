package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (the SDK is not served by any registry).
 * Markers are the only overlays the app adds.
 */
public abstract class OverlayOptions {
}
