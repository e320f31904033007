/*
 * Receives the result WeChat sends back after MainActivity.Login and passes it on to a Unity
 * object. onCreate builds an IWXAPI with MainActivity.APPID and hands it the launching intent,
 * which leads to onResp on this activity. onResp sends the result with UnitySendMessage to the
 * object and method held in the two static fields, then closes the activity.
 */
package com.beldato.hotpot.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.beldato.hotpot.MainActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static void setGameObjectName(String _gameObjectName)
    {
        gameObjectName=_gameObjectName;
    }
    public static void setCallBackFunctionName(String _callBackFunctionName)
    {
        callBackFunctionName=_callBackFunctionName;
    }
    /**
     * Both names are empty until the setters are called. Because they are static, values set
     * before this activity exists still apply.
     */
    public static String gameObjectName="";
    public static String callBackFunctionName="";
    public IWXAPI wxapi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("myTencent", "WxEntryActivity onCreate");
        if(null == wxapi)
        {
            wxapi = WXAPIFactory.createWXAPI(this, MainActivity.APPID);
        }
        // MainActivity.APPID is set only in MainActivity.regWx, so that must have run in this
        // process before WeChat launches this activity.
        wxapi.registerApp(MainActivity.APPID);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("myTencent","1 resp ");
        // An auth response sends the code on success and maps other errCodes to fixed strings.
        // Any other type sends nothing.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // On success Unity receives the auth code itself. For example, a user cancel
                    // arrives as ERR_USER_CANCEL and sends "cancel" instead.
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, ((SendAuth.Resp) resp).code);
                }
                else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "cancel");
                }
                else if(resp.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "reject");
                }
                else
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, callBackFunctionName, "oterError");
                }
                break;
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                }
                break;
        }
        // Runs for every response type, so the activity closes after each callback whether or not
        // Unity was sent a message.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
