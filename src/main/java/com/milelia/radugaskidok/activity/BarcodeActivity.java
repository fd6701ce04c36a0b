/*
 * Shows the user's barcodes for one card type (the "type" extra) as pages in a PagingView, drawing
 * each with ZXing. Two parallel lists, barcodes and barcodeTypes, are filled first by initBarcodes
 * with one fixed code for CLASSIC or VIP, then by setupSlider from the stored user's barcodes
 * object; reloadView turns each code and type pair into a page. onSelectBarcode opens the company
 * picker and sets isTransition, so the next onResume requests the user's barcodes again.
 * onLoadFinished writes a successful response into the stored profile and rebuilds the pages.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.BlockingImageView;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;
import com.milelia.radugaskidok.views.paging.PagingView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeActivity extends BaseActivity {

    private PagingView scroller;
    /**
     * barcodes and barcodeTypes are parallel: index i of one belongs with index i of the other,
     * and reloadView reads them together by that index.
     */
    private ArrayList<String> barcodes;
    private ArrayList<String> barcodeTypes;
    private String typeCard;
    private UserModel userModel;
    /**
     * Set only by onSelectBarcode; false from onCreate, so the first resume does not fetch.
     */
    boolean isTransition;
    /**
     * ARGB colours with full alpha, used for the barcode's light and dark modules.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTransition = false;
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Штрих код");

        typeCard = getIntent().getStringExtra("type");

        RelativeLayout layout = (RelativeLayout)lInflater.inflate(R.layout.layout_barcode, content, false);
        content.addView(layout);

        scroller = (PagingView) layout.findViewById(R.id.barCodeImagesView);

        barcodes = new ArrayList<>();
        barcodeTypes = new ArrayList<>();
        String infoUser = loadStringPref("user_info");
        userModel = UserModel.getModel(infoUser);

        setupSlider();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isTransition) {
            loadIndicator.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putString("url_key", "mobile_api/json_user_barcodes");
            // Parameters go as one prebuilt query string, for example token "abc" and type "VIP"
            // give "tocken=abc&type=VIP".
            bundle.putString("url_array_params", String.format("tocken=%s&type=%s", getTocken(), typeCard));
            getLoaderManager().destroyLoader(Constants.REQUEST_USER_BARCODES);
            getLoaderManager().initLoader(Constants.REQUEST_USER_BARCODES, bundle, this).forceLoad();
        }
        // Cleared on every resume, so only the resume right after returning from the picker
        // triggers a fetch.
        isTransition = false;
    }

    private void initBarcodes() {
        // Clearing both lists lets setupSlider run again after a fetch without duplicating pages.
        barcodes.clear();
        barcodeTypes.clear();
        // A type other than CLASSIC or VIP adds no fixed code, leaving only the user's own
        // barcodes.
        if(typeCard.equals("CLASSIC")) {
            barcodes.add("4693359111402");
            barcodeTypes.add("EAN13");
        }
        if(typeCard.equals("VIP")) {
            barcodes.add("4693359111419");
            barcodeTypes.add("EAN13");
        }
    }

    private void setupSlider() {
        initBarcodes();
        // names() gives null for an empty barcodes object, in which case only the fixed code is
        // shown.
        JSONArray names = userModel.barcodes.names();
        if(names != null) {
            int size = names.length();

            for(int i = 0; i < size; i++) {
                try {
                    String name = names.getString(i);
                    JSONObject object = userModel.barcodes.getJSONObject(name);

                    // Both fields are read before either list is appended to, so a missing field
                    // never leaves the lists out of step.
                    String code = object.getString("code");
                    String type = object.getString("type");
                    barcodes.add(code);
                    barcodeTypes.add(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed entry stops the loop: earlier entries are kept, later ones are
                    // dropped.
                    break;
                }
            }
        }
        reloadView();
    }

    private void reloadView() {
        scroller.removeAllPages();

        int i = 0;
        for(String code: barcodes) {
            LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.barcode_item, scroller, false);
            BlockingImageView codeImage = (BlockingImageView) layout.findViewById(R.id.barCodeItemImage);
            TextView codeText = (TextView) layout.findViewById(R.id.barCodeItemCode);

            // Any type other than EAN8, Code39 or Code128, including "EAN13" and unknown strings,
            // is drawn as EAN-13.
            String type = barcodeTypes.get(i);
            BarcodeFormat format = BarcodeFormat.EAN_13;
            if(type.equals("EAN8")) {
                format = BarcodeFormat.EAN_8;
            }
            if(type.equals("Code39")) {
                format = BarcodeFormat.CODE_39;
            }
            if(type.equals("Code128")) {
                format = BarcodeFormat.CODE_128;
            }

            try {
                Bitmap bitmap = encodeAsBitmap(code, format, 460, 200);
                codeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            codeText.setText(code);

            scroller.addPage(layout);
            i++;
        }
    }

    /**
     * Returns null for null contents or when the writer rejects the format or contents with
     * IllegalArgumentException; other encoding failures propagate as WriterException.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        // A character-set hint is passed only when the text needs one; otherwise the writer uses
        // its default.
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major pixel buffer: module (x, y) lands at y * width + x, so with width 460 the
        // pixel (3, 2) is index 923.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            // A character above 0xFF does not fit in ISO-8859-1, so UTF-8 is requested;
            // all-Latin-1 text returns null.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    public void onSelectBarcode(View view) {
        isTransition = true;
        Intent intent = new Intent(this, BarcodeCompaniesActivity.class);
        intent.putExtra("type", typeCard);
        startActivity(intent);
    }

    public void onNextBarcodeScroller(View view) {
        scroller.nextPage();
    }

    public void onPrevBarcodeScroller(View view) {
        scroller.prevPage();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        JSONObject obj = null;
        Log.v("malog", data);
        String result = "";
        try {
            obj = new JSONObject(data);
            if(!obj.isNull("result")) {
                result = obj.getString("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a "yes" answer to the barcode request updates and saves the profile and rebuilds
        // the pages.
        if(loader.getId() == Constants.REQUEST_USER_BARCODES && result.contentEquals("yes")) {
            userModel.setUserBarcodes(obj);
            saveStringPref("user_info", userModel.getJSON().toString());
            setupSlider();
        }

        // "no" is accepted silently; any other result, including an unparsable response, shows the
        // connection error.
        if(result.contentEquals("no") || result.contentEquals("yes")) {
        } else {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
