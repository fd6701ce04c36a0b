/*
 * Runs the app's main screen, which has two tabs: a paged feed of discount content and a paged
 * list of retailers. Each request goes through a Loader with this activity as its callbacks, and
 * onLoadFinished dispatches each response by loader id. Filters are kept in shared preferences,
 * which are written here and by other screens. onResume calls update() to copy any changed
 * preference into the fields, and initLoad() plus startLoad() then restart the feed at page 1.
 * Per-page maps record whether each page's response has arrived, so that scrolling or tapping
 * "more" asks for the next page only once. A push intent that carries a company or action id makes
 * onResume fetch that item, and the handler then opens it in ContentActivity.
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
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ContentAdapter;
import com.milelia.radugaskidok.adapters.ShopMainAdapter;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.RetailerModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;
import com.milelia.radugaskidok.views.paging.OnPageChangeListener;
import com.milelia.radugaskidok.views.paging.PageIndicatorView;
import com.milelia.radugaskidok.views.paging.PagingView;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request passes this activity to initLoader as its callbacks, so all responses, from feed
 * pages to the token registration, arrive in the single onLoadFinished below.
 */
public class ContentsActivity extends BaseActivity {

    /**
     * contents shows the feed and shops shows the retailers; exactly one of them is visible,
     * chosen by menuTopSelect.
     */
    ListView contents, shops, shopsSearch;
    ContentAdapter contentAdapter;
    ArrayList<ContentModel> contentModels, bannerModels;
    /**
     * identCity, identCategory, typeContent and popular mirror the preferences "city_ident",
     * "rubric_content_ident", "content_type" and "content_popular", and each is sent as a query
     * parameter only when it is above 0. adv is the advertising flag, and contentsType is the
     * filter option from 1 to 5 last picked in onContentsFilter.
     */
    int identCity, identCategory, typeContent, pageNumber, popular, adv, contentsType;
    LinearLayout bannersSlider, shopsBannersSlider, contentsFilter, sliderContainer, menuTopContentsView, menuTopShopsView;
    LinearLayout menuTopContentsBorder, menuTopShopsBorder, shopScroll, helpContainer, countryView;
    ImageLoader imageLoader;
    /**
     * Maps a page number to whether its response has arrived: false while the request is in
     * flight, true once onLoadFinished has handled it. Next-page requests check the current page's
     * entry, so a second request for the same page can't start before the first returns.
     */
    HashMap<Integer, Boolean> connections, productsConnections;
    RelativeLayout loadingCell;
    /**
     * Set to true by initLoad and cleared when a feed page comes back empty, which stops the
     * scroll listener from asking for more pages.
     */
    boolean hasNextPage;
    PagingView sliderView;
    PageIndicatorView sliderIndicator;
    /**
     * The page counter for retailer requests, whose loader id is 93000 plus this number.
     */
    int productsPageNumber; // для Retailers
    /**
     * Drives the automatic banner sliding. setupBannerSlider cancels and replaces it, and
     * onDestroy cancels it.
     */
    Timer timer;
    SearchView searchView;
    /**
     * The current search query, where empty means no filter. The feed request includes it only
     * when it is non-empty, while the retailer request always sends it, URL-encoded.
     */
    String search;
    ShopMainAdapter retailersAdapter; // Retailers
    ArrayList<RetailerModel> retailersModels; // Retailers
    String pushStatIdent; // ид статистики из пуша
    String pushCompanyIdent; // ид компании из пуша
    String pushActionIdent; // ид промо-акции из пуша
    /**
     * The raw response of the push-driven request, kept here until the handler passes it to
     * ContentActivity and clears it.
     */
    String pushResult;
    /**
     * Products read from the "user_see_products" preference on each resume and shown as a
     * horizontal strip under the retailer list.
     */
    ArrayList<ProductModel> shopSeeModels;
    /**
     * The measured width of rootView, which stays 0 until the first layout pass. onResume builds
     * the product strip only once this is above 0, so a resume that comes before layout skips the
     * strip.
     */
    int rootWidth = 0;
    /**
     * Drawable ids for the welcome slider, one page per entry.
     */
    ArrayList<Integer> sliders;
    TextView nextSliderText, exitSliderText;
    ImageView helpImage;
    /**
     * The selected top tab. It decides which list is shown, what a search reloads, which banner
     * header the timer slides and where the right nav-bar button leads.
     */
    Types.MainPageType menuTopSelect;
    /**
     * Together with identRetailersCountry, this mirrors a preference; onResume reloads the
     * retailers when either one differs from its stored value.
     */
    int identRetailersCategory;
    int identRetailersCountry;
    TextView countryTextView;
    /**
     * Holds the activity itself, for use inside anonymous listeners where this refers to the
     * listener.
     */
    Context thisContext;

