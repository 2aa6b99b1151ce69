/*
 * Stand-in for the auto-configuration service (POST to the host root, or to /autoconfig: the
 * connection profiles applicable to the application sent) and for the Azure sign-in page
 * (/azure/login: a user name and password form whose answer leads to /azure/done?delegateToken=<a
 * token issued by the stand-in>), with the portal's password reset and registration pages that the
 * login screen opens in the browser.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableTo;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ApplicableToInput;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

import static standin.MiddlewareStandIn.MICRO_GSON;
import static standin.MiddlewareStandIn.bytes;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.redirect;

public class AutoConfigService {

    static final String LOGIN_PAGE = "<html><body><h1>Sign in</h1>%s<form method=\"post\" action=\"/azure/login\">"
            + "<input name=\"uid\" placeholder=\"User\"/><input name=\"password\" type=\"password\" placeholder=\"Password\"/>"
            + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>";

    public final List<ConnectionProfile> profiles;

    AutoConfigService(MiddlewareStandIn s) {
        profiles = MICRO_GSON.fromJson(s.data.get("connectionProfiles"), new TypeToken<List<ConnectionProfile>>() {}.getType());
        for (String path : new String[]{"/", "/autoconfig"}) {
            s.route("POST", path, c -> {
                ApplicableToInput input = c.json(MICRO_GSON, ApplicableToInput.class);
                List<ConnectionProfile> applicable = new ArrayList<>();
                for (ConnectionProfile profile : profiles) {
                    for (ApplicableTo applicableTo : profile.getListApplicableTo()) {
                        if (applicableTo.getApplication().equals(input.getApplication()) && !applicable.contains(profile)) {
                            applicable.add(profile);
                        }
                    }
                }
                return json(MICRO_GSON, applicable);
            });
        }

        s.route("GET", "/azure/login", c -> page(200, ""));
        s.route("POST", "/azure/login", c -> {
            String uid = s.directory.login(c.query("uid"), c.query("password"));
            if (uid == null) {
                return page(401, "<p>Wrong user or password</p>");
            }
            return redirect("/azure/done?delegateToken=" + s.issueToken(uid));
        });
        s.route("GET", "/azure/done", c -> bytes("text/html; charset=utf-8",
                ("<html><body>Signed in as " + s.tokens.get(c.query("delegateToken")) + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/reset-password", c -> bytes("text/html; charset=utf-8",
                "<html><body><h1>Reset your password</h1><p>Ask your administrator for a new password.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/registration", c -> bytes("text/html; charset=utf-8",
                "<html><body><h1>Sign up</h1><p>Ask your administrator for an account.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    private static MiddlewareStandIn.Reply page(int status, String message) {
        return new MiddlewareStandIn.Reply(status, "text/html; charset=utf-8",
                String.format(LOGIN_PAGE, message).getBytes(StandardCharsets.UTF_8), null);
    }
}
