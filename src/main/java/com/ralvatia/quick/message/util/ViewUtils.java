/*
 * Finds a view by id in an activity and casts it to the type the caller expects; a wrong type
 * fails with ClassCastException where the result is assigned.
 */
package com.ralvatia.quick.message.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
    public static <T extends View> T findView(Activity activity, int viewId){
        return (T)activity.findViewById(viewId);
    }
}
