/*
 * Shows a two-step app review screen: one choice opens the app's store page through an ACTION_VIEW
 * intent, and the other swaps the choice panel for a form with name and text fields. Submitting
 * builds a Bundle holding an API path, an ordered list of parameter names and their values. That
 * Bundle is passed to the loader this activity creates through its loader callbacks.
 * onLoadFinished reads the JSON reply's "result" field to choose a success or error modal.
 * onReviewAppDown must run before submitting, because it is where the two form fields are looked
 * up.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAppActivity extends BaseActivity {

  View select;
  View send;
  EditText name;
  EditText text;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setNavBarLeftButton(Types.NavBarButtonType.Back);
    setNavBarTitle("Отзыв о приложении");
    RelativeLayout layout = (RelativeLayout) lInflater.inflate(R.layout.layout_review_app, content, false);
    content.addView(layout);
    select = layout.findViewById(R.id.reviewAppSelect);
    send = layout.findViewById(R.id.reviewAppSend);
  }

  /**
   * Takes a View so it can act as a click handler; any app that handles the link can open it.
   */
  public void onReviewAppUp(View view) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.milelia.radugaskidok"));
    startActivity(browserIntent);
  }

  /**
   * Until this runs, name and text are null, so the form must be shown before onReviewAppSubmit is
   * called.
   */
  public void onReviewAppDown(View view) {
    select.setVisibility(View.GONE);
    send.setVisibility(View.VISIBLE);
    name = (EditText) findViewById(R.id.reviewAppName);
    text = (EditText) findViewById(R.id.reviewAppText);
  }

  public void onReviewAppSubmit(View view) {
    loadIndicator.setVisibility(View.VISIBLE);

    String _name = name.getText().toString();
    String _text = text.getText().toString();

    Bundle bundle = new Bundle();
    bundle.putString("url_key", "mobile_api/json_review_app");
    // Names in params and keys in values are added under the same conditions, so they always match
    // one to one; an empty name with text "hi" gives params [text, os].
    ArrayList<String> params = new ArrayList<String>();
    if (!_name.isEmpty()) {
      params.add("name");
    }
    if (!_text.isEmpty()) {
      params.add("text");
    }
    params.add("os");
    bundle.putStringArrayList("url_params_key", params);

    Bundle values = new Bundle();
    if (!_name.isEmpty()) {
      values.putString("name", _name);
    }
    if (!_text.isEmpty()) {
      values.putString("text", _text);
    }
    values.putString("os", "android");
    bundle.putBundle("url_values_key", values);

    // initLoader alone would reuse an existing loader with this id and its old arguments, so the
    // loader is destroyed first to make each submit send the current fields; forceLoad starts the
    // request at once.
    getLoaderManager().destroyLoader(Constants.REQUEST_USER_REVIEW_APP);
    getLoaderManager().initLoader(Constants.REQUEST_USER_REVIEW_APP, bundle, this).forceLoad();
  }

  @Override
  public void onLoadFinished(Loader<String> loader, String data) {
    loadIndicator.setVisibility(View.GONE);

    // result stays empty when the reply is not valid JSON or has no non-null "result", and that
    // case falls through to the error modal; only exactly "yes" counts as success.
    String result = "";
    try {
      JSONObject json = new JSONObject(data);
      if (!json.isNull("result")) {
        result = json.getString("result");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Hides the soft keyboard from whichever view has focus, so the keyboard does not cover the
    // modal.
    View _v = this.getCurrentFocus();
    if (_v != null) {
      InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(_v.getWindowToken(), 0);
    }
    if (result.contentEquals("yes")) {
      showSuccessModal("Успех", "Отзыв успешно отправлен!");
    } else {
      showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
    }
  }
}
