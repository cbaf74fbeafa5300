// Stand-in for the VectorChildFinder library: loads a vector drawable into an ImageView and finds its paths by
// name, so their fill can be changed.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

public class VectorChildFinder {
    private final androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(vectorRes)) {
            while (parser.next() != XmlPullParser.START_TAG) ;
            // Inflated by the compat class itself (not its platform delegate), so its paths can be found by name.
            drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.createFromXmlInner(res, parser, Xml.asAttributeSet(parser), context.getTheme());
            VectorDrawableCompat.call(drawable, "setAllowCaching", boolean.class, false);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        imageView.setImageDrawable(drawable);
    }

    /** The path named so, or null. */
    public VectorDrawableCompat.VFullPath findPathByName(String name) {
        Object path = VectorDrawableCompat.call(drawable, "getTargetByName", String.class, name);
        return path == null ? null : new VectorDrawableCompat.VFullPath(drawable, path);
    }
}
