/*
 * Round-trips BidirectRtmpMessage: a message built for sending is flattened into a string body of
 * key and value pairs, led by the command key and name, then parsed back and its fields compared.
 * A response code that is not among the named codes is kept as its number.
 */
package com.baidu.cloud.rtmpsocket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BidirectRtmpMessageTest {

    @Test
    public void sentMessageReadsBackWhenReceived() {
        BidirectRtmpMessage sent = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.CALL_RES);
        sent.setFromStreamId("host/app/s1");
        sent.setToUserId("u2").setFromUserId("u1").setResponseCode(BidirectRtmpMessage.ResponseCode.DENIED);
        String[] params = sent.getParamsList();
        // Two extra slots at the front hold the command key and command name, which the test
        // places ahead of the params.
        String[] body = new String[params.length + 2];
        body[0] = BidirectRtmpMessage.KEY_COMMAND;
        body[1] = sent.getCommandName();
        System.arraycopy(params, 0, body, 2, params.length);

        BidirectRtmpMessage received = new BidirectRtmpMessage(body);
        assertEquals("CALL_RES", received.getCommandName());
        assertEquals("host/app/s1", received.getFromStreamId());
        assertEquals("u1", received.getFromUserId());
        assertEquals(BidirectRtmpEventListener.CallResponseCodeDENIED, received.getResponseCode().getCode());
    }

    @Test
    public void unknownResponseCodeIsKept() {
        BidirectRtmpMessage m = new BidirectRtmpMessage(new String[]{"cmd", "INVITE_RES", "responseCode", "486"});
        // 486 is not one of the named codes, yet getCode returns it unchanged.
        assertEquals(486, m.getResponseCode().getCode());
    }
}
