/*
 * Drives the app through AppHost against the local API server. The first test signs an account up
 * over HTTP and opens login from the profile tab. It expects the failure toast for a wrong
 * password, then signs in and finds the user's nickname in storage and on screen. The second test
 * leaves the code screen during its countdown and checks that, once enough looper time has passed,
 * the sign-up button offers a code again. signUp and post make the calls the app's sign-up would.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.AccountUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** Accounts: mobile and password sign-in from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void aWrongPasswordShowsTheRefusalAndTheRightOneStoresTheUserWhoseNicknameTheProfileTabShows() throws Exception {
        AppHost host = AppHost.start();
        // An 11-digit number per run: nanoTime ending in 123456789 gives 13723456789, so runs
        // rarely meet an account already made.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        String nickname = signUp(mobile, "secret99");

        MainActivity main = StartTest.firstLaunch(host);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        host.idle(200);
        main.findViewById(R.id.profile).performClick();

        LoginActivity login = host.untilOn(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("not-secret99");
        login.findViewById(R.id.login).performClick();
        String refused = login.getString(R.string.login_authentication_failed);
        // until gives false after 5 s of real time, failing with this message.
        assertTrue("the refusal is shown", host.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));

        ((EditText) login.findViewById(R.id.et_password)).setText("secret99");
        login.findViewById(R.id.login).performClick();
        host.untilOn(MainActivity.class, 5000);
        // main is the instance from before login; the user under USER_STORE_KEY is read back
        // through it.
        assertEquals(nickname, main.loadObjectFromStorage("USER_STORE_KEY", User.class).getNickname());
        assertTrue("the profile tab shows " + nickname, host.until(() -> host.texts().contains(nickname), 5000));
    }

    @Test
    public void leftDuringItsCountdownTheCodeScreenLetsACodeBeAskedForAgainOnceTheMinuteIsOver() throws Exception {
        AppHost host = AppHost.start();
        host.launch(LoginActivity.class).findViewById(R.id.action_open_regist).performClick();
        RegistActivity regist = host.untilOn(RegistActivity.class, 5000);
        ((EditText) regist.findViewById(R.id.et_phone_number)).setText("135" + String.format("%08d", System.nanoTime() % 100000000L));
        regist.findViewById(R.id.regist).performClick();
        host.untilOn(RegistAuthCodeActivity.class, 5000);
        // 3 s on the code screen, then 61 s more on the sign-up screen: 64 s of looper time since
        // the code was asked for.
        host.idle(3000);
        host.back(); // a wrong number: back to change it

        host.untilOn(RegistActivity.class, 5000);
        host.idle(61000);
        // regist is the instance from before the code screen, shown again after back.
        assertEquals(regist.getString(R.string.regist_get_code), ((Button) regist.findViewById(R.id.regist)).getText().toString());
    }

    /** A new account made through the stand-in's API as the app's sign-up does; returns its nickname. */
    @SuppressWarnings("unchecked")
    private static String signUp(String mobile, String password) throws Exception {
        Map<String, Object> token = post("sms_token", "mobile=" + mobile);
        post("send_verification_code", "mobile=" + mobile + "&access_token="
                + AccountUtils.hmacsha1((String) ((Map<String, Object>) token.get("data")).get("token")));
        Map<String, Object> user = post("mobile_signup", "mobile=" + mobile + "&password=" + password
                + "&code=" + ApiServer.smsCode(mobile));
        return (String) ((Map<String, Object>) user.get("data")).get("nickname");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/v2/account/" + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails, with the call's name as the message.
        assertEquals(call, 200, c.getResponseCode());
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }
}
