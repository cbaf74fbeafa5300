package lib.flags.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Finds the flag drawable "flag_<code>" for a lower-case ISO country code.
 */
public final class FlagLoader {
    /**
     * Returns null for a code without a flag.
     */
    public static Drawable getFlagDrawable(Context context, String code) {
        // Example: "hu" looks up "flag_hu". Resource names are lower case, so an upper-case code
        // finds nothing and returns 0.
        int id = context.getResources().getIdentifier("flag_" + code, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
