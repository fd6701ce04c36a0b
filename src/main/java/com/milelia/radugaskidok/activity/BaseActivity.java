/*
 * Serves as the shared base screen that other activities extend: it inflates one common template
 * with a nav bar, a content area, a modal overlay, a load indicator and a slide-in side menu.
 * onCreate must run first, because every other method looks up views from that template or reads
 * the preferences file it opens. The side menu is rebuilt from stored preference values each time
 * it opens and on every resume, and its clicks open other activities. All the modal helpers reuse
 * one overlay, switching each of its icons, buttons and texts on or off, and subclasses override
 * the empty handlers and loader callbacks to add their own behaviour.
 */
package com.milelia.radugaskidok.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.SideMenuAdapter;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.RetailerModel;
import com.milelia.radugaskidok.models.SideMenuModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;
import com.milelia.radugaskidok.net.HTTPConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces so that the activity itself is the loader callback for HTTP
 * requests, the click listener of the side-menu list, and the listener for both side-menu
 * animations.
 */
public class BaseActivity extends Activity implements LoaderManager.LoaderCallbacks<String>, AdapterView.OnItemClickListener, Animation.AnimationListener {
    /**
     * Private preferences file opened in onCreate; every save and load helper below goes through
     * it, so none of them can be used before onCreate has run.
     */
    protected SharedPreferences appPreferences;
    /**
     * The single modal overlay that every show…Modal method configures and every onModal… handler
     * hides.
     */
    protected RelativeLayout modal;
    protected RelativeLayout content;
    protected RelativeLayout navBar;
    protected LinearLayout loadIndicator;

    /**
     * Set only by setNavBarLeftButton; onNavBarLeftButtonClick reads it to choose between going
     * back and toggling the side menu.
     */
    protected boolean isBack;

    /**
     * Reassigned by most modal methods to the overlay's card-number text view, so subclasses can
     * read what the user typed after an activate-card modal.
     */
    protected TextView activateNumberCard;

    protected LayoutInflater lInflater;
    private LinearLayout sideMenu;
    private SideMenuAdapter sideMenuAdapter;
    /**
     * Copy of this activity for the anonymous upStatusOnClickListener, where "this" would refer to
     * the listener instead; it is set at the end of onCreate.
     */
    private Context thisContext;
    /**
     * The list instance handed to SideMenuAdapter; setupSideMenuModels clears and refills it in
     * place so the adapter keeps seeing the same list.
     */
    protected ArrayList<SideMenuModel> sideMenuModels;
    /**
     * Show and hide animations for the side menu; the animation callbacks compare against these
     * references to decide when to change the menu's visibility.
     */
    private Animation sideMenuAnimationVisible;
    private Animation sideMenuAnimationInVisible;

    protected Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById call below, because the nav bar, side menu and overlay
        // all live in this template.
        setContentView(R.layout.main_template);

        this.lInflater = this.getLayoutInflater();
        this.appPreferences = this.getSharedPreferences("radugaskidok", Activity.MODE_PRIVATE);

        // Default nav bar: menu icon on the left, map icon on the right, search field in place of
        // a title. The right button is set after the left one because setNavBarLeftButton hides
        // the right button on every call.
        this.setNavBarLeftButton(Types.NavBarButtonType.Menu);
        this.setNavBarRightButton(Types.NavBarButtonType.Map);
        this.setNavBarSearch();

        // Seeds the three side-menu labels only when they are missing, so labels written later by
        // other screens survive a restart.
        if (!this.containsPref("city_side_name")) {
            this.saveStringPref("city_side_name", "Город не выбран");
        }
        if (!this.containsPref("user_side_name")) {
            this.saveStringPref("user_side_name", "Войти в аккаунт");
        }
        if (!this.containsPref("user_card_name")) {
            this.saveStringPref("user_card_name", "Мои карты");
        }
        // The list has to exist before setSideMenu, which passes this reference to the adapter and
        // fills it.
        this.sideMenuModels = new ArrayList<SideMenuModel>();
        this.setSideMenu();

        this.content = (RelativeLayout) findViewById(R.id.content);
        this.modal = (RelativeLayout) findViewById(R.id.modalBg);
        this.loadIndicator = (LinearLayout) findViewById(R.id.loadIndicator);
        this.navBar = (RelativeLayout) findViewById(R.id.navBar);

