/*
 * Shows a discount card screen: it reads the card status, term, number, barcode text, barcode type
 * and logo address from the launching intent and fills the inflated layout with them. The barcode
 * text is drawn as an image by encodeAsBitmap, which asks ZXing's MultiFormatWriter for a module
 * matrix and paints each module as an opaque black or white pixel. guessAppropriateEncoding
 * decides whether the writer gets a UTF-8 character-set hint. The logo is loaded through the
 * activity's ImageLoader only when a logo address was passed.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Types;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeCompanyActivity extends BaseActivity {

    /**
     * Both colours carry full alpha (0xFF in the top byte), so every barcode pixel is opaque.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Created in onCreate and used only to load the company logo.
     */
    private ImageLoader _imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _imageLoader = new ImageLoader(this);

        this.setNavBarLeftButton(Types.NavBarButtonType.Back);

        //set title
        this.setNavBarTitle("Штрих код");

        Intent intent = getIntent();
        String statusCard = intent.getStringExtra("statusCard");
        String termCard = intent.getStringExtra("termCard");
        String numCard = intent.getStringExtra("numCard");
        String barcode = intent.getStringExtra("barcode");
        String barcodeType = intent.getStringExtra("barcodeType");
        String logo = intent.getStringExtra("logo");

        // The content container is passed so the layout gets proper layout params, but
        // attachToRoot is false, so the view is added explicitly on the next line.
        LinearLayout layout = (LinearLayout) this.lInflater.inflate(R.layout.layout_barcode_company, content, false);
        content.addView(layout);

        TextView barCodeCompanyTypeCard = (TextView) layout.findViewById(R.id.barCodeCompanyTypeCard);
        TextView barCodeCompanyTermCard = (TextView) layout.findViewById(R.id.barCodeCompanyTermCard);
        TextView barCodeCompanyNumCard = (TextView) layout.findViewById(R.id.barCodeCompanyNumCard);
        TextView barCodeCompany = (TextView) layout.findViewById(R.id.barCodeCompany);
        ImageView barCodeImageCompany = (ImageView) layout.findViewById(R.id.barCodeImageCompany);
        ImageView barCodeCompanyLogo = (ImageView) layout.findViewById(R.id.barCodeCompanyLogo);

        // EAN-13 is the fallback when barcodeType matches none of the three names below; matching
        // is exact and case-sensitive, so "code128" still gives EAN-13.
        BarcodeFormat barcodeFormat = BarcodeFormat.EAN_13;

        if (barcodeType.equals("EAN8")) {
            barcodeFormat = BarcodeFormat.EAN_8;
        }
        if (barcodeType.equals("Code39")) {
            barcodeFormat = BarcodeFormat.CODE_39;
        }
        if (barcodeType.equals("Code128")) {
            barcodeFormat = BarcodeFormat.CODE_128;
        }

        Bitmap bitmap = null;
        try {
            // 460 by 200 pixels is the requested size; the bitmap takes whatever width and height
            // the returned matrix reports.
            bitmap = encodeAsBitmap(barcode, barcodeFormat, 460, 200);
            barCodeImageCompany.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        barCodeCompany.setText(barcode);
        barCodeCompanyTypeCard.setText(statusCard);
        barCodeCompanyTermCard.setText(termCard);
        barCodeCompanyNumCard.setText(numCard);

        // The logo request is skipped for an empty address, so the logo view keeps its layout
        // content.
        if (!logo.isEmpty()) {
            _imageLoader.displayImage(logo, barCodeCompanyLogo, 0);
        }
    }

    /**
     * Returns null for null contents or when the writer rejects the arguments with
     * IllegalArgumentException; a WriterException is passed on to the caller.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        if (contents == null) {
            return null;
        }

        String encoding = guessAppropriateEncoding(contents);

        // Hints stay null when every character fits in one byte, so the writer uses its default
        // character set.
        Map<EncodeHintType, Object> hints = null;
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;

        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException e) {
            // Unsupported format
            return null;
        }

        final int width = result.getWidth();
        final int height = result.getHeight();
        // Row-major buffer: the module at (x, y) lands at index y * width + x, e.g. (3, 2) in a
        // 460-wide matrix is index 923.
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            final int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offset 0 and stride width match the row-major layout filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Scans for any character above 0xFF and returns "UTF-8" at the first one; otherwise null. For
     * example "café" gives null (é is 0xE9), while any Cyrillic letter, being above 0xFF, gives
     * "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }

        return null;
    }
}
