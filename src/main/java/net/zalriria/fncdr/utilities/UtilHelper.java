/*
 * Creates a new Typeface from the bundled fontawesome-webfont.ttf asset through the given
 * Context's assets on each call.
 */
package net.zalriria.fncdr.utilities;

import android.content.Context;
import android.graphics.Typeface;

public final class UtilHelper {
    public static Typeface getFontAwesomeFonts(Context ct) {
        return Typeface.createFromAsset(ct.getAssets(), "fontawesome-webfont.ttf");
    }
}
