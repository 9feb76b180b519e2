/*
 * Resolves SDK resources by name at run time instead of through generated R constants. Each typed
 * getter fixes the resource type and delegates to one private lookup, so all of them behave the
 * same way when a name is missing.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's own package, where they are packaged.
 */
public class ResourceUtils {

    /**
     * Resources.getIdentifier answers 0 when no resource of that name and type exists, so every
     * getter below returns 0 for a missing or misspelled name rather than throwing.
     */
    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return identifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return identifier(context, name, "style");
    }
}
