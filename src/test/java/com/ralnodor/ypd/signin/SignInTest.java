/*
 * Covers the merchant sign-in flows against the stub Backend: login, password reset by SMS code,
 * registration, the shop-info and certificate steps of sign-up, the agreement page and the version
 * prompt. Each next screen is opened with Robolectric from the intent the previous one started,
 * found through nextScreen or started and then passed to open. Results from sub-screens go back
 * with receiveResult. Backend.store() serves both as setup and as the source of expected values:
 * signingUp seeds accounts, codes the app requested are read back from its collections, and the
 * stored rows are checked after each flow.
 */
package com.ralnodor.ypd.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.AddressMapActivity;
import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;
import com.ralnodor.ypd.Activity.Register;
import com.ralnodor.ypd.Activity.RegisterActivity;
import com.ralnodor.ypd.Activity.ShenHeResultActivity;
import com.ralnodor.ypd.Activity.ShopInfoActivity;
import com.ralnodor.ypd.Activity.ShopInfoImageActivity;
import com.ralnodor.ypd.Activity.SjxyActivity;
import com.ralnodor.ypd.Activity.SupplementImgActivity;
import com.ralnodor.ypd.Activity.YzmlogDlActivity;
import com.ralnodor.ypd.Activity.ZhuYingLeiMuActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.Backend;

public class SignInTest extends AppTest {

    /**
     * The path is relative, so it resolves against the working directory of the test run. It
     * serves both as the gallery picture and as the crop output.
     */
    private static final String PNG = "stubs/data/placeholder.png";

    // --- helpers -------------------------------------------------------------------------------

    /** The next activity the screen started, passing over the system's permission requests; null if none. */
    private static Intent nextScreen(Activity from) {
        Intent next;
        // Permission requests show up as started intents with no component and an action ending in
        // REQUEST_PERMISSIONS. The loop drops them so the caller sees only real screens, and a
        // null from the shadow ends it.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    /** Waits for the next activity the screen starts. */
    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. Each poll consumes
        // whatever nextScreen pulls off the recorded list.
        waitFor(() -> (next[0] = nextScreen(from)) != null);
        return next[0];
    }

    /** Opens the screen the intent names, the way Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent without one throws here. The
        // unchecked cast is only as right as the type the caller expects.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper after the click runs what the click posted, such as dialogs and
        // toasts, before the test checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        // Polls, because some toasts only appear after the backend has answered.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call builds a new login screen with no launch intent, so every scenario starts with
     * empty fields.
     */
    private static LoginAndRegisterActivity login() {
        return Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
    }

    private static JsonObject account(String mobile) {
        return Backend.store().find("accounts", "mobile", mobile);
    }

    /** A merchant part way through signing up, at the given step. */
    private static void signingUp(String mobile, String step) {
        // Seeds an account row of type 1 at the given step, with an empty rence, market_id and
        // city.
        JsonObject acc = new JsonObject();
        acc.addProperty("mobile", mobile);
        acc.addProperty("password", "e14fcd72fc01736928c70c08a0328de5");
        acc.addProperty("type", "1");
        acc.addProperty("step", step);
        acc.addProperty("rence", "");
        acc.addProperty("market_id", "");
        acc.addProperty("city", "");
        // The remaining profile fields are present but empty.
        for (String f : new String[]{"mobile_service", "sex", "sheng", "shi", "qu", "unionid"}) {
            acc.addProperty(f, "");
        }
        Backend.store().add("accounts", acc);
        // Also stores the mobile under user_mobile in SpUtil.
        SpUtil.put("user_mobile", mobile);
    }

