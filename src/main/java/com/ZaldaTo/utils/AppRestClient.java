/*
 * Builds GET URLs for the app's backend by string concatenation and sends them with the loopj
 * AsyncHttpClient, which reports results asynchronously to the handler the caller passes in. Each
 * request method creates its own client with a 10-second timeout. Constants ending in "=" or
 * starting with "&" are query-string fragments joined in a fixed order. The plain key constants
 * are not used by the URL builders here.
 */
package com.ZaldaTo.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AppRestClient {

    // The system property zaldato.base_url points the app at another server, e.g. the stand-in in stubs/server.
    public static final String BASE_URL = System.getProperty("zaldato.base_url", "http://www.api-host.example/Muslim-Azkar/");
    /**
     * Computed once when the class initializes, so it follows whatever BASE_URL resolved to at
     * that point.
     */
    public static final String PICTURE_BASE_URL = BASE_URL + "upload/thumbs/";

    public static final String GET_CHANNEL_URL = "getChannels.php";
    public static final String data = "data";

    /**
     * The first parameter of each query has no leading "&" because it follows the "?", and every
     * later parameter fragment starts with "&".
     */
    public static final String deviceid = "deviceid=";
    public static final String SEND_TOKEN_URL = "userIdentification.php";
    public static final String USER_SUB_URL = "userChannelSubscription.php";
    public static final String token = "&token=";
    public static final String userid = "userid=";
    public static final String channelid = "&channelid=";
    public static final String status = "&status=";
    public static final String id = "id";
    public static final String channeliddetails = "channelid";
    public static final String categorie = "categorie";
    public static final String icone = "icone";
    public static final String name = "name";
    public static final String nb_not_viewed = "nb_not_viewed";
    public static final String viewnumber = "viewnumber";
    public static final String content = "content";
    public static final String nid = "nid";
    public static final String description = "description";
    public static final String GET_CHANNEL_DETAILS_URL = "viewChannel.php";
    public static final String iduser = "iduser=";
    public static final String idchannel = "&idchannel=";
    public static final String limit = "&limit=";
    public static final String offset = "&offset=";
    public static final String statusparse = "status";

    /**
     * In milliseconds, passed to setTimeout on each new client.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * For example, device token "abc" with user token "xyz" requests BASE_URL +
     * "userIdentification.php?deviceid=abc&token=xyz", with both values appended verbatim.
     */
    public static void getToken(String device_token, String usertoken, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        String url = BASE_URL + SEND_TOKEN_URL + "?" + deviceid + device_token + token + usertoken;
        // Logs only the base and path, without the query that carries the tokens.
        Log.e("url", "url  :  " + BASE_URL + SEND_TOKEN_URL);
        client.get(url, handler);
    }

    /**
     * Produces "userChannelSubscription.php?userid=U&channelid=C&status=S" from the three
     * arguments, in that order.
     */
    public static void UserSubscribe(String userid2, String channelid2, String stat, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);

        String url = BASE_URL + USER_SUB_URL + "?" + userid + userid2 + channelid + channelid2 + status + stat;
        client.get(url, handler);
    }

    public static void getChannel(String iduser, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        // The parameter iduser shadows the constant of the same name, so the fragment must be read
        // through AppRestClient.iduser.
        String url = BASE_URL + GET_CHANNEL_URL + "?" + AppRestClient.iduser + iduser;
        client.get(url, handler);
    }

    /**
     * limit_value and offset_value page through the channel's items. The class-qualified names
     * avoid the parameter shadowing seen in getChannel.
     */
    public static void getChannelDetail(String iduser, String idchannel, String limit_value, String offset_value, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        String url = BASE_URL + GET_CHANNEL_DETAILS_URL + "?" + AppRestClient.iduser + iduser + AppRestClient.idchannel + idchannel + limit + limit_value + offset + offset_value;
        client.get(url, handler);
    }


}
