package com.milelia.radugaskidok.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fills ImageViews from an in-memory LRU cache, then the file cache, then HTTP. imageViews
 * remembers the last URL asked for each view, so results for an older URL are dropped.
 */
public class ImageLoader {
	/**
	 * Weak keys let discarded views be collected. The map is synchronized because background tasks
	 * read it.
	 */
	private Map imageViews = Collections.synchronizedMap(new WeakHashMap());
	private FileCache fileCache;
	private LruCache memoryCache;
	private boolean isConfig;

	/**
	 * Used only when isConfig is true. A value of 2 halves each side, so 800x600 decodes as
	 * 400x300.
	 */
	public int inSampleSize = 2;
	public Bitmap.Config inPreferredConfig = Bitmap.Config.RGB_565;
	

	/**
	 * Конструктор с поддержкой Lru
	 * @param context - контекст
	 */
	public ImageLoader(Context context) {
		// create File Cache
		fileCache = new FileCache(context);

		isConfig = true;
		init(context);
	}
	
	/**
	 * Конструктор с или без поддержкой Lru
	 * @param context - контекст
	 * @param configParams - параметры конфигурации
	 */
	public ImageLoader(Context context, boolean configParams) {
		// create File Cache
		fileCache = new FileCache(context);

		isConfig = configParams;

		init(context);
	}

	/**
	 * Иницализация
	 * @param context - контекст
	 */
	@SuppressWarnings("unchecked")
	private void init(Context context){
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        // memoryClass is in megabytes. For example, 64 gives 1024*1024*64/5 = 13421772.
        int CACHE_SIZE = 1024 * 1024 * memoryClass / 5;
		memoryCache = new LruCache(CACHE_SIZE) {
			@Override
			protected int sizeOf(Object key, Object value) {
				return ((Bitmap) value).getByteCount();
			}
		};
	}
	
	/**
	 * Загрузка изображения
	 * @param url - ссылка на картинку
	 * @param imageView - ImageView в который надо поместить изображение
	 * @param placeholder - заглушка
	 */
	public void displayImage(String url, ImageView imageView, int placeholder){
	    // Recorded before the cache lookup, so any earlier pending load for this view sees the new
	    // URL and discards its result.
	    imageViews.put(imageView, url);
		Bitmap bitmap = null;

        // A null or empty URL skips both the lookup and the load, leaving only the placeholder or
        // an empty view.
        if (url != null && url.length() > 0)
            bitmap = (Bitmap) memoryCache.get(url);

        if(bitmap != null){//Check LRU
	        imageView.setImageBitmap(bitmap);  
        } else { // File or HTTP  
        	
            // A placeholder of 0 or below clears the image instead.
            if(placeholder > 0){
                imageView.setImageResource(placeholder);
            }else{
                imageView.setImageDrawable(null);   
            }//placeholder

            if (url != null && url.length() > 0)
	            queuePhoto(url, imageView);//Call async http  
        }
	}

    /**
     * Отправка запроса на загрузку изображения
     * @param url - ссылка на изображение
     * @param imageView - ImageView куда надо поместить изображение
     */
	private void queuePhoto(String url, ImageView imageView)
    {
        new LoadBitmapTask().execute(url, imageView);
	}

    /**
     * Получение изображения
     * @param url - ссылка на картинку
     * @return - изображение
     */
	private Bitmap getBitmap(String url){
		File f = fileCache.getFile(url);
		
		//read from file cache
		if(f.exists()){
			Bitmap b = decodeFile(f);
			
			if(b != null)
				return b;
		} 
		
		//or read from Http
		Bitmap network = null;

        try {
            URL image_url = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) image_url.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Cache-Control", "max-age=21600000");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            InputStream is = conn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// Sampling and the pixel config apply only to network decodes. Files from the cache
			// decode with default options.
			if(isConfig){
				options.inJustDecodeBounds = false;
				options.inDither = false;
				
				options.inSampleSize = inSampleSize;
				options.inScaled = false;
				options.inPreferredConfig = inPreferredConfig;
			}
			
			network = BitmapFactory.decodeStream(bis, null, options);

            bis.close();
            is.close();

            conn.disconnect();

		} catch (Exception e) {
            e.printStackTrace();
        }	
		
		return network;
	}
	
	/**
	 * Чтение изображения из файла
	 */
	private Bitmap decodeFile(File f){
        FileInputStream stream1=null;

        try {
            Bitmap bitmap = null;
			stream1 = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(stream1,null,null);
			stream1.close();
			
			return bitmap;
        }
        catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Проверка ImageView для загрузки изображения
	 */
	private boolean imageViewReused(PhotoToLoad photoToLoad){
        // The view counts as reused when its latest URL differs from this task's, or when its
        // entry is gone.
        String tag = (String)imageViews.get(photoToLoad.imageView);
        if(tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    /**
     * Приватный класс для хранения Bitmap
     */
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i){
            url = u;
            imageView = i;
        }
    }

    /**
     * Класс для асинхронной загрузки изображения
     */
    class LoadBitmapTask extends AsyncTask{

        private PhotoToLoad mPhoto;

        @Override
        protected Bitmap doInBackground(Object... params) {
            mPhoto = new PhotoToLoad((String) params[0], (ImageView) params[1]);
            // Checked before any disk or network work, so superseded requests cost nothing.
            if(imageViewReused(mPhoto))
                return null;

            Bitmap bitmap = getBitmap(mPhoto.url);

            if (bitmap == null)
                return  null;

            // Stored by URL only after a successful decode, so failed URLs are tried again on the
            // next display.
            memoryCache.put(mPhoto.url, bitmap);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Object param) {
            // Checked again on the UI thread, because the view may have been given a new URL while
            // this task was loading. A failed load leaves the placeholder in place.
            if(imageViewReused(mPhoto) || param == null)
                return;

            mPhoto.imageView.setImageBitmap((Bitmap) param);

            //update resource
            if(mPhoto.imageView.getVisibility() == View.VISIBLE){
                mPhoto.imageView.setVisibility(View.GONE);
                mPhoto.imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
