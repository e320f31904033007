/*
 * Checks the WeChat login path under Robolectric. regWx and Login send an auth request to the stub
 * WeChat app, and its answer starts wxapi.WXEntryActivity. That activity hands a result to the
 * game through UnityPlayer.UnitySendMessage and then finishes; gameMessages reads those messages
 * back from the log.
 */
package com.beldato.hotpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldato.hotpot.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stub.wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private Application app;
    private MainActivity main;

    /**
     * Installs the stub WeChat package with the SDK's certificate and launches the host. It also
     * names the game object and callback that every game message below must carry.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeChatApp.install(app);
        main = (MainActivity) Start.launch(Start.launcherIntent()).get();
        WXEntryActivity.setGameObjectName("Login");
        WXEntryActivity.setCallBackFunctionName("OnLogin");
    }

    /**
     * Collects every UnityPlayer log line of any priority, in order; each line is one
     * UnitySendMessage call.
     */
    private static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void loginSendsTheAuthRequestToWeChat() throws Exception {
        Start.regWx(main, "wx0123456789abcdef");
        main.Login();

        // Takes the first started activity aimed at com.tencent.mm; null means Login started
        // nothing.
        Intent request = WeChatApp.nextRequest(app);
        assertNotNull("no request reached com.tencent.mm", request);
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wechat_sdk_demo_test", req.state);
        assertEquals("com.beldato.hotpot", request.getStringExtra("_mmessage_appPackage"));
    }

    /**
     * After two regWx calls, the activity keeps the API object from the first call, while the
     * static APPID takes the newer id.
     */
    @Test
    public void secondRegWxKeepsTheFirstApiAndOnlyChangesAppId() throws Exception {
        Start.regWx(main, "wxfirst");
        IWXAPI first = main.wxapi;
        Start.regWx(main, "wxsecond");

        assertNotNull(first);
        assertSame(first, main.wxapi);
        assertEquals("wxsecond", MainActivity.APPID);
    }

    @Test
    public void eachAnswerReachesTheGameAndFinishes() throws Exception {
        Start.regWx(main, "wx0123456789abcdef");
        // Each errCode is paired with the message the game gets. Only ERR_OK forwards the code,
        // here CODE-1; the others send the fixed words in sent.
        int[] errCodes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM};
        String[] sent = {"CODE-1", "cancel", "reject", "oterError"};
        for (int i = 0; i < errCodes.length; i++) {
            // Clears the log so that each round compares only this answer's message.
            ShadowLog.clear();
            main.Login();
            Intent answer = WeChatApp.answer(app, WeChatApp.nextRequest(app), errCodes[i], "CODE-1");
            Activity entry = Start.launch(answer).get();

            assertEquals(List.of("UnitySendMessage(Login, OnLogin, " + sent[i] + ")"), gameMessages());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void anAnswerOfAnotherTypeSendsNothingAndFinishes() throws Exception {
        Start.regWx(main, "wx0123456789abcdef");
        // Built without an answer intent, so onResp is called directly with a response that is not
        // an auth response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        entry.onResp(resp);

        assertTrue(gameMessages().isEmpty());
        assertTrue(entry.isFinishing());
    }
}
