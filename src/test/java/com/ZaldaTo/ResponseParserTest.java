package com.ZaldaTo;

import com.ZaldaTo.model.*;
import com.ZaldaTo.utils.ResponseParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;

public class ResponseParserTest {

    static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    static String channel(String status) {
        return "{'nid':'1','name':'n','description':'d','icone':'i','status':'" + status + "','nb_not_viewed':'4'},";
    }

    @Test
    public void channelsStopAtABadItemAndOnlyStatusOneIsSubscribed() throws Exception {
        List<Channel> list = ResponseParser.parseChannelResponse(
                json("{'data':[" + channel("1") + channel("true") + channel("0") + "{'nid':'4'}," + channel("1") + "]}"));
        assertEquals(3, list.size());
        assertTrue(list.get(0).isSubscribe());
        assertFalse(list.get(1).isSubscribe() || list.get(2).isSubscribe());
        assertEquals(4, list.get(2).getNb_not_viewed());
    }

    @Test
    public void channelItemsKeepContentAsMessageAndLinkAndStopAtABadItem() throws Exception {
        List<ChannelData> list = ResponseParser.parseChannelDetailsResponse(json("{'data':[{'id':'7','content':'p',"
                + "'categorie':'2','viewnumber':'3'},{'id':'8','categorie':'1','viewnumber':'1'}]}"));
        ChannelData item = list.get(0);
        assertEquals("1 p p 2 7 3", list.size() + " " + item.getMessage() + " " + item.getLink() + " "
                + item.getType() + " " + item.getId() + " " + item.getNb_viewed());
    }

    @Test
    public void aMissingKeyGivesAnEmptyIdOrNoChannel() throws Exception {
        assertEquals("12", ResponseParser.parseIdUserResponse(json("{'data':'12'}")));
        assertEquals("", ResponseParser.parseIdUserResponse(json("{}")));
        assertNull(ResponseParser.parseChannelFromNotifResponse(json("{'id':'3','name':'n'}")));
        assertTrue(ResponseParser.parseChannelFromNotifResponse(json("{'id':'3','name':'n','description':'d','icone':'i'}")).isSubscribe());
    }
}
