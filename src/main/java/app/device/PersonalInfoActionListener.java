/*
 * Click handler that calls the static PersonalInfoActivity.requestProfile with the held activity,
 * once on every click.
 */
package app.device;

import android.view.View;

import com.iflytek.vassistant.ui.PersonalInfoActivity;

public class PersonalInfoActionListener implements View.OnClickListener {

    public final PersonalInfoActivity activity;

    public PersonalInfoActionListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PersonalInfoActivity.requestProfile(activity);
    }
}
