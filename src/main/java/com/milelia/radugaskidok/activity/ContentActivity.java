/*
 * Shows a detail screen for one content item (a company, an action or a holiday action) parsed
 * from JSON passed in the launching intent. onCreate inflates the layout, hides every optional
 * section, then reveals and fills only the sections that match the item's type, and starts
 * background loaders for the image list and, for companies, a product count. onLoadFinished tells
 * finished loaders apart by id. Like and favorite state is kept as JSON objects in string
 * preferences: they are read at creation, changed on tap, written back, and a matching request is
 * sent. onResume updates the buy-card block and sends a push statistic request once per launch.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.BlockingImageView;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.AddressModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;
import com.milelia.radugaskidok.views.paging.PageIndicatorView;
import com.milelia.radugaskidok.views.paging.PagingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed model and the cached like and favorite JSON in fields, so click handlers that
 * run later read and change the same state that onCreate set up.
 */
public class ContentActivity extends BaseActivity {
    int identCity;
    /**
     * jsonContent is kept as the raw intent text so the map screen can get it unchanged;
     * pushStatIdent is non-null only until the first onResume sends the statistic and clears it.
     */
    String jsonContent, pushStatIdent;
    /**
     * Stays null if the intent JSON fails to parse.
     */
    ContentModel model;
    UserModel userModel;
    LinearLayout contentBuyCard;
    TextView favoriteText, likeText;
    ImageView favoriteIcon, likeIcon;
    /**
     * jsonFavorits uses content ident strings as keys, and only the presence of a key matters;
     * jsonLikes maps each ident string to an object with "count" and "isLike" fields.
     */
    JSONObject jsonFavorits, jsonLikes;
    /**
     * Stays hidden unless the product count request reports a count above zero.
     */
    LinearLayout productsCount;

    ImageLoader imageLoader;

    //Скрол изображений
    private PageIndicatorView indicator;
    /**
     * Pages are added only in onLoadFinished once the image request returns; the indicator is
     * bound to this scroller in onCreate.
     */
    private PagingView scroller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        jsonContent = intent.getStringExtra("jsonContent");
        pushStatIdent = intent.getStringExtra("pushStatIdent");

        this.identCity = loadIntPref("city_ident");

