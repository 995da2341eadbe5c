/*
 * Plays the game's commLogin from the user's side. UnityPlayerActivity starts ActivitySignIn for a
 * result, ActivitySignIn starts the sign-in service's screen, and the answer travels back the same
 * way to the game as a LoginSucceeded or LoginFailed message. The signIn helper walks that chain
 * by hand, starting each activity and delivering each result, and user parses the JSON carried by
 * a success message. Types match regardless of case, as google and Google, Facebook and facebook
 * show.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import color.by.number.diamond.sequins.art.picture.signIn.ActivitySignIn;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The game's commLogin through ActivitySignIn and the sign-in services, played from the user's side. */
public class SignInTest extends AppHarness {

    /** Signs in with the type, the service's screen answering as given; returns the game's last message. */
    private String signIn(String type, String expectedScreen, int answer, Intent answerData) {
        // Each call starts a fresh app, so one test can sign in several times.
        UnityPlayerActivity activity = startApp();
        activity.commLogin(type);
        // commLogin starts ActivitySignIn for a result; its intent is replayed into a real
        // ActivitySignIn built here.
        ShadowActivity.IntentForResult toSignIn = shadowOf(activity).getNextStartedActivityForResult();
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class, toSignIn.intent).setup().get();
        // ActivitySignIn in turn starts the service's screen, which the test identifies by its
        // action.
        ShadowActivity.IntentForResult toService = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(expectedScreen, toService.intent.getAction());
        // The service's answer is delivered by hand, and the looper is idled so posted work
        // finishes before checking that ActivitySignIn has closed.
        shadowOf(signIn).receiveResult(toService.intent, answer, answerData);
        idle();
        assertTrue(signIn.isFinishing());
        // Whatever result ActivitySignIn set is handed back to the game activity, which turns it
        // into the Unity message returned here.
        shadowOf(activity).receiveResult(toSignIn.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        List<String> messages = unityMessages();
        return messages.get(messages.size() - 1);
    }

    private static JSONObject user(String message) throws Exception {
        // Removes the method wrapper and its closing parenthesis, then parses the argument as the
        // user JSON.
        String prefix = "AdsManager.LoginSucceeded(";
        assertTrue(message, message.startsWith(prefix));
        return new JSONObject(message.substring(prefix.length(), message.length() - 1));
    }

    @Test
    public void googleSignsInWithTheChosenAccountAndFailsWithoutOne() throws Exception {
        // The display name holds a non-ASCII letter and characters chosen so that its encoded form
        // needs each substituted character.
        Intent chosen = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                new GoogleSignInAccount("1089", "Zoë ~?>", "zoe@example.com", "https://photos/zoe.png"));
        JSONObject user = user(signIn("google", GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, chosen));
        // pt names the platform, openid is the account id and unionid the email.
        assertEquals("Google", user.getString("pt"));
        assertEquals("1089", user.getString("openid"));
        assertEquals("Base64 with / + = written | _ @", "Wm|DqyB_Pz4@", user.getString("Nickname"));
        assertEquals("https://photos/zoe.png", user.getString("AvatarURL"));
        assertEquals("zoe@example.com", user.getString("unionid"));

        // Cancelling the account picker gives code 1000; the capitalised type still routes to the
        // Google screen.
        assertEquals("AdsManager.LoginFailed(1000)", signIn("Google", GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void facebookSignsInWithTheProfileOrReportsCancelAndError() throws Exception {
        // The avatar is nested under picture.data.url and comes out as AvatarURL.
        String profile = "{\"id\":\"42\",\"name\":\"Ann\",\"email\":\"ann@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"https://pic/ann.jpg\"}}}";
        JSONObject user = user(signIn("Facebook", LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_PROFILE, profile)));
        assertEquals("Facebook", user.getString("pt"));
        assertEquals("42", user.getString("openid"));
        // Nickname is the Base64 form of the profile name.
        assertEquals("QW5u", user.getString("Nickname"));
        assertEquals("https://pic/ann.jpg", user.getString("AvatarURL"));
        assertEquals("ann@example.com", user.getString("unionid"));

        // A cancel gives 1006, while an error or a missing profile gives 1000.
        assertEquals("AdsManager.LoginFailed(1006)", signIn("facebook", LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null));
        assertEquals("AdsManager.LoginFailed(1000)", signIn("facebook", LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down")));
        assertEquals("a token without a profile", "AdsManager.LoginFailed(1000)",
                signIn("facebook", LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void unsupportedTypesStartNothingAndEndInError() {
        UnityPlayerActivity activity = startApp();
        activity.commLogin("Twitter");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Launching ActivitySignIn directly with an unknown type shows its own answer: it finishes
        // at once.
        Intent unsupported = new Intent(activity, ActivitySignIn.class)
                .putExtra("signIn_type", "twitter").putExtra("signIn_req_code", 999);
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class, unsupported).setup().get();
        assertTrue(signIn.isFinishing());
        assertEquals("the request code comes back as the result code", 999, shadowOf(signIn).getResultCode());
        // The result intent also carries 1 as signIn_result_code.
        assertEquals(1, shadowOf(signIn).getResultIntent().getIntExtra("signIn_result_code", -1));

        // Built without extras, so neither a type nor a request code is present.
        ActivitySignIn withoutCode = Robolectric.buildActivity(ActivitySignIn.class,
                new Intent(activity, ActivitySignIn.class)).setup().get();
        assertEquals("without a request code no result is set", Activity.RESULT_CANCELED, shadowOf(withoutCode).getResultCode());
        assertNull(shadowOf(withoutCode).getResultIntent());
    }
}
