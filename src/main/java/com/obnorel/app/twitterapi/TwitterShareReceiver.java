/*
 * Inherits all Twitter share-result handling from the social SDK receiver unchanged.
 */
package com.obnorel.app.twitterapi;

import com.umeng.socialize.handler.UMTwitterReceiver;

public class TwitterShareReceiver extends UMTwitterReceiver {

}
