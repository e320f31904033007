package stub.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app (com.tencent.mm), a sign-in service that can't be had here. Under
 * Robolectric it makes com.tencent.mm appear installed with the certificate that the WeChat SDK
 * checks, takes the auth requests that the SDK starts it with, and answers one the way the app
 * does: a SendAuth.Resp sent back to the requesting package's wxapi.WXEntryActivity.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    private static final String TAG = "WeChatApp";

    private WeChatApp() {
    }

    /** Installs com.tencent.mm, signed with the certificate that the SDK itself holds. */
    @SuppressWarnings("deprecation") // PackageInfo.signatures is what the SDK reads
    public static void install(Application app) throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The next activity start that went to WeChat, or null when the SDK started none. */
    public static Intent nextRequest(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                SendAuth.Req req = new SendAuth.Req(intent.getExtras());
                Log.i(TAG, "auth request from " + intent.getStringExtra("_mmessage_appPackage")
                        + ": scope=" + req.scope + ", state=" + req.state);
                return intent;
            }
        }
        return null;
    }

    /**
     * Answers an auth request with the given errCode and code and the request's state, and
     * returns the intent that the SDK started at the requesting app.
     */
    public static Intent answer(Application app, Intent request, int errCode, String code) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putInt("_wxapi_command_type", resp.getType());

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        Log.i(TAG, "answer to " + args.targetPkgName + ": errCode=" + errCode + ", code=" + code);
        MMessageActV2.send(weChat, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
