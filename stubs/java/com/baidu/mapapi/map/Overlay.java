package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap, with the caller's extra data.
 */
public abstract class Overlay {
    Bundle extraInfo;
}
