package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short forms of two calls the code makes in many places: inflating an item layout with the
 * inflater of a parent's context, and starting a StringBuilder with some text.
 */
public class AppStringBuilder {

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }
}