        // model is reset before parsing so that a JSONException leaves it null rather than holding
        // an earlier value.
        this.model = null;
        try {
            this.model = ContentModel.getModel(new JSONObject(this.jsonContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        // The title starts empty and is replaced below only when the model has a non-null
        // contentName.
        setNavBarTitle("");

        //Шаблон обвязки
        LinearLayout contentView = (LinearLayout)lInflater.inflate(R.layout.layout_content, content, false);
        content.addView(contentView);

        scroller = (PagingView)contentView.findViewById(R.id.contentImagesView);
        indicator = (PageIndicatorView)contentView.findViewById(R.id.contentImagesIndicatorView);
        // Binds the dot indicator to the pager so it follows the pages added later.
        indicator.setPaging(scroller);

        contentBuyCard = (LinearLayout)contentView.findViewById(R.id.contentBuyCard);
        favoriteText = (TextView)contentView.findViewById(R.id.contentFavoriteText);
        favoriteIcon = (ImageView)contentView.findViewById(R.id.contentFavoriteIcon);
        likeText = (TextView)contentView.findViewById(R.id.contentLikeText);
        likeIcon = (ImageView)contentView.findViewById(R.id.contentLikeIcon);

        TextView addrAllText = (TextView)contentView.findViewById(R.id.contentAddressesAll);
        // Bitwise OR adds underlining while keeping the paint flags the view already has.
        addrAllText.setPaintFlags(addrAllText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Configured here, before its first use in onLoadFinished, so every image display call
        // sees these settings.
        imageLoader = new ImageLoader(this);
        imageLoader.inSampleSize = 1;
        imageLoader.inPreferredConfig = Bitmap.Config.ARGB_8888;

        this.productsCount = (LinearLayout)contentView.findViewById(R.id.contentProducts);
        this.productsCount.setVisibility(View.GONE);

        // Акция
        LinearLayout action = (LinearLayout)contentView.findViewById(R.id.contentSale);
        LinearLayout actionText = (LinearLayout)contentView.findViewById(R.id.contentAction);
        LinearLayout actionHoliday = (LinearLayout)contentView.findViewById(R.id.contentHoliday);
        LinearLayout actionTerm = (LinearLayout)contentView.findViewById(R.id.contentActionTermContainer);

        // Every optional section starts hidden; each type branch below shows only the sections it
        // fills, so sections that a type does not use stay hidden.
        action.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        actionHoliday.setVisibility(View.GONE);
        actionTerm.setVisibility(View.GONE);

        LinearLayout companyName = (LinearLayout)contentView.findViewById(R.id.companyNameContainer);
        LinearLayout contentName = (LinearLayout)contentView.findViewById(R.id.contentNameContainer);
        companyName.setVisibility(View.GONE);
        contentName.setVisibility(View.GONE);

        LinearLayout contentReview = (LinearLayout)contentView.findViewById(R.id.contentReview);
        LinearLayout contentWrite = (LinearLayout)contentView.findViewById(R.id.contentWrite);
        ImageButton contentNotSale = (ImageButton)contentView.findViewById(R.id.contentNotSale);
        LinearLayout contentActions = (LinearLayout)contentView.findViewById(R.id.contentActions);

        contentReview.setVisibility(View.GONE);
        contentWrite.setVisibility(View.GONE);
        contentNotSale.setVisibility(View.GONE);
        contentActions.setVisibility(View.GONE);


        //Если Компания
        if (this.model.type == Types.ContentType.Company) {
            action.setVisibility(View.VISIBLE);
            TextView classic = (TextView)contentView.findViewById(R.id.contentSaleClassic);
            TextView vip = (TextView)contentView.findViewById(R.id.contentSaleVip);

            if (classic != null) {
                // %s prints the string form of the sale value, whatever its type.
                classic.setText(String.format("СКИДКА CLASSIC %s", this.model.saleClassic));
            }

            if (vip != null) {
                vip.setText(String.format("СКИДКА VIP %s", this.model.saleVip));
            }

            //Имя компании
            if (this.model.contentName != null) {
                // For a company the nav bar title and the name row both use contentName.
                setNavBarTitle(this.model.contentName);
                companyName.setVisibility(View.VISIBLE);
                TextView compName = (TextView)contentView.findViewById(R.id.companyName);
                if (compName != null) {
                    compName.setText(this.model.contentName);
                }
            }

            //Отзывы
            contentReview.setVisibility(View.VISIBLE);
            contentWrite.setVisibility(View.VISIBLE);
            contentNotSale.setVisibility(View.VISIBLE);
            // The actions row is shown here and hidden again below when countAction is zero.
            contentActions.setVisibility(View.VISIBLE);

            // The count is appended only when positive; otherwise the label keeps its text from
            // the layout.
            if (this.model.countReview > 0) {
                TextView contentReviewCount = (TextView)contentView.findViewById(R.id.contentReviewCount);
                contentReviewCount.setText("ОСТАВИТЬ ОТЗЫВ     " + this.model.countReview);
            }

            if (this.model.countAction > 0) {
                TextView contentActionsCount = (TextView)contentView.findViewById(R.id.contentActionsCount);
                contentActionsCount.setText("АКЦИИ КОМПАНИИ     " + this.model.countAction);
            } else {
                contentActions.setVisibility(View.GONE);
            }

            // Товары компании
            productsCountLoad();
        }


        //Акции
        if (this.model.type == Types.ContentType.Action) {
            actionText.setVisibility(View.VISIBLE);

            TextView oldPrice = (TextView)contentView.findViewById(R.id.contentPriceOld);
            TextView curPrice = (TextView)contentView.findViewById(R.id.contentPriceCurrent);
            TextView actionSale = (TextView)contentView.findViewById(R.id.contentActionSale);

            if (oldPrice != null) {
                oldPrice.setText(String.format("%s %s", this.model.priceOld, this.model.curency));
                // Strikes through the old price so it reads as replaced by the current one.
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (curPrice != null) {
                curPrice.setText(String.format("%s %s", this.model.priceCurrent, this.model.curency));
            }

            if (actionSale != null) {
                int sale = 0;
                if (this.model.priceOld != 0) {
                    // The discount is the rounded share of the old price removed: old 1000,
                    // current 750 gives round((1 - 0.75) * 100) = 25, shown as "-25%"; when the
                    // old price is 0 the sale stays 0.
                    sale = Math.round((1 - ((float)this.model.priceCurrent / (float)this.model.priceOld)) * 100);
                }
                // %% prints a literal percent sign after the number.
                actionSale.setText(String.format("-%d%%", sale));
            }

            //Имя компании
            if (this.model.companyName != null) {
                companyName.setVisibility(View.VISIBLE);
                TextView compName = (TextView)contentView.findViewById(R.id.companyName);
                if (compName != null) {
                    compName.setText(this.model.companyName);
                }
            }

            //Имя акции
            if (this.model.contentName != null) {
                setNavBarTitle(this.model.contentName);
                contentName.setVisibility(View.VISIBLE);
                TextView conName = (TextView)contentView.findViewById(R.id.contentName);
                if (conName != null) {
                    conName.setText(this.model.contentName);
                }
            }

            //Срок действия акции
            actionTerm.setVisibility(View.VISIBLE);
            TextView conTerm = (TextView)contentView.findViewById(R.id.contentActionTerm);
            if (conTerm != null) {conTerm.setText(String.format("%s", this.model.term));}
        }


        //Акции праздничные
        if (this.model.type == Types.ContentType.ActionHoliday) {
            // The holiday branch matches the action branch except that it has no price or discount
            // block.
            actionHoliday.setVisibility(View.VISIBLE);

            //Имя компании
            if (this.model.companyName != null) {
                companyName.setVisibility(View.VISIBLE);
                TextView compName = (TextView)contentView.findViewById(R.id.companyName);
                if (compName != null) {
                    compName.setText(this.model.companyName);
                }
            }

            //Имя акции
            if (this.model.contentName != null) {
                setNavBarTitle(this.model.contentName);
                contentName.setVisibility(View.VISIBLE);
                TextView conName = (TextView)contentView.findViewById(R.id.contentName);
                if (conName != null) {
                    conName.setText(this.model.contentName);
                }
            }

            //Срок действия акции
            actionTerm.setVisibility(View.VISIBLE);
            TextView conTerm = (TextView)contentView.findViewById(R.id.contentActionTerm);
            if (conTerm != null) {conTerm.setText(String.format("%s", this.model.term));}
        }


        //Описание
        LinearLayout contentDesc = (LinearLayout)contentView.findViewById(R.id.contentDescriptionContainer);
        contentDesc.setVisibility(View.GONE);

        if (this.model.contentDescription != null) {
            contentDesc.setVisibility(View.VISIBLE);
            TextView descText = (TextView)contentView.findViewById(R.id.contentDescription);
            if (descText != null) {descText.setText(this.model.contentDescription);}
        }

        LinearLayout contentSite = (LinearLayout)contentView.findViewById(R.id.contentSite);
        // The site row is always shown, whatever the type.
        contentSite.setVisibility(View.VISIBLE);


        //Адреса
        LinearLayout contentAddrs = (LinearLayout)contentView.findViewById(R.id.contentAddresses);
        contentAddrs.setVisibility(View.GONE);
        addrAllText.setVisibility(View.GONE);

        // Only the first address is shown here; each of its address, phone and work-mode lines is
        // shown only when that field is non-null.
        if (this.model.addresses.size() > 0) {
            contentAddrs.setVisibility(View.VISIBLE);
            AddressModel address = this.model.addresses.get(0);
            TextView aText = (TextView)contentAddrs.findViewById(R.id.contentAddress);
            TextView pText = (TextView)contentAddrs.findViewById(R.id.contentPhone);
            TextView wText = (TextView)contentAddrs.findViewById(R.id.contentWorkMode);

            aText.setVisibility(View.GONE);
            pText.setVisibility(View.GONE);
            wText.setVisibility(View.GONE);

            if (address.address != null) {
                aText.setText(address.address);
                aText.setVisibility(View.VISIBLE);
            }

            if (address.phone != null) {
                pText.setText(Html.fromHtml(String.format("Телефоны: <b>%s</b>", address.phone)));
                // The phone is stored as the view tag, so the listener reads it from the clicked
                // view instead of capturing the address object.
                pText.setTag(address.phone);
                pText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String phone = (String)view.getTag();
                        String uri = String.format("tel:%s", phone);
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        Intent intentPhone = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intentPhone);
                    }
                });

                pText.setVisibility(View.VISIBLE);
            }

            if (address.workMode != null) {
                wText.setText(Html.fromHtml(String.format("Режим работы: <b>%s</b>", address.workMode)));
                wText.setVisibility(View.VISIBLE);
            }

            // With two or more addresses the "all addresses" link appears, with the total count
            // appended to its layout text, for example "... (3)".
            if (this.model.addresses.size() > 1) {
                addrAllText.setVisibility(View.VISIBLE);
                addrAllText.setText(String.format("%s (%d)", addrAllText.getText(), this.model.addresses.size()));
            }
        }

        //Получение изображений
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_content_image");
        ArrayList<String> array = new ArrayList<>();
        array.add("identContent");
        array.add("typeContent");
        bundle.putStringArrayList("url_params_key", array);
        Bundle bundle1 = new Bundle();
        bundle1.putString(array.get(0), String.format("%d", this.model.ident));
        bundle1.putString(array.get(1), String.format("%d", Types.getIntContentType(this.model.type)));
        bundle.putBundle("url_values_key", bundle1);
        // initLoader reuses an existing loader with the same id and ignores new arguments, so
        // destroying it first makes sure this bundle is used; forceLoad starts the load at once.
        getLoaderManager().destroyLoader(Constants.REQUEST_CONTENT_IMAGE);
        getLoaderManager().initLoader(Constants.REQUEST_CONTENT_IMAGE, bundle, this).forceLoad();
        // The spinner is hidden in onLoadFinished by any loader except the push statistic one.
        loadIndicator.setVisibility(View.VISIBLE);

        //Лайки
        String ident = String.format("%d", this.model.ident);
        String json = loadStringPref("user_likes");
        // isLike seeds an entry for this ident when none exists, so onLikePress can always read
        // one afterwards.
        this.jsonLikes = UserModel.getLikes(json);
        this.isLike(this.jsonLikes, ident, this.model.like);

        Log.v("malog", json);

        //Избранное
        if (this.model.type == Types.ContentType.Company) {
            json = loadStringPref("user_favorits_company");
        } else {
            json = loadStringPref("user_favorits_action");
        }
        this.jsonFavorits = UserModel.getFavorits(json);
        this.isFovarite(this.jsonFavorits, ident);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // User info is re-read on every resume, so coming back from a card screen updates the
        // buy-card block.
        this.userModel = UserModel.getModel(loadStringPref("user_info"));
        // The buy-card block is hidden only when the user has a card and its term has not ended;
        // in every other case it shows.
        if (this.userModel.isCard() && !this.userModel.endTermCard()) {
            contentBuyCard.setVisibility(View.GONE);
        } else {
            contentBuyCard.setVisibility(View.VISIBLE);
        }


        //Статистика пуш
        if (this.pushStatIdent != null) {
            // The preference flag is set before the statistic request is sent.
            saveBoolPref("force_update_content", true);

            Bundle bundle = new Bundle();
            bundle.putString("url_key", "mobile_api/json_statistic_push_notification_custom");

            ArrayList<String> array = new ArrayList<>();
            array.add("ident");
            bundle.putStringArrayList("url_params_key", array);

            Bundle bundleValues = new Bundle();
            bundleValues.putString(array.get(0), this.pushStatIdent);
            bundle.putBundle("url_values_key", bundleValues);

            getLoaderManager().destroyLoader(Constants.REQUEST_STATISTIC_PUSH_NOTIFICATION_CUSTOM);
            getLoaderManager().initLoader(Constants.REQUEST_STATISTIC_PUSH_NOTIFICATION_CUSTOM, bundle, this).forceLoad();

            // Clearing the ident means later onResume calls, such as after returning from a child
            // screen, do not send the statistic again.
            this.pushStatIdent = null;
        }
    }


