package lu.ixtevo.pssu.androidclienttrackme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.ixtevo.pssu.androidclienttrackme.R;
import lu.ixtevo.pssu.androidclienttrackme.host.AppHost;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;

/** Jobs 5 and 6: the login screen's Azure sign-in and its links to the server's pages; the login failure texts. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorAzureActivityTest {

    @Before
    public void startDevice() throws Exception {
        AppHost.startDevice();
    }

    @After
    public void stopDevice() {
        AppHost.stopDevice();
    }

    /**
     * The WebView's part (the host's): it loads the page the app asked for, posts its sign-in form and follows the
     * answer, showing the app's client each URL it requests, from its network thread.
     */
    private static void signInOnPage(WebView webView, String form) throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(action.find());
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), action.group(1)).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        post.getInputStream().close();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String url : new String[]{page, post.getURL().toString()}) {
            Thread network = new Thread(() -> client.shouldInterceptRequest(webView, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            }));
            network.start();
            network.join();
        }
    }

    /** Job 5: the Azure button shows the server's sign-in page; its delegate token logs the user in and setup goes on. */
    @Test
    public void theAzureSignInPageLogsTheUserIn() throws Exception {
        SetupAuthenticatorAzureActivity login = SetupWizardTest.login();
        login.findViewById(R.id.actGoAzureView).performClick();
        WebView webView = login.findViewById(R.id.azureWebview);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://localhost/azure/login", shadowOf(webView).getLastLoadedUrl());
        signInOnPage(webView, "uid=bob&password=bob-pw");
        AppHost.startNext(SetupMissionSelectionAzureActivity.class);
        assertEquals("bob", MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
        assertEquals("bob", AppHost.standIn.directory.deviceOwners.get("5e1d0a9c3b7f2468"));
        assertEquals(0, AccountManager.get(login).getAccounts().length);
    }

    /** Job 6: the forgot-password and sign-up links open the browser on the server's pages. */
    @Test
    public void theLinksOpenTheServersPagesInTheBrowser() throws Exception {
        SetupAuthenticatorAzureActivity login = SetupWizardTest.login();
        for (Object[] link : new Object[][]{{R.id.actLoginForgotPassword, "reset-password/"}, {R.id.actLoginSignUp, "registration/"}}) {
            login.findViewById((Integer) link[0]).performClick();
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://localhost/" + link[1], browser.getDataString());
            assertEquals(200, ((HttpURLConnection) new URL(browser.getDataString()).openConnection()).getResponseCode());
        }
    }

    /** The login's failure results: no network, then a server that does not answer, each told in its own words. */
    @Test
    public void loginFailuresAreExplained() throws Exception {
        SetupAuthenticatorAzureActivity login = SetupWizardTest.login();
        TextView message = login.findViewById(R.id.actLoginMessage);
        ((EditText) login.findViewById(R.id.actLoginUsernameEdit)).setText("alice");
        ((EditText) login.findViewById(R.id.actLoginPasswordEdit)).setText("alice-pw");
        ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        login.findViewById(R.id.actLoginOkButton).performClick();
        AppHost.waitUntil(() -> login.getString(R.string.act_login_loginfail_text_no_connection).equals(message.getText().toString()));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        AppHost.standIn.stop();
        AppHost.standIn = null;
        login.findViewById(R.id.actLoginOkButton).performClick();
        AppHost.waitUntil(() -> login.getString(R.string.act_login_loginfail_text_server_unreachable).equals(message.getText().toString()));
    }

    /** Job 4 on the later login screen: with no stored account left, opening the app asks for a login, which stores it. */
    @Test
    public void withoutAStoredAccountTheAppAsksForALogin() throws Exception {
        TrackMeMainActivity main = AppHost.completeSetup("alice", "alice-pw");
        AccountManager accounts = AccountManager.get(main);
        accounts.removeAccountExplicitly(accounts.getAccounts()[0]);
        AppHost.newProcess();
        AppHost.launch();
        AuthenticatorAzureActivity login = AppHost.startNext(AuthenticatorAzureActivity.class);
        SetupWizardTest.logIn(login, "bob", "bob-pw");
        AppHost.waitUntil(login::isFinishing);
        assertEquals("bob", accounts.getAccounts()[0].name);
        assertEquals("bob", MiddlewareServicesLoginProvider.getInstance().getCurrentUser());
    }
}
