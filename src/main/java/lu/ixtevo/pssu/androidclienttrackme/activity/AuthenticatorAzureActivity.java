/*
 * Presents the account sign-in screen for the account authenticator, offering either a username
 * and password form or an embedded web sign-in page. The password path runs AuthenticationTask
 * behind a progress dialog, while the web path watches every request the WebView makes for a
 * delegateToken query parameter and hands it to AzureAuthenticationTask. Both tasks report back on
 * the main thread to onAuthenticationResult, which either shows an error in the message view or
 * finishes through finishLogin or finishConfirmCredentials, chosen by the confirmCredentials
 * intent extra. The isAzureLogin flag, set by whichever handler started the attempt, decides
 * whether a progress dialog must be dismissed and whether a password is written to AccountManager.
 */
package lu.ixtevo.pssu.androidclienttrackme.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.activity.SettingsActivity;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.Dialogs;
import lu.ixtevo.pssu.androidclient.middleware.AzureServiceTools;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;
import lu.ixtevo.pssu.androidclienttrackme.R;

public class AuthenticatorAzureActivity extends AccountAuthenticatorActivity {

    private static final String LOG_TAG = "AuthenticatorAzure";

    /**
     * Intent extra keys read in onCreate; a missing username extra means a new account is being
     * created rather than an existing one re-authenticated.
     */
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

    /**
     * Ids passed to showDialog and resolved in onCreateDialog; any id other than the progress id
     * yields the about dialog.
     */
    private static final int DIALOG_ABOUT_ID = 1;
    private static final int DIALOG_AUTH_PROGRESS_ID = 2;

    private AccountManager mAccountManager;
    private Button actGoAzureView;
    private WebView mBrowserView;
    /**
     * True while the current attempt came from the web sign-in page; it makes the finish methods
     * skip password storage and onAuthenticationResult skip dismissing the progress dialog, which
     * that path never shows.
     */
    private boolean isAzureLogin = false;
    private AuthenticationTask mAuthThread;
    private AzureAuthenticationTask mAzureAuthThread;
    /**
     * Token returned to the caller in finishLogin; on the password path it is set to the password
     * itself just before it is sent back.
     */
    private String mAuthtoken;
    private String mAuthtokenType;

    /**
     * When true, a successful attempt ends in finishConfirmCredentials, which reports a boolean
     * result, instead of finishLogin, which reports account name, type and possibly a token.
     */
    private Boolean mConfirmCredentials = false;
    private EditText mPasswordEdit;

    private CheckBox mShowPasswordCheckbox;

    private EditText mUsernameEdit;
    private TextView mMessage;
    private TextView mHeaderTitle;

    private String mPassword;
    private String mUsername;

    /**
     * Created while the activity is built on the main thread, so runnables posted to it, such as
     * toasts and the delegate token handoff from the WebView's request thread, run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    protected boolean mRequestNewAccount = false;
    protected boolean finishActivityOnQuit = true;

    /**
     * Reads the intent extras before any view exists, because createAfterSetContentView fills the
     * username field and the message from these fields.
     */
    @Override
    public void onCreate(Bundle icicle) {
        Log.i(LOG_TAG, "onCreate(" + icicle + ")");

        super.onCreate(icicle);

        mAccountManager = AccountManager.get(getBaseContext());

        Log.i(LOG_TAG, "loading data from Intent");

        final Intent intent = getIntent();
        mUsername = intent.getStringExtra(PARAM_USERNAME);
        mAuthtokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        // A null username extra marks a new-account request; later this decides whether the
        // username field is read in handleLogin and whether finishLogin adds the account.
        mRequestNewAccount = mUsername == null;
        mConfirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        // to be sure ...
        isAzureLogin = false;

        Log.i(LOG_TAG, " request new: " + mRequestNewAccount);

        // The left-icon window feature has to be requested before setContentView, and the icon
        // itself is set afterwards in createAfterSetContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_login_azure);

        // a simple login activity does not require that a child class implementing it create something
        // after calling setContentView, we do it by ourself
        createAfterSetContentView();
    }

