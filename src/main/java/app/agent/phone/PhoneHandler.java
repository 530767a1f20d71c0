/*
 * Adds UI feedback after the base Phone behaviour runs. When a callback is set, a call shows a
 * message, plays a prompt and dials later. A contacts-sync request shows a message, plays a prompt
 * and asks for contacts permission.
 */
package app.agent.phone;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import app.audio.PromptPlayer;

import com.iflytek.cyber.evs.sdk.agent.Phone;
import com.iflytek.vassistant.ui.InteractActivity;

public class PhoneHandler extends Phone {

    public interface PhoneCallback {

    }

    /**
     * Must be an InteractActivity.PhoneCallbackImpl, since both overrides cast it to reach its
     * activity.
     */
    public PhoneCallback callback;

    /**
     * The context argument is not kept.
     */
    public PhoneHandler(Context context) {
    }

    @Override
    public void call(String name, String phoneNumber) {
        super.call(name, phoneNumber);
        // Without a callback, only the base class behaviour runs.
        if (callback != null) {
            InteractActivity.PhoneCallbackImpl listener = (InteractActivity.PhoneCallbackImpl) callback;
            InteractActivity.showMessage(listener.activity, "\u5373\u5c06\u4e3a\u4f60\u62e8\u6253\u7535\u8bdd");
            // call returns at once. The lambda captures phoneNumber, and listener.dial runs
            // through the activity's handler 2500 ms later.
            PromptPlayer.INSTANCE.play(110);
            // 提示后延迟拨号
            listener.activity.handler.postDelayed(() -> listener.dial(phoneNumber), 2500L);
        }
    }


    @Override
    public void requestContactsSync() {
        super.requestContactsSync();
        if (callback != null) {
            InteractActivity.PhoneCallbackImpl listener = (InteractActivity.PhoneCallbackImpl) callback;
            InteractActivity.showMessage(listener.activity,
                    "\u8bf7\u5148\u5728app\u4e0a\u5b8c\u6210\u901a\u8baf\u5f55\u7684\u6388\u6743\u548c\u4e0a\u4f20\uff0c\u624d\u53ef\u4ee5\u62e8\u6253\u7535\u8bdd\u54e6");
            PromptPlayer.INSTANCE.play(109);
            // Request code 10003 identifies this request in the activity's permission result.
            ActivityCompat.requestPermissions(listener.activity, new String[]{"android.permission.READ_CONTACTS"}, 10003);
        }
    }

}
