/*
 * Robolectric tests for WXEntryActivity that feed it messages packed the way the SDK's
 * MMessageActV2 channel packs them, then check the broadcast it sends, the JSON it passes to
 * UzWx.miniToApp, or whether it stays open. fromWeChat produces the launch intent, open wraps a
 * ShowMessageFromWX request around it, and broadcast checks that the activity is finishing and
 * that the first broadcast carries the expected action, package and type. UzWx.miniToApp is static
 * state that the tests set themselves.
 */
package xpt.com.wwz.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import xpt.com.wwz.Manifest.permission;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent fromWeChat(Consumer<Bundle> message) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "xpt.com.wwz";
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = new Bundle();
		message.accept(args.bundle);
		// The token key is written after the consumer runs, so it replaces any value the message
		// put under the same key.
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// Robolectric records the started activity instead of launching it, and the next line
		// takes that recorded intent.
		MMessageActV2.send(app, args);
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityController<WXEntryActivity> open(WXMediaMessage.IMediaObject object, String messageExt) {
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(object);
		req.message.messageExt = messageExt;
		return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(req::toBundle)).setup();
	}

	private Intent broadcast(ActivityController<WXEntryActivity> activity, int type) {
		assertTrue(activity.get().isFinishing());
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		// For a SendAuth result of type 1 the joined string must read "xpt.com.wwz.weixinshare
		// xpt.com.wwz 1". A missing type extra reads as 0 and fails the match.
		assertEquals("xpt.com.wwz.weixinshare xpt.com.wwz " + type, sent.getAction() + " " + sent.getPackage() + " "
				+ sent.getIntExtra("type", 0));
		return sent;
	}

	private Intent broadcast(BaseResp resp) {
		return broadcast(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp::toBundle)).setup(), resp.getType());
	}

	@Test
	public void loginResult() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c1";
		assertEquals("c1", broadcast(resp).getStringExtra("code"));
	}

	@Test
	public void miniProgramLaunchResult() {
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.extMsg = "e1";
		assertEquals("e1", broadcast(resp).getStringExtra("extMsg"));
	}

	@Test
	public void subscribeMessageResult() {
		Intent s = broadcast(open(new WXTextObject(), "weixin://s?wx_internal_resptype=subscribemessage"
				+ "&template_id=t&action=a&openid=o&scene=7&reserved=r"), 18);
		// Joining "t", "a", "o", "r" and scene 7 gives "taor7".
		assertEquals("taor7", s.getStringExtra("templateId") + s.getStringExtra("action") + s.getStringExtra("openId")
				+ s.getStringExtra("reserved") + s.getIntExtra("scene", 0));
	}

	@Test
	public void shareErrorResult() {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = -2;
		resp.errStr = "cancel";
		Intent sent = broadcast(resp);
		// The bundle must hold exactly three extras: errCode, msg and type.
		assertEquals("-2 cancel 3", sent.getIntExtra("errCode", 0) + " " + sent.getStringExtra("msg") + " "
				+ sent.getExtras().size());
	}

	@Test
	public void miniProgramOpensApp() {
		WXAppExtendObject object = new WXAppExtendObject();
		object.extInfo = "p1";
		// Cleared first so this check sees no listener, whatever an earlier test left in the
		// field.
		UzWx.miniToApp = null;
		assertFalse(open(object, null).get().isFinishing());
		UzWx.miniToApp = new UZModuleContext();
		// The log's first entry is p1, so this text object must not reach the listener.
		open(new WXTextObject(), null);
		open(object, null);
		assertEquals("{\"app_params\":\"p1\"}", ShadowLog.getLogsForTag("UZModuleContext").get(0).msg);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void resultWhileOpen() {
		ActivityController<WXEntryActivity> activity = open(new WXTextObject(), null);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c2";
		// The second message reaches the already open activity through onNewIntent, and that must
		// make it finish and broadcast.
		activity.newIntent(fromWeChat(resp::toBundle));
		assertEquals("c2", broadcast(activity, 1).getStringExtra("code"));
	}

	@Test
	public void permissions() throws Exception {
		PackageManager pm = app.getPackageManager();
		// The package must declare exactly three permissions, each at signature protection level.
		assertEquals(3, pm.getPackageInfo("xpt.com.wwz", PackageManager.GET_PERMISSIONS).permissions.length);
		for (String name : new String[] {permission.C2D_MESSAGE, permission.MESSAGE, permission.MIPUSH_RECEIVE})
			assertEquals(PermissionInfo.PROTECTION_SIGNATURE, pm.getPermissionInfo(name, 0).protectionLevel);
	}
}
