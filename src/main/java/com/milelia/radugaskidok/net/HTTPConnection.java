/*
 * Builds a GET request URL from a Bundle of settings and fetches the response body as a string on
 * a background thread through AsyncTaskLoader. The constructor reads the query keys, their values,
 * either a method name or a full address, the response charset (UTF-8 if absent) and a ready-made
 * extra query fragment. loadInBackground joins each key with its URL-encoded value, appends the
 * fragment, adds ".php?" and the query to the base address, optionally swaps the host from the
 * api.host system property, and reads the body. Any failure yields an empty string.
 */
package com.milelia.radugaskidok.net;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milelia.radugaskidok.models.Types;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/*
Общий класс для соединения с сервером
Использует асинхронный загрузчик AsyncTaskLoader
 */
public class HTTPConnection extends AsyncTaskLoader<String> {
    /**
     * Query fragment appended verbatim after the encoded pairs; it defaults to empty, so
     * loadInBackground can call isEmpty without a null check.
     */
    String _arrayParams;
    /**
     * Keys are looked up in _values, and their order fixes the order of the pairs in the query.
     */
    private ArrayList<String> _params;
    private Bundle _values;
    private String _apiMethod;
    private String _apiFullMethod;
    /**
     * Used only to decode the response; query values are always encoded as UTF-8.
     */
    private String _encode;
    private Types.HTTPConnectType _type;

    public HTTPConnection(Context context, Bundle param) {
        super(context);

        _params = param.getStringArrayList("url_params_key");
        _values = param.getBundle("url_values_key");
        _apiMethod = param.getString("url_key");
        _apiFullMethod = param.getString("url_full_key");
        _encode = param.getString("url_encode");
        _arrayParams = param.getString("url_array_params", "");

        if (_encode == null){
            _encode = "utf-8";
        }
    }

    @Override
    public String loadInBackground() {

        StringBuilder url_values = new StringBuilder();
        if (_params != null){
            int _ind = 0;
            for (String key : _params){
                // The separator goes before every pair but the first, so keys a and b with values
                // 1 and "x y" give a=1&b=x+y.
                if (_ind != 0){
                    url_values.append("&");
                }
                url_values.append(key);
                url_values.append("=");
                String url_str = _values.getString(key);
                String url_encode_str = "";
                // If encoding fails, the pair is still written, with an empty value.
                try {
                    url_encode_str = URLEncoder.encode(url_str, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url_values.append(url_encode_str);
                _ind++;
            }
        }

        if (!_arrayParams.isEmpty()){
            if (_params != null){
                url_values.append("&");
            }
            url_values.append(_arrayParams);
        }

        String fullM = _apiFullMethod;
        // A full address takes priority over the method name. In both cases ".php?" and the query
        // are appended, so a full address must leave out the extension.
        if (fullM == null){
            fullM = "https://www.api-shop.example/";
            fullM = fullM.concat(_apiMethod);
        }
        String url = fullM;
        url = url.concat(".php?");
        url = url.concat(url_values.toString());

        // The setting api.host (scheme and host, e.g. http://127.0.0.1:8080) points every request
        // at another server, the path kept.
        String apiHost = System.getProperty("api.host");
        if (apiHost != null) {
            url = apiHost.concat(url.replaceFirst("^[a-z]+://[^/]*", ""));
        }

        Log.v("malog", url);

        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            connection.connect();
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = null;
            StringBuffer buffer = new StringBuffer();

            // readLine drops line breaks, so a multi-line response comes back as one joined
            // string.
            reader = new BufferedReader(new InputStreamReader(inputStream, _encode));

            String line = "";
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }
            reader.close();
            connection.disconnect();

            return buffer.toString();
        }
        catch (Exception e)
        {
            // Errors end here, including bad URLs, connection failures and error statuses thrown
            // by getInputStream. The caller then gets an empty string, the same as for an empty
            // body.
            e.printStackTrace();
            Log.v("malog", String.valueOf(e.getLocalizedMessage()));
        }
        return "";
    }
}