    /**
     * Wires every view of the layout, so it must run after setContentView; subclasses can override
     * it to build a different screen on the same fields.
     */
    protected void createAfterSetContentView(){
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);

        // change the header title with respect to the connection profile selected if we find the TextView of the header layout
        // this way every display of this activity will have the display name in it
        mHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        if (mHeaderTitle != null) {
            String headerTitle = null;
            final SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Example: a display name "Main" gives the sign-in-to text followed by "Main", with
            // the custom suffix appended when the custom flag is true, which is also its value
            // when the flag was never stored; an empty name falls back to the plain login title.
            String profileDisplayName = appPrefs.getString(getString(R.string.settings_tag_connection_profile_display_name), "");
            if (profileDisplayName != null && profileDisplayName.length() > 0) {
                headerTitle = String.format("%s %s", getString(R.string.act_login_sign_in_to), profileDisplayName);
                Boolean isCustom = appPrefs.getBoolean(getString(R.string.settings_tag_connection_profile_custom), true);
                if (isCustom) {
                    headerTitle += " " + getString(R.string.settings_custom);
                }
            } else {
                headerTitle = getString(R.string.act_login_title);
            }

            mHeaderTitle.setText(headerTitle);
        }

        // Remote debugging of WebView content is switched on only when the app is built
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mMessage = (TextView) findViewById(R.id.actLoginMessage);
        mUsernameEdit = (EditText) findViewById(R.id.actLoginUsernameEdit);
        mPasswordEdit = (EditText) findViewById(R.id.actLoginPasswordEdit);

        final AuthenticatorAzureActivity me = this;
        mShowPasswordCheckbox = (CheckBox) findViewById(R.id.actLoginShowPasswordCheckBox);
        // Switching the input type between visible and hidden password variations lets the user
        // reveal the typed password without clearing it.
        mShowPasswordCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                me.mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else{
                me.mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        // On re-authentication this fills in the known username; for a new account it is null,
        // leaving the field empty.
        mUsernameEdit.setText(mUsername);
        mMessage.setText(getMessage());

        // Azure webview
        CookieManager.getInstance().setAcceptCookie(true);
        mBrowserView = (WebView) findViewById(R.id.azureWebview);
        mBrowserView.setWebViewClient(new AzureLoginWebClient());
        WebSettings webSettings = mBrowserView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        actGoAzureView = (Button) findViewById(R.id.actGoAzureView);
        // Swaps the form for the WebView and loads the web sign-in base URL; when no such URL is
        // configured it only logs and shows a toast, and the WebView stays visible but empty.
        actGoAzureView.setOnClickListener(v -> {
            me.setAzureFormVisible(true);
            String hostAzure = new AzureServiceTools(me, new Handler()).getBaseUrl();
            if(hostAzure != null){
                Log.i(LOG_TAG, "host Azure: " + hostAzure);
                me.mBrowserView.loadUrl(hostAzure);
            } else {
                Log.e(LOG_TAG, "host Azure is null in settings, unpossible to connect");
                if (me.mHandler != null) {
                    me.mHandler.post(new MakeToast(me, me.getString(R.string.error_settings_host_azure_not_configured)));
                }
            }
        });

        TextView forgotPasswordTv = (TextView) findViewById(R.id.actLoginForgotPassword);
        forgotPasswordTv.setText(Html.fromHtml(getString(R.string.act_login_forgot_password)));
        forgotPasswordTv.setOnClickListener(v -> {
            String url = me.getBaseUrl() + "reset-password/";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            me.startActivity(i);
        });

        TextView signUpTv = (TextView) findViewById(R.id.actLoginSignUp);
        signUpTv.setText(Html.fromHtml(getString(R.string.act_login_sign_up)));
        signUpTv.setOnClickListener(v -> {
            // Same construction as the reset link, ending in registration/ instead.
            String url = me.getBaseUrl() + "registration/";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            me.startActivity(i);
        });


    }

