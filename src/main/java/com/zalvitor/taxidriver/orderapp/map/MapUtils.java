/*
 * Static helpers for the map screen: route start and end markers, bitmap conversion for icons and
 * the avatar file, and text and tint updates for ETA labels and buttons. Car icons come from
 * loadScaledIcon, which reads a bitmap drawable and scales it so its width in dp equals the map
 * zoom. Route marker icons come from getMarkerIcon, which renders any drawable at its own size.
 * The marker helpers add straight to the MapWrapper and keep no reference to what they add.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.model.EtaResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.Duration;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MapUtils {

    /**
     * Needs at least two addresses, so a single address gets only the start marker. The last
     * address gets the rectangle icon.
     */
    private static void addEndMarker(MapWrapper mapWrapper, Address[] addresses){
        if (addresses == null || addresses.length <= 1)
            return;
        final GeoPoint point = addresses[addresses.length - 1].getPlace().getCoordinates().toGeoPoint();
        final MapWrapper.MarkerOptionsWrapper options = new MapWrapper.MarkerOptionsWrapper();
        options.setIcon(getMarkerIcon(R.drawable.ic_marker_rectangle));
        options.setVisible(true);
        options.setAnchor(0.5f, 0.5f);
        options.setPosition(point);
        mapWrapper.addMarker(options);
    }

    /**
     * The first address gets the circle icon. A null or empty array adds nothing.
     */
    public static void addStartMarker(MapWrapper mapWrapper, Address[] addresses){
        if (addresses == null || addresses.length == 0)
            return;
        final GeoPoint point = addresses[0].getPlace().getCoordinates().toGeoPoint();
        final MapWrapper.MarkerOptionsWrapper options = new MapWrapper.MarkerOptionsWrapper();
        options.setIcon(getMarkerIcon(R.drawable.ic_marker_circle));
        options.setVisible(true);
        options.setAnchor(0.5f, 0.5f);
        options.setPosition(point);
        mapWrapper.addMarker(options);
    }

    public static void addRouteMarkers(MapWrapper mapWrapper, Address[] addresses){
        addStartMarker(mapWrapper, addresses);
        addEndMarker(mapWrapper, addresses);
    }

    private static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Writes JPEG at quality 100 into memory. The caller reads the bytes from the returned stream.
     */
    public static ByteArrayOutputStream compressToJpeg(Bitmap bitmap){
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
        return bs;
    }

    /**
     * Package-private entry point used by CarMarkers. resId must resolve to a bitmap drawable,
     * because drawableToScaledBitmap casts to BitmapDrawable.
     */
    static Bitmap loadScaledIcon(Context context, int resId, float zoom){
            return drawableToScaledBitmap(context, ContextCompat.getDrawable(context, resId), zoom);
    }

    /**
     * The scale factor is the target width in px divided by the source width, and it is applied to
     * both axes so the aspect ratio holds. For example, zoom 15 at density 2.0 gives 30 px, so a
     * 120x80 source scales by 0.25 to 30x20.
     */
    private static Bitmap scaleBitmap(Context context, Bitmap bitmap, float zoom){
        final Matrix matrix = new Matrix();
        float scaleWidth = dpToPx(context, zoom) / bitmap.getWidth();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap drawableToScaledBitmap(Context context, Drawable drawable, float zoom) {
        // getCurrent picks the active state of a state-list or level drawable before the cast.
        Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
        return scaleBitmap(context, bitmap, zoom);
    }

    /**
     * Always 200x200, so a non-square input is stretched rather than cropped.
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 200, 200, true);
    }

    /**
     * Overwrites the avatar file with a quality-100 JPEG. Any failure is only printed, so the
     * caller cannot tell whether the file was written. The finally block closes the stream even
     * after a failed compress.
     */
    public static void saveBitmapToFile(Bitmap finalBitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(App.getAvatarFile());
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setEtaText(TextView text, EtaResponse eta) {
        // Only the first route is read, so routes must be non-empty. toMinutes truncates: 119 s
        // shows as ~1 and 59 s as ~0.
        final long etaSecs = (long) eta.getRoutes()[0].getDuration().getSeconds();
        final String arriveTime = String.format(Locale.getDefault(), "~%d %s",
                TimeUnit.SECONDS.toMinutes(etaSecs),
                text.getContext().getString(R.string.label_minute_short));
        text.setText(arriveTime);
    }

    public static void setButtonEnabled(View view, boolean enabled) {
        setButtonState(view, enabled, R.color.button_enabled);
    }

    public static void setButtonState(View view, boolean enabled, int enabledEnabledColor) {
        view.setEnabled(enabled);
        // The argument is a color resource id, resolved through the view's context below, not an
        // ARGB value.
        int color = enabled ? enabledEnabledColor : R.color.colorButtonDisabled;
        view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), color)));
    }

    public static void setDurationText(TextView durationText, Duration duration) {
        // A null duration passes null to setText instead of formatting a value.
        final String minutes = duration == null ? null : String.format(Locale.getDefault(), "~%d %s",
                TimeUnit.SECONDS.toMinutes((long) duration.getSeconds()),
                durationText.getContext().getString(R.string.label_minute_short));
        durationText.setText(minutes);
    }

    public static MapWrapper.BitmapDescriptorWrapper getMarkerIcon(int drawableRes) {
        // Resolves through the application context, so it works without an activity. The drawable
        // is drawn at its intrinsic size into a new ARGB_8888 bitmap, so it needs a positive
        // intrinsic width and height for createBitmap to accept.
        Drawable markerDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(App.getContext().getResources(), drawableRes, null);
        Bitmap bitmap = Bitmap.createBitmap(markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        markerDrawable.draw(canvas);
        return MapWrapper.IconFactory.fromBitmap(bitmap);
    }
}
