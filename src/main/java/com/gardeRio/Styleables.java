package com.gardeRio;

import com.lorrera.cctv.lite.R;

/**
 * Attribute sets of the app's custom views, taken from res/values/attrs.xml.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * Ke224cModuleView attributes: index 0 is the icon (drawable resource), index 1 the title
         * (string resource).
         */
        public static final int[] ModuleView = R.styleable.ModuleView;
    }
}
