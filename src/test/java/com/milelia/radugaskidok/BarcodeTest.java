/*
 * Robolectric tests for the barcode screens of a signed-in card holder: paging through the card's
 * barcodes, listing the city's companies and showing an issued company barcode, and creating a new
 * one that then joins the card pages. Each test sets the city and account through the inherited
 * AccountScreens helpers and then drives the activities by taps. A screen reached by a tap is
 * checked either through its started Intent or by opening that Intent as a new activity. Shared
 * lookups of the current barcode page, the drawn bitmap and the company list are kept in small
 * private helpers.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.activity.BarcodeActivity;
import com.milelia.radugaskidok.activity.BarcodeCompaniesActivity;
import com.milelia.radugaskidok.activity.BarcodeCompanyActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;
import com.milelia.radugaskidok.models.BarcodeCompanyModel;
import com.milelia.radugaskidok.views.paging.PagingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest extends AccountScreens {
    /** The code under the shown barcode page, and the page count. */
    private String page(BarcodeActivity screen) {
        // Returns the code text of the current page joined to the page count, for example
        // "4693359111419 of 2". It takes the child at the current page's index, so it relies on
        // the pager holding one child per page in page order.
        PagingView pages = screen.findViewById(R.id.barCodeImagesView);
        TextView code = pages.getChildAt(pages.getCurrentPage()).findViewById(R.id.barCodeItemCode);
        return code.getText() + " of " + pages.getPageCount();
    }

    private Bitmap drawn(BarcodeCompanyActivity company) {
        // Returns the bitmap behind the company barcode image. A null here means the screen set no
        // bitmap, and the tests assert against that.
        return ((BitmapDrawable) ((ImageView) company.findViewById(R.id.barCodeImageCompany)).getDrawable()).getBitmap();
    }

    private BarcodeCompaniesActivity companies(Intent intent) {
        BarcodeCompaniesActivity screen = launch(BarcodeCompaniesActivity.class, intent).get();
        // populateItems makes Robolectric lay out the list's rows, so getChildAt and the row views
        // the tests read are present.
        shadowOf((ListView) screen.findViewById(R.id.barCodeCompanies)).populateItems();
        return screen;
    }

    private void choose(BarcodeCompaniesActivity screen, String company) {
        ListView list = screen.findViewById(R.id.barCodeCompanies);
        // Every row whose company name matches is tapped, not just the first match, so a name
        // listed twice would be tapped twice.
        for (int i = 0; i < list.getCount(); i++)
            if (((BarcodeCompanyModel) list.getItemAtPosition(i)).name.equals(company))
                tapRow(list, i);
    }

    @Test
    public void cardBarcodePagesGoBackAndForth() throws Exception {
        signIn("token-anna");
        MyCardActivity cards = open(MyCardActivity.class);
        settle(cards);
        tap(cards, R.id.myCardBarcode);
        BarcodeActivity screen = next(cards, BarcodeActivity.class);
        // The card has two barcode pages. The › and ‹ buttons move between them and return to the
        // first one.
        assertEquals("4693359111419 of 2", page(screen));
        tap(screen, "›");
        assertEquals("AP-0000001 of 2", page(screen));
        tap(screen, "‹");
        assertEquals("4693359111419 of 2", page(screen));
    }

    @Test
    public void companiesOfTheCityAndAnIssuedBarcodeShown() throws Exception {
        inCity(1);
        signIn("token-anna");
        BarcodeCompaniesActivity screen = companies(new Intent().putExtra("type", "VIP"));
        ListView list = screen.findViewById(R.id.barCodeCompanies);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(text(list.getChildAt(i), i == 0 || i == 3 ? R.id.barCodeCompanyCellLetter : R.id.barCodeCompanyCellName));
        assertEquals(List.of("А", "Аквамарин", "Апельсин", "К", "Карапуз"), rows);

        // Choosing a company that already has a barcode opens the company barcode screen directly.
        // Its Intent carries the card number in spaced groups.
        choose(screen, "Апельсин");
        Intent shown = started(screen, BarcodeCompanyActivity.class);
        assertEquals("4600 0000 0001 1", shown.getStringExtra("numCard"));
        BarcodeCompanyActivity company = open(BarcodeCompanyActivity.class, shown);
        assertEquals("AP-0000001", text(company, R.id.barCodeCompany));
        assertEquals("VIP", text(company, R.id.barCodeCompanyTypeCard));
        assertEquals("31.12.2030", text(company, R.id.barCodeCompanyTermCard));
        assertNotNull(drawn(company));
        // The logo is passed as a URL under the api base's /img/ path.
        assertTrue(shown.getStringExtra("logo").startsWith(api.base() + "/img/"));

        ((BarcodeCompanyModel) list.getItemAtPosition(2)).logo = "";
        // With the logo of the item at position 2 emptied, the row built through reused(list, 1,
        // 2, ...) is expected to show R.mipmap.content_emty in its logo view.
        assertEquals(R.mipmap.content_emty, reused(list, 1, 2, R.id.barCodeCompanyCellLogo));
    }

    @Test
    public void aBarcodeIsCreatedForACompanyAndJoinsTheCardPages() throws Exception {
        inCity(1);
        signIn("token-anna");
        ActivityController<BarcodeActivity> barcodes = launch(BarcodeActivity.class, new Intent().putExtra("type", "VIP"));
        tap(barcodes.get(), "Штрих-код для компании");
        BarcodeCompaniesActivity screen = companies(started(barcodes.get(), BarcodeCompaniesActivity.class));
        choose(screen, "Аквамарин");
        // Choosing a company that has no barcode yet shows a modal with a get-barcode button
        // instead of opening a screen.
        assertTrue(screen.findViewById(R.id.modalBtnGetBarcode).isShown());
        tap(screen, R.id.modalBtnGetBarcode);
        settle(screen);
        Intent shown = started(screen, BarcodeCompanyActivity.class);
        // The new barcode arrives as a 13-digit code of type EAN13. The account's stored record
        // keeps the same code under barcodes."11".
        assertEquals("2100000000012", shown.getStringExtra("barcode"));
        assertEquals("EAN13", shown.getStringExtra("barcodeType"));
        BarcodeCompanyActivity company = open(BarcodeCompanyActivity.class, shown);
        assertNotNull(drawn(company)); // a valid EAN-13
        assertEquals("2100000000012", user("token-anna").getJSONObject("barcodes").getJSONObject("11").getString("code"));

        // Going back to the first barcode screen now shows three pages instead of two, so the
        // created barcode has joined the card pages.
        assertEquals("4693359111419 of 3", page(back(barcodes)));
    }
}
