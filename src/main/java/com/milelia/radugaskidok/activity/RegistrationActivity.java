/*
 * Builds the account sign-up screen, sends the entered fields to the server through the base
 * screen's loader, and on success stores the returned user data in preferences before moving on.
 * onCreate inflates the form into the shared content area, restores a saved city, and wires
 * listeners that keep the gender and notification values current; three consent lines get
 * clickable spans that open web pages. onRegistration turns the inputs into a parameter-name list
 * plus a value bundle and restarts the registration loader. onLoadFinished parses the JSON reply
 * and, on success, posts message 2 to the handler, which picks the next screen from pending
 * purchase or activation markers. onResume consumes the "back" markers that the handler leaves.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the inflater, the content container, the load indicator, the
 * preference helpers and the modals; it also passes itself as the loader callbacks, so replies
 * arrive in onLoadFinished.
 */
public class RegistrationActivity extends BaseActivity
{
    /**
     * Held so that the anonymous handler can build Intents, since inside it this refers to the
     * handler.
     */
    Context context;

    CheckBox checkboxAgreement;
    CheckBox checkboxPrObr;
    CheckBox checkboxSoglObr;

    TextView name;
    TextView lastName;
    TextView phone;
    TextView email;
    TextView login;
    TextView city;
    TextView password;
    TextView passwordConfirm;
    TextView dateBirth;

    /**
     * The three fields below hold the exact strings sent as request values; the listeners and
     * onRegistration keep them current.
     */
    String gender;
    String notif;
    String agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Регистрация");

        RelativeLayout layout = (RelativeLayout)lInflater.inflate(R.layout.layout_registration, content, false);
        content.addView(layout);

        TextView agreementLink = (TextView)layout.findViewById(R.id.registrationAgreementLink);
        TextView prObrLink = (TextView)layout.findViewById(R.id.registrationPrObrLink);
        TextView soglObrLink = (TextView)layout.findViewById(R.id.registrationSoglObrLink);
        formatAgreement(agreementLink);
        formatPrObr(prObrLink);
        formatSoglObr(soglObrLink);

        name = (TextView)layout.findViewById(R.id.registrationName);
        lastName = (TextView)layout.findViewById(R.id.registrationLastName);
        phone = (TextView)layout.findViewById(R.id.registrationPhone);
        email = (TextView)layout.findViewById(R.id.registrationEmail);
        login = (TextView)layout.findViewById(R.id.registrationLogin);
        city = (TextView)layout.findViewById(R.id.registrationCity);
        password = (TextView)layout.findViewById(R.id.registrationPassword);
        passwordConfirm = (TextView)layout.findViewById(R.id.registrationPasswordConfirm);
        dateBirth = (TextView)layout.findViewById(R.id.registrationDateBirth);

        // The city field is prefilled from the stored name only when a positive city ident was
        // saved; otherwise it keeps the layout's content.
        int cityIdent = loadIntPref("city_ident");
        if (cityIdent > 0)
        {
            city.setText(loadStringPref("city_name"));
        }

        // These defaults are what gets sent if the user never touches the gender group or the
        // notification switch, because the listeners only run on a change.
        gender = "M";
        notif = "Y";
        agreement = "N";

