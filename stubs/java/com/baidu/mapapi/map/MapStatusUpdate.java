package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a move of the map, which the stand-in map does not draw.
 */
public class MapStatusUpdate {
}
