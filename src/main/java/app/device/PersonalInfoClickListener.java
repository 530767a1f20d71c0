/*
 * Click handler that shows a login_required toast when activity.loggedOut is set. Otherwise it
 * shows logoutDialog.
 */
package app.device;

import app.base.common.util.ActionUtil;

import android.view.View;

import com.iflytek.vassistant.R;
import com.iflytek.vassistant.ui.PersonalInfoActivity;

public class PersonalInfoClickListener implements View.OnClickListener {

    public final PersonalInfoActivity activity;

    public PersonalInfoClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only in the logged-in case is the dialog shown, and isShowing keeps a repeated click
        // from showing it twice.
        if (activity.loggedOut)
            ActionUtil.showToast(activity, R.string.login_required);
        else if(!activity.logoutDialog.isShowing())
            activity.logoutDialog.show();
    }

}
