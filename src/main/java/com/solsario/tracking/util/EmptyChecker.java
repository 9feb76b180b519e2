/*
 * Decides whether a value counts as empty: null, a zero-length String, a zero-length array, or an
 * empty Collection, Map or Android sparse array. Any other object returns false, including an
 * empty StringBuilder, since only String is length-checked.
 */
package com.solsario.tracking.util;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyChecker {
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof String && value.toString().length() == 0) {
            return true;
        } else if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return true;

        } else if (value instanceof Collection && ((Collection)value).isEmpty()) {
            return true;
        } else if (value instanceof Map && ((Map)value).isEmpty()) {
            return true;

        } else {
            if (value instanceof SparseArray && ((SparseArray)value).size() == 0) {
                return true;
            }

            if (value instanceof SparseBooleanArray && ((SparseBooleanArray)value).size() == 0) {
                return true;
            } else if (value instanceof SparseIntArray && ((SparseIntArray)value).size() == 0) {
                return true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && value instanceof SparseLongArray && ((SparseLongArray)value).size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
