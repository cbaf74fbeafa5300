/*
 * Drives the signed-in app through its payment screen under Robolectric and checks each outcome on
 * screen, in toasts and dialogs, and in the local card table. Each test opens a screen from the
 * drawer, waits with AppRun.until for the screen it expects, then acts through the views. shown()
 * finds the navigation's current screen and page() the fragment inside its fragment_container;
 * list(), rows() and row() read from that page. The card method is server state shared by all
 * tests: one test switches it to the in-app form, and the @After hook sets it back to the
 * registration page flow. The registration page is driven by real HTTP requests from submit(),
 * followed by a direct call into the app's WebViewClient.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.AddBankCardFragment;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.BankCardListFragment;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.CardRecordFragment;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.EcardListFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment settings, bank cards (registration page, in-app form) and e-cards, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Before
    public void freshDevice() {
        // Drops the cached database instance so a test does not reuse one opened by the previous
        // test; the empty-list checks through cards() rely on this fresh start.
        AppDatabase.destroyInstance();
    }

    @After
    public void urlMethod() throws Exception {
        // bankCardInAppChosenForPreorder sets "INAPP"; putting "URL" back after every test keeps
        // the other tests on the registration page flow, whatever order they run in.
        AppRun.server().cardMethod = "URL";
    }

    /** The registration page refuses a bad card, takes a good one; listed, kept over a restart, deleted. */
    @Test
    public void bankCardFromRegistrationPage() throws Exception {
        AppRun app = AppRun.signedIn();
        openPayment(app);
        // With no bank card yet the e-card tab opens; the bank card tab holds the registration page.
        assertTrue(app.until(5000, () -> page(app) instanceof EcardListFragment));
        ((TabLayout) shown(app).getView().findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        // The page's view must exist too, because the next line casts that root view to the
        // WebView.
        assertTrue(app.until(5000, () -> page(app) instanceof CardRecordFragment && page(app).getView() != null));
        WebView web = (WebView) page(app).getView();
        String form = shadowOf(web).getLastLoadedUrl();
        // The assertion message is the loaded URL, so a failure shows what was actually loaded;
        // the expected query is built from the request key and token that AppSettings holds.
        assertTrue(form, form.endsWith("card/index.php?key=" + AppSettings.getRequestKey() + "&user_token=" + AppSettings.getToken()));

        // Robolectric's WebView loads no page: the test fetches the page and posts the form as the WebView
        // would, then calls the app's WebViewClient as the redirect to backref.php would (here with a bare flag).
        finishPage(web, submit(form, "4111111111111112") + "&lang");
        // The first submit carries a number that differs from the accepted one only in its last
        // digit, so the app must show its record-failed dialog.
        assertTrue(app.until(5000, () -> app.activity.getString(R.string.error_card_record_failed).equals(dialog())));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Gives the app a short time to react to the button and reload the registration page.
        app.run(300);
        String again = shadowOf(web).getLastLoadedUrl();
        // A retry loads a new URL rather than the first one, and submit() is fed this new URL for
        // the second attempt.
        assertFalse(again.equals(form));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(cards().isEmpty());

        // The number is sent with spaces, which submit() turns into '+', so the server sees the
        // grouped form.
        finishPage(web, submit(again, "4111 1111 1111 1111"));
        // The app checks the record (pending first, again 5 s later) and lists the stored card.
        assertTrue(app.until(20000, () -> page(app) instanceof BankCardListFragment && rows(app) == 1));
        assertEquals("xxxx-xxxx-xxxx-1111", row(app, 0));
        // The list alone is not enough: the card must also be stored in the bank card table.
        assertEquals(1, AppDatabase.getInstance(app.activity).cardDao().getBankCards().size());

        // The user leaves the app and opens it again: the card is still listed.
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(app.activity), "controller")).pause().stop().destroy();
        AppRun next = new AppRun().launch(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Starting from the splash screen takes longer, so this wait allows up to 30 s to reach
        // the pickup map.
        assertTrue(next.until(30000, () -> next.on(ActivityMain.class, "nav_fragment_pickup_map")));
        openPayment(next);
        assertTrue(next.until(5000, () -> page(next) instanceof BankCardListFragment && rows(next) == 1));
        assertEquals("xxxx-xxxx-xxxx-1111", row(next, 0));

        // Delete asks first; "Yes" removes the card from the list and the device.
        list(next).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        assertTrue(next.until(3000, () -> next.activity.getString(R.string.message_delete_card).equals(dialog())));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next.until(3000, () -> rows(next) == 0));
        assertTrue(cards().isEmpty());
    }

    /** The in-app form checks its input, shows the processor's errors, stores the card; it pays a preorder. */
    @Test
    public void bankCardInAppChosenForPreorder() throws Exception {
        // Set before the app signs in, so the payment screen opens on the in-app form instead of
        // the registration page.
        AppRun.server().cardMethod = "INAPP";
        AppRun app = AppRun.signedIn();
        openPayment(app);
        assertTrue(app.until(5000, () -> page(app) instanceof AddBankCardFragment && page(app).getView() != null));
        View form = page(app).getView();
        View confirm = form.findViewById(R.id.btnConfirm);
        type(form, R.id.edtCardNumber, "4111111111111112");
        type(form, R.id.edtCardHolderName, "Anna Kiss");
        type(form, R.id.edtCardExpiry, "1230");
        type(form, R.id.edtCardChecksum, "12");
        // The form formats input as it is typed: the number in groups of four and the expiry as
        // MM/YY.
        assertEquals("4111 1111 1111 1112", text(form, R.id.edtCardNumber));
        assertEquals("12/30", text(form, R.id.edtCardExpiry));
        // A two-digit checksum keeps Confirm disabled; three digits enable it, and a 15-digit
        // number disables it again.
        assertFalse(confirm.isEnabled());
        type(form, R.id.edtCardChecksum, "123");
        assertTrue(confirm.isEnabled());
        type(form, R.id.edtCardNumber, "411111111111111");
        assertFalse(confirm.isEnabled());

        // The processor refuses a number that fails its check.
        type(form, R.id.edtCardNumber, "4111111111111112");
        confirm.performClick();
        // The processor's refusal shows as a toast; the 400 string resource is matched, and
        // nothing is stored.
        assertTrue(app.until(5000, () -> app.activity.getString(R.string.error_sumup_400).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(cards().isEmpty());

        type(form, R.id.edtCardNumber, "4111111111111111");
        confirm.performClick();
        assertTrue(app.until(5000, () -> page(app) instanceof BankCardListFragment && rows(app) == 1));
        assertEquals("xxxx-xxxx-xxxx-1111", row(app, 0));
        // The stored display name carries a card-type prefix that the list row does not show.
        assertEquals("VISA xxxx-xxxx-xxxx-1111", cards().get(0).getDisplayName());

        // The same card again: the processor says it is stored already.
        page(app).getView().findViewById(R.id.btnAdd).performClick();
        assertTrue(app.until(5000, () -> page(app) instanceof AddBankCardFragment && page(app).getView() != null));
        View form2 = page(app).getView();
        type(form2, R.id.edtCardNumber, "4111111111111111");
        type(form2, R.id.edtCardHolderName, "Anna Kiss");
        type(form2, R.id.edtCardExpiry, "1230");
        type(form2, R.id.edtCardChecksum, "123");
        form2.findViewById(R.id.btnConfirm).performClick();
        assertTrue(app.until(5000, () -> app.activity.getString(R.string.error_sumup_409).equals(ShadowToast.getTextOfLatestToast())));
        // A duplicate card leaves the stored count at one.
        assertEquals(1, cards().size());

        // A preorder paid online: the payment screen lists the card and choosing it comes back with ONLINE set.
        app.activity.onBackPressed();
        assertTrue(app.until(5000, () -> "nav_fragment_pickup_map".equals(app.destination())));
        drawer(app, R.id.nav_fragment_preorder);
        assertTrue(app.until(5000, () -> "nav_fragment_preorder".equals(app.destination()) && shown(app).getView() != null));
        ((TabLayout) shown(app).getView().findViewById(R.id.tlPaymentMethod)).getTabAt(1).select();
        assertTrue(app.until(5000, () -> page(app) instanceof BankCardListFragment && rows(app) == 1));
        list(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(app.until(5000, () -> "nav_fragment_preorder".equals(app.destination()) && shown(app).getView() != null));
        // Choosing the card sets the payment type in the shared PreorderViewModel, which the
        // preorder screen reads when it comes back.
        assertEquals("ONLINE", ((ActivityMain) app.activity).obtainViewModel(PreorderViewModel.class).getOrderOption().getValue().getPaymentType());
        assertEquals(1, ((TabLayout) shown(app).getView().findViewById(R.id.tlPaymentMethod)).getSelectedTabPosition());
    }

    /** A wrong PIN adds nothing; the right one lists the e-card; choosing it returns to the map. */
    @Test
    public void ecard() throws Exception {
        AppRun app = AppRun.signedIn();
        openPayment(app);
        assertTrue(app.until(5000, () -> page(app) instanceof EcardListFragment && page(app).getView() != null));
        assertEquals(0, rows(app));
        page(app).getView().findViewById(R.id.btnAdd).performClick();
        assertTrue(app.until(5000, () -> "nav_fragment_add_ecard".equals(app.destination()) && shown(app).getView() != null));
        View form = shown(app).getView();
        type(form, R.id.edtEcardNumber, "5012345678901234");
        assertEquals("5012 3456 7890 1234", text(form, R.id.edtEcardNumber));
        // A wrong PIN: the fixed wait below lets any reply arrive, because the checks that follow
        // expect the screen and the table to stay unchanged.
        type(form, R.id.edtEcardPin, "1111");
        form.findViewById(R.id.btnConfirm).performClick();
        app.run(2000);
        assertEquals("Wrong card number or PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("nav_fragment_add_ecard", app.destination());
        assertTrue(cards().isEmpty());

        type(form, R.id.edtEcardPin, "1234");
        form.findViewById(R.id.btnConfirm).performClick();
        // Back on the payment screen: with a card stored it opens on the (empty) bank card tab.
        assertTrue(app.until(5000, () -> "nav_fragment_add_payment".equals(app.destination())
                && page(app) instanceof BankCardListFragment && rows(app) == 0));
        ((TabLayout) shown(app).getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        assertTrue(app.until(5000, () -> page(app) instanceof EcardListFragment && rows(app) == 1));
        CardEntity card = cards().get(0);
        // E-cards store the full number as their token, and the row shows it unmasked, unlike bank
        // cards.
        assertEquals("5012345678901234", card.getCardToken());
        assertEquals(1, AppDatabase.getInstance(app.activity).cardDao().getEcards().size());
        assertEquals("5012345678901234", row(app, 0));

        list(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing an e-card leaves the payment screen for the pickup map.
        assertTrue(app.until(5000, () -> "nav_fragment_pickup_map".equals(app.destination())));
    }

    private static void openPayment(AppRun app) {
        drawer(app, R.id.nav_fragment_add_payment);
        assertTrue(app.until(5000, () -> "nav_fragment_add_payment".equals(app.destination())));
    }

    /**
     * performIdentifierAction runs the drawer item's action as a tap on it would, without opening
     * the drawer.
     */
    private static void drawer(AppRun app, int item) {
        ((NavigationView) app.activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
    }

    /** The screen the navigation shows. */
    private static Fragment shown(AppRun app) {
        // Returns the primary navigation fragment of the first NavHostFragment found, or null when
        // the activity holds none yet.
        for (Fragment f : ((FragmentActivity) app.activity).getSupportFragmentManager().getFragments())
            if (f instanceof NavHostFragment) return f.getChildFragmentManager().getPrimaryNavigationFragment();
        return null;
    }

    /** The page inside the payment screen. */
    private static Fragment page(AppRun app) {
        Fragment payment = shown(app);
        // getChildFragmentManager throws on a fragment not attached to a host, so a missing or
        // detached screen gives null, which the waits treat as not ready.
        return payment == null || !payment.isAdded() ? null : payment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(AppRun app) {
        // Callers first wait until page() and its view exist.
        return page(app).getView().findViewById(R.id.recycler_view);
    }

    private static int rows(AppRun app) {
        Fragment page = page(app);
        if (page == null || page.getView() == null) return -1;
        RecyclerView list = list(app);
        // Returns -1 until every adapter item is laid out as a child; for example, one stored card
        // with no child yet gives -1, so until() keeps waiting. It only settles when all rows fit
        // on screen.
        return list.getAdapter().getItemCount() == list.getChildCount() ? list.getChildCount() : -1;
    }

    private static String row(AppRun app, int i) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers wait on
        // rows() first.
        return ((TextView) list(app).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvCardNumber)).getText().toString();
    }

    private static List<CardEntity> cards() {
        // Returns every stored card, bank cards and e-cards alike.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cardDao().getAll();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Opens the registration page and posts its form as the user's browser would; returns where it redirects. */
    private static String submit(String page, String number) throws Exception {
        // Takes the key value from the page URL: for "index.php?key=K&user_token=T" it gives "K".
        String key = page.replaceAll(".*key=([^&]*).*", "$1");
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        // Resolved against the page URL, so pay.php is in the same directory; "12%2F30" is the
        // encoded expiry "12/30".
        URL pay = new URL(new URL(page), "pay.php?key=" + key + "&number=" + number.replace(" ", "+") + "&expiry=12%2F30&cvc=123");
        HttpURLConnection c = (HttpURLConnection) pay.openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // The Location is resolved against the pay URL, so a relative redirect still becomes an
        // absolute URL.
        return new URL(pay, c.getHeaderField("Location")).toString();
    }

    /** The message of the dialog on screen, or null. */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has been dismissed.
        return d == null || !d.isShowing() ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private static void finishPage(WebView web, String url) {
        // The app's WebViewClient reacts to the finished URL as it would on the redirect.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }
}