        RadioGroup group = (RadioGroup)layout.findViewById(R.id.registrationGender);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                // A checked id other than these two leaves gender unchanged.
                if (i == R.id.registrationM)
                {
                    gender = "M";
                }
                if (i == R.id.registrationF)
                {
                    gender = "F";
                }
            }
        });

        Switch swithNotif = (Switch)layout.findViewById(R.id.registrationNotif);
        swithNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    notif = "Y";
                }
                else
                {
                    notif = "N";
                }
            }
        });

        checkboxAgreement = (CheckBox)layout.findViewById(R.id.registrationAgreement);
        checkboxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
            }
        });

        checkboxPrObr = (CheckBox)layout.findViewById(R.id.registrationPrObr);
        checkboxSoglObr = (CheckBox)layout.findViewById(R.id.registrationSoglObr);
    }

    protected void formatAgreement(TextView textView)
    {
        // The character offsets passed to setSpan below are tied to this exact text, so editing
        // the wording means recounting them.
        SpannableString ss = new SpannableString("Я ознакомлен(а) с Пользовательским соглашением и принимаю его условия");

        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                // ACTION_VIEW hands the address to whichever installed app handles it; the form
                // stays on the back stack.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/agreement/user.php"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // super applies the default link styling first, and the two calls after it
                // override it: no underline, blue text.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLUE);
            }
        };

        // 18 skips "Я ознакомлен(а) с " (17 characters plus a space), and 46 ends after
        // "Пользовательским соглашением", so only those two words are clickable.
        ss.setSpan(clickableSpan, 18, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the span would be drawn but taps would never reach its
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void formatPrObr(TextView textView)
    {
        SpannableString ss = new SpannableString("Я ознакомлен(а) с Правилами обработки персональных данных и принимаю ее условия");

        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/shop_api/policy_privacy.php"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLUE);
            }
        };

        // Offsets 18 to 57 cover "Правилами обработки персональных данных": 9+1+9+1+12+1+6 = 39
        // characters starting at 18.
        ss.setSpan(clickableSpan, 18, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void formatSoglObr(TextView textView)
    {
        SpannableString ss = new SpannableString("Я ознакомлен(а) и даю свое согласие на обработку персональных данных");

        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/soglasie_na_obrabotku.html"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLUE);
            }
        };

        // Offsets 27 to 68 cover "согласие на обработку персональных данных" up to the end of the
        // text, which is 68 characters long.
        ss.setSpan(clickableSpan, 27, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A "back" marker means the handler sent the user on to buying or activating a card after
        // registering; on return the marker is cleared and the user is sent to ContentsActivity
        // with CLEAR_TOP, so this form is not shown again.
        String action = loadStringPref("user_buy_card");
        if (action.equals("back"))
        {
            saveStringPref("user_buy_card", "");
            Intent intent = new Intent(context, ContentsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        action = loadStringPref("user_activation_card");
        if (action.equals("back"))
        {
            saveStringPref("user_activation_card", "");
            Intent intent = new Intent(context, ContentsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // This marker is only reset here; nothing else in this screen reacts to it.
        action = loadStringPref("user_free_onl_card");
        if (action.equals("yes"))
        {
            saveStringPref("user_free_onl_card", "");
        }
    }

    // Пользователь нажал кнопку регистрация
    public void onRegistration(View view)
    {
        // The indicator stays visible until onLoadFinished hides it.
        loadIndicator.setVisibility(View.VISIBLE);

        String _name_ = name.getText().toString();
        String lastName_ = lastName.getText().toString();
        String phone_ = phone.getText().toString();
        String email_ = email.getText().toString();
        String login_ = login.getText().toString();
        String city_ = city.getText().toString();
        String password_ = password.getText().toString();
        String passwordConfirm_ = passwordConfirm.getText().toString();
        String dateBirth_ = dateBirth.getText().toString();

        // Agreement is "Y" only when all three boxes are checked. The request is still sent with
        // "N" otherwise, so any refusal comes from the server's reply.
        if (checkboxAgreement.isChecked() &&
                checkboxPrObr.isChecked() &&
                checkboxSoglObr.isChecked())
        {
            agreement = "Y";
        }
        else
        {
            agreement = "N";
        }

        Bundle bundleUrl = new Bundle();
        bundleUrl.putString("url_key", "mobile_api/json_registration");

        // The key list and the value bundle must stay in step, because each name added here gets a
        // matching entry below. Empty fields are left out of both, so the server sees them as
        // absent rather than blank. Example: only email and password filled gives email, password,
        // gender, agreement, notif, deviceId.
        ArrayList<String> keys = new ArrayList<>();

        if (!email_.isEmpty())
        {
            keys.add("email");
        }
        if (!password_.isEmpty())
        {
            keys.add("password");
        }
        if (!login_.isEmpty())
        {
            keys.add("login");
        }
        if (!passwordConfirm_.isEmpty())
        {
            keys.add("confirmPassword");
        }
        if (!_name_.isEmpty())
        {
            keys.add("name");
        }
        if (!lastName_.isEmpty())
        {
            keys.add("lastName");
        }
        if (!phone_.isEmpty())
        {
            keys.add("phone");
        }
        if (!city_.isEmpty())
        {
            keys.add("city");
        }
        if (!dateBirth_.isEmpty())
        {
            keys.add("dateR");
        }
        // These four parameters are sent on every request, whatever the form contains.
        keys.add("gender");
        keys.add("agreement");
        keys.add("notif");
        keys.add("deviceId");

        bundleUrl.putStringArrayList("url_params_key", keys);

        Bundle bundleUrlValues = new Bundle();

        if (!email_.isEmpty())
        {
            bundleUrlValues.putString("email", email_);
        }
        if (!password_.isEmpty())
        {
            bundleUrlValues.putString("password", password_);
        }
        if (!login_.isEmpty())
        {
            bundleUrlValues.putString("login", login_);
        }
        if (!passwordConfirm_.isEmpty())
        {
            bundleUrlValues.putString("confirmPassword", passwordConfirm_);
        }
        if (!_name_.isEmpty())
        {
            bundleUrlValues.putString("name", _name_);
        }
        if (!lastName_.isEmpty())
        {
            bundleUrlValues.putString("lastName", lastName_);
        }
        if (!phone_.isEmpty())
        {
            bundleUrlValues.putString("phone", phone_);
        }
        if (!city_.isEmpty())
        {
            bundleUrlValues.putString("city", city_);
        }
        if (!dateBirth_.isEmpty())
        {
            bundleUrlValues.putString("dateR", dateBirth_);
        }
        bundleUrlValues.putString("gender", gender);
        bundleUrlValues.putString("agreement", agreement);
        bundleUrlValues.putString("notif", notif);
        bundleUrlValues.putString("deviceId", getDeviceIdRS());

        bundleUrl.putBundle("url_values_key", bundleUrlValues);

        // initLoader reuses an existing loader with the same id and its old arguments, so
        // destroying it first makes this bundle take effect. forceLoad then starts the request.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_REGISTRATION);
        getLoaderManager().initLoader(Constants.REQUEST_USER_REGISTRATION, bundleUrl, this).forceLoad();
    }

    public void onRegistrationAgreement(View view)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("identPage", "userAgreement");
        intent.putExtra("title", "Пользовательское соглашение");
        startActivity(intent);
    }

    public void onRegistrationOferta(View view)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("identPage", "userOferta");
        intent.putExtra("title", "Договор оферты");
        startActivity(intent);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity. A message posted from onLoadFinished is handled after that method returns.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // 2 is the only code posted, sent after a successful registration.
            if (message.what == 2)
            {
                // A pending purchase takes priority over a pending activation. The marker is
                // rewritten to "back" before leaving, so that onResume recognises the return trip.
                String action = loadStringPref("user_buy_card");
                if (!action.isEmpty())
                {
                    saveStringPref("user_buy_card", "back");

                    Intent intent = new Intent(context, BuyCardSelectActivity.class);
                    String typeCard = loadStringPref("user_buy_card_type");
                    intent.putExtra("cardType", typeCard);
                    startActivity(intent);
                }
                else
                {
                    action = loadStringPref("user_activation_card");
                    if (!action.isEmpty())
                    {
                        saveStringPref("user_activation_card", "back");

                        Intent intent = new Intent(context, MyCardActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // With neither marker set, the user goes straight to ContentsActivity, and
                        // CLEAR_TOP removes the screens stacked above it.
                        Intent intent = new Intent(context, ContentsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public void onLoadFinished(Loader<String> loader, String data)
    {
        loadIndicator.setVisibility(View.GONE);

        // These defaults decide the outcome when parsing fails: result stays "" and the generic
        // connection error is shown.
        String result = "";
        String msg = "";
        String userCode = "";
        UserModel model = null;

        try
        {
            JSONObject jObject = new JSONObject(data);
            result = jObject.isNull("result") ? "" : jObject.getString("result");
            msg = jObject.isNull("msg") ? "" : jObject.getString("msg");

            if (!jObject.isNull("user"))
            {
                JSONObject user = jObject.getJSONObject("user");
                // The raw JSON of the user object is kept so that it can be stored under user_info
                // and parsed again later.
                userCode = user.toString();
                model = UserModel.getModel(userCode);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The keyboard is hidden before any modal appears, whatever the result.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // "no" shows the server's own message. "yes" counts only when a user object was also
        // parsed. Anything else, such as an unparseable reply or "yes" without a user, falls to
        // the generic error.
        if (result.contentEquals("no"))
        {
            showBadModal("Ошибка", msg);
        }
        else if ((model != null) && result.contentEquals("yes"))
        {
            String user_name = String.format("%s %s", model.name, model.lastName);
            saveStringPref("user_side_name", user_name);
            saveStringPref("user_info", userCode);
            saveStringPref("user_tocken", model.tocken);

            String favIdsCompany = loadStringPref("user_favorits_company");
            String favIdsAction = loadStringPref("user_favorits_action");

            // Favourites saved on the device before sign-up are merged with the account's
            // favourites, and the merged JSON replaces the stored value.
            JSONObject jobj = model.mergeFavoritsCompany(favIdsCompany);
            saveStringPref("user_favorits_company", jobj.toString());

            jobj = model.mergeFavoritsAction(favIdsAction);
            saveStringPref("user_favorits_action", jobj.toString());

            saveStringPref("user_card_num", model.numberCard);
            saveStringPref("user_card_term", model.termCard);

            // The card menu label is stored only when the account already has a card number; the
            // number and term are stored either way.
            if (!model.numberCard.isEmpty())
            {
                saveStringPref("user_card_name", String.format("Мои карты"));
            }

            // обработчик ожидает результат
            handler.sendEmptyMessage(2);
        }
        else
        {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