    @Override
    public void onLoadFinished(Loader<String> loader, String json) {
        // The statistic response is ignored and leaves the spinner as it is.
        if (loader.getId() == Constants.REQUEST_STATISTIC_PUSH_NOTIFICATION_CUSTOM) {return;}

        // Responses from every other loader hide the spinner; like and favorite responses do
        // nothing beyond this.
        loadIndicator.setVisibility(View.GONE);

        if (loader.getId() == Constants.REQUEST_PRODUCTS_COMPANY_COUNTS) {
            try {
                JSONObject object = new JSONObject(json);
                // isNull is true for a missing key or a JSON null, so the products row appears
                // only for an explicit count above zero.
                if (!object.isNull("count")) {
                    if (object.getInt("count") > 0) {
                        this.productsCount.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if (loader.getId() == Constants.REQUEST_CONTENT_IMAGE) {
            ArrayList<String> images = new ArrayList<>();
            // If the model already holds exactly one image, that image stays first and the server
            // images follow, for example ["a"] plus ["b","c"] gives ["a","b","c"]; with zero or
            // several model images only the server list is used.
            if (this.model.images.size() == 1) {
                images.add(this.model.images.get(0));
            }

            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0, l = array.length(); i < l; i++) {
                    images.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A parse failure keeps whatever was added before it, so the model image can still
                // be shown.
                e.printStackTrace();
            }
            this.model.images = images;

            // Each image gets its own page in the scroller, and the loader fills it.
            for (String img : this.model.images) {
                BlockingImageView imageView = new BlockingImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                scroller.addPage(imageView);

                imageLoader.displayImage(img, imageView, 0);
            }

            if (this.model.images.size() == 0) {
                // INVISIBLE hides the pager and dots but keeps their space in the layout.
                scroller.setVisibility(View.INVISIBLE);
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }


    //Купить карту
    public void onContentBuyCard(View view) {
        // Only a stored value of exactly 1 leads to the order screen; every other value opens the
        // card screen.
        if (loadIntPref("city_no_payment_card") == 1) {
            startActivity(new Intent(this, OrderCardActivity.class));
        } else {
            startActivity(new Intent(this, MyCardActivity.class));
        }
    }


    //Получение полной карты
    public void onContentFreeCard(View view) {
        startActivity(new Intent(this, MyCardActivity.class));
    }


    //Перейти на все акции
    public void onContentActions(View view) {
        Intent intent = new Intent(this, ContentActionsActivity.class);
        // The model ident is passed under the company key, and the same is done for reviews,
        // letters and complaints.
        intent.putExtra("identCompany", this.model.ident);
        startActivity(intent);
    }


    //Открыть описание компании
    public void onContentDescriptionPress(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        // Passes the HTML form of the description, separate from the plain text shown on this
        // screen.
        intent.putExtra("html", this.model.contentDescriptionHTML);
        intent.putExtra("title", "Описание");
        startActivity(intent);
    }


    //Открыть сайт компании
    public void onContentSitePress(View view) {
        Intent intent = new Intent(this, ContentSitesActivity.class);

        intent.putExtra("site", this.model.site);
        intent.putExtra("vk", this.model.vk);
        intent.putExtra("fb", this.model.fb);
        intent.putExtra("tw", this.model.tw);
        intent.putExtra("od", this.model.od);
        intent.putExtra("ins", this.model.ins);
        intent.putExtra("name", this.model.contentName);

        startActivity(intent);
    }


    //Открыть отзывы и рейтинг компании
    public void onContentReviewPress(View view) {
        // Reviews, letters and complaints all need a token; without one a modal is shown and
        // nothing opens.
        if (isTocken()) {
            Intent intent = new Intent(this, ReviewCompanyActivity.class);
            intent.putExtra("identCompany", this.model.ident);
            startActivity(intent);

        } else {
            showBadModal("Ошибка", "Оставить отзыв могут только авторизованные пользователи!");
        }
    }


    //Открыть окно "Написать письмо"
    public void onContentWritePress(View view) {
        if (isTocken()) {
            Intent intent = new Intent(this, WriteCompanyActivity.class);
            intent.putExtra("identCompany", this.model.ident);
            startActivity(intent);

        } else {
            showBadModal("Ошибка", "Написать письмо могут только авторизованные пользователи!");
        }
    }


    //Сообщить о недоразумении
    public void onContentNotSalePress(View view) {
        if (isTocken()) {
            Intent intent = new Intent(this, NotSaleCompanyActivity.class);
            intent.putExtra("identCompany", this.model.ident);
            startActivity(intent);

        } else {
            showBadModal("Ошибка", "Оставить жалобу могут только авторизованные пользователи!");
        }
    }


    //Показать на карте компанию
    public void onContentInMapPress(View v) {
        Intent intent = new Intent(this, ContentMapActivity.class);
        // The map screen gets the raw intent JSON string, not the parsed model.
        intent.putExtra("jsonContent", this.jsonContent);
        startActivity(intent);
    }


    //Установить состояние избранного
    private void isFovarite(JSONObject json, String ident) {
        // isNull is also true for a missing key, so only a key present for this ident marks the
        // item as a favorite.
        if (!json.isNull(ident)) {
            this.favoriteText.setText("В ИЗБРАННЫХ");
            this.favoriteIcon.setImageResource(R.mipmap.ic_content_favorite_active);
        } else {
            this.favoriteText.setText("В ИЗБРАННЫЕ");
            this.favoriteIcon.setImageResource(R.mipmap.ic_content_favorite);
        }
    }


    //Добавить/удалить из избранного
    public void onContentFavoritePress(View v) {
        String ident = String.format("%d", this.model.ident);
        Bundle bundle = new Bundle();
        String mode = "";
        String tocken = "";
        String identURL = "";

        if (isTocken()) {
            tocken = String.format("tocken=%s&", getTocken());
        }

        int load;
        try {
            // The numeric ident is stored as the value, but only whether the key exists is checked
            // later.
            if (this.jsonFavorits.isNull(ident)) {
                this.jsonFavorits.put(ident, this.model.ident);
                mode = "add";
            } else {
                this.jsonFavorits.remove(ident);
                mode = "remove";
            }
            this.isFovarite(this.jsonFavorits, ident);

            if (this.model.type == Types.ContentType.Company) {
                saveStringPref("user_favorits_company", this.jsonFavorits.toString());
                bundle.putString("url_key", "mobile_api/json_edit_company_favorite");
                load = Constants.REQUEST_USER_EDIT_COMPANY_FAVORITE;
                identURL = String.format("companyId=%s&", ident);
            } else {
                saveStringPref("user_favorits_action", this.jsonFavorits.toString());
                bundle.putString("url_key", "mobile_api/json_edit_action_favorite");
                load = Constants.REQUEST_USER_EDIT_ACTION_FAVORITE;
                identURL = String.format("actionId=%s&", ident);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the loader id falls back to 0.
            load = 0;
        }

        // Builds the query, for example "tocken=T&companyId=42&mode=add", or
        // "companyId=42&mode=remove" when no token is stored.
        String array = String.format("%s%smode=%s", tocken, identURL, mode);
        bundle.putString("url_array_params", array);
        getLoaderManager().destroyLoader(load);
        getLoaderManager().initLoader(load, bundle, this).forceLoad();
    }


    //Открыть все адреса
    public void onContentAddressesAllPress(View view) {
        Intent intent = new Intent(this, AddressCompanyActivity.class);
        // Passes the model's own JSON field so the address list screen can read every address.
        intent.putExtra("jsonCompany", this.model.json);
        startActivity(intent);
    }


    //Установить состояние лайков для контента
    private void isLike(JSONObject json, String ident, int count) {
        if (json.isNull(ident)) {
            JSONObject object = new JSONObject();
            try {
                object.put("count", count);
                object.put("isLike", false);
                json.put(ident, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveStringPref("user_likes", json.toString());
        }

        try {
            json = json.getJSONObject(ident);
            if (json.getBoolean("isLike")) {
                this.likeIcon.setImageResource(R.mipmap.ic_content_like_active);
            } else {
                this.likeIcon.setImageResource(R.mipmap.ic_content_like);
            }

            int savedCount = json.getInt("count");
            // Shows the larger of the given and saved counts, and the saved count when 0 is given:
            // given 5 and saved 7 shows 7, given 9 and saved 7 shows 9; the larger count is only
            // shown, not saved.
            if (count == 0 || count <= savedCount) {
                count = savedCount;
            }
            this.likeText.setText(String.format("%d", count));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //Нажатие на лайк
    public void onLikePress(View v) {
        String ident = String.format("%d", this.model.ident);
        // After reassignment json is the nested entry, so the puts change it in place inside
        // jsonLikes; the put at 652 stores the same object again.
        JSONObject json = this.jsonLikes;
        try {
            json = json.getJSONObject(ident);
            if (json.getBoolean("isLike")) {
                int count = json.getInt("count"); count--;
                json.put("isLike", false);
                json.put("count", count);

            } else {
                int count = json.getInt("count"); count++;
                json.put("isLike", true);
                json.put("count", count);
            }

            this.jsonLikes.put(ident, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveStringPref("user_likes", this.jsonLikes.toString());
        this.isLike(this.jsonLikes, ident, 0);


        // Holiday actions are reported as "action" too, because only Company maps to "company".
        String typeContent = "action";
        if (this.model.type == Types.ContentType.Company) {
            typeContent = "company";
        }

        // The query identifies the device, the kind of content and its ident, for example
        // "deviceId=D&typeContent=company&contentId=42".
        String array = String.format("deviceId=%s&typeContent=%s&contentId=%s", this.getDeviceIdRS(), typeContent, ident);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_like_content");
        bundle.putString("url_array_params", array);

        getLoaderManager().destroyLoader(Constants.REQUEST_USER_CONTENT_LIKE);
        getLoaderManager().initLoader(Constants.REQUEST_USER_CONTENT_LIKE, bundle, this).forceLoad();
    }


    //Поделиться контентом
    public void onSharePress(View v) {
        Intent intent = new Intent(this, ContentShareActivity.class);
        intent.putExtra("url", this.model.url);
        startActivity(intent);
    }


    public void onContentProductsPress(View v) {
        Intent intent = new Intent(this, ShopProductsActivity.class);
        // The shop screen is keyed by identUser, not by the content ident used elsewhere.
        intent.putExtra("userIdent", this.model.identUser);
        intent.putExtra("nameShop", this.model.contentName);
        startActivity(intent);
    }


    /**
     * Asks for the shop's product count by identUser and the city stored in preferences;
     * onLoadFinished reads "count" from the reply to decide whether to show productsCount.
     */
    private void productsCountLoad() {
        String array = String.format("shopIdent=%d&cityIdent=%d", this.model.identUser, loadIntPref("city_ident"));
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_is_shop");
        bundle.putString("url_array_params", array);
        // Destroying first makes initLoader build a new loader with this bundle instead of reusing
        // an older one.
        getLoaderManager().destroyLoader(Constants.REQUEST_PRODUCTS_COMPANY_COUNTS);
        getLoaderManager().initLoader(Constants.REQUEST_PRODUCTS_COMPANY_COUNTS, bundle, this).forceLoad();
    }
}
