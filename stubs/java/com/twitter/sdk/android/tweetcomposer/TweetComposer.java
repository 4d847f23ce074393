package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Stand-in for the Twitter Kit tweet composer: the tweet is handed to the system share chooser
 * (ACTION_SEND), where the Twitter app or any other app can take it.
 */
public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public void show() {
            StringBuilder text = new StringBuilder(mText == null ? "" : mText);
            if (mUrl != null) {
                text.append(text.length() > 0 ? " " : "").append(mUrl.toString());
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (mImage != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, mImage);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }
            Intent chooser = Intent.createChooser(send, null);
            if (!(mContext instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(chooser);
        }
    }
}
