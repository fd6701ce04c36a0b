/*
 * Shows the user's VIP and classic cards and runs the card-related server requests. onCreate
 * inflates the layout, rebuilds the user model from saved preferences and picks the first card
 * type. onResume refetches the card list whenever a token exists. The button handlers either start
 * a loader request or, for a user without a token, store a preference flag and ask them to
 * register. Every loader result comes back through onLoadFinished, which parses the shared JSON
 * fields, branches on the loader id, saves the updated user JSON and redraws through changeCard,
 * with typeCard choosing which card is shown and sent.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity
{
	ScrollView noCardView;
	LinearLayout yesCardView;
	LinearLayout checkView;
	LinearLayout buyView;
	LinearLayout buyCardButton;
	TextView buyCardButtonText;
	TextView myCardVip;
	TextView myCardClassic;
	TextView typeStr;
	TextView number;
	TextView term;
	ImageView typeImg;
	ImageView barcode;
	UserModel userModel;
	/**
	 * 1 selects the VIP card and 2 the classic one; onMyCardBuy tests both values separately, so
	 * any other value would start no activity there.
	 */
	int typeCard;
	private ImageLoader imageLoader;
	/**
	 * Stays true only until the first onResume, so the loading indicator appears for the first
	 * card fetch while later resumes refresh without it.
	 */
	private boolean isStart;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setNavBarLeftButton( Types.NavBarButtonType.Back );
		setNavBarTitle( "Мои карты" );
		// The content container is passed only so the inflated layout gets matching layout params;
		// attachment is done explicitly on the next line, hence false.
		RelativeLayout scrollView = (RelativeLayout) lInflater.inflate( R.layout.layout_my_card, content, false );
		content.addView( scrollView );
		
		noCardView = (ScrollView) scrollView.findViewById( R.id.myCardNo );
		yesCardView = (LinearLayout) scrollView.findViewById( R.id.myCardYes );
		checkView = (LinearLayout) scrollView.findViewById( R.id.myCardCheck );
		buyView = (LinearLayout) scrollView.findViewById( R.id.myCardBuyBtn );
		buyCardButton = (LinearLayout) scrollView.findViewById( R.id.myCardBuyButton );
		buyCardButtonText = (TextView) scrollView.findViewById( R.id.myCardBuyButtonText );
		myCardVip = (TextView) scrollView.findViewById( R.id.myCardSwitchVip );
		myCardClassic = (TextView) scrollView.findViewById( R.id.myCardSwitchClassic );
		typeStr = (TextView) scrollView.findViewById( R.id.myCardTypeStr );
		term = (TextView) scrollView.findViewById( R.id.myCardTerm );
		number = (TextView) scrollView.findViewById( R.id.myCardNumber );
		typeImg = (ImageView) scrollView.findViewById( R.id.myCardType );
		barcode = (ImageView) scrollView.findViewById( R.id.myCardBarcode );
		
		// The user model comes from the JSON string under "user_info", which onLoadFinished
		// rewrites after each successful card response.
		userModel = UserModel.getModel( loadStringPref( "user_info" ) );
		checkView.setVisibility( View.GONE );
		buyView.setVisibility( View.GONE );
		// Only toggles containers; the card details themselves are first drawn when changeCard
		// runs from a loader result or a switch tap.
		changeView();
		
		// Classic is the default, and VIP is preselected when the stored model already holds a VIP
		// card number.
		typeCard = 2;
		if ( !userModel.numberVipCard.isEmpty() )
			typeCard = 1;
		
		imageLoader = new ImageLoader( this );
		isStart = true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Without a token no fetch is made; the buy panel is shown so a guest can still start the
		// purchase prompt.
		if ( !isTocken() )
		{
			checkView.setVisibility( View.GONE );
			buyView.setVisibility( View.VISIBLE );
			return;
		}
		if ( isStart )
			loadIndicator.setVisibility( View.VISIBLE );
		Bundle bundle = new Bundle();
		bundle.putString( "url_key", "mobile_api/json_user_cards" );
		bundle.putString( "url_array_params", String.format( "tocken=%s", getTocken() ) );
		// Destroying first makes initLoader build a new loader from this bundle instead of
		// returning an existing one with the same id; forceLoad then starts it.
		getLoaderManager().destroyLoader( Constants.REQUEST_USER_CARDS );
		getLoaderManager().initLoader( Constants.REQUEST_USER_CARDS, bundle, this ).forceLoad();
		isStart = false;
	}
	
	/**
	 * Hides the no-card scroll view and shows the card panel; no code in this class shows the
	 * no-card view again.
	 */
	private void changeView()
	{
		noCardView.setVisibility( View.GONE );
		yesCardView.setVisibility( View.VISIBLE );
	}
	
	/**
	 * With a token, asks the server to register a free online card using the token and device id,
	 * and onLoadFinished handles the reply; otherwise a flag is stored and a registration note
	 * shown.
	 */
	public void onMyCardGet( View v )
	{
		if ( isTocken() )
		{
			loadIndicator.setVisibility( View.VISIBLE );
			Bundle bundle = new Bundle();
			bundle.putString( "url_key", "mobile_api/json_registration_free_online_card" );
			bundle.putString( "url_array_params", String.format( "tocken=%s&deviceId=%s", getTocken(), getDeviceIdRS() ) );
			getLoaderManager().destroyLoader( Constants.REQUEST_USER_REGISTRATION_FREE_ONLINE_CARD );
			getLoaderManager().initLoader( Constants.REQUEST_USER_REGISTRATION_FREE_ONLINE_CARD, bundle, this ).forceLoad();
		}
		else
		{
			saveStringPref( "user_free_onl_card", "yes" );
			showNoteModal( "Регистрация", "для оформления онлайн карты пройдите регистрацию" );
		}
	}
	
	/**
	 * Always requests the VIP type, whatever card is currently selected in typeCard.
	 */
	public void onMyCardBuyVip( View v )
	{
		if ( isTocken() )
		{
			Intent intent = new Intent( this, BuyCardSelectActivity.class );
			intent.putExtra( "cardType", "vip" );
			startActivity( intent );
		}
		else
		{
			saveStringPref( "user_buy_card", "yes" );
			saveStringPref( "user_buy_card_type", "vip" );
			showNoteModal( "Регистрация", "для покупки онлайн карты пройдите регистрацию" );
		}
	}

	/**
	 * A guest gets the buy flag plus the currently selected type as a lowercase name; a user with
	 * a token goes straight to BuyCardSelectActivity with that same name as cardType.
	 */
	public void onMyCardBuy( View v )
	{
		if ( !isTocken() )
		{
			saveStringPref( "user_buy_card", "yes" );
			saveStringPref( "user_buy_card_type", typeCard == 1 ? "vip" : "classic" );
			showNoteModal( "Регистрация", "для покупки онлайн карты пройдите регистрацию" );
			return;
		}
		
		if ( typeCard == 1 )
		{
			Intent intent = new Intent( this, BuyCardSelectActivity.class );
			intent.putExtra( "cardType", "vip" );
			startActivity( intent );
		}
		
		if ( typeCard == 2 )
		{
			Intent intent = new Intent( this, BuyCardSelectActivity.class );
			intent.putExtra( "cardType", "classic" );
			startActivity( intent );
		}
	}
	
	/**
	 * Sends the selected type in uppercase, unlike the lowercase names used for the purchase
	 * screen; the reply only shows an active or expired modal.
	 */
	public void onMyCardCheck( View v )
	{
		loadIndicator.setVisibility( View.VISIBLE );
		Bundle bundle = new Bundle();
		bundle.putString( "url_key", "mobile_api/json_check_card" );
		bundle.putString( "url_array_params", String.format( "tocken=%s&type=%s", getTocken(), typeCard == 1 ? "VIP" : "CLASSIC" ) );
		getLoaderManager().destroyLoader( Constants.REQUEST_USER_CHECK_CARD );
		getLoaderManager().initLoader( Constants.REQUEST_USER_CHECK_CARD, bundle, this ).forceLoad();
	}
	
	/**
	 * The barcode screen receives the same uppercase type string that the check request uses.
	 */
	public void onMyCardBarCode( View v )
	{
		Intent intent = new Intent( this, BarcodeActivity.class );
		intent.putExtra( "type", typeCard == 1 ? "VIP" : "CLASSIC" );
		startActivity( intent );
	}
	
	/**
	 * Both switch handlers store the new type before redrawing, so later buy, check and barcode
	 * taps use it.
	 */
	public void onMyCardVip( View v )
	{
		typeCard = 1;
		changeCard( typeCard );
	}
	
	public void onMyCardClassic( View v )
	{
		typeCard = 2;
		changeCard( typeCard );
	}
	
	/**
	 * The flag is set before the shared modal opens so that onModalActivationCard knows to send an
	 * activation request rather than a promocode.
	 */
	public void onMyCardActivate( View v )
	{
		if ( isTocken() )
		{
			isEnterPromocode = false;
			showActivateCardModal( "АКТИВАЦИЯ КАРТЫ", "для активации Вашей карты укажите индивидуальный номер карты, состоящий из 16 цифр" );
		}
		else
		{
			saveStringPref( "user_activation_card", "yes" );
			showNoteModal( "Регистрация", "для активации карты пройдите регистрацию" );
		}
	}
	
	public void onMyCardPromocode( View v )
	{
		if ( isTocken() )
		{
			isEnterPromocode = true;
			showActivateCardModal( "ПРОМОКОД", "укажите в поле ниже промокод" );
		}
		else
		{
			saveStringPref( "user_activation_card", "yes" );
			showNoteModal( "Регистрация", "для активации промокода пройдите регистрацию" );
		}
	}
	
	@Override
	public void onModalActivationCard( View v )
	{
		super.onModalActivationCard( v );
		loadIndicator.setVisibility( View.VISIBLE );
		
		// Both branches pass parameter names as a list plus a Bundle of values, unlike the
		// preformatted query strings used by the other requests.
		if ( isEnterPromocode )
		{
			Bundle bundle = new Bundle();
			bundle.putString( "url_key", "mobile_api/json_promocode_card" );

			ArrayList< String > arrayStrings = new ArrayList< String >();
			arrayStrings.add( "tocken" );
			arrayStrings.add( "promocode" );
			bundle.putStringArrayList( "url_params_key", arrayStrings );

			Bundle bundle2 = new Bundle();
			bundle2.putString( "tocken", getTocken() );
			bundle2.putString( "promocode", activateNumberCard.getText().toString() );
			bundle.putBundle( "url_values_key", bundle2 );
			getLoaderManager().destroyLoader( Constants.REQUEST_PROMOCODE_CARD );
			getLoaderManager().initLoader( Constants.REQUEST_PROMOCODE_CARD, bundle, this ).forceLoad();
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putString( "url_key", "mobile_api/json_activate_card" );
	
			ArrayList< String > arrayStrings = new ArrayList< String >();
			arrayStrings.add( "tocken" );
			arrayStrings.add( "numCard" );
			bundle.putStringArrayList( "url_params_key", arrayStrings );
	
			Bundle bundle2 = new Bundle();
			bundle2.putString( "tocken", getTocken() );
			bundle2.putString( "numCard", activateNumberCard.getText().toString() );
			bundle.putBundle( "url_values_key", bundle2 );
			getLoaderManager().destroyLoader( Constants.REQUEST_USER_ACTIVATE_CARD );
			getLoaderManager().initLoader( Constants.REQUEST_USER_ACTIVATE_CARD, bundle, this ).forceLoad();
		}
	}
	
	/**
	 * Type 2 draws the classic card; any other value draws the VIP card.
	 */
	private void changeCard( int type )
	{
		String numberCard = "";
		String term_str = "";
		String typeName = "";
		String img = "";
		int mip_imgRsId = 0;
		int mip_imgBarRsId = 0;
		
		// Both switch labels are reset to white first so that only the selected one ends up grey.
		int selectedColor = Color.parseColor( "#e1dede" );
		int noselectedColor = Color.parseColor( "#ffffff" );
		myCardVip.setBackgroundColor( noselectedColor );
		myCardClassic.setBackgroundColor( noselectedColor );
		
		if ( type == 2 )
		{
			myCardClassic.setBackgroundColor( selectedColor );
			numberCard = userModel.numberClassicCard;
			term_str = userModel.termClassicCard;
			img = userModel.imgClassicCard;
			typeName = "CLASSIC";
			mip_imgRsId = R.mipmap.karta_classic;
			mip_imgBarRsId = R.mipmap.barcode_classic;
		}
		else
		{
			myCardVip.setBackgroundColor( selectedColor );
			numberCard = userModel.numberVipCard;
			term_str = userModel.termVipCard;
			img = userModel.imgVipCard;
			typeName = "VIP";
			mip_imgRsId = R.mipmap.karta_vip;
			mip_imgBarRsId = R.mipmap.barcode_vip;
		}

		// card number in groups of four digits
		StringBuilder builder = new StringBuilder();
		// Inserts a space after every fourth character except at the end: "1234567812345678"
		// becomes "1234 5678 1234 5678", and "123456" becomes "1234 56".
		for( int i = 0, len = numberCard.length(); i < len; i++ )
		{
			builder.append( numberCard.charAt( i ) );
			if ( ( i + 1 ) % 4 == 0 )
				if ( i < len - 1 )
					builder.append( " " );
		}

		number.setText( builder.toString() );
		typeStr.setText( typeName );
		term.setText( term_str );
		
		// A non-empty image URL is loaded remotely with the empty-content mipmap as placeholder;
		// otherwise the bundled card picture for the type is used.
		if ( !img.isEmpty() )
			imageLoader.displayImage( img, typeImg, R.mipmap.content_emty );
		else
			typeImg.setImageResource( mip_imgRsId );
		
		barcode.setImageResource( mip_imgBarRsId );

		// Both panels are hidden, then one is shown: an empty number offers buying, the exact
		// expired-term text offers renewal, and anything else offers the check button.
		checkView.setVisibility( View.GONE );
		buyView.setVisibility( View.GONE );
		if ( numberCard.isEmpty() )
		{
			buyView.setVisibility( View.VISIBLE );
			buyCardButtonText.setText( "КУПИТЬ КАРТУ" );
		}
		else if ( term_str.equals( "срок истек" ) )
		{
			buyView.setVisibility( View.VISIBLE );
			buyCardButtonText.setText( "ПРОДЛИТЬ КАРТУ" );
		}
		else
		{
			checkView.setVisibility( View.VISIBLE );
		}
	}
	
	/**
	 * Each field keeps its default when its key is missing or null, and a parse failure leaves
	 * result empty, so any branch expecting "yes" or "no" is skipped.
	 */
	@Override
	public void onLoadFinished( Loader< String > loader, String json )
	{
		loadIndicator.setVisibility( View.GONE );
		
		
		Log.v("malog", json);
		
		
		JSONObject cards = null;
		String result = "";
		String msg = "";
		String userJson = "";
		String cardNumber = "";
		JSONObject promo = null;
		long promoId = 0;
		int cost = 0;
		int term = 0;
		// разбор json
		try
		{
			JSONObject root = new JSONObject( json );

			if ( !root.isNull( "result" ) )
				result = root.getString( "result" );
			if ( !root.isNull( "msg" ) )
				msg = root.getString( "msg" );
			if ( !root.isNull( "user" ) )
				userJson = root.getJSONObject( "user" ).toString();
			if ( !root.isNull( "cards" ) )
				cards = root.getJSONObject("cards");
			if ( !root.isNull( "promo" ) )
				promo = root.getJSONObject("promo");
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
		
		// Hides the soft keyboard, which may still be open from the activation or promocode field.
		View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE); 
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
		
		// On success the user JSON from the reply replaces the stored model, and the card number
		// and term are also saved separately before the view is redrawn.
		if( loader.getId() == Constants.REQUEST_USER_REGISTRATION_FREE_ONLINE_CARD )
		{
			if ( result.contentEquals( "no" ) )
				showBadBuyClassicModal( "Ошибка", msg );
			else if ( result.contentEquals( "yes" ) )
			{
				showSuccessModal( "ПОЗДРАВЛЯЕМ!", "карта успешно зарегистрирована" );
				userModel = UserModel.getModel( userJson );
				saveStringPref( "user_info", userJson );
				saveStringPref( "user_card_num", userModel.numberCard );
				saveStringPref( "user_card_term", userModel.termCard );
				saveStringPref( "user_card_name", String.format( "Мои карты" ) );
				changeView();
				changeCard( typeCard );
			}
			else
				showBadModal( "Ошибка", "На сервере произошел сбой. Попробуйте позднее." );
		}
		
		// Handled like registration, but the separate card number and term preferences are not
		// updated; no request in this class starts this loader id.
		if( loader.getId() == Constants.REQUEST_PROLONG_CLASSIC_CARD )
		{
			if ( result.contentEquals( "no" ) )
				showBadBuyClassicModal( "Ошибка", msg );
			else if ( result.contentEquals( "yes" ) )
			{
				showSuccessModal( "ПОЗДРАВЛЯЕМ!", "карта успешно продлена" );
				userModel = UserModel.getModel( userJson );
				saveStringPref( "user_info", userJson );
				saveStringPref( "user_card_name", String.format( "Мои карты" ) );
				changeView();
				changeCard( typeCard );
			}
			else
				showBadModal( "Ошибка", "На сервере произошел сбой. Попробуйте позднее." );
		}

		if( loader.getId() == Constants.REQUEST_USER_CHECK_CARD )
		{
			if ( result.contentEquals( "no" ) )
				showBadModal( "СРОК ДЕЙСТВИЯ ВАШЕЙ КАРТЫ ИСТЕК", "" );
			else if ( result.contentEquals( "yes" ) )
				showSuccessModal( "ПОЗДРАВЛЯЕМ!", "данная карта активна и зарегистрирована" );
		}
		
		// Only a "yes" reply merges the received cards into the model and saves it; any other
		// result is left to the final server-error check.
		if( loader.getId() == Constants.REQUEST_USER_CARDS && result.contentEquals( "yes" ) )
		{
			userModel.setUserCards( cards );
			saveStringPref( "user_info", userModel.getJSON().toString() );
			
			changeView();
			changeCard( typeCard );
		}
		
		// A successful activation merges the returned cards and redraws the selected type without
		// calling changeView.
		if( loader.getId() == Constants.REQUEST_USER_ACTIVATE_CARD )
		{
			if ( result.contentEquals( "no" ) )
				showBadModal( "Ошибка", msg );
			else if ( result.contentEquals( "yes" ) )
			{
				showSuccessModal( "ПОЗДРАВЛЯЕМ!", "Ваша карта успешно активирована, желаем Вам приятных покупок!" );
				userModel.setUserCards( cards );
				saveStringPref( "user_info", userModel.getJSON().toString() );
				
				changeCard( typeCard );
			}
		}
		
		if( loader.getId() == Constants.REQUEST_PROMOCODE_CARD )
		{
			if ( result.contentEquals( "no" ) )
				showBadModal( "Ошибка", msg );
			else if ( result.contentEquals( "yes" ) )
			{
				// A promo object in the reply means payment is still needed, so its cost, term,
				// card and id go to buyCard; fields that are missing stay 0 or empty.
				if ( promo != null )
				{
					try
					{
						if ( !promo.isNull( "cost" ) )
							cost = promo.getInt( "cost" );
						if ( !promo.isNull( "term" ) )
							term = promo.getInt( "term" );
						if ( !promo.isNull( "card" ) )
							cardNumber = promo.getString( "card" );
						if ( !promo.isNull( "promo" ) )
							promoId = promo.getLong( "promo" );
					}
					catch ( JSONException e )
					{
						e.printStackTrace();
					}
					buyCard( cost, term, cardNumber, promoId );
				}
				else
				{
					showSuccessModal( "ПОЗДРАВЛЯЕМ!", "Ваш промокод успешно активирован, желаем Вам приятных покупок!" );
					userModel.setUserCards( cards );
					saveStringPref( "user_info", userModel.getJSON().toString() );
					changeCard( typeCard );
				}
			}
		}
		
		// если ответ не получен
		if ( !result.contentEquals( "no" ) && !result.contentEquals( "yes" ) )
			showBadModal( "Ошибка", "Не удалось связаться с сервером. Попробуйте позднее" );
	}
	
	/**
	 * Written only by the activation and promocode handlers and read in onModalActivationCard to
	 * pick the request.
	 */
	boolean isEnterPromocode = false;
    /**
     * Formats the token, sum, term, card and promo id into the query string and opens it with
     * ACTION_VIEW, so payment goes on in whichever app handles the link.
     */
    private void buyCard(int cost, int term, String card, long promoId) {
        String url = "https://www.discountapp.example/mobile_api/buy_onl_promo.php?tocken=%s&sum=%d&term=%d&card=%s&promo_id=%d";
        url = String.format(url, getTocken(), cost, term, card, promoId);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }
}
