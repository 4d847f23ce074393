package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK's share board entry, handed to the board callback beside the tapped platform.
 */
public class SnsPlatform {
}
