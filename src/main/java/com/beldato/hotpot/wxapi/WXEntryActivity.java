package com.beldato.hotpot.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.beldato.hotpot.MainActivity;

/**
 * Receives WeChat SDK callbacks and reports the login result to Unity through the static target
 * names.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set this and the callback name before login. Both default to empty strings.
     */
    public static void setGameObjectName(String _gameObjectName)
    {
        gameObjectName=_gameObjectName;
    }
    public static void setCallBackFunctionName(String _callBackFunctionName)
    {
        callBackFunctionName=_callBackFunctionName;
    }
    public static String gameObjectName="";
    public static String callBackFunctionName="";
    public IWXAPI wxapi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("myTencent", "WxEntryActivity onCreate");
        // Relies on MainActivity.APPID, so regWx must have run earlier in this process.
        if(null == wxapi)
        {
            wxapi = WXAPIFactory.createWXAPI(this, MainActivity.APPID);
        }
        wxapi.registerApp(MainActivity.APPID);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("myTencent","1 resp ");
        // Type 1 is handled as an auth response: success sends the code and other errCodes map to
        // fixed strings. Any other type sends nothing.
        switch (resp.getType()) {
            case 1:
                if (resp.errCode == 0) {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, ((SendAuth.Resp) resp).code);
                }
                else if(resp.errCode==-2)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "cancel");
                }
                else if(resp.errCode==-4)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "reject");
                }
                else
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "oterError");
                }
                break;
            default:
                if (resp.getType() == 2) {
                }
                break;
        }
        // Finishes on every response so this activity never stays on top of the game.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