    /**
     * Reaching the welcome slider's last page (index 3 with four images) hides "next" and shows
     * "exit". Nothing here switches them back when the user pages backwards.
     */
    OnPageChangeListener scrollListener = new OnPageChangeListener() {
        // переход на последнюю страницу слайдер-вью
        @Override
        public void onPageChange(PagingView pagingView) {
            if (pagingView.getCurrentPage() == sliders.size() - 1) {
                nextSliderText.setVisibility(View.GONE);
                exitSliderText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageCountChange(PagingView pagingView) {
        }
    };
    /**
     * Starts at 1 and is increased by each tap in onHelpImageTap; once it passes 3, the help is
     * closed.
     */
    int helpImageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase has to be initialised before onResume asks FirebaseMessaging for a token.
        FirebaseApp.initializeApp(this); // для Firebase
        thisContext = this;

        // Подключение API
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Lets AppMetrica record activity lifecycle events for the whole application without
        // further calls.
        YandexMetrica.enableActivityAutoTracking(this.getApplication());

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Records an app activation event with the Facebook SDK, which is initialised just above.
        AppEventsLogger.activateApp(this);

        Intent prevIntent; // для получения намерений из пуша
        prevIntent = getIntent();
        pushStatIdent = prevIntent.getStringExtra("pushStatIdent"); // ид статистики из пуша
        pushCompanyIdent = prevIntent.getStringExtra("pushCompanyIdent"); // ид компании из пуша
        pushActionIdent = prevIntent.getStringExtra("pushActionIdent"); // ид промо-акции из пуша
        // A background push's tap delivers its data under the "stat", "company" and "action" keys;
        // each replaces the value read just above only when its key is present.
        if (getIntent().getExtras() != null) {
            pushStatIdent = getIntent().getExtras().getString("stat", pushStatIdent);
            pushCompanyIdent = getIntent().getExtras().getString("company", pushCompanyIdent);
            pushActionIdent = getIntent().getExtras().getString("action", pushActionIdent);
        }
        Log.v("malog", String.format("pushStatIdent %s", pushStatIdent));
        Log.v("malog", String.format("pushCompanyIdent %s", pushCompanyIdent));
        Log.v("malog", String.format("pushActionIdent %s", pushActionIdent));

        // The feed tab is selected on each creation, whatever tab was stored earlier in
        // "main_page_type".
        menuTopSelect = Types.MainPageType.Contents;

        // настройка панели nav-bar и верхнего меню
        setupNavBar(menuTopSelect);

        // All filter fields start at 0. Because update() compares them with the stored
        // preferences, any preference that differs triggers the first load.
        identCity = 0;
        identCategory = 0;
        typeContent = 0;
        pageNumber = 1;
        popular = 0;
        adv = 0;
        contentsType = 1;

        identRetailersCategory = 0;
        identRetailersCountry = 0;
        // The three feed preferences are set to -1, so the first update() always differs from the
        // fields at 0 and reports a change. The fields then become -1, which fails every "above 0"
        // check in startLoad, so page 1 is requested with no type, rubric or popularity filter.
        saveIntPref("category_retailers_ident", identRetailersCategory);
        saveIntPref("content_popular", -1);
        saveIntPref("content_type", -1);
        saveIntPref("rubric_content_ident", -1);

        search = "";

        imageLoader = new ImageLoader(this);
        connections = new HashMap<Integer, Boolean>();
        // Page 1 is marked as not yet arrived until its response comes in.
        connections.put(pageNumber, false);

        // Retailers
        productsPageNumber = 1;
        productsConnections = new HashMap<Integer, Boolean>(); // для Retailers
        productsConnections.put(productsPageNumber, false); // для Retailers

        // основной layout
        RelativeLayout v = (RelativeLayout) lInflater.inflate(R.layout.layout_contents, content, false);
        content.addView(v);

        // основные вью
        contents = (ListView)v.findViewById(R.id.contents);
        shops = (ListView)v.findViewById(R.id.shops);
        shopsSearch = (ListView)v.findViewById(R.id.shopsSearch);

        // выключить по умолчанию
        contents.setVisibility(View.GONE);
        shops.setVisibility(View.GONE);
        shopsSearch.setVisibility(View.GONE);

        // баннеры
        bannersSlider = (LinearLayout)this.getLayoutInflater().inflate(R.layout.contents_header, null);
        contents.addHeaderView(bannersSlider);
        // Country
        countryView = (LinearLayout)v.findViewById(R.id.contentsHeaderCountry);
        countryTextView = (TextView)v.findViewById(R.id.contentsHeaderCountryValue);

        // фильтр
        contentsFilter = (LinearLayout)this.getLayoutInflater().inflate(R.layout.contents_filter, null);
        contents.addHeaderView(contentsFilter); // устанавливаем его, как header у contents

        // The shops list gets its own banner header with the same banners, as a view has one parent.
        shopsBannersSlider = (LinearLayout)this.getLayoutInflater().inflate(R.layout.contents_header, null);
        shops.addHeaderView(shopsBannersSlider);

        // loadingCell
        loadingCell = (RelativeLayout)lInflater.inflate(R.layout.loading_cell, contents, false);
        contents.addFooterView(loadingCell);
        loadingCell.setVisibility(View.GONE);

        // Top Menu
        menuTopContentsView = (LinearLayout)v.findViewById(R.id.contentsMenuTopContents);
        menuTopShopsView = (LinearLayout)v.findViewById(R.id.contentsMenuTopShops);
        menuTopContentsBorder = (LinearLayout)v.findViewById(R.id.contentsMenuTopContentsBorder);
        menuTopShopsBorder = (LinearLayout)v.findViewById(R.id.contentsMenuTopShopsBorder);

        // Slider
        sliderView = (PagingView)v.findViewById(R.id.contentsSliderView);
        sliderIndicator = (PageIndicatorView)v.findViewById(R.id.contentsSliderIndicatorView);
        sliderContainer = (LinearLayout)v.findViewById(R.id.contentsSlider);
        nextSliderText = (TextView)v.findViewById(R.id.contentsSliderNext);
        exitSliderText = (TextView)v.findViewById(R.id.contentsSliderExit);
        // Стилизация индикатора
        PageIndicatorView pageView = sliderIndicator;
        pageView.cellSize = 20;
        pageView.dotColor = Color.rgb(239, 127, 26);
        pageView.dotCurrentColor = Color.parseColor("#000000");
        pageView.dotSize = 10;
        pageView.initPaints();

        // The welcome slider stays hidden until onResume finds that this is the first visit.
        sliderContainer.setVisibility(View.GONE);
        sliderIndicator.setPaging(sliderView);
        sliderView.addOnPageChangeListener(scrollListener);

        // массив изображений для слайдера
        sliders = new ArrayList<Integer>();
        sliders.add(new Integer(R.mipmap.contents_slider_1));
        sliders.add(new Integer(R.mipmap.contents_slider_2));
        sliders.add(new Integer(R.mipmap.contents_slider_3));
        sliders.add(new Integer(R.mipmap.contents_slider_4));

        // Help
        helpContainer = (LinearLayout)v.findViewById(R.id.contentsHelp);
        helpContainer.setVisibility(View.GONE);

        // Инициализация адаптера новостей
        contentModels = new ArrayList<ContentModel>(); // массив для отображения типов
        contentAdapter = new ContentAdapter(this, contentModels);
        contents.setAdapter(contentAdapter);

        // Retailers
        retailersModels = new ArrayList<RetailerModel>();
        retailersAdapter = new ShopMainAdapter(this, retailersModels);
        // The adapter receives the two listeners below, which read the clicked row's index from
        // the view's tag.
        retailersAdapter.retailersOnClickListener = retailersOnClickListener;
        retailersAdapter.retailersMoreOnClickListener = retailersMoreOnClickListener;
        shops.setAdapter(retailersAdapter);
        retailersAdapter.notifyDataSetChanged();

        // scroll Shops
        shopSeeModels = new ArrayList<ProductModel>();

        // массив банеров
        bannerModels = new ArrayList<ContentModel>();

        // подключаем событие нажатия по ячейке
        contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The banner and filter headers and the loading footer carry no model.
                if (position < 2 || position - 2 >= contentModels.size())
                    return;
                // получаем выбранный элемент
                ContentModel cm = contentAdapter.getModel(position - 2);
                Intent intent = new Intent(thisContext, ContentActivity.class);
                intent.putExtra("jsonContent", cm.json);
                startActivity(intent);
            }
        });

        // прослушка скролла
        contents.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last visible row is the last row, for example first
                // 5 and visible 7 with a total of 12. It also requires that more pages may exist,
                // that the current page has arrived and that the feed isn't empty; the arrival
                // check keeps repeated scroll events from requesting the same page twice.
                if (visibleItemCount != 0
                        && totalItemCount != 0
                        && ((firstVisibleItemIndex + visibleItemCount) == totalItemCount)
                        && hasNextPage
                        && (connections.get(pageNumber) == true)
                        && (contentModels.size() > 0)) {
                    pageNumber++;
                    startLoad();
                }
            }
        });

        // Инициализация поиска
        searchView = (SearchView) findViewById(R.id.navBarSearch);
        // Стилизация
        int searchTextViewId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchTextView = (EditText) searchView.findViewById(searchTextViewId);
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHintTextColor(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // clearFocus after a submit moves focus off the search field once the reload has
                // started.
                callSearch(s);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the text resets the query but reloads nothing; the unfiltered data
                // comes back only when the SearchView closes.
                if(s.isEmpty())
                    search = "";

                return true;
            }

            // Hides every list, then restarts the selected tab's data with the new query. The feed
            // starts again at page 1; for retailers, the list is emptied and page 1 is marked
            // pending before the request.
            public void callSearch(String query) {
                search = query;

                shops.setVisibility(View.GONE);
                shopsSearch.setVisibility(View.GONE);

                contents.setVisibility(View.GONE);
                if(menuTopSelect == Types.MainPageType.Contents) {
                    initLoad();
                    startLoad();
                    contents.setVisibility(View.VISIBLE);
                }

                if(menuTopSelect == Types.MainPageType.Shops) {
                    retailersModels.clear();
                    productsPageNumber = 1;
                    productsConnections.clear();
                    productsConnections.put(productsPageNumber, false);
                    retailersAdapter.notifyDataSetChanged();
                    shops.setVisibility(View.VISIBLE);
                    shopSearchProductsLoad();
                }
            }

        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads the unfiltered data only when the query is already empty. If it isn't,
                // closing leaves the filtered list as it is.
                if(search.isEmpty()) {
                    searchView.clearFocus();

                    shops.setVisibility(View.GONE);
                    shopsSearch.setVisibility(View.GONE);
                    contents.setVisibility(View.GONE);

                    if(menuTopSelect == Types.MainPageType.Contents) {
                        initLoad();
                        startLoad();
                        contents.setVisibility(View.VISIBLE);
                    }

                    if(menuTopSelect == Types.MainPageType.Shops) {
                        retailersModels.clear();
                        productsPageNumber = 1;
                        productsConnections.clear();
                        productsConnections.put(productsPageNumber, false);
                        retailersAdapter.notifyDataSetChanged();
                        shops.setVisibility(View.VISIBLE);
                        shopSearchProductsLoad();
                    }
                }

                return true;
            }
        });

        // With the feed tab selected and changed set to false, this only styles the tabs and shows
        // the feed list; update() is not called, so loading waits for onResume.
        menuTopUpdate(false); // проинитить верхнее меню

        // get rootWidth
        final RelativeLayout root = (RelativeLayout)findViewById(R.id.rootView);
        ViewTreeObserver vto = root.getViewTreeObserver();
        // Runs on every layout pass and is never removed, so rootWidth follows later size changes
        // too.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootWidth = root.getMeasuredWidth();
            }
        });

        if(this.isTocken()) // если пользователь авторизован
            this.userDataLoad(); // подгрузка данных пользователя
    }

    // banners
    protected void setupBannerSlider(LinearLayout v) {
        RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.contentsHeaderBanners);
        rl.setVisibility(View.VISIBLE);

        if(bannerModels.size() == 0) {
            rl.setVisibility(View.GONE);
            return;
        }

        if (bannerModels.size() > 1) { // запускаем слайдер
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            // First tick after 5000 ms, then every 5000 ms. The task runs on the timer's own
            // thread, so slideTimer hands the paging over to the UI thread.
            timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            slideTimer();
                        }
                    },
                    5000,5000);

        }

        Log.v("malog", String.format("%d", bannerModels.size()));

        PagingView pva = (PagingView)rl.findViewById(R.id.contentsHeaderImagesView);
        pva.removeAllPages();

        PageIndicatorView pi = (PageIndicatorView)rl.findViewById(R.id.contentsHeaderImagesIndicatorView);
        pi.cellSize = 20;
        pi.dotColor = Color.rgb(239, 127, 26);
        pi.dotCurrentColor = Color.parseColor("#ffffff");
        pi.dotSize = 10;
        pi.initPaints();
        pi.setPaging(pva);

        int pageIndex = 0;
        for(ContentModel cm : bannerModels) {
            LinearLayout cl = (LinearLayout)lInflater.inflate(R.layout.banner_slide, pva, false);

            // The page's index into bannerModels; the click handler reads it back to find the
            // banner. A banner with a link opens that link through ACTION_VIEW, and any other
            // banner opens ContentActivity with its JSON.
            cl.setTag(pageIndex);

            cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    ContentModel cm = bannerModels.get(index);

                    if(!cm.bannerLink.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cm.bannerLink));
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(thisContext, ContentActivity.class);
                        intent.putExtra("jsonContent", cm.json);
                        startActivity(intent);
                    }
                }
            });

            ImageView img = (ImageView)cl.findViewById(R.id.bannerSlide);
            imageLoader.displayImage(cm.bannerImg, img, R.mipmap.content_emty);

            pva.addPage(cl);

            pageIndex++;
        }

    }

    // релодим шопы
    protected void setupShopsScroll(int width) {
        if(shopScroll == null) {
            shopScroll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.shop_horizontal_scroll, null);
            shops.addFooterView(shopScroll); // устанавливаем его, как footer у shops
        }

        if(shopSeeModels.size() == 0) {
            shopScroll.setVisibility(View.GONE);
            return;
        }

        shopScroll.setVisibility(View.VISIBLE);
        shopScroll.setVisibility(View.GONE);

        LinearLayout scrollView = (LinearLayout)shopScroll.findViewById(R.id.shopHorizontalScroll);
        scrollView.removeAllViews();

        // Read once before the loop. A product is shown as put aside when its id, written in
        // decimal, is a key in this object.
        JSONObject delayProducts = getDelayProducts();

        int index = 0;
        for(ProductModel pm : shopSeeModels) {
            LinearLayout cv = (LinearLayout) this.getLayoutInflater().inflate(R.layout.shop_one_cell, null);
            scrollView.addView(cv, new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView name = (TextView)cv.findViewById(R.id.shopOneCellName);
            TextView price = (TextView)cv.findViewById(R.id.shopOneCellPrice);
            TextView salePrice = (TextView)cv.findViewById(R.id.shopOneCellSalePrice);
            LinearLayout container = (LinearLayout)cv.findViewById(R.id.shopOneCellContainer);
            ImageButton delay = (ImageButton)cv.findViewById(R.id.shopOneCellDelay);

            // в отлож.ли
            if(!delayProducts.isNull(String.format("%d", pm.ident)))
                delay.setImageResource(R.mipmap.ic_delay_on);
            else
                delay.setImageResource(R.mipmap.ic_delay_off);

            // Both the cell and its button carry the product's index, which their click handlers
            // use to look the product up in shopSeeModels.
            container.setTag(index);
            delay.setTag(index);

            name.setText(pm.name);
            price.setText(String.format("%d %s", pm.price, pm.currency));
            salePrice.setText(String.format("по карте %d %s", pm.saleVipPrice(), pm.currency));

            // обработчики нажатий
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    ProductModel pm = shopSeeModels.get(index);
                    showProduct(pm);
                }
            });

            delay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    ProductModel pm = shopSeeModels.get(index);
                    changeDelayIcon(pm.ident, v);
                }
            });

            ImageView imageView = (ImageView)cv.findViewById(R.id.shopOneCellImage);

            if(pm.images.size() > 0) imageLoader.displayImage(pm.images.get(0), imageView, R.mipmap.content_emty);

            index++;
        }

    }

    // получает json-массив отлож. продуктов
    protected JSONObject getDelayProducts() {
        return UserModel.getShopDelayProducts(loadStringPref("user_delay_products"));
    }

    // изменяет иконку по нажатию
    protected void changeDelayIcon(int ident, View v) {
        if(setDelayProduct(ident)) {
            Toast.makeText(this, "Товар добавлен в отложенные", Toast.LENGTH_LONG).show();
            ImageButton b = (ImageButton) v;
            b.setImageResource(R.mipmap.ic_delay_on);
        }
        else {
            Toast.makeText(this, "Товар удален из отложенных", Toast.LENGTH_LONG).show();
            ImageButton b = (ImageButton) v;
            b.setImageResource(R.mipmap.ic_delay_off);
        }
    }

    // устанавливает/удаляет продукт из отлож. продуктов, если добавлено - true
    protected boolean setDelayProduct(int ident) {
        boolean result = true;
        JSONObject jo = getDelayProducts();
        String key = String.format("%d", ident);

        try {
            if(jo.isNull(key)) // установка
                jo.put(key, ident);
            else {
                jo.remove(key); // удаление
                result = false;
            }

            saveDelayProducts(jo);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    // сохраняет json-массив отлож. продуктов
    protected void saveDelayProducts(JSONObject obj) {
        // Serialises and saves the whole object, replacing the stored string.
        saveStringPref("user_delay_products", obj.toString());
    }

    // когда появляется на экране
    @Override
    protected void onResume() {
        super.onResume();

        // показываем слайдер-приветствие при первом заходе
        if(!loadBoolPref("is_first_enter")) {
            // On the first visit the screen goes fullscreen and the nav bar is hidden until
            // onSliderExit, which then opens the city picker; the normal path runs on the next
            // resume.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            saveBoolPref("is_first_enter", true);
            sliderContainer.setVisibility(View.VISIBLE);
            navBar.setVisibility(View.GONE);

            initSlider();

            return; // выходим, не грузим остальные данные (при первом заходе)
        }

        if(pushCompanyIdent == null && pushActionIdent == null) {
            // update() runs first on every resume and may already restart the feed. The device
            // token is registered again only when something changed and a city is set.
            if(update() && identCity > 0) { // обновляем токен

                // перерегистрация девайса
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.w("ololo", "Fetching FCM registration token failed", task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                // Sends the city and the FCM token to the server, then keeps the
                                // token in "user_notification_token".
                                if(token != null && !token.isEmpty()) {
                                    // регистрируем текущий девайс
                                    Bundle arg = new Bundle();
                                    arg.putString("url_key", "mobile_api/device_token_edit_android");

                                    ArrayList<String> keys = new ArrayList<String>();
                                    keys.add("identCity");
                                    keys.add("fcm");
                                    arg.putStringArrayList("url_params_key", keys);

                                    Bundle values = new Bundle();
                                    values.putString("identCity", String.format("%d", identCity));
                                    values.putString("fcm", token);
                                    arg.putBundle("url_values_key", values);

                                    // destroyLoader comes first because initLoader with an id that
                                    // already exists would reuse the old loader and its arguments;
                                    // every request in this class uses this pair.
                                    getLoaderManager().destroyLoader(Constants.REQUEST_TOKEN_EDIT);
                                    getLoaderManager().initLoader(Constants.REQUEST_TOKEN_EDIT, arg, (ContentsActivity)thisContext).forceLoad();

                                    saveStringPref("user_notification_token", token);
                                }

                            }
                        });

            }

            // если идент категории поставщиков и идент страны изменились
            if(identRetailersCategory != loadIntPref("category_retailers_ident")
               || identRetailersCountry != loadIntPref("country_retailers_ident")) {
                identRetailersCategory = loadIntPref("category_retailers_ident");
                identRetailersCountry = loadIntPref("country_retailers_ident");
                retailersModels.clear(); // clear
                productsPageNumber = 1;
                productsConnections.clear();
                productsConnections.put(productsPageNumber, false);
                // reload country name in header
                String countryName = this.loadStringPref("country_retailers_name", "Россия");
                countryTextView.setText(countryName);
                retailersAdapter.notifyDataSetChanged();
                shopSearchProductsLoad(); // load retailers
            }

            // настройка панели nav-bar и верхнего меню
            setupNavBar(menuTopSelect);

            // Read again on each resume, because other screens add to the list of viewed products.
            shopSeeModels = UserModel.getShopSeeProducts(loadStringPref("user_see_products")); // для magazine

            if (rootWidth > 0) setupShopsScroll(rootWidth);

            // Unread chat count, orders count and cashback are refreshed on each return, but only
            // for a logged-in user.
            if(isTocken()) {
                // These three calls need a logged-in user's token or saved user info.
                this.onreadCountLoad(); // на случай если прилетит новое сообщение
                this.orderCountLoad();
                this.cashbackLoad(); // при возврате проверяем кэшбэк
            }

            return;
        }

        // Push path: the keys list and the values bundle are built together. With only a company
        // id, the keys are companyId and typeContent with typeContent 1. With an action id,
        // typeContent becomes 2, and if both ids are present the action's 2 replaces the company's
        // 1.
        loadIndicator.setVisibility(View.VISIBLE); // ожидание...

        Bundle arg = new Bundle();
        arg.putString("url_key", "mobile_api/json_content_list");
        ArrayList<String> keys = new ArrayList<String>();
        if(pushCompanyIdent != null)
            keys.add("companyId");
        if(pushActionIdent != null)
            keys.add("actionId");
        keys.add("typeContent"); // всегда заполнен
        arg.putStringArrayList("url_params_key", keys);

        Bundle values = new Bundle();
        if(pushCompanyIdent != null) {
            values.putString("companyId", pushCompanyIdent);
            values.putString("typeContent", "1");
        }

        if(pushActionIdent != null) {
            values.putString("actionId", pushActionIdent);
            values.putString("typeContent", "2");
        }

        arg.putBundle("url_values_key", values);

        // Uses a fixed loader id; onLoadFinished checks this same number to recognise the push
        // response.
        getLoaderManager().destroyLoader(49380);
        getLoaderManager().initLoader(49380, arg, this).forceLoad();

        // Cleared so that the next resume takes the normal path instead of repeating the push
        // request.
        pushCompanyIdent = null;
        pushActionIdent = null;
    }

    // The banner timer's thread would keep sliding a closed screen and hold it.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(timer != null)
            timer.cancel();
    }

    // обновляем, при изменении
    private boolean update() {
        boolean result = false;

        // если город изменился
        if(identCity != loadIntPref("city_ident")) {
            identCity = loadIntPref("city_ident");
            result = true;
        }

        if(typeContent != loadIntPref("content_type")) {
            typeContent = loadIntPref("content_type");
            result = true;
        }

        if(identCategory != loadIntPref("rubric_content_ident")) {
            identCategory = loadIntPref("rubric_content_ident");
            result = true;
        }

        if(loadIntPref("rubric_content_ident") == 0) { // выбрали все рубрики
            identCategory = 0;
        }

        if(popular != loadIntPref("content_popular")) {
            popular = loadIntPref("content_popular");
            result = true;
        }

        // The flag is cleared as soon as it is read, so it forces only one reload.
        if(loadBoolPref("force_update_content")) { // форсированное обновление
            saveBoolPref("force_update_content", false);
            result = true;
        }

        // adv is only changed inside these two checks, so with no city and no filters it keeps its
        // previous value.
        if(result) { // если произошли изменения
            if(identCity > 0) { // реклама только на главном
                adv = 1;
            }
            if(popular > 0 || identCategory > 0)
                adv = 0;
            initLoad();
            startLoad();
        }

        return result;
    }

    // инит
    private void initLoad() {
        pageNumber = 1;
        connections.clear();
        connections.put(pageNumber, false);

        if(hasNextPage)
            loadingCell.setVisibility(View.GONE);

        hasNextPage = true;
        contentModels.clear();
        bannerModels.clear();

        contentAdapter.notifyDataSetChanged();
    }

    // LoaderCallback ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        if(loader.getId() == Constants.REQUEST_TOKEN_EDIT) { // messaging token
            Log.v("malog", result);
            return;
        }

        loadIndicator.setVisibility(View.GONE); // завершенное мероприятие

        if(loader.getId() == Constants.REQUEST_USER_DATA) { // userData
            Log.v("malog", result);

            try {
                JSONObject mainObject = new JSONObject(result);
                if(!mainObject.isNull("user")) {
                    JSONObject user = mainObject.getJSONObject("user");
                    String json = user.toString();
                    Log.v("malog", json);
                    saveStringPref("user_info", json);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if(loader.getId() == Constants.REQUEST_SHOP_ORDERS_COUNT) { // loadOrdersCount
            Log.v("malog", result);

            try {
                JSONObject mainObject = new JSONObject(result);
                if(!mainObject.isNull("count")) {
                    int count = mainObject.getInt("count");
                    saveIntPref("user_orders_count", count);
                    // Lowers the read count when orders fell below it, so that the difference
                    // setupNavBar uses can't go negative. For example, read 5 and count 3 give a
                    // read count of 3 and no mark.
                    if(count < loadIntPref("user_orders_count_read"))
                        saveIntPref("user_orders_count_read", count); // сбрасываем красную точку, если количество заказов изменилось
                    setupNavBar(menuTopSelect);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if(loader.getId() == Constants.REQUEST_CHAT_UNREAD_COUNT) { // onreadCountLoad
            Log.v("malog", result);

            try {
                JSONObject mainObject = new JSONObject(result);
                if(!mainObject.isNull("count")) {
                    int count = mainObject.getInt("count");
                    saveIntPref("user_chat_unread_count", count);
                    setupNavBar(menuTopSelect);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if (loader.getId() == 49380) { // с помощью пуш-уведомлений
            Log.v("malog", result);
            // The response is passed on through the handler's message 2; the handler opens
            // ContentActivity and clears the stored push values.
            pushResult = result;
            handler.sendEmptyMessage(2);
            return;
        }

        if(loader.getId() == Constants.REQUEST_USER_CASHBACK) { // при возврате с контента устанавливаем данные cashback
            Log.v("malog", result);

            try {
                JSONObject mainObject = new JSONObject(result);
                // The key is read as "casback", exactly as spelled here.
                if(!mainObject.isNull("casback")) {
                    String cashback = mainObject.getString("casback");
                    saveStringPref("user_cashback", cashback);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        // Retailers
        if(loader.getId() == 93000 + productsPageNumber) {
            productsConnections.put(productsPageNumber, true);

            Log.v("malog", String.format("Retailers -> %s", result));

            ArrayList<RetailerModel> models = RetailerModel.getModels(result);

            retailersModels.addAll(models); // add models

            retailersAdapter.notifyDataSetChanged();

            return;
        }

        Log.v("malog", String.format("Contents -> %s", result));

        // Marks the current feed page as arrived, which lets scrolling request the next one. The
        // response is split into banners and feed items, and both banner headers are rebuilt
        // because bannerModels may have grown.
        connections.put(pageNumber, true);

        ArrayList<ContentModel> models = ContentModel.getModels(result);
        for(ContentModel cm : models) {
            if(cm.type == Types.ContentType.Banner) // разделяем на новости и баннеры
                bannerModels.add(cm);
            else
                contentModels.add(cm);
        }

        contentAdapter.notifyDataSetChanged();
        setupBannerSlider(bannersSlider);
        setupBannerSlider(shopsBannersSlider);

        // The spinner first appears once page 1 has returned items, and an empty page hides it
        // again and stops paging.
        if(pageNumber == 1 && models.size() > 0)
            loadingCell.setVisibility(View.VISIBLE);

        if(models.size() == 0) { // больше данных не будет - просто убираем спиннер
            hasNextPage = false;
            loadingCell.setVisibility(View.GONE);
        }

        // If the feed has no items after this page, even when banners came back, the screen
        // switches to the retailer tab through showCashbackShops.
        if(contentModels.size() == 0) {
            hasNextPage = false;
            loadingCell.setVisibility(View.GONE);
            showCashbackShops();
        }

        // The side-menu animation plays once, after the first feed response the app ever receives.
        if(!loadBoolPref("is_first_contents")) { // если еще не было запуска
            openAnimationSideMenu();
            saveBoolPref("is_first_contents", true);
        }
    }

    // событие нажатия на ячейку магазина
    View.OnClickListener retailersOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int)view.getTag();
            RetailerModel rm = retailersModels.get(index); // модель
            showReatiler(rm);
        }
    };

    // событие нажатия на следующую подгрузку магазинов
    View.OnClickListener retailersMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(productsConnections.get(productsPageNumber) == true && retailersModels.size() > 0) {
                productsPageNumber++;
                shopSearchProductsLoad();

                TextView more = (TextView)view.findViewById(R.id.shopMore);
                more.setText("Загрузка...");
            }
        }
    };

    // функция загрузки следующей страницы магазинов
    private void shopSearchProductsLoad() {
        productsConnections.put(productsPageNumber, false);

        if(productsPageNumber == 1)
            loadIndicator.setVisibility(View.VISIBLE); // индикатор

        String encodeSearch = ""; // search string

        // перекодируем
        try {
            encodeSearch = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        String url = "https://cashback-service.example/api/ratailers";
        bundle.putString("url_full_key", url);
        // Sends the page, the encoded query and the retailer category and country ids as query
        // parameters.
        bundle.putString("url_array_params", String.format("page=%d&search=%s&cat=%d&country=%d", productsPageNumber, encodeSearch, identRetailersCategory, identRetailersCountry));

        int loaderId = 93000 + productsPageNumber;
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, bundle, this).forceLoad();
    }

    //loadOrdersCount
    private void orderCountLoad() {
        Bundle arg = new Bundle();
        arg.putString("url_key", "shop_api/json_orders_count");
        arg.putString("url_array_params", String.format("tocken=%s", getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_ORDERS_COUNT);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_ORDERS_COUNT, arg, this).forceLoad();
    }

    //onreadCountLoad
    private void onreadCountLoad() {
        Bundle arg = new Bundle();
        arg.putString("url_key", "mobile_api/json_chat_unread_count");
        arg.putString("url_array_params", String.format("tocken=%s", getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_CHAT_UNREAD_COUNT);
        getLoaderManager().initLoader(Constants.REQUEST_CHAT_UNREAD_COUNT, arg, this).forceLoad();
    }

    // cashbackLoad
    private void cashbackLoad() {
        UserModel um = UserModel.getModel(loadStringPref("user_info"));
        String hash = this.getHash(um.ident);
        String email = "" + um.email;
        try {
            email = URLEncoder.encode(email, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle arg = new Bundle();
        String url = "https://cashback-service.example/api/user_rs_cashback";
        arg.putString("url_full_key", url);
        arg.putString("url_array_params", String.format("user_id_rs=%s&secret=%s&email=%s", um.ident, hash, email));

        getLoaderManager().destroyLoader(Constants.REQUEST_USER_CASHBACK); // cashback
        getLoaderManager().initLoader(Constants.REQUEST_USER_CASHBACK, arg, this).forceLoad();
    }

    // userData
    private void userDataLoad() {
        Bundle arg = new Bundle();
        arg.putString("url_key", "mobile_api/json_user_data");
        arg.putString("url_array_params", String.format("tocken=%s", getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_USER_DATA);
        getLoaderManager().initLoader(Constants.REQUEST_USER_DATA, arg, this).forceLoad();
    }

    // старт
    private void startLoad() {
        connections.put(pageNumber, false);
        if(pageNumber == 1)
            loadIndicator.setVisibility(View.VISIBLE);

        Bundle arg = new Bundle();
        arg.putString("url_key", "mobile_api/json_content_list");
        ArrayList<String> keys = new ArrayList<String>();
        if(identCity > 0)
            keys.add("identCity");
        if(identCategory > 0)
            keys.add("identCategory");
        if(typeContent > 0)
            keys.add("typeContent");
        if(pageNumber > 0)
            keys.add("pageNumber");
        if(!search.isEmpty())
            keys.add("search");
        if(popular > 0)
            keys.add("popular");
        if(adv > 0)
            keys.add("adv");

        arg.putStringArrayList("url_params_key", keys);

        Bundle values = new Bundle();
        if(identCity > 0)
            values.putString("identCity", String.format("%d", identCity));
        if(identCategory > 0)
            values.putString("identCategory", String.format("%d", identCategory));
        if(typeContent > 0)
            values.putString("typeContent", String.format("%d", typeContent));
        if(pageNumber > 0)
            values.putString("pageNumber", String.format("%d", pageNumber));
        if(!search.isEmpty())
            values.putString("search", search);
        if(popular > 0)
            values.putString("popular", String.format("%d", popular));
        if(adv > 0)
            values.putString("adv", String.format("%d", adv));

        arg.putBundle("url_values_key", values);

        int loaderId = pageNumber + 400;
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, arg, this).forceLoad();
    }

    // инит слайдера-приветствия
    public void initSlider() {
        // Rebuilds all welcome pages on each call, one per drawable id in sliders.
        sliderView.removeAllPages();

        for(Integer i : sliders) {
            LinearLayout cl = (LinearLayout)lInflater.inflate(R.layout.contents_slider, sliderView, false);
            ImageView iv = (ImageView)cl.findViewById(R.id.contentsSliderImage);
            iv.setImageResource(i);
            sliderView.addPage(cl);
        }
    }

    // настройка верхней панели nav-bar
    protected void setupNavBar(Types.MainPageType tag) {
        String json = loadStringPref("user_products_basket");
        JSONObject res = UserModel.getShopObjects(json);

        JSONArray ja = res.names(); // имена дочерних json в корневом

        int shopIconCount = 0;

        if(ja != null) {
            for (int i = 0; i < ja.length(); ++i) {
                shopIconCount++;
            }
        }

        int orderCount = loadIntPref("user_orders_count");
        int orderReadCount = loadIntPref("user_orders_count_read");

        int onreadCount = loadIntPref("user_chat_unread_count"); // количество непрочитанных сообщений

        if(tag == Types.MainPageType.Contents) {
            // кнопка слева
            if(orderCount - orderReadCount <= 0 && onreadCount <= 0)
                setNavBarLeftButton(Types.NavBarButtonType.Menu);
            else
                setNavBarLeftButton(Types.NavBarButtonType.MenuMark);

            // кнопка справа
            setNavBarRightButton(Types.NavBarButtonType.Map);
        }

        if(tag == Types.MainPageType.Shops) {
            // кнопка слева
            if(orderCount - orderReadCount <= 0 && onreadCount <= 0)
                setNavBarLeftButton(Types.NavBarButtonType.Menu);
            else
                setNavBarLeftButton(Types.NavBarButtonType.MenuMark);
        }

        this.setNavBarSearch();
    }

    // функция настрйки меню-топ
    // true - проверяет
    public void menuTopUpdate(boolean changed) {
        // скрываем клавиатуру
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        int normal = Color.parseColor("#ffffff");
        int select = Color.parseColor("#f5f5f5");

        menuTopContentsView.setBackgroundColor(normal);
        menuTopShopsView.setBackgroundColor(normal);
        menuTopContentsBorder.setVisibility(View.INVISIBLE);
        menuTopShopsBorder.setVisibility(View.INVISIBLE);

        // ниже чередуем
        if(menuTopSelect == Types.MainPageType.Contents) {
            menuTopContentsView.setBackgroundColor(select);
            menuTopContentsBorder.setVisibility(View.VISIBLE);
            saveIntPref("main_page_type", 0);
            if(changed) {
                update();
            }

            contents.setVisibility(View.VISIBLE);
            shops.setVisibility(View.GONE);
            shopsSearch.setVisibility(View.GONE);
            countryView.setVisibility(View.GONE);
        }
        if(menuTopSelect == Types.MainPageType.Shops) {
            menuTopShopsView.setBackgroundColor(select);
            menuTopShopsBorder.setVisibility(View.VISIBLE);
            saveIntPref("main_page_type", 1);

            contents.setVisibility(View.GONE);
            shops.setVisibility(View.VISIBLE);
            shopsSearch.setVisibility(View.GONE);
            countryView.setVisibility(View.VISIBLE);

            if(retailersModels.size() == 0)
                shopSearchProductsLoad();
        }

        this.setupNavBar(menuTopSelect);
    }

    // событие при нажатии на правую кнопку nav-bar
    @Override
    public void onNavBarRightButtonClick(android.view.View v) {
        // The right button opens the map from the feed tab and the basket from the retailer tab.
        if(menuTopSelect == Types.MainPageType.Contents) {
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
        }

        if(menuTopSelect == Types.MainPageType.Shops) {
            Intent intent = new Intent(this, BasketActivity.class);
            startActivity(intent);
        }
    }

    // открывает "фильтр новостей"
    public void onShowContentsFilter(View v) {
        // Toggles the filter panel inside the filter header; onContentsFilter calls this with null
        // because the view isn't used.
        LinearLayout filter = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilter);

        if(filter.getVisibility() == View.VISIBLE)
            filter.setVisibility(View.GONE);
        else
            filter.setVisibility(View.VISIBLE);
    }

    // событие - выбор рубрикатора
    public void onSelectCategory(View v) {
        // The "type" extra is 1 for the retailer tab and 0 for the feed; onSelectCountry passes 2.
        Intent intent = new Intent(thisContext, RubricActivity.class);
        intent.putExtra("type", menuTopSelect == Types.MainPageType.Shops ? 1 : 0);
        startActivity(intent);
    }

    // событие - выбор страны
    public void onSelectCountry(View v) {
        Intent intent = new Intent(thisContext, RubricActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    // показываем фильтр новостей и сортируем
    public void onContentsFilter(View v) {
        String tag = (String)v.getTag();

        onShowContentsFilter(null);
        int type = Integer.parseInt(tag);
        if(contentsType == type) // если тип не изменился
            return;

        contentsType = type;

        TextView name = (TextView)contentsFilter.findViewById(R.id.contentsFilterName);
        LinearLayout check1 = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilterCheck1);
        LinearLayout check2 = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilterCheck2);
        LinearLayout check3 = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilterCheck3);
        LinearLayout check4 = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilterCheck4);
        LinearLayout check5 = (LinearLayout)contentsFilter.findViewById(R.id.contentsFilterCheck5);

        check1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check2.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check3.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check4.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check5.setBackgroundColor(Color.parseColor("#cdcdcd"));

        saveIntPref("content_popular", 0);

        if(type == 1) {
            name.setText("Новые скидки");
            check1.setBackgroundColor(Color.parseColor("#53cf01"));
            saveIntPref("content_type", 0);
        }

        if(type == 2) {
            name.setText("Популярные скидки");
            check2.setBackgroundColor(Color.parseColor("#53cf01"));
            saveIntPref("content_popular", 1);
        }

        if(type == 3) {
            name.setText("Скидки по карте");
            check3.setBackgroundColor(Color.parseColor("#53cf01"));
            saveIntPref("content_type", 1);
        }

        if(type == 4) {
            name.setText("Акции");
            check4.setBackgroundColor(Color.parseColor("#53cf01"));
            saveIntPref("content_type", 2);
        }

        if(type == 5) { // все скидки
            name.setText("Все скидки");
            check5.setBackgroundColor(Color.parseColor("#53cf01"));
            saveIntPref("content_type", 0);
            saveIntPref("rubric_content_ident", 0);
            saveStringPref("rubric_name", "");

            saveIntPref("content_type", 0);
        }

        update();
    }

    // далее в слайдере-приветствии
    public void onSliderNext(View v) {
        // The listener above swaps in the exit text when this reaches the last page.
        sliderView.nextPage();
    }

    // выход после просмотра слайдера-приветствия
    public void onSliderExit(View v) {
        // Restores the nav bar and system UI hidden at first entry, then opens the city picker so
        // that a city is chosen before the feed loads.
        sliderContainer.setVisibility(View.GONE);
        navBar.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        Intent intent = new Intent(this, CityActivity.class);
        startActivity(intent);
    }

    /**
     * Passes changed as true, so switching back to the feed picks up any preference changes.
     */
    public void onMenuTopContents(View v) {
        menuTopSelect = Types.MainPageType.Contents;
        menuTopUpdate(true);
    }

    /**
     * Switching to this tab loads retailers only if the list is still empty.
     */
    public void onMenuTopShops(View v) {
        menuTopSelect = Types.MainPageType.Shops;
        menuTopUpdate(true);
    }

    // нажатие на картинку-инструкцию
    public void onHelpImageTap(View v) {
        // после последней картинки переключаем на окно выбора города
        helpImageIndex++;

        // Starting at 1, the third tap makes the index 4 and closes the help.
        if(helpImageIndex > 3) {
            helpContainer.setVisibility(View.GONE);
            navBar.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            Intent intent = new Intent(this, CityActivity.class);
            startActivity(intent);
        }

        if(helpImageIndex == 2)
            helpImage.setImageResource(0);

        if(helpImageIndex == 3)
            helpImage.setImageResource(0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // таймер для слайдера (банера)
    final private Runnable timerRun = new Runnable() {
        // Slides the banner header of the visible tab, wrapping from the last page to the first.
        // With 3 banners, page 2 goes back to page 0.
        public void run() {
            LinearLayout shown = menuTopSelect == Types.MainPageType.Shops ? shopsBannersSlider : bannersSlider;
            RelativeLayout rl = (RelativeLayout)shown.findViewById(R.id.contentsHeaderBanners);
            PagingView pv = (PagingView)rl.findViewById(R.id.contentsHeaderImagesView);

            // вернуться на первую страницу
            if(pv.getCurrentPage() == (pv.getPageCount() - 1)) {
                pv.firstPage();
            }
            else // переход на следующую страницу
                pv.nextPage();
        }
    };

    // в потоке
    private void slideTimer() {
        // Views may only be touched on the UI thread, so the timer thread posts the step there.
        runOnUiThread(timerRun);
    }

    // Handler ////////////////////////////////////////////////////////////////////
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2) {
                if(pushResult != null) {
                    Intent intent = new Intent(thisContext, ContentActivity.class);
                    intent.putExtra("jsonContent", pushResult);

                    if(pushStatIdent != null) // передаем, чтобы указать статистику в активити
                        intent.putExtra("pushStatIdent", pushStatIdent);

                    startActivity(intent);
                }

                // Both values are cleared even when there was no result, so a later message can't
                // reopen old content.
                pushStatIdent = null;
                pushResult = null;
            }
        }
    };

    // cashbackShops - переход в магазины с кешбэком в контентс
    @Override
    protected void showCashbackShops() {
        menuTopSelect = Types.MainPageType.Shops;
        menuTopUpdate(true);
    }
}
