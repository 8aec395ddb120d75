/*
 * Turns server JSON into app values: a user id string, a list of Channel records, a list of
 * ChannelData records, and one Channel taken from a notification payload. Each method catches
 * JSONException, prints it and returns what it had built by then. Callers therefore get "" for the
 * id, a list holding only the items read before the failure, or null for the notification channel,
 * and never an exception.
 */
package com.ZaldaTo.utils;

import com.ZaldaTo.model.Channel;
import com.ZaldaTo.model.ChannelData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {


    public ResponseParser() {
    }


    /**
     * Returns the "data" field as a string, or "" when reading it throws.
     */
    public static String parseIdUserResponse(JSONObject jObject){

        String id="";
        try {
            id = jObject.getString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * Expects a "data" array whose items all carry string fields, including the numeric ones. nid
     * and nb_not_viewed go through Utils.parseInteger, and the channel is marked subscribed only
     * when status is exactly "1".
     */
    public static ArrayList<Channel> parseChannelResponse(JSONObject jObjectData){

        ArrayList<Channel> ChannelList = new ArrayList<>();
        try {
            JSONArray data = jObjectData.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String subscribe = item.getString("status");
                Channel channel = new Channel(Utils.parseInteger(item.getString("nid")),item.getString("name"),item.getString("description"),item.getString("icone"),subscribe.equals("1"),Utils.parseInteger(item.getString("nb_not_viewed"))
                );
                ChannelList.add(channel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ChannelList;
    }

    /**
     * Reads each item of the "data" array into a ChannelData in constructor order; viewnumber
     * arrives as a string and goes through Utils.parseInteger.
     */
    public static ArrayList<ChannelData> parseChannelDetailsResponse(JSONObject jObjectData){

        ArrayList<ChannelData> ChannelDataList = new ArrayList<>();
        try {
            JSONArray data = jObjectData.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);

                ChannelData channel = new ChannelData(item.getString("content"), item.getString("content"), item.getString("categorie"), item.getString("id"), Utils.parseInteger(item.getString("viewnumber"))
                );
                ChannelDataList.add(channel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ChannelDataList;
    }

    /**
     * Takes the item itself rather than a wrapper with "data", and reads the id from "id" rather
     * than "nid". The channel is built as subscribed with zero unviewed; the method returns null
     * if any field is missing.
     */
    public static Channel parseChannelFromNotifResponse(JSONObject item ){
        Channel channel = null;
        try {
            channel = new Channel(Utils.parseInteger(item.getString("id")),item.getString("name"),item.getString("description"),item.getString("icone"),true,0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;

    }

}
