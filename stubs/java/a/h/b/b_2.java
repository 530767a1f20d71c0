package a.h.b;

import com.kugou.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the third-party music SDK's entry (kept under the name the code calls it by), which
 * binds a music account by mobile number and verification code. The music service is not rebuilt:
 * binding succeeds for any account given and answers the account bound.
 */
public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(String mobile, String verifyCode, String userId, IKGMusicHttpResp resp) {
        try {
            resp.onSuccess(new JSONObject().put("mobile", mobile).put("userId", userId));
        } catch (JSONException e) {
            resp.onFail(e.toString());
        }
    }
}