        // Tracker is created here so that onResume can send a screen view hit.
        mTracker = getDefaultTracker();
        thisContext = this;
    }

    /**
     * Creates the analytics tracker on first call and returns the same one after that;
     * synchronized so two first calls at once still produce a single tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // Назначить для трекера номер ID отслеживания Google Analytics.
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the menu on every resume, so changes other screens make to the city, user, card
        // or counter preferences appear when the user returns.
        setupSideMenuModels();

        TextView menuMessage = (TextView) this.findViewById(R.id.navBarTitle);

        // The screen name sent to analytics is "Image~" followed by whatever text the nav bar
        // title view holds at resume time.
        mTracker.setScreenName("Image~" + menuMessage.getText());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * commit writes synchronously, so a load helper called right after this returns the new value.
     */
    protected void saveStringPref(String key, String value) {
        SharedPreferences.Editor editor = this.appPreferences.edit();

        editor.putString(key, value);
        editor.commit();
    }
    /**
     * A missing key reads as an empty string.
     */
    protected String loadStringPref(String key) {
        String stringValue;
        stringValue = this.appPreferences.getString(key, "");

        return stringValue;
    }
    /**
     * Same lookup, but a missing key returns the caller's default instead; setupSideMenuModels
     * uses it for the cashback amount.
     */
    protected String loadStringPref(String key, String defaultValue) {
        String stringValue;
        stringValue = this.appPreferences.getString(key, defaultValue);

        return stringValue;
    }
    protected void saveIntPref(String key, int value) {
        SharedPreferences.Editor editor = this.appPreferences.edit();

        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * A missing key reads as 0; the menu counters and the city payment flag rely on that.
     */
    protected int loadIntPref(String key) {
        int integerValue;
        integerValue = this.appPreferences.getInt(key, 0);

        return integerValue;
    }
    protected void saveBoolPref(String key, boolean value) {
        SharedPreferences.Editor editor = this.appPreferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * A missing key reads as false.
     */
    protected boolean loadBoolPref(String key) {
        boolean booleanValue;
        booleanValue = this.appPreferences.getBoolean(key, false);

        return booleanValue;
    }
    protected void saveFloatPref(String key, float value) {
        SharedPreferences.Editor editor = this.appPreferences.edit();

        editor.putFloat(key, value);
        editor.commit();
    }
    /**
     * A missing key reads as 0.
     */
    protected float loadFloatPref(String key) {
        float floatValue;
        floatValue = this.appPreferences.getFloat(key, 0);

        return floatValue;
    }

    /**
     * Reports whether the key exists at all, even when its value is empty; onCreate uses it to
     * seed defaults only once.
     */
    protected Boolean containsPref(String key) {
        return this.appPreferences.contains(key);
    }

    /**
     * The user counts as logged in only when "user_tocken" exists and is non-empty; a stored empty
     * string gives false.
     */
    protected Boolean isTocken() {
        if (!containsPref("user_tocken")) {
            return false;
        }
        String tocken = loadStringPref("user_tocken");
        return tocken != null && !tocken.isEmpty();
    }
    /**
     * Returns "" when no token is stored.
     */
    protected String getTocken() { return loadStringPref("user_tocken"); }

    /**
     * Writes the id in decimal, appends a fixed suffix and returns the MD5 hex of the result;
     * casbackUrlParams sends it as the "secret" parameter.
     */
    protected String getHash(int ident) {
         return md5(String.format("%dSECRET_SALT_PLACEHOLDER", ident));
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as
     * lowercase hex, two characters per byte, so 16 bytes give 32 characters. If MD5 is not
     * available it prints the stack trace and returns "".
     */
    public final static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension: the byte -1 becomes 255 and prints as
                // "ff", not "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values, so the byte 0x0A prints as "0a" and every byte takes
                // exactly two characters.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the system ANDROID_ID setting for this device through the application context's
     * content resolver.
     */
    public String getDeviceIdRS() {
        return Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shows the overlay as a yes/cancel question: note icon plus the Cancel and Yes buttons, with
     * the title hidden. Every element is set explicitly so nothing from the last modal stays
     * visible, and the message appears only when non-empty. message must not be null, because
     * isEmpty is called on it.
     */
    protected void showConfirmModal(String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        // A local variable here, unlike the other modal methods, so this modal leaves the
        // activateNumberCard field as it was.
        TextView modalActivateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.VISIBLE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.GONE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.VISIBLE);
        modalBtnConfirmYes.setVisibility(View.VISIBLE);

        modalTitle.setVisibility(View.GONE);
        modalActivateNumberCard.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows the overlay after an item is added to the basket: no icon, the BasketOk and Basket
     * buttons, and the text in the title slot, coloured like the success title, rather than in the
     * message slot.
     */
    protected void showAddBasketModal(String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        TextView modalActivateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.GONE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.GONE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.VISIBLE);
        modalBtnBasket.setVisibility(View.VISIBLE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        modalMessage.setVisibility(View.GONE);
        modalActivateNumberCard.setVisibility(View.GONE);

        modalTitle.setVisibility(View.GONE);

        // Title and message are left hidden when message is empty; a null message throws when
        // isEmpty is called.
        if (!message.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#22b573"));
            modalTitle.setText(message);
            modalTitle.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows the error layout: bad icon and bad button, title in red above the message. Title and
     * message are each shown only when non-empty, and both must be non-null.
     */
    protected void showBadModal(String title, String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.VISIBLE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.GONE);
        modalBtnBad.setVisibility(View.VISIBLE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.GONE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.GONE);

        if (!title.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#c2272d"));
            modalTitle.setText(title);
            modalTitle.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads a reply whose "result" is "yes" when the server did the work, or "no" with its reason in
     * "msg". A "no" shows that reason and any other reply, unreadable ones included, the connection
     * error; only "yes" answers true.
     */
    protected boolean isReplyYes(String data) {
        // Both start as "" so an unparseable reply or one without these keys falls through to the
        // connection-error branch.
        String result = "";
        String msg = "";
        try {
            JSONObject json = new JSONObject(data);
            if (!json.isNull("result")) result = json.getString("result");
            if (!json.isNull("msg")) msg = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: {"result":"no","msg":"Card not found"} shows "Card not found" and returns
        // false; {"result":"ok"} or a body that is not JSON shows the connection message and
        // returns false; {"result":"yes"} shows nothing and returns true.
        if (result.contentEquals("no")) showBadModal("Ошибка", msg);
        else if (!result.contentEquals("yes")) showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        return result.contentEquals("yes");
    }
    /**
     * Success layout: success icon and success button, title in green above the message, each
     * shown only when non-empty.
     */
    protected void showSuccessModal(String title, String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.VISIBLE);
        modalIconNote.setVisibility(View.GONE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.VISIBLE);
        modalBtnNote.setVisibility(View.GONE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.GONE);

        if (!title.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#22b573"));
            modalTitle.setText(title);
            modalTitle.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Note layout with a grey title: note icon, the note button and a registration button, which
     * onModalRegistration handles.
     */
    protected void showNoteModal(String title, String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.VISIBLE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.VISIBLE);
        modalBtnRegistration.setVisibility(View.VISIBLE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.GONE);

        if (!title.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#5f5f5f"));
            modalTitle.setText(title);
            modalTitle.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same grey note layout, but with the activate-card button and the card-number text view
     * visible, so the user can enter a number that a subclass then reads through the
     * activateNumberCard field.
     */
    protected void showActivateCardModal(String title, String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.VISIBLE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.VISIBLE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.VISIBLE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.VISIBLE);

        if (!title.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#5f5f5f"));
            modalTitle.setText(title);
            modalTitle.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Note icon with the note and get-barcode buttons, and no title or message; both are hidden,
     * so text left from an earlier modal does not show.
     */
    protected void showGetBarcodeModal() {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.GONE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.VISIBLE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.VISIBLE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.VISIBLE);
        modalBtnBuyClassic.setVisibility(View.GONE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.GONE);
    }

    /**
     * Red title and bad icon, but with the note button rather than the bad button, plus a button
     * that onModalBuyClassic turns into a classic-card purchase screen.
     */
    protected void showBadBuyClassicModal(String title, String message) {
        modal.setVisibility(View.VISIBLE);

        ImageView modalIconBad = (ImageView)modal.findViewById(R.id.modalIconBad);
        ImageView modalIconSuccess = (ImageView)modal.findViewById(R.id.modalIconSuccess);
        ImageView modalIconNote = (ImageView)modal.findViewById(R.id.modalIconNote);

        LinearLayout modalBtnBad = (LinearLayout)modal.findViewById(R.id.modalBtnBad);
        LinearLayout modalBtnSuccess = (LinearLayout)modal.findViewById(R.id.modalBtnSuccess);
        LinearLayout modalBtnNote = (LinearLayout)modal.findViewById(R.id.modalBtnNote);
        LinearLayout modalBtnRegistration = (LinearLayout)modal.findViewById(R.id.modalBtnRegistration);
        LinearLayout modalBtnActivateCard = (LinearLayout)modal.findViewById(R.id.modalBtnActivateCard);
        LinearLayout modalBtnGetBarcode = (LinearLayout)modal.findViewById(R.id.modalBtnGetBarcode);
        LinearLayout modalBtnBuyClassic = (LinearLayout)modal.findViewById(R.id.modalBtnBuyClassic);
        LinearLayout modalBtnBasketOk = (LinearLayout)modal.findViewById(R.id.modalBtnBasketOk);
        LinearLayout modalBtnBasket = (LinearLayout)modal.findViewById(R.id.modalBtnBasket);
        LinearLayout modalBtnConfirmCancel = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmCancel);
        LinearLayout modalBtnConfirmYes = (LinearLayout)modal.findViewById(R.id.modalBtnConfirmYes);

        TextView modalTitle = (TextView)modal.findViewById(R.id.modalTitle);
        TextView modalMessage = (TextView)modal.findViewById(R.id.modalMessage);
        activateNumberCard = (TextView)modal.findViewById(R.id.activateNumberCard);

        modalIconBad.setVisibility(View.VISIBLE);
        modalIconSuccess.setVisibility(View.GONE);
        modalIconNote.setVisibility(View.GONE);
        modalBtnBad.setVisibility(View.GONE);
        modalBtnSuccess.setVisibility(View.GONE);
        modalBtnNote.setVisibility(View.VISIBLE);
        modalBtnRegistration.setVisibility(View.GONE);
        modalBtnActivateCard.setVisibility(View.GONE);
        modalBtnBuyClassic.setVisibility(View.VISIBLE);
        modalBtnBasketOk.setVisibility(View.GONE);
        modalBtnBasket.setVisibility(View.GONE);
        modalBtnConfirmCancel.setVisibility(View.GONE);
        modalBtnConfirmYes.setVisibility(View.GONE);
        modalTitle.setVisibility(View.GONE);
        modalMessage.setVisibility(View.GONE);
        modalBtnGetBarcode.setVisibility(View.GONE);

        activateNumberCard.setVisibility(View.GONE);

        if (!title.isEmpty()) {
            modalTitle.setTextColor(Color.parseColor("#c2272d"));
            modalTitle.setText(title);
            modalTitle.setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            modalMessage.setText(message);
            modalMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These handlers take a View so they match the View click-handler signature; the ones that
     * only hide the overlay simply close whatever modal is shown.
     */
    public void onModalHide(View view) {
        modal.setVisibility(View.GONE);
    }
    /**
     * Does nothing here, so a tap on the background leaves the modal open unless a subclass
     * overrides this.
     */
    public void onModalBg(View view) {

    }
    /**
     * Closes the overlay before opening the registration screen, so the modal is not shown when
     * the user comes back.
     */
    public void onModalRegistration(View view) {
        modal.setVisibility(View.GONE);

        Intent intent = new Intent(this, RegistrationActivity.class);
        this.startActivity(intent);
    }
    public void onModalActivationCard(View view) {
        modal.setVisibility(View.GONE);
    }
    public void onModalGetBarcode(View view) {
        modal.setVisibility(View.GONE);
    }
    /**
     * Opens card selection with cardType "classic"; upStatusOnClickListener uses the same screen
     * with "vip".
     */
    public void onModalBuyClassic(View view) {
        modal.setVisibility(View.GONE);

        Intent intent = new Intent(this, BuyCardSelectActivity.class);
        intent.putExtra("cardType", "classic");
        this.startActivity(intent);
    }

    /**
     * Empty here, so both buttons leave the overlay open unless a subclass overrides them.
     */
    public void onModalBasket(View view) {
    }
    public void onModalBasketOk(View view) {
        modal.setVisibility(View.GONE);
    }
    public void onModalConfirmYes(View view) {
    }
    public void onModalConfirmCancel(View view) {
        modal.setVisibility(View.GONE);
    }

    /**
     * Resets isBack and sets it again only for Back, so every call fully decides what the left
     * button does. It also hides the right button each time, so a caller that wants one must call
     * setNavBarRightButton afterwards. A type with no branch keeps the previous icon.
     */
    protected void setNavBarLeftButton(Types.NavBarButtonType buttonType) {
        this.isBack = false;

        ImageButton navBarLeftButton = (ImageButton) findViewById(R.id.navBarLeftButton);
        ImageButton navBarRightButton = (ImageButton)this.findViewById(R.id.navBarRightButton);

        navBarRightButton.setVisibility(View.GONE);
        if (buttonType == Types.NavBarButtonType.Back) {
            this.isBack = true;
            navBarLeftButton.setImageResource(R.mipmap.back);
        }
        if (buttonType == Types.NavBarButtonType.Menu) {
            navBarLeftButton.setImageResource(R.mipmap.icon_list);
        }
        if (buttonType == Types.NavBarButtonType.MenuMark) {
            navBarLeftButton.setImageResource(R.mipmap.icon_list_mark);
        }
    }
    /**
     * Always makes the button visible; a type that matches no branch keeps whatever icon the
     * button already had.
     */
    protected void setNavBarRightButton(Types.NavBarButtonType buttonType) {
        ImageButton navBarRightButton = (ImageButton)this.findViewById(R.id.navBarRightButton);

        navBarRightButton.setVisibility(View.VISIBLE);
        if (buttonType == Types.NavBarButtonType.Map) {
            navBarRightButton.setImageResource(R.mipmap.icon_place);
        }
        if (buttonType == Types.NavBarButtonType.ShopFilter) {
            navBarRightButton.setImageResource(R.mipmap.ic_nav_filters);
        }
        if (buttonType == Types.NavBarButtonType.Delete) {
            navBarRightButton.setImageResource(R.mipmap.ic_nav_delete);
        }
        if (buttonType == Types.NavBarButtonType.Basket) {
            navBarRightButton.setImageResource(R.mipmap.ic_nav_basket);
        }
        if (buttonType == Types.NavBarButtonType.BasketMark) {
            navBarRightButton.setImageResource(R.mipmap.ic_nav_basket_mark);
        }
    }
    /**
     * Search and title share the middle of the nav bar, so showing one hides the other.
     */
    protected void setNavBarSearch() {
        SearchView navBarSearch = (SearchView)this.findViewById(R.id.navBarSearch);
        TextView navBarTitle = (TextView)this.findViewById(R.id.navBarTitle);

        navBarSearch.setVisibility(View.VISIBLE);
        navBarTitle.setVisibility(View.GONE);
    }
    /**
     * Also sets the activity title, and the text set here becomes the analytics screen name on the
     * next onResume.
     */
    protected void setNavBarTitle(String title) {
        TextView navBarTitle = (TextView)this.findViewById(R.id.navBarTitle);
        SearchView navBarSearch = (SearchView)this.findViewById(R.id.navBarSearch);

        navBarTitle.setVisibility(View.VISIBLE);
        navBarTitle.setText(title);
        this.setTitle(title);

        navBarSearch.setVisibility(View.GONE);
    }
    public void onNavTitle(View view) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a Back button this behaves like the system back key; otherwise the same button opens or
     * closes the side menu.
     */
    public void onNavBarLeftButtonClick(View view) {
        if (this.isBack) {
            onBackPressed();
        } else {
            this.openAnimationSideMenu();
        }
    }
    /**
     * Empty here; subclasses give the right button its action.
     */
    public void onNavBarRightButtonClick(View view) {
    }

    /**
     * The visibility changes are not made here: onAnimationStart makes the menu visible when the
     * show animation begins and onAnimationEnd hides it when the hide animation ends. The models
     * are refreshed before opening so counters are current.
     */
    public void openAnimationSideMenu() {
        if (this.sideMenu.getVisibility() == View.VISIBLE) {
            this.sideMenu.startAnimation(this.sideMenuAnimationInVisible);
        } else {
            setupSideMenuModels();
            this.sideMenu.startAnimation(this.sideMenuAnimationVisible);
        }
    }

    /**
     * Hides at once with no animation; onItemClick uses this before starting another screen.
     */
    public void hideSideMenu() {
        this.sideMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the user's query string for the cashback pages, or returns "" when no token is
     * stored, leaving the caller's URL ending in "?" or "&". Name and email are URL-encoded but
     * the term is not. Example: ident 7 and name "Ann Lee" give
     * "user_id_rs=7&secret=<getHash(7)>&name=Ann+Lee&…".
     */
    protected String casbackUrlParams() {
        String params = "";
        if (isTocken()) {
            UserModel currentUser = UserModel.getModel(loadStringPref("user_info"));

            String name = "" + currentUser.name;
            String email = "" + currentUser.email;
            String term = "" + currentUser.termVipCard;
            // The expired-term text is replaced with an all-zero date; any other term is sent
            // unchanged.
            String termCorrect = currentUser.termVipCard.equals("срок истек") ? "00.00.0000" : term;
            try {
                name = URLEncoder.encode(name, "utf-8");
                email = URLEncoder.encode(email, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params = String.format("user_id_rs=%d&secret=%s&name=%s&email=%s&term=%s",
                    currentUser.ident,
                    getHash(currentUser.ident),
                    name,
                    email,
                    termCorrect
            );
        }
        return params;
    }

    /**
     * Opens the cashback web screen for one retailer, putting retailer_id first and then the user
     * parameters from casbackUrlParams.
     */
    protected void showReatiler(RetailerModel retailerModel) {
        String urlString = String.format("https://rewards.example/signuprs.php?retailer_id=%d&%s", retailerModel.retailerIdent, casbackUrlParams());

        Log.v("malog", String.format("Retailer show -> %d", retailerModel.retailerIdent));

        Intent intent = new Intent(this, CashbackActivity.class);
        intent.putExtra("url", urlString);
        this.startActivity(intent);
    }

    /**
     * Same web screen with only the user parameters, which opens the account page.
     */
    protected void showCashbackAccount() {
        String urlString = String.format("https://rewards.example/signuprs.php?%s", casbackUrlParams());

        Log.v("malog", "Account show");

        Intent intent = new Intent(this, CashbackActivity.class);
        intent.putExtra("url", urlString);
        this.startActivity(intent);
    }

    /**
     * Empty, so the CashbackShops menu item only closes the menu.
     */
    protected void showCashbackShops() {
    }

    /**
     * Passes the product's name, id and category id to the product screen.
     */
    protected void showProduct(ProductModel model) {
        Intent intent = new Intent(this, ShopProductActivity.class);
        intent.putExtra("productName", model.name);
        intent.putExtra("productIdent", model.ident);
        intent.putExtra("categoryIdent", model.categoryIdent);
        this.startActivity(intent);
    }

    /**
     * Rebuilds the menu entries from stored labels, login state, user type, cashback amount ("0.0"
     * when missing) and whether a VIP card number exists, then sets the badge counts on the
     * rebuilt entries. Clear plus addAll keeps the list instance the adapter holds.
     */
    protected void setupSideMenuModels() {
        // Список элементов меню
        UserModel currentUser = UserModel.getModel(loadStringPref("user_info"));

        this.sideMenuModels.clear();
        this.sideMenuModels.addAll(
                SideMenuModel.getModels(
                        this.loadStringPref("city_side_name"),
                        this.loadStringPref("user_side_name"),
                        this.isTocken(),
                        this.loadStringPref("user_card_name"),
                        currentUser.type,
                        this.loadStringPref("user_cashback", "0.0"),
                        !currentUser.numberVipCard.isEmpty()

                )
        );

        SideMenuModel model = null;
        // Each count is set only when the adapter returns a model for that item. The basket count
        // is the number of keys in the stored basket object, and names() gives null for an empty
        // object, so that case counts 0.
        model = sideMenuAdapter.getModelForItem(Types.SideMenuItem.ShopBasket);
        if (model != null) {
            JSONArray products = UserModel.getShopObjects(this.loadStringPref("user_products_basket")).names();
            model.count = products != null ? products.length() : 0;
        }

        model = sideMenuAdapter.getModelForItem(Types.SideMenuItem.ShopOrders);
        if (model != null) {
            // Unread orders are the total minus those already read, for example 5 total and 3 read
            // give 2; with neither stored, both read as 0.
            model.count = this.loadIntPref("user_orders_count") - this.loadIntPref("user_orders_count_read");
        }

        model = sideMenuAdapter.getModelForItem(Types.SideMenuItem.Messages);
        if (model != null) {
            model.count = this.loadIntPref("user_chat_unread_count");
        }

        // Needed because the counts change fields of models already in the list, which the adapter
        // would not otherwise redraw.
        this.sideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Passed to the adapter for its status-upgrade control; it opens card selection with cardType
     * "vip" and then closes the menu without animation.
     */
    View.OnClickListener upStatusOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(thisContext, BuyCardSelectActivity.class);
            intent.putExtra("cardType", "vip");
            startActivity(intent);

            hideSideMenu();
        }
    };

    /**
     * Wires up the side menu once from onCreate. Both animations report to this activity, and the
     * callbacks tell them apart by reference. The adapter must exist before setupSideMenuModels
     * runs, because that method asks the adapter for models.
     */
    protected void setSideMenu() {
        sideMenu = (LinearLayout) findViewById(R.id.sideMenu);

        sideMenuAnimationVisible = AnimationUtils.loadAnimation(this, R.anim.side_menu_visible);
        sideMenuAnimationVisible.setAnimationListener(this);
        sideMenuAnimationInVisible = AnimationUtils.loadAnimation(this, R.anim.side_menu_invisible);
        sideMenuAnimationInVisible.setAnimationListener(this);

        sideMenuAdapter = new SideMenuAdapter(this, sideMenuModels);
        sideMenuAdapter.upStatusOnClickListener = this.upStatusOnClickListener;

        // настраиваем список
        ListView lvSideMenu = (ListView) findViewById(R.id.sideMenuList);
        lvSideMenu.setAdapter(sideMenuAdapter);
        lvSideMenu.setOnItemClickListener(this);

        setupSideMenuModels();
    }
    /**
     * Starts the hide animation even when the menu is already hidden; onAnimationEnd then sets it
     * invisible again.
     */
    public void onHideMenu(View view) {
        this.sideMenu.startAnimation(this.sideMenuAnimationInVisible);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Making the menu visible when the show animation starts, not when it ends, lets the
        // slide-in be seen.
        if (animation == this.sideMenuAnimationVisible) {
            this.sideMenu.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The hide animation runs while the menu is still visible, and only its end makes it
        // invisible.
        if (animation == this.sideMenuAnimationInVisible) {
            this.sideMenu.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Handles a tap on a side-menu row. None rows are ignored and Help expands or collapses in
     * place. Any other row closes the menu and opens the matching screen; each row has one
     * menuItem, so at most one branch below runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SideMenuModel model = (SideMenuModel) sideMenuAdapter.getItem(position);
        if (model.menuItem == Types.SideMenuItem.None) {
            return;
        }

        // Раскрытие и скрытие подпунктов меню
        if (model.menuItem == Types.SideMenuItem.Help) {
            // Example: Help collapsed (expand false) is tapped, expand becomes true, and every row
            // whose parent is Help gets hide=false; a second tap hides them again. The menu stays
            // open.
            model.expand = !model.expand;
            for (SideMenuModel item : this.sideMenuModels) {
                if (item.parent == model.menuItem) {
                    item.hide = !model.expand;
                }
            }
            this.sideMenuAdapter.notifyDataSetChanged();
            return;
        }

        this.hideSideMenu();
        // Действие по элементу
        if (model.menuItem == Types.SideMenuItem.City) {
            Intent intent = new Intent(this, CityActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.User) {
            // A logged-in user gets the profile screen and anyone else gets the login screen.
            if (this.isTocken()) {
                Intent intent = new Intent(this, MyDataActivity.class);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent(this, AuthActivity.class);
                this.startActivity(intent);
            }
        }
        if (model.menuItem == Types.SideMenuItem.Favorits) {
            Intent intent = new Intent(this, FavoritsActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.MyCard) {
            Intent intent = new Intent(this, MyCardActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.Notification) {
            Intent intent = new Intent(this, NotificationActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.ReviewApp) {
            Intent intent = new Intent(this, ReviewAppActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.Contacts) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("identPage", "contacts");
            intent.putExtra("title", "Контакты");
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.OrderCard) {
            // Only a stored value of 1 opens the order screen; a missing pref reads as 0 and opens
            // the card screen.
            if (this.loadIntPref("city_no_payment_card") == 1) {
                Intent intent = new Intent(this, OrderCardActivity.class);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyCardActivity.class);
                this.startActivity(intent);
            }
        }
        if (model.menuItem == Types.SideMenuItem.HowUseCard) {
            UserModel currentUser = UserModel.getModel(loadStringPref("user_info"));
            Intent intent = new Intent(this, WebActivity.class);
            // Company users and other users get different FAQ pages in the same web screen.
            if (currentUser.type == Types.UserType.Company) {
                intent.putExtra("identPage", "howUseCompany");
            } else {
                intent.putExtra("identPage", "howUseCard");
            }
            intent.putExtra("title", "FAQ");
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.ShopDelay) {
            Intent intent = new Intent(this, ShopDelayActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.ShopBasket) {
            Intent intent = new Intent(this, BasketActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.ShopAddress) {
            Intent intent = new Intent(this, UserAddressActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.ShopOrders) {
            Intent intent = new Intent(this, ShopOrdersActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.CheckCard) {
            Intent intent = new Intent(this, CheckCardActivity.class);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.Messages) {
            Intent intent = new Intent(this, ChatsActivity.class);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.ContentsReview) {
            Intent intent = new Intent(this, UserReviewsActivity.class);
            // Both review items open the same screen; only this one passes menu=1, and ShopReview
            // passes no extra.
            intent.putExtra("menu", 1);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.ShopReview) {
            Intent intent = new Intent(this, UserReviewsActivity.class);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.ShopCategory) {
            Intent intent = new Intent(this, ShopCategoryActivity.class);
            this.startActivity(intent);
        }
        if (model.menuItem == Types.SideMenuItem.ContentsCategory) {
            Intent intent = new Intent(this, RubricActivity.class);
            intent.putExtra("type", 0);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.MyCompany) {
            Intent intent = new Intent(this, ContentActionsActivity.class);

            // Passes the stored user's own id to the actions screen.
            UserModel userModel = UserModel.getModel(loadStringPref("user_info"));
            intent.putExtra("userIdent", userModel.ident);

            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.Cashback) {
            showCashbackAccount();
        }

        if (model.menuItem == Types.SideMenuItem.CashbackShops) {
            showCashbackShops();
        }

        // The four cashback pages differ only in the page parameter (withdraw, mybalance, invite,
        // help), each followed by the user parameters from casbackUrlParams.
        if (model.menuItem == Types.SideMenuItem.CashbackGet) {
            String urlString = String.format("https://rewards.example/signuprs.php?page=withdraw&%s", casbackUrlParams());

            Intent intent = new Intent(this, CashbackActivity.class);
            intent.putExtra("url", urlString);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.CashbackHist) {
            String urlString = String.format("https://rewards.example/signuprs.php?page=mybalance&%s", casbackUrlParams());

            Intent intent = new Intent(this, CashbackActivity.class);
            intent.putExtra("url", urlString);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.CashbackRef) {
            String urlString = String.format("https://rewards.example/signuprs.php?page=invite&%s", casbackUrlParams());

            Intent intent = new Intent(this, CashbackActivity.class);
            intent.putExtra("url", urlString);
            this.startActivity(intent);
        }

        if (model.menuItem == Types.SideMenuItem.CashbackHelp) {
            String urlString = String.format("https://rewards.example/signuprs.php?page=help&%s", casbackUrlParams());

            Intent intent = new Intent(this, CashbackActivity.class);
            intent.putExtra("url", urlString);
            this.startActivity(intent);
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new HTTPConnection(this, args);
    }
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
    }
    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /**
     * Empty here; subclasses that need it override it.
     */
    public void onSaleRubrics() {
    }
}
