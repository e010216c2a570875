package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's point of interest (the SDK is not served by any registry).
 * The stand-in map shows no points of interest, so none is ever clicked.
 */
public class MapPoi {
}
