package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's address-to-point result (the SDK is not served by any
 * registry). The app never asks for one.
 */
public class GeoCodeResult {
}
