package app.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iflytek.vassistant.R;

/**
 * Tells the user about a permission. Arguments: "message", the text shown, and "hideCancel",
 * which leaves only the confirm button. Confirm calls confirmListener, or just closes the dialog
 * when none is set; cancel closes it.
 */
public class PermissionDialog extends DialogFragment {

    public View.OnClickListener confirmListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container, false);
        Bundle args = getArguments();
        TextView message = view.findViewById(R.id.permission_message);
        View cancel = view.findViewById(R.id.permission_cancel);
        if (args != null) {
            message.setText(args.getString("message"));
            cancel.setVisibility(args.getBoolean("hideCancel") ? View.GONE : View.VISIBLE);
        }
        cancel.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.permission_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
