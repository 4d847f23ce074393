package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (the app's modified fork): entry of the picker chain, and reading of the
 * chosen paths from the result.
 */
public final class Matisse {
    public static final String EXTRA_RESULT_PATHS = "matisse_result_paths";

    private final Activity mActivity;
    private final Fragment mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * The two flags govern mixing media types in one selection; the stand-in's picker takes one
     * image of the given types, so they leave it unchanged.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive, boolean typeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * The stub's picker always puts exactly one path in this list.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
    }

    Activity getActivity() {
        return mActivity;
    }

    Fragment getFragment() {
        return mFragment;
    }
}