    /**
     * The progress dialog cannot be dismissed by touching outside it; its cancel button interrupts
     * the password task and dismisses, but only when a task has been created, otherwise the button
     * does nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        if (id == DIALOG_AUTH_PROGRESS_ID) {
            ProgressDialog dialogProgress = new ProgressDialog(this);
            dialogProgress.setMessage(getText(R.string.act_login_authenticating));
            dialogProgress.setIndeterminate(true);
            dialogProgress.setCancelable(false);
            final AuthenticatorAzureActivity me = this;
            dialogProgress.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel),
                    (dialog1, which) -> {
                        Log.i(LOG_TAG, "dialog cancel has been invoked");
                        if (me.mAuthThread != null) {
                            me.mAuthThread.cancel(true);
                            dialog1.dismiss();
                        }
            });
            dialog = dialogProgress;
        } else {
            dialog = Dialogs.createDialogAbout(this);
        }

        return dialog;
    }

    /**
     * Reads the username from the field only for a new account; on re-authentication the username
     * from the intent is kept, whatever the field holds.
     */
    public void handleLogin(View view) {
        isAzureLogin = false;
        if (mRequestNewAccount) {
            mUsername = mUsernameEdit.getText().toString().trim();
        }
        mPassword = mPasswordEdit.getText().toString();
        // With a blank username or password nothing is sent; getMessage then shows which of the
        // two is missing.
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            mMessage.setText(getMessage());
        } else {
            // Show a progress dialog, and kick off a background task to perform
            // the user login attempt.
            showDialog(DIALOG_AUTH_PROGRESS_ID);
            // A fresh task is made for every attempt, since an AsyncTask-style task can be
            // executed only once; the reference is kept so the dialog's cancel button can stop it.
            mAuthThread = new AuthenticationTask();
            mAuthThread.execute(mUsername, mPassword);
        }
    }

    /**
     * Reached from the WebView via mHandler, so it runs on the UI thread; no progress dialog is
     * shown on this path, matching the check in onAuthenticationResult.
     */
    public void handleAzureLogin(String delegateToken) {
        isAzureLogin = true;
        if (TextUtils.isEmpty(delegateToken)) {
            mMessage.setText(getMessage());
        } else {
            mAzureAuthThread = new AzureAuthenticationTask();
            mAzureAuthThread.execute(delegateToken);
        }
    }

    /**
     * Shows either the WebView alone or the full password form with its links and buttons, never
     * both, by giving the two groups opposite visibilities.
     */
    private void setAzureFormVisible(boolean isEnabled){
        int generalDisplay = View.VISIBLE;
        int azureFormDisplay = View.GONE;

        if(isEnabled){
            generalDisplay = View.GONE;
            azureFormDisplay = View.VISIBLE;
        }

        findViewById(R.id.azureWebview).setVisibility(azureFormDisplay);

        findViewById(R.id.actGoAzureView).setVisibility(generalDisplay);

        findViewById(R.id.actLoginMessage).setVisibility(generalDisplay);
        findViewById(R.id.actLoginUsernameLabel).setVisibility(generalDisplay);
        findViewById(R.id.actLoginUsernameEdit).setVisibility(generalDisplay);
        findViewById(R.id.actLoginUsernameFixed).setVisibility(generalDisplay);
        findViewById(R.id.actLoginPasswordLabel).setVisibility(generalDisplay);
        findViewById(R.id.actLoginPasswordEdit).setVisibility(generalDisplay);
        findViewById(R.id.actLoginShowPasswordCheckBox).setVisibility(generalDisplay);

        findViewById(R.id.actLoginMessageBottom).setVisibility(generalDisplay);
        findViewById(R.id.actLoginForgotPassword).setVisibility(generalDisplay);
        findViewById(R.id.actLoginImg).setVisibility(generalDisplay);

        findViewById(R.id.actLoginSignUpHint).setVisibility(generalDisplay);
        findViewById(R.id.actLoginSignUp).setVisibility(generalDisplay);

        findViewById(R.id.actLoginOkButton).setVisibility(generalDisplay);
    }

    public void handleCancel(View view) {
        cancelLogin();
    }

    /**
     * Called when response is received from the server for confirm credentials
     * request. See onAuthenticationResult(). Sets the
     * AccountAuthenticatorResult which is sent back to the caller.
     *
     * @param result
     *            the confirmCredentials result.
     */
    protected void finishConfirmCredentials(boolean result) {
        // The account is rebuilt from the username and the configured account type rather than
        // fetched, so it matches the stored account only if both are unchanged.
        final Account account = new Account(mUsername, getString(R.string.settings_authenticator_account_type));
        Log.i(LOG_TAG, String.format("finishConfirmCredentials, update account password", account.name));
        // Passwords are stored only for the password path; a web sign-in leaves the stored
        // password untouched.
        if (!isAzureLogin) {
            mAccountManager.setPassword(account, mPassword);
        }
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        // The result must be registered with setAccountAuthenticatorResult before finish, because
        // that is what the account framework hands back to the requester.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when response is received from the server for authentication
     * request. See onAuthenticationResult(). Sets the
     * AccountAuthenticatorResult which is sent back to the caller. Also sets
     * the authToken in AccountManager for this account.
     *
     */

    protected void finishLogin() {
        Log.i(LOG_TAG, "finishLogin()");
        final Account account = new Account(mUsername, getString(R.string.settings_authenticator_account_type));
        final Intent intent = new Intent();

        // The web path skips account creation and password storage altogether and only returns the
        // account name and type.
        if (!isAzureLogin) {
            if (mRequestNewAccount) {
                Log.i(LOG_TAG, String.format("Add new account %s with account type %s",
                        account.name, getString(R.string.settings_authenticator_account_type)));
                // New accounts are added with the password and then also marked for automatic
                // contacts sync.
                mAccountManager.addAccountExplicitly(account, mPassword, null);
                // Set contacts sync for this account.
                ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
            }
            Log.i(LOG_TAG, String.format("Update password of account %s", account.name));
            mAccountManager.setPassword(account, mPassword);
            mAuthtoken = mPassword;
        }
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUsername);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.settings_authenticator_account_type));
        // The token is attached only when the caller asked for exactly this token type; for any
        // other or missing type only name and type are returned.
        if ((mAuthtokenType != null) && (mAuthtokenType.equals("lu.ixtevo.pssu.androidclient"))) {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, mAuthtoken);
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closes the activity.
     */
    protected void cancelLogin() {
        // Ends the activity without setting an authenticator result.
        Log.i(LOG_TAG, "cancelLogin()");
        finish();
    }

    /**
     * Called when the authentication process completes (see handleLogin() and handleAzureLogin()).
     *
     * @param result
     *            the result of the authentication process
     */
    protected void onAuthenticationResult(AuthenticationResult result) {

        Log.i(LOG_TAG, "onAuthenticationResult(" + result + ")");

        // Hide the progress dialog
        if (!isAzureLogin) {
            // Only the password path showed the progress dialog, and dismissing a dialog that was
            // never shown would throw, hence the flag check.
            dismissDialog(DIALOG_AUTH_PROGRESS_ID);
        }

        // Success closes the activity; every failure keeps it open, writes a specific message in
        // red and leaves the form ready for another attempt.
        switch (result) {
            case SUCCESS:
                if (!mConfirmCredentials) {
                    finishLogin();
                } else {
                    finishConfirmCredentials(true);
                }
                break;
            case WRONG_USER_OR_PASSWORD:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate");
                // A new account may have a wrong username or password, whereas re-authentication
                // has a fixed username, so only the password can be wrong.
                if (mRequestNewAccount) {
                    mMessage.setText(getText(R.string.act_login_loginfail_text_both));
                } else {
                    mMessage.setText(getText(R.string.act_login_loginfail_text_pwonly));
                }
                mMessage.setTextColor(Color.RED);
                break;
            case NETWORK_DISCONNECTED:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, no connection");
                mMessage.setText(getText(R.string.act_login_loginfail_text_no_connection));
                mMessage.setTextColor(Color.RED);
                break;
            case SERVER_UNREACHABLE:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, server unreachable");
                mMessage.setText(getText(R.string.act_login_loginfail_text_server_unreachable));
                mMessage.setTextColor(Color.RED);
                break;
            case SSL_HANDSHAKE_ERROR:
                Log.e(LOG_TAG,
                        "onAuthenticationResult: failed to authenticate, wrong SSL certificate on server, contact your administrator");
                mMessage.setText(getText(R.string.act_login_loginfail_text_ssl_handshake_error));
                mMessage.setTextColor(Color.RED);
                break;
            case SSL_PEER_UNVERIFIED_ERROR:
                Log.e(LOG_TAG,
                        "onAuthenticationResult: failed to authenticate, peer host unverified, contact your administrator");
                mMessage.setText(getText(R.string.act_login_loginfail_text_ssl_peer_unverified_error));
                mMessage.setTextColor(Color.RED);
                break;
            default:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, unknown error");
                mMessage.setText(getText(R.string.act_login_loginfail_text_unknown_error));
                mMessage.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * Returns the hint for a missing username first, then for a missing password, and null when
     * both are filled, which clears the message view.
     */
    private CharSequence getMessage() {
        getString(R.string.act_login_title);
        if (TextUtils.isEmpty(mUsername)) {
            // If no username, then we ask the user to log in using an
            // appropriate service.
            return getText(R.string.act_login_newaccount_text);
        }
        if (TextUtils.isEmpty(mPassword)) {
            // We have an account but no password
            return getText(R.string.act_login_loginfail_text_pwmissing);
        }
        return null;
    }

    /**
     * The settings entry is hidden and disabled each time the menu is prepared, so it cannot be
     * opened from this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menuSettings);
        item.setEnabled(false);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the settings and info items are handled here; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSettings) {
            showSettings();
            return true;
        } else if (item.getItemId() == R.id.menuInfo) {
            showDialog(DIALOG_ABOUT_ID);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private String getBaseUrl(){
        String hostname = getAndCheckHostSettings();
        return this.isHttps() ?
                "https://" + hostname + "/":
                "http://" + hostname  + "/";
    }

    /**
     * Https is chosen for every stored value except "0", including the default "-1" used when the
     * setting is absent.
     */
    private boolean isHttps() {
        return !"0".equals(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1"));
    }

    /**
     * Returns the stored host even when it is empty, posting a toast about the missing setting
     * rather than failing.
     */
    private String getAndCheckHostSettings() {
        SharedPreferences appPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        String host = appPrefs.getString(getString(R.string.settings_tag_mw_host), "");
        if (host == null || host.length() <= 0) {
            Log.e(LOG_TAG, "host is null in settings, unpossible to connect");
            if (mHandler != null) {
                mHandler.post(new MakeToast(this,
                        getString(R.string.error_settings_host_not_configured)));
            }
        }

        return host;
    }

    /**
     * Watches the web sign-in flow; apart from request interception and one URL override it only
     * logs, with query strings stripped so tokens do not reach the log.
     */
    private class AzureLoginWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(LOG_TAG, ">>>>>>>> onPageStarted: " + Uri.parse(url).buildUpon().clearQuery().build());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(LOG_TAG, ">>>>>>>> onPageFinished: " + Uri.parse(url).buildUpon().clearQuery().build());
        }

        /**
         * Returns true, stopping the WebView from navigating, only for one fixed favicon URL;
         * every other URL loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Log.i(LOG_TAG, ">>>>>>>> from NOUGAT APIS / shouldOverrideUrlLoading request: " + request.getUrl().buildUpon().clearQuery().build());
            return request.getUrl().toString().equals("https://adfs.company.example/favicon.ico");
        }

        /**
         * Called for each resource the WebView requests, off the UI thread, which is why the token
         * is handed over through mHandler instead of calling handleAzureLogin directly.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

            Log.i(LOG_TAG, "####### shouldInterceptRequest: " + request.getUrl().buildUpon().clearQuery().build().toString());

            // The first request whose URL carries a delegateToken query parameter starts the token
            // login; the request itself still proceeds through the default response.
            String delegateToken = request.getUrl().getQueryParameter("delegateToken");
            if (delegateToken != null) {
                Log.i(LOG_TAG, "####### delegate token received");
                shouldOverrideUrlLoading(webView, request);
                // Each request carrying the parameter posts another login attempt, so repeated
                // redirects with the token start one AzureAuthenticationTask each.
                mHandler.post(() -> handleAzureLogin(delegateToken));
            } else {
                shouldOverrideUrlLoading(webView, request);
            }

            return super.shouldInterceptRequest(webView, request);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            Log.i(LOG_TAG, ">>>>>>>> onReceivedError url: " + request.getUrl());
        }


        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse error) {
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: code: " + error.getStatusCode());
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: message: " + error.getReasonPhrase());
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: " + request.getUrl().toString());
        }

        /**
         * The base implementation cancels the load on any certificate error, so such pages stop
         * and the error is only logged.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedSslError: " + error.toString());
        }

        @Override
        public void onReceivedLoginRequest(WebView view, java.lang.String realm, java.lang.String account, java.lang.String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedLoginRequest: " + args);
        }


        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, java.lang.String host, java.lang.String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpAuthRequest: "+realm);
        }
    }

    /**
     * Represents an asynchronous authentication task with Azure/ADFS
     */
    private class AzureAuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult> {

        /**
         * Clears the new-account flag and the password before authenticating, so finishLogin and
         * finishConfirmCredentials run their web branch without adding an account or storing a
         * password.
         */
        @Override
        protected AuthenticationResult doInBackground(String... params) {
            try {
                String delegateToken = params[0];
                AuthenticatorAzureActivity.this.mRequestNewAccount = false;
                AuthenticatorAzureActivity.this.mPassword = null;
                AuthenticationResult result = LoginHelper.authenticateByTokenIfConnected(delegateToken, AuthenticatorAzureActivity.this, mHandler);

                // The username is fetched with the same token only after a successful
                // authentication, because finishLogin builds the returned account from mUsername.
                if (result.equals(AuthenticationResult.SUCCESS)) {
                    AuthenticatorAzureActivity.this.mUsername = LoginHelper.getUserByTokenIfConnected(delegateToken, AuthenticatorAzureActivity.this, mHandler);
                }

                return result;

            } catch (Exception e ) {
                Log.e(LOG_TAG, "Exception in AzureAuthenticationTask.doInBackground: "+Log.getStackTraceString(e), e);
                return AuthenticationResult.UNKNOWN_ERROR;
            }

        }

        @Override
        protected void onPostExecute(final AuthenticationResult result) {
            try {
                AuthenticatorAzureActivity.this.onAuthenticationResult(result);
            } catch (Exception e) {
                Log.w(LOG_TAG, String.format("Exception in AzureAuthenticationTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Represents an asynchronous authentication task
     */
    private class AuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult> {

        /**
         * Expects the username at index 0 and the password at index 1, as passed by handleLogin; a
         * thrown exception is reported as UNKNOWN_ERROR.
         */
        @Override
        protected AuthenticationResult doInBackground(String... params) {
            try {
                String username = params[0];
                String password = params[1];

                return LoginHelper.authenticateIfConnected(username, password, AuthenticatorAzureActivity.this, mHandler);

            } catch (Exception e ) {
                Log.e(LOG_TAG, "Exception in AuthenticationTask.doInBackground: "+Log.getStackTraceString(e), e);
                return AuthenticationResult.UNKNOWN_ERROR;
            }

        }

        @Override
        protected void onPostExecute(final AuthenticationResult result) {
            try {
                AuthenticatorAzureActivity.this.onAuthenticationResult(result);
            } catch (Exception e) {
                Log.w(LOG_TAG, String.format("Exception in AuthenticationTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(e)));
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the activity itself, for code that needs an Activity reference.
     */
    public Activity getActivity() { return this; }
}