    /** A gallery picture: what the picker returns for ACTION_PICK. */
    private static Intent picked() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG as the content behind the URI, so a screen that opens the URI through
        // the ContentResolver reads real bytes. The supplier opens a fresh stream each time it is
        // called.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(PNG);
            } catch (Exception e) {
                // The supplier cannot throw a checked exception, so a missing file is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        return new Intent().setData(uri);
    }

    /**
     * Searches depth-first in child order for a TextView whose text equals the given one exactly.
     * The first match is returned, and null if there is none.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    // --- tests ---------------------------------------------------------------------------------

    /** The launcher opens the login screen. */
    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest rather than named, and get(0) throws
        // if no activity answers the launcher intent.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity a = open(main.setClassName(app, info.activityInfo.name));
        assertTrue(a instanceof LoginAndRegisterActivity);
        assertEquals("请输入手机号", ((EditText) a.findViewById(R.id.et_login_phoneNumber)).getHint().toString());
        assertEquals("请输入密码", ((EditText) a.findViewById(R.id.et_login_password)).getHint().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
        assertEquals("版本号: v1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }

    /** A finished account reaches the home screen, an unfinished one the screen of its step. */
    @Test
    public void loginReachesHomeOrSignUpStep() {
        LoginAndRegisterActivity a = login();
        type(a, R.id.et_login_phoneNumber, "13800000000");
        type(a, R.id.et_login_password, "123456");
        click(a, R.id.btn_login);
        assertEquals(MainActivityHome.class.getName(), started(a).getComponent().getClassName());
        // The stored token and service are the values the stub backend returns for the finished
        // account's login.
        assertEquals("1", SpUtil.get("token", ""));
        assertEquals("http://service.example", SpUtil.get("service", ""));

        // Each row pairs a sign-up step with the screen the login must open for it.
        String[][] steps = {{"1", ShopInfoActivity.class.getName()}, {"2", SupplementImgActivity.class.getName()},
                {"3", ShenHeResultActivity.class.getName()}};
        for (String[] step : steps) {
            // Builds one mobile per step, so step 2 gives 13900000002 and the seeded accounts
            // never share a number.
            String mobile = "1390000000" + step[0];
            signingUp(mobile, step[0]);
            LoginAndRegisterActivity b = login();
            type(b, R.id.et_login_phoneNumber, mobile);
            type(b, R.id.et_login_password, "123456");
            click(b, R.id.btn_login);
            assertEquals(step[1], started(b).getComponent().getClassName());
            // The default "x" tells a stored empty token apart from no token at all, so an
            // unfinished account's login must write an empty one.
            assertEquals("", SpUtil.get("token", "x"));
        }
    }

    /** Login errors: the server's message for a wrong password; a malformed number is refused. */
    @Test
    public void loginRefusesWrongPasswordAndBadNumber() {
        LoginAndRegisterActivity a = login();
        type(a, R.id.et_login_phoneNumber, "13800000000");
        type(a, R.id.et_login_password, "654321");
        click(a, R.id.btn_login);
        // The wrong-password message comes back from the backend, so it is waited for.
        waitToast("账号或密码错误");

        LoginAndRegisterActivity b = login();
        // A seven-digit number must be refused with its own toast.
        type(b, R.id.et_login_phoneNumber, "1380000");
        type(b, R.id.et_login_password, "123456");
        click(b, R.id.btn_login);
        waitToast("请输入正确的手机号!");
        // Neither login screen may have started any screen apart from permission requests.
        assertNull(nextScreen(a));
        assertNull(nextScreen(b));
    }

    /** Forgot password → SMS code → new password twice → logged in with it. */
    @Test
    public void resetPasswordBySmsCodeLogsIn() throws Exception {
        LoginAndRegisterActivity a = login();
        click(a, R.id.tv_forget);
        YzmlogDlActivity sms = open(started(a));
        type(sms, R.id.et_register_phoneNumber, "13800000000");
        click(sms, R.id.tv_register_obtain_checkCode);
        waitToast("验证码已发送");
        // Takes the newest SMS row for this number, since earlier requests may have left more than
        // one.
        List<JsonObject> sent = Backend.store().where("sms", "mobile", "13800000000");
        type(sms, R.id.et_register_checkCode, sent.get(sent.size() - 1).get("code").getAsString());
        click(sms, R.id.btn_login);
        // The reset screen is opened from the intent the SMS screen started.
        Register reset = open(started(sms));
        type(reset, R.id.edpassword, "654321");
        type(reset, R.id.edyqm, "654321");
        click(reset, R.id.btn_register);
        assertEquals(MainActivityHome.class.getName(), started(a).getComponent().getClassName());
        // The backend row must now hold a stored password different from the seeded one.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", account("13800000000").get("password").getAsString());
    }

    /** Password reset input rules: empty phone, wrong code, short and unequal passwords. */
    @Test
    public void resetPasswordRefusesBadInput() throws Exception {
        YzmlogDlActivity sms = Robolectric.buildActivity(YzmlogDlActivity.class).setup().get();
        type(sms, R.id.et_register_phoneNumber, "");
        click(sms, R.id.tv_register_obtain_checkCode);
        // The empty-number toast is asserted at once, so it must appear without any backend call.
        // The unregistered-number toast that follows is waited for.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_register_phoneNumber, "13900000009");
        click(sms, R.id.tv_register_obtain_checkCode);
        waitToast("手机号码未注册");

        // The reset screen is built directly with the code 000000, which the backend is expected
        // to reject.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register.class)
                .putExtra("mobile", "13800000000").putExtra("yzm", "000000");
        Register reset = Robolectric.buildActivity(Register.class, intent).setup().get();
        // Both fields are equal, so the length check alone refuses them. The next steps then break
        // equality with 1234567 against 123, and finally match the fields so that only the code is
        // left to fail.
        type(reset, R.id.edpassword, "123");
        type(reset, R.id.edyqm, "123");
        click(reset, R.id.btn_register);
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edpassword, "1234567");
        click(reset, R.id.btn_register);
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edyqm, "1234567");
        click(reset, R.id.btn_register);
        waitToast("验证码不正确");
        // After all three refusals the seeded password is unchanged.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", account("13800000000").get("password").getAsString());
    }

    /** Picture code, SMS code and password register a new merchant at the shop-info step. */
    @Test
    public void registerNewMerchantReachesShopInfo() throws Exception {
        LoginAndRegisterActivity a = login();
        click(a, R.id.tv_register_start);
        RegisterActivity reg = open(started(a));
        // A captcha row appears once the register screen has fetched its picture code.
        waitFor(() -> Backend.store().list("captchas").size() > 0);
        String captcha = Backend.store().list("captchas").get(Backend.store().list("captchas").size() - 1)
                .getAsJsonObject().get("code").getAsString();
        type(reg, R.id.et_register_phoneNumber, "13900000001");
        type(reg, R.id.et_register_pwd, "abc123");
        // Types a code sure to differ from the real one: 1111 if the real code is 0000, otherwise
        // 0000.
        type(reg, R.id.edityzm, "0000".equals(captcha) ? "1111" : "0000");
        click(reg, R.id.tv_register_obtain_checkCode);
        waitToast("图形验证码不正确");
        type(reg, R.id.edityzm, captcha);
        click(reg, R.id.tv_register_obtain_checkCode);
        waitToast("验证码已发送");
        // The SMS code is the one the backend stored for the new number.
        type(reg, R.id.et_register_checkCode, Backend.store().find("sms", "mobile", "13900000001").get("code").getAsString());
        click(reg, R.id.btn_login);
        Intent next = started(reg);
        assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
        // The pwd extra for the next step is a stored form of the password, not the typed abc123.
        assertEquals("e99a18c428cb38d5f260853678922e03", next.getStringExtra("pwd"));
        // Registration leaves the new account at step 1.
        assertEquals("1", account("13900000001").get("step").getAsString());
    }

    /** Shop info with located city, map address, delivery mode, main category and logo → identity step. */
    @Test
    public void shopInfoSubmitReachesIdentityStep() throws Exception {
        signingUp("13900000001", "1");
        // The location manager will report this fix as last known, and the city awaited below
        // comes from it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class)
                .putExtra("pwd", "e14fcd72fc01736928c70c08a0328de5");
        ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
        // choosing the city asks for the location; once allowed, the located city is offered
        click(shop, R.id.tv_xz_address);
        // The permission is granted before the dialog is confirmed, so the screen can read the fix
        // as soon as the button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "青岛市".equals(((TextView) shop.findViewById(R.id.tv_xz_address)).getText().toString()));
        click(shop, R.id.btn_shop);
        // Submitting before a name is typed is refused with a toast.
        assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
        type(shop, R.id.et_shop_name, "新开小店");
        type(shop, R.id.tv_shop_address_xx, "1号");

        click(shop, R.id.tv_bj_address);
        Intent mapIntent = started(shop);
        AddressMapActivity map = open(mapIntent);
        // The map is ready to confirm once its location label shows the current position text.
        waitFor(() -> "当前位置".equals(((TextView) map.findViewById(R.id.tv_location)).getText().toString()));
        type(map, R.id.et_title, "五四广场");
        click(map, R.id.btn_ok);
        // The map's own result intent is handed back to the shop screen by hand.
        shadowOf(shop).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        click(shop, R.id.tv_ps_method);
        // The delivery-method popup appears asynchronously, so the test waits for it before
        // reading its content view.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_zhuan_ps).getVisibility());
        // Selects the delivery row, then confirms with the popup's button.
        popup.findViewById(R.id.ll_zhuan_ps).performClick();
        popup.findViewById(R.id.btn_pos).performClick();
        assertEquals("和易骑手", ((TextView) shop.findViewById(R.id.tv_ps_method)).getText().toString());

        click(shop, R.id.tv_zhuying);
        Intent catIntent = started(shop);
        ZhuYingLeiMuActivity cat = open(catIntent);
        android.support.v7.widget.RecyclerView list = cat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand so its row views exist. getChildAt(1) is then
        // the second of the three categories.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(1).performClick();
        shadowOf(shop).receiveResult(catIntent, Activity.RESULT_OK, shadowOf(cat).getResultIntent());
        assertEquals("超市便利", ((TextView) shop.findViewById(R.id.tv_zhuying)).getText().toString());

        click(shop, R.id.tv_sc_img);
        Intent logoIntent = started(shop);
        ShopInfoImageActivity logo = open(logoIntent);
        click(logo, R.id.imag_logo);
        // The logo screen's gallery pick is answered with the registered PNG.
        shadowOf(logo).receiveResult(started(logo), Activity.RESULT_OK, picked());
        click(logo, R.id.btn_upload);
        // The logo screen finishes once its upload is done, and its result goes back to the shop
        // screen.
        waitFor(logo::isFinishing);
        shadowOf(shop).receiveResult(logoIntent, Activity.RESULT_OK, shadowOf(logo).getResultIntent());
        assertEquals("已上传", ((TextView) shop.findViewById(R.id.tv_sc_img)).getText().toString());

        click(shop, R.id.btn_shop);
        assertEquals(SupplementImgActivity.class.getName(), started(shop).getComponent().getClassName());
        JsonObject acc = account("13900000001");
        // The market row is found through the market_id that the submit wrote into the account.
        JsonObject market = Backend.store().find("markets", "id", acc.get("market_id").getAsString());
        assertEquals("新开小店", market.get("name").getAsString());
        // The category chosen as row 1 is stored as classify 154, and the chosen delivery mode as
        // psMethod 0.
        assertEquals("154", market.get("classify").getAsString());
        assertEquals("0", market.get("psMethod").getAsString());
        assertTrue(market.get("logo").getAsString().startsWith("/upload/"));
        assertEquals("2", acc.get("step").getAsString());
    }

    /** The four certificate photos are uploaded and submitted → audit state screen. */
    @Test
    public void certificatePhotosReachAuditState() throws Exception {
        signingUp("13900000002", "2");
        // An empty rence extra is passed along.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplementImgActivity.class).putExtra("rence", "");
        SupplementImgActivity identity = Robolectric.buildActivity(SupplementImgActivity.class, intent).setup().get();
        click(identity, R.id.relativetjsh);
        // With no photos yet, the submit is refused with a toast about the first photo.
        assertEquals("请上传身份证正面照!", ShadowToast.getTextOfLatestToast());
        // The four image views are filled in order, each through the same sheet, gallery pick and
        // crop.
        for (int image : new int[]{R.id.imagsfzzm, R.id.imagsfzfm, R.id.imagjkz, R.id.imag_wsxk}) {
            click(identity, image);
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The sheet's gallery option is found by its text in the dialog's view tree.
            findText(sheet.getWindow().getDecorView(), "相册").performClick();
            Intent pick = started(identity);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, picked());
            Intent crop = started(identity);
            // The crop intent's EXTRA_OUTPUT names the target file. The test creates its folder
            // and writes the PNG there, because no crop app runs.
            File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            out.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(out)) {
                o.write(Files.readAllBytes(Paths.get(PNG)));
            }
            shadowOf(identity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        }
        click(identity, R.id.relativetjsh);
        assertEquals(ShenHeResultActivity.class.getName(), started(identity).getComponent().getClassName());
        // The success toast and the audit screen both follow the final submit.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject acc = account("13900000002");
        assertEquals("3", acc.get("step").getAsString());
        // The last photo's stored name ends in QSfour.jpg.
        assertTrue(acc.get("wsxkpic").getAsString().endsWith("QSfour.jpg"));
    }

    /** "tongyi" opens the agreement page. */
    @Test
    public void agreementOpensPage() throws Exception {
        LoginAndRegisterActivity a = login();
        click(a, R.id.tongyi);
        SjxyActivity page = open(started(a));
        // Reads the URL the page's WebView last loaded.
        assertEquals("https://jrider.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=18",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A higher forced version from the server shows the update prompt; a non-forced one does not. */
    @Test
    public void higherForcedVersionShowsUpdatePrompt() {
        // The stub's first version row is edited in place, so later requests see the change. At
        // first only banben is raised.
        JsonObject version = Backend.store().list("versions").get(0).getAsJsonObject();
        version.addProperty("banben", "2");
        login();
        // Waits until the login screen has actually requested the version.
        waitFor(() -> Backend.requests.stream().anyMatch(r -> r.key.equals("VersionController/getVersion")));
        // Several idle passes let the response be handled before the test asserts that no dialog
        // appeared.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());

        // Setting forced_push on the same row turns the next login's check into a prompt.
        version.addProperty("forced_push", "1");
        LoginAndRegisterActivity a = login();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(prompt, "发现新版本，请更新后使用") != null);

        // 立即更新 downloads the package at downloadUrl and opens the installer on it, storage not granted
        findText(prompt, "立即更新").performClick();
        Intent[] install = new Intent[1];
        // Only a VIEW intent counts. Any other recorded intent, such as a permission request, is
        // consumed and skipped.
        waitFor(() -> (install[0] = nextScreen(a)) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package must be a non-empty update.apk in the app's external files
        // directory.
        assertTrue(new File(a.getExternalFilesDir(null), "update.apk").length() > 0);
    }
}
