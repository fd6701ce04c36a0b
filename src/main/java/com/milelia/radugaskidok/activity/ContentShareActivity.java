/*
 * Offers ways to send a discount link received in the "url" extra: a prefilled SMS, an email
 * chooser, and the web share pages of several social networks, each opened as an intent built
 * around that link.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

public class ContentShareActivity extends BaseActivity {

    // MARK: Properties

    String url; // ссылка на скидку

    // MARK: Override standart method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");


        // Navigation bar
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Поделиться");

        // Content
        LinearLayout layoutContentShare = (LinearLayout) lInflater.inflate(R.layout.layout_content_share, content, false);
        content.addView(layoutContentShare);
    }

    // MARK: Button actionss

    public void onShareSmsPress(View view) {
        // The bare sms: URI opens a messaging app with no recipient; the text travels in the
        // sms_body extra.
        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.setData(Uri.parse("sms:"));
        sms.putExtra("sms_body", "Посмотри какая интересная скидка\n" + url);
        startActivity(sms);
    }

    public void onShareEmailPress(View view) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, "Поделиться");
        email.putExtra(Intent.EXTRA_TEXT, "Посмотри какая интересная скидка\n" + url);
        // The chooser lets the user pick any app that handles plain-text ACTION_SEND, not only
        // mail clients.
        startActivity(Intent.createChooser(email, "Отправить email..."));
    }

    /**
     * Encoding keeps characters such as ?, = or & in the link from being read as parameters of the
     * share page itself; e.g. a link ending ?a=1&b=2 is sent ending %3Fa%3D1%26b%3D2.
     */
    public void onShareVkPress(View view) {
        // Each share page receives the link encoded as a value of its query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/share.php?url=" + Uri.encode(this.url)));
        startActivity(intent);
    }

    public void onShareFbPress(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(this.url)));
        startActivity(intent);
    }

    public void onShareOdPress(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=" + Uri.encode(this.url)));
        startActivity(intent);
    }

    public void onShareMlPress(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://connect.mail.ru/share?share_url=" + Uri.encode(this.url)));
        startActivity(intent);
    }
}
