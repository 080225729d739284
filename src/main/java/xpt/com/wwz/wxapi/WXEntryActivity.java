/*
 * Receives callbacks from the OpenSDK. onCreate and onNewIntent hand the launching intent to an
 * IWXAPI built with the app id, and that IWXAPI calls back onReq or onResp. onReq passes the
 * extInfo of an incoming app-extend message to UzWx.miniToApp under the key app_params. onResp
 * copies the response fields into an intent, broadcasts it only to this package, logs the error
 * code and finishes the activity.
 */
package xpt.com.wwz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private final static String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.e("Tim", "=========onCreate============");
		String appId = Util.getAppId(getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.e("Tim", "=========onNewIntent============");
		setIntent(intent);
		// api was created in onCreate, so it is set by now; setIntent makes getIntent() return
		// this newest intent.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("Tim", "=========onReq============");
		if (req != null) {
			try {
				// For any other request type or media object, the casts or field reads throw, and
				// the empty catch ignores that request.
				ShowMessageFromWX.Req extreq = (ShowMessageFromWX.Req)req;
				if (extreq != null) {
					WXMediaMessage wxMsg = extreq.message;
					WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
					String extInfo = obj.extInfo;
					JSONObject result = new JSONObject();
					result.put("app_params",extInfo);
					// The result is delivered only while a callback is stored in UzWx.miniToApp;
					// otherwise it is dropped.
					if (UzWx.miniToApp != null)
						UzWx.miniToApp.success(result, false);
				}
			} catch (Exception e){
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.e("Tim", "=========onResp============");
		Intent intent = new Intent();
		// Every response carries errCode, type and msg; the branches below cast by resp.getType()
		// to add type-specific extras.
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg", resp.errStr);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg); //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
		} else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
			SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
			intent.putExtra("templateId",subscribeMsgResp.templateID);
			intent.putExtra("action",subscribeMsgResp.action);
			intent.putExtra("openId",subscribeMsgResp.openId);
			intent.putExtra("reserved",subscribeMsgResp.reserved);
			intent.putExtra("scene",subscribeMsgResp.scene);
		}
		String packName = this.getPackageName();
		// For package xpt.com.wwz, the action becomes xpt.com.wwz.weixinshare; setPackage keeps
		// the broadcast inside this app.
		intent.setAction(packName + ".weixinshare");
		intent.setPackage(packName);
        sendBroadcast(intent);
		// This switch only logs, because the broadcast above has already carried errCode to
		// listeners.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				Log.v(TAG, "发送取消");
				break;
			}
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED :{
				Log.v(TAG, "发送被拒绝");
				break;
			}
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		// The activity closes after each response, so it does not stay on the back stack.
		finish();
	}
}
