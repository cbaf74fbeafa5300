// Stand-in for VectorChildFinder (here graphics.vector.paths): loads a vector drawable into an ImageView and finds
// its paths by name, so their fill can be changed.
package graphics.vector.paths;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import org.xmlpull.v1.XmlPullParser;

public class TextDrawableBuilder {
    private final VectorDrawableCompat drawable;

    public TextDrawableBuilder(Context context, int vectorRes, ImageView imageView) {
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(vectorRes)) {
            while (parser.next() != XmlPullParser.START_TAG) ;
            // Inflated by the compat class itself (not its platform delegate), so its paths can be found by name.
            drawable = VectorDrawableCompat.createFromXmlInner(res, parser, Xml.asAttributeSet(parser), context.getTheme());
            VectorModel.call(drawable, "setAllowCaching", boolean.class, false);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        imageView.setImageDrawable(drawable);
    }

    /** The path named so, or null. */
    public VectorModel.PathNode findPath(String name) {
        Object path = VectorModel.call(drawable, "getTargetByName", String.class, name);
        return path == null ? null : new VectorModel.PathNode(drawable, path);
    }
}
