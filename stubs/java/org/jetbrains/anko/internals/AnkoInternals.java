package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Pair;

/** Stand-in for Anko's internals (not served): starts an activity with the pairs as extras. */
public final class AnkoInternals {
    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> pair : params) {
            Object value = pair.getSecond();
            String key = pair.getFirst();
            if (value == null) {
                intent.putExtra(key, (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof ArrayList) {
                intent.putExtra(key, (ArrayList<? extends Parcelable>) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else {
                // Other types are cast to Serializable, so a non-Serializable value throws
                // ClassCastException; Anko handles Long, Boolean and CharSequence natively and
                // throws AnkoException.
                intent.putExtra(key, (Serializable) value);
            }
        }
        context.startActivity(intent);
    }
}
