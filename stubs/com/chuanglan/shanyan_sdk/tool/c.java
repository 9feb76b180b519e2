// Stand-in for the ShanYan one-key login SDK's auth-page UI config (obfuscated name; the builder
// is c.b, built by M1). It keeps every setting it is given under the builder method's name, and the
// custom views (K1) with their listeners, in the order given.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {
    private final Map<String, Object[]> settings;
    private final List<Object[]> customViews;

    private c(b builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /**
     * The arguments last given to the builder method of that name, or null.
     */
    public Object[] get(String name) {
        return settings.get(name);
    }

    /**
     * Each entry is the K1 arguments: the view, its two flags and its click listener.
     */
    public List<Object[]> getCustomViews() {
        return customViews;
    }

    public static class b {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();
        private final List<Object[]> customViews = new ArrayList<>();

        private b set(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public b N1(String v0, String v1) {
            return set("N1", v0, v1);
        }

        public b A2(int v0) {
            return set("A2", v0);
        }

        public b I2(String v0) {
            return set("I2", v0);
        }

        public b S1(Drawable v0) {
            return set("S1", v0);
        }

        public b d2(float v0) {
            return set("d2", v0);
        }

        public b g2(boolean v0) {
            return set("g2", v0);
        }

        public b S3(boolean v0) {
            return set("S3", v0);
        }

        public b W3(boolean v0) {
            return set("W3", v0);
        }

        public b e2(boolean v0, int v1, int v2, int v3, int v4, boolean v5) {
            return set("e2", v0, v1, v2, v3, v4, v5);
        }

        public b G2(boolean v0) {
            return set("G2", v0);
        }

        public b z2(int v0) {
            return set("z2", v0);
        }

        public b t2(int v0) {
            return set("t2", v0);
        }

        public b y2(int v0) {
            return set("y2", v0);
        }

        public b x2(int v0) {
            return set("x2", v0);
        }

        public b u2(boolean v0) {
            return set("u2", v0);
        }

        public b S2(int v0) {
            return set("S2", v0);
        }

        public b N2(int v0) {
            return set("N2", v0);
        }

        public b T2(int v0) {
            return set("T2", v0);
        }

        public b M2(int v0) {
            return set("M2", v0);
        }

        public b O2(int v0) {
            return set("O2", v0);
        }

        public b o2(String v0) {
            return set("o2", v0);
        }

        public b q2(int v0) {
            return set("q2", v0);
        }

        public b k2(Drawable v0) {
            return set("k2", v0);
        }

        public b r2(int v0) {
            return set("r2", v0);
        }

        public b j2(int v0) {
            return set("j2", v0);
        }

        public b l2(int v0) {
            return set("l2", v0);
        }

        public b m2(int v0) {
            return set("m2", v0);
        }

        public b s2(int v0) {
            return set("s2", v0);
        }

        public b U3(Drawable v0) {
            return set("U3", v0);
        }

        public b c2(Drawable v0) {
            return set("c2", v0);
        }

        public b P1(String v0, String v1) {
            return set("P1", v0, v1);
        }

        public b R1(String v0, String v1) {
            return set("R1", v0, v1);
        }

        public b O1(int v0, int v1) {
            return set("O1", v0, v1);
        }

        public b v3(String v0, String v1, String v2, String v3, String v4) {
            return set("v3", v0, v1, v2, v3, v4);
        }

        public b n3(int v0) {
            return set("n3", v0);
        }

        public b s3(boolean v0) {
            return set("s3", v0);
        }

        public b X3(int v0, int v1) {
            return set("X3", v0, v1);
        }

        public b W2(Toast v0) {
            return set("W2", v0);
        }

        public b y3(int v0) {
            return set("y3", v0);
        }

        public b p3(int v0) {
            return set("p3", v0);
        }

        public b L3(int v0) {
            return set("L3", v0);
        }

        public b K3(boolean v0) {
            return set("K3", v0);
        }

        public b I3(int v0) {
            return set("I3", v0);
        }

        public b E3(int v0) {
            return set("E3", v0);
        }

        public b F2(int v0) {
            return set("F2", v0);
        }

        public b B2(int v0) {
            return set("B2", v0);
        }

        public b H2(Drawable v0) {
            return set("H2", v0);
        }

        public b K1(View view, boolean v1, boolean v2, i listener) {
            customViews.add(new Object[]{view, v1, v2, listener});
            return this;
        }

        public c M1() {
            return new c(this);
        }
    }
}
