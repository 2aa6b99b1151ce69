/*
 * Runs the account sign-in screen, either through a username and password form or through an
 * embedded WebView sign-in page that hands back a delegate token. Both paths start a background
 * task that calls LoginHelper. The task passes its AuthenticationResult to onAuthenticationResult
 * on the UI thread. On success that method writes the account to AccountManager and hands the
 * result bundle back through setAccountAuthenticatorResult; otherwise it shows an error message.
 * Intent extras decide whether a new account is created or only credentials are confirmed. The
 * shared fields mUsername, mPassword and isAzureLogin are set when a path starts and read when it
 * finishes, so what finishLogin stores depends on which path ran last.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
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
import android.view.MenuInflater;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.authentication.AuthenticationResult;
import lu.ixtevo.pssu.androidclient.authentication.Authenticator;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.dialog.Dialogs;
import lu.ixtevo.pssu.androidclient.middleware.AzureServiceTools;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.utils.LoginHelper;

/**
 * Shows the login screen and logs the user in.
 * 
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity
{
    protected static final String LOG_TAG = "AuthenticatorActivity";
    
    /**
     * Ids passed to showDialog and matched in onCreateDialog; any id other than the progress id
     * falls to the about dialog.
     */
    private static final int DIALOG_AUTH_PROGRESS_ID = 2;
    private static final int DIALOG_ABOUT_ID = 1;
    
    
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

    /**
     * Account name: it comes from the intent extra, from the form when a new account is requested,
     * or from the token lookup after a web sign-in. finishLogin and finishConfirmCredentials use
     * it as the Account name.
     */
    private String mUsername;
    private String mPassword;
    private String mAuthtoken;
    private String mAuthtokenType;
    
    private WebView mBrowserView;

    /**
     * When true, a successful sign-in only reports a boolean result through
     * finishConfirmCredentials instead of going through finishLogin.
     */
    private Boolean mConfirmCredentials = false;

    /**
     * True when the intent carried no username. In that case handleLogin reads the username from
     * the form, and finishLogin adds the account before setting its password.
     */
    protected boolean mRequestNewAccount = false;
    
    protected boolean finishActivityOnQuit = true;
    
    private TextView mHeaderTitle;
    private TextView mMessage;
    private EditText mUsernameEdit;
    private EditText mPasswordEdit;
    private CheckBox mShowPasswordCheckbox;
    private Button actGoAzureView;

    private AuthenticationTask mAuthThread;

    private AzureAuthenticationTask mAzureAuthThread;
    
    /**
     * AccountManager used to store the account and its password.
     */
    private AccountManager mAccountManager;

    /**
     * Created with the activity on the main thread, so runnables posted to it (toasts,
     * handleAzureLogin) run on the UI thread even when posted from background tasks or WebView
     * callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set by handleAzureLogin. It makes onAuthenticationResult skip dismissing the progress
     * dialog, which that path never shows, and makes both finish methods skip storing a password.
     */
    private boolean isAzureLogin = false;

    /**
     * Host of the web sign-in base URL. It is written on the UI thread by the button click and
     * read by isAzureHost from shouldInterceptRequest, which WebView calls off the UI thread;
     * volatile makes the write visible there.
     */
    private volatile String mAzureHost;

    @Override
    public void onCreate(Bundle icicle)
    {
        Log.i(LOG_TAG, "onCreate(" + icicle + ")");
        super.onCreate(icicle);

        mAccountManager = AccountManager.get(this);
        Log.i(LOG_TAG, "loading data from Intent");
        final Intent intent = getIntent();
        mUsername = intent.getStringExtra(PARAM_USERNAME);
        mAuthtokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        // An intent without PARAM_USERNAME yields null here, which selects the new-account path.
        mRequestNewAccount = mUsername == null;
        mConfirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        isAzureLogin = false;
        Log.i(LOG_TAG, " request new: " + mRequestNewAccount);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_login);
        
        // Runs only after the layout is inflated, because every findViewById in it needs the views
        // to exist.
        createAfterSetContentView();
    }

    /**
     * Binds the inflated views and wires their behaviour: header title, show-password toggle, the
     * optional web sign-in button and the two browser links.
     */
    protected void createAfterSetContentView()
    {
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
        mHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        if (mHeaderTitle != null)
        {
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String profileDisplayName = sp.getString(this.getString(R.string.settings_tag_connection_profile_display_name), "");
            String titleContent = null;
            // Example: a stored display name Lab gives the sign-in-to text followed by Lab. The
            // custom-settings suffix is appended when the custom flag is true, and true is also
            // the default when the flag was never stored. An empty name falls back to the plain
            // login title.
            if (profileDisplayName != null && profileDisplayName.length() > 0)
            {
                titleContent = String.format("%s %s", this.getString(R.string.act_login_sign_in_to), profileDisplayName);
                boolean isCustomProfile = sp.getBoolean(this.getString(R.string.settings_tag_connection_profile_custom), true);
                if(isCustomProfile)
                {
                    titleContent += " " + this.getString(R.string.settings_custom);
                }
            }
            else
            {
                titleContent = this.getString(R.string.act_login_title);
            }
            mHeaderTitle.setText(titleContent);
        }
        mMessage = (TextView) findViewById(R.id.actLoginMessage);
        mUsernameEdit = (EditText) findViewById(R.id.actLoginUsernameEdit);
        mPasswordEdit = (EditText) findViewById(R.id.actLoginPasswordEdit);
        mShowPasswordCheckbox = (CheckBox) findViewById(R.id.actLoginShowPasswordCheckBox);
        mShowPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Switches between a visible and a masked password variation; TYPE_CLASS_TEXT is
                // kept in both so the field stays a text input.
                if(isChecked)
                {
                    mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                else
                {
                    mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // Prefills the intent's username; for a new account this is null and the field stays
        // empty.
        mUsernameEdit.setText(mUsername);
        mMessage.setText(getMessage());
        
        // The WebView setup and the web sign-in button only happen when this check passes;
        // otherwise those views keep whatever state the layout gives them.
        if(Authenticator.isAzureSupported())
        {
            // Remote WebView debugging is turned on only when the app carries the debuggable flag.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // Cookies must be accepted for the sign-in pages to keep their session while the user
            // goes through them.
            CookieManager.getInstance().setAcceptCookie(true);
            
            mBrowserView = (WebView)findViewById(R.id.azureWebview);
    
            final AuthenticatorActivity activity = this;
    
            
            // The custom client is what watches requests for the delegate token.
            mBrowserView.setWebViewClient(new AzureLoginWebClient());
    
            WebSettings webSettings = mBrowserView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            actGoAzureView = (Button) findViewById(R.id.actGoAzureView);
            // The button becomes visible only here, so it appears only when web sign-in is
            // supported.
            actGoAzureView.setVisibility(View.VISIBLE);
            actGoAzureView.setOnClickListener((view) -> {
                // Swaps the form for the WebView before anything loads.
                activity.setAzureFormVisible(true);
                
                //to remove old cookies Bearer token for correct single sign on experience
                removeCookies();
                
                
                // A null base URL means the web sign-in host is not configured; in that case a
                // toast is posted and nothing is loaded.
                String url = (new AzureServiceTools(activity, new Handler())).getBaseUrl();
                if(url != null)
                {
                    Log.i(LOG_TAG, "host Azure: " + url);
                    // Only the host is kept. isAzureHost compares request hosts against it, so a
                    // delegate token is accepted only from requests to this host.
                    activity.mAzureHost = Uri.parse(url).getHost();
                    activity.mBrowserView.loadUrl(url);
                }
                else
                {
                    Log.e(LOG_TAG, "host Azure is null in settings, unpossible to connect");
                    if(activity.mHandler != null)
                    {
                        activity.mHandler.post((new MakeToast(activity, activity.getString(R.string.error_settings_host_azure_not_configured)))) ;
                    }
                }
            });
        }
        
        
        TextView forgotPWLink = (TextView) findViewById(R.id.actLoginForgotPassword);
        forgotPWLink.setText(Html.fromHtml(getString(R.string.act_login_forgot_password)));
        forgotPWLink.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Builds the address from getBaseUrl plus the reset-password path and opens it in
                // an external browser through ACTION_VIEW.
                String baseUrl = getBaseUrl();
                String url = baseUrl + "reset-password/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                
            }
        });
        
        TextView signUpLink = (TextView) findViewById(R.id.actLoginSignUp);
        signUpLink.setText(Html.fromHtml(getString(R.string.act_login_sign_up)));
        signUpLink.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Same pattern as the forgot-password link, using the registration path.
                String baseUrl = getBaseUrl();
                String url = baseUrl + "registration/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                
            }
        });
    }
    
    /**
     * Clears every WebView cookie so the next sign-in page starts without a previous session. On
     * API 21 and later the removal is asynchronous and the callback only logs; older versions use
     * the synchronous call. Exceptions are logged and swallowed, so the calling click handler
     * still goes on to load the page.
     */
    public static void removeCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(cookie -> Log.d(LOG_TAG, "Cookie removed: " + cookie));
            } else {
                cookieManager.removeAllCookie();
                Log.d(LOG_TAG, "All cookies removed");
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception removing cookies", e);
        }
    }

    /**
     * Called by showDialog the first time an id is shown; the managed dialog is then reused. The
     * progress dialog cannot be dismissed with back, only with its cancel button.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        Dialog dialog = null;
        switch(id)
        {
            case DIALOG_AUTH_PROGRESS_ID:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getText(R.string.act_login_authenticating));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        Log.i(LOG_TAG, "dialog cancel has been invoked");
                        // Acts only when a password task was started; the dialog is dismissed here
                        // directly after cancelling that task.
                        if (mAuthThread != null)
                        {
                            mAuthThread.cancel(true);
                            progressDialog.dismiss();
                        }
                    }
                });
                dialog = progressDialog;
                break;
            default:
                 // Covers DIALOG_ABOUT_ID and any other id.
                 dialog = Dialogs.createDialogAbout(this);
        }
        return dialog;
    }
    

    /**
     * For an existing account the username comes from the intent, so only the password field is
     * read. The username is trimmed; the password is taken as typed. If either is empty, the
     * prompt from getMessage is shown instead: for example, username bob with an empty password
     * shows the password-missing text.
     */
    public void handleLogin(View view)
    {
        if (mRequestNewAccount)
        {
            mUsername = mUsernameEdit.getText().toString().trim();
        }
        mPassword = mPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword))
        {
            mMessage.setText(getMessage());
        }
        else
        {
            // The dialog is shown before the task starts, so onAuthenticationResult has a shown
            // dialog to dismiss.
            showDialog(DIALOG_AUTH_PROGRESS_ID);
            // Start authenticating...
            mAuthThread = new AuthenticationTask();
            // The argument order, username then password, matches params[0] and params[1] in
            // AuthenticationTask.
            mAuthThread.execute(mUsername, mPassword);
        }
    }


    /**
     * Reached on the UI thread through mHandler once the WebView sees a delegate token. The flag
     * is set before the empty check and stays set afterwards. No progress dialog is shown on this
     * path.
     */
    public void handleAzureLogin(String token)
    {
        isAzureLogin = true;
        if (TextUtils.isEmpty(token))
        {
            mMessage.setText(getMessage());
        }
        else
        {
            // Start authenticating...
            mAzureAuthThread = new AzureAuthenticationTask();
            mAzureAuthThread.execute(token);
        }
    }
    
    /**
     * true shows only the WebView and hides the login button and every form element; false
     * restores the form and the web sign-in button and hides the WebView.
     */
    private void setAzureFormVisible(boolean isFormVisible)
    {
        int azureVbility  = View.GONE;
        int formVbility = View.VISIBLE;
        if(isFormVisible)
        {
            azureVbility  = View.VISIBLE;
            formVbility = View.GONE;
        }
        this.findViewById(R.id.azureWebview).setVisibility(azureVbility);
        this.findViewById(R.id.actGoAzureView).setVisibility(formVbility);
        
        this.findViewById(R.id.actLoginMessage).setVisibility(formVbility);
        this.findViewById(R.id.actLoginUsernameLabel).setVisibility(formVbility);
        this.findViewById(R.id.actLoginUsernameEdit).setVisibility(formVbility);
        this.findViewById(R.id.actLoginUsernameFixed).setVisibility(formVbility);
        this.findViewById(R.id.actLoginPasswordLabel).setVisibility(formVbility);
        this.findViewById(R.id.actLoginPasswordEdit).setVisibility(formVbility);
        this.findViewById(R.id.actLoginShowPasswordCheckBox).setVisibility(formVbility);
        this.findViewById(R.id.actLoginMessageBottom).setVisibility(formVbility);
        this.findViewById(R.id.actLoginForgotPassword).setVisibility(formVbility);
        this.findViewById(R.id.actLoginImg).setVisibility(formVbility);
        this.findViewById(R.id.actLoginSignUpHint).setVisibility(formVbility);
        this.findViewById(R.id.actLoginSignUp).setVisibility(formVbility);
        
        this.findViewById(R.id.actLoginOkButton).setVisibility(formVbility);
    }

    public void handleCancel(View view)
    {
        cancelLogin();
    }
    
    protected void finishConfirmCredentials(boolean result)
    {
        
        // Uses the same resource account type as finishLogin, so both refer to the same
        // AccountManager account.
        final Account account = new Account(mUsername, getString(R.string.settings_authenticator_account_type));
        Log.i(LOG_TAG, String.format("finishConfirmCredentials, update account password", account.name));
        // After a web sign-in mPassword has been cleared, so the stored password is left
        // untouched.
        if(!isAzureLogin)
        {
            mAccountManager.setPassword(account, mPassword);
        }

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        // The result must be set before finish: AccountAuthenticatorActivity sends this bundle to
        // the waiting caller from finish, and reports a cancel if none was set.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Completes a successful non-confirm sign-in. It stores the account and password (password
     * path only), then returns the account name and type and, for the app's own token type,
     * mAuthtoken to the caller.
     */
    protected void finishLogin()
    {
        Log.i(LOG_TAG, "finishLogin()");
        final Account account = new Account(mUsername, getString(R.string.settings_authenticator_account_type));
        
        final Intent intent = new Intent();
        if(!isAzureLogin)
        {
            if (mRequestNewAccount)
            {
                Log.i(LOG_TAG, String.format("Add new account %s with account type %s", account.name, 
                		getString(R.string.settings_authenticator_account_type)));
                // New accounts are added with their password, then contact sync is switched on for
                // them.
                mAccountManager.addAccountExplicitly(account, mPassword, null);
                ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
            }
            Log.i(LOG_TAG, String.format("Update password of account %s", account.name));
            // Runs for existing accounts too; for a new account it repeats the password already
            // given to addAccountExplicitly.
            mAccountManager.setPassword(account, mPassword);
            mAuthtoken = mPassword; 
        }
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUsername);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.settings_authenticator_account_type));
        // Only a caller asking for this exact token type gets a token; others receive just the
        // account name and type.
        if (mAuthtokenType != null && mAuthtokenType.equals("lu.ixtevo.pssu.androidclient"))
        {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, mAuthtoken);
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void cancelLogin()
    {
        Log.i(LOG_TAG, "cancelLogin()");
        // Finishing without setAccountAuthenticatorResult makes AccountAuthenticatorActivity
        // report the request as canceled.
        finish();
    }

    /**
     * Called when an authentication task returns. Finishes the login on success, otherwise shows the matching
     * error message.
     * 
     */
    protected void onAuthenticationResult(AuthenticationResult result)
    {
        Log.i(LOG_TAG, "onAuthenticationResult(" + result + ")");
        // Hide the progress dialog
        if(!isAzureLogin)
        {
            // dismissDialog throws for a dialog that was never shown, and the web path never shows
            // it.
            dismissDialog(DIALOG_AUTH_PROGRESS_ID);
        }
        
        switch(result)
        {
            case SUCCESS:
                // In confirm mode the account is not added and no token is returned; only a true
                // result is reported.
                if (!mConfirmCredentials)
                {
                    finishLogin();
                }
                else
                {
                    finishConfirmCredentials(true);
                }
                break;
            case WRONG_USER_OR_PASSWORD:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate");
                // A new account may have a wrong username or password, so it gets the wording that
                // covers both; an existing account only gets the password wording.
                if (mRequestNewAccount)
                {
                    mMessage.setText(getText(R.string.act_login_loginfail_text_both));
                }
                else
                {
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
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, wrong SSL certificate on server, contact your administrator");
                mMessage.setText(getText(R.string.act_login_loginfail_text_ssl_handshake_error));
                mMessage.setTextColor(Color.RED);
                break;
            case SSL_PEER_UNVERIFIED_ERROR:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, peer host unverified, contact your administrator");
                mMessage.setText(getText(R.string.act_login_loginfail_text_ssl_peer_unverified_error));
                mMessage.setTextColor(Color.RED);
                break;
            // Also reached for UNKNOWN_ERROR, which both tasks return when an exception escapes
            // LoginHelper.
            default:
                Log.e(LOG_TAG, "onAuthenticationResult: failed to authenticate, unknown error");
                mMessage.setText(getText(R.string.act_login_loginfail_text_unknown_error));
                mMessage.setTextColor(Color.RED);
                break;
                
        }
    }
    /**
     * Returns the message to be displayed at the top of the login dialog box.
     */
    private CharSequence getMessage()
    {
        getString(R.string.act_login_title);
        if (TextUtils.isEmpty(mUsername))
        {
            // If no username, then we ask the user to log in using an
            // appropriate service.
            return getText(R.string.act_login_newaccount_text);
        }
        if (TextUtils.isEmpty(mPassword))
        {
            // We have an account but no password
            return getText(R.string.act_login_loginfail_text_pwmissing);
        }
        return null;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Hides and disables the settings entry on this screen, while the info entry stays
        // available.
        MenuItem menuItem = menu.findItem(R.id.menuSettings);
        menuItem.setEnabled(false);
        menuItem.setVisible(false);
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menuSettings)
        {
            showSettings();
            return true;
            
        }
        if(item.getItemId() == R.id.menuInfo)
        {
            // Opens the about dialog through the managed-dialog path in onCreateDialog.
            showDialog(DIALOG_ABOUT_ID);
            return true;
            
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSettings()
    {
        Intent settingsActivity = new Intent(this, SettingsActivity.class);
        this.startActivity(settingsActivity);
    }
    
    /**
     * Runs the username and password check off the UI thread and hands the result to
     * onAuthenticationResult on the UI thread.
     */
    private class AuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult>
    {
        
        @Override
        protected AuthenticationResult doInBackground(String... params)
        {
            try
            {
                // LoginHelper receives the activity and handler, which it can use for context and
                // UI posts while running off the main thread.
                return LoginHelper.authenticateIfConnected(params[0], params[1], AuthenticatorActivity.this, mHandler);
            }
            catch (Exception exception)
            {
                Log.e(LOG_TAG, "Exception in AuthenticationTask.doInBackground: " + Log.getStackTraceString(exception), exception);
            }
            // Any exception ends as UNKNOWN_ERROR, which shows the generic error message.
            return AuthenticationResult.UNKNOWN_ERROR;
        }
        
        @Override
        protected void onPostExecute(AuthenticationResult result)
        {
            try
            {
                // The activity may already be gone when the task returns, so failures here are
                // logged as warnings instead of crashing.
                onAuthenticationResult(result);
            }
            catch (Exception exception)
            {
                Log.w(LOG_TAG, String.format("Exception in AuthenticationTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(exception)));
            }
            super.onPostExecute(result);
        }
        

        
    }
    
    /**
     * Checks a delegate token in the background and, on success, looks up the user it belongs to.
     */
    private class AzureAuthenticationTask extends ApiIndependentAsyncTask<String, Integer, AuthenticationResult>
    {
        
        @Override
        protected AuthenticationResult doInBackground(String... params)
        {
            try
            {
            	String token = params[0];
                // Marks the account as existing and clears the password, so finishLogin neither
                // adds an account nor stores a password for a web sign-in.
                mRequestNewAccount = false;
                mPassword = null;
                AuthenticationResult result =  LoginHelper.authenticateByTokenIfConnected(token, AuthenticatorActivity.this, mHandler);
                if(result.equals(AuthenticationResult.SUCCESS))
                {
                	// The user lookup runs only after SUCCESS; its result becomes the account name
                	// that finishLogin passes to AccountManager.
                	mUsername = LoginHelper.getUserByTokenIfConnected(token, AuthenticatorActivity.this, mHandler);
                }
                return result;
            }
            catch (Exception exception)
            {
                Log.e(LOG_TAG, "Exception in AzureAuthenticationTask.doInBackground: " + Log.getStackTraceString(exception), exception);
            }
            return AuthenticationResult.UNKNOWN_ERROR;
        }
        
        @Override
        protected void onPostExecute(AuthenticationResult result)
        {
            try
            {
                onAuthenticationResult(result);
            }
            catch (Exception exception)
            {
                Log.w(LOG_TAG, String.format("Exception in AzureAuthenticationTask.onPostExecute, context probably do not exist anymore: %s", Log.getStackTraceString(exception)));
            }
            super.onPostExecute(result);
        }
        
    }



    /**
     * Logs each step of the embedded sign-in and picks up the delegate token from requests to the
     * configured host.
     */
    private class AzureLoginWebClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // clearQuery strips the query string so token parameters never reach the log.
            Log.i(LOG_TAG, ">>>>>>>> onPageStarted: " + Uri.parse(url).buildUpon().clearQuery().build());
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Log.i(LOG_TAG, ">>>>>>>> onPageFinished: " + Uri.parse(url).buildUpon().clearQuery().build());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Log.i(LOG_TAG, ">>>>>>>> from NOUGAT APIS / shouldOverrideUrlLoading request: " + request.getUrl().buildUpon().clearQuery().build());
            // Returns true for one fixed end-of-process address, which keeps the WebView from
            // navigating there; every other URL loads normally.
            if("https://adfs.company.example/favicon.ico".equals(request.getUrl().toString()))
            {
                //this is the end of the process
                return true;
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            Log.i(LOG_TAG, "####### shouldInterceptRequest: " + request.getUrl().buildUpon().clearQuery().build().toString());
            // A token is taken only from requests whose host matches mAzureHost; the same
            // parameter on any other host is ignored.
            String token = isAzureHost(request.getUrl()) ? request.getUrl().getQueryParameter("delegateToken") : null;
            if(token != null)
            {
                Log.i(LOG_TAG, "####### delegate token received");
                // Called here only for its logging; the return value is not used, so the request
                // still goes ahead.
                shouldOverrideUrlLoading(view, request);

                // This callback runs on a WebView background thread, while handleAzureLogin
                // touches views and starts a task, so it is posted to the UI-thread handler.
                mHandler.post(() -> handleAzureLogin(token));
            }
            else
            {
                shouldOverrideUrlLoading(view, request);
            }
            // The default returns null, which lets the WebView load the resource itself.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            Log.i(LOG_TAG, ">>>>>>>> onReceivedError url: " + request.getUrl());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: code: " + errorResponse.getStatusCode());
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: message: " + errorResponse.getReasonPhrase());
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpError: " + request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The default handler cancels the load, so a page with a certificate error is not
            // shown; this override only adds logging.
            super.onReceivedSslError(view, handler, error);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedSslError: " + error.toString());

        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
        {
            super.onReceivedLoginRequest(view, realm, account, args);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedLoginRequest: " + args);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.i(LOG_TAG, ">>>>>>>> onReceivedHttpAuthRequest: " + realm);
        }

    }

    /**
     * Case-insensitive match: a stored host Login.Host matches a request host login.host. A null
     * URI, or no host captured yet, gives false.
     */
    private boolean isAzureHost(Uri uri)
    {
        String expected = mAzureHost;
        return uri != null && expected != null && expected.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Joins the scheme from isHttps, the configured host and a trailing slash. An unset host still
     * yields a URL with an empty host, after a toast has been posted.
     */
    private String getBaseUrl()
    {
        String host = getAndCheckHostSettings();
        String retVal = null;
        if(this.isHttps())
        {
            retVal = "https://" + host + "/";
        }
        else
        {
            retVal = "http://" + host + "/";
        }
        return retVal;
    }
    /**
     * Only the value "0" selects http; the missing-value default "-1" and every other value select
     * https.
     */
    private boolean isHttps()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String https = sp.getString(getString(R.string.settings_tag_mw_http_https_authentication_mode), "-1");
        if("0".equals(https))
            return false;
        else
            return true;
    }


    /**
     * When the host is empty, this logs, posts a toast on the UI thread and still returns the
     * empty string to the caller.
     */
    private String getAndCheckHostSettings()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String host = sp.getString(getString(R.string.settings_tag_mw_host), "");
        if(host == null || host.length() <= 0)
        {
            Log.e(LOG_TAG, "host is null in settings, unpossible to connect");
            if(mHandler != null)
            {
                mHandler.post((new MakeToast(this, this.getString(R.string.error_settings_host_not_configured)))) ;
            }
        }
        return host;
    }
}
