// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), which Maven Central does not serve.
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Builds a plain AlertDialog from the builder calls the app makes. Buttons fill the positive,
 * negative and neutral slots in the order they are added; a colour of -1 keeps the default.
 */
public class DialogHelper {

    public enum DialogType { ALERT }

    public enum ButtonType { POSITIVE }

    public enum MessageAlignment { JUSTIFIED }

    public static class DialogBuilder {
        private static final int[] SLOTS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        private final AlertDialog.Builder builder;
        private final ArrayList<int[]> buttonColors = new ArrayList<>();

        public DialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public DialogBuilder setDialogType(DialogType type) {
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public DialogBuilder addButton(String text, int textColor, int backgroundColor, ButtonType type,
                                       MessageAlignment alignment, DialogInterface.OnClickListener listener) {
            int slot = SLOTS[buttonColors.size()];
            if (slot == DialogInterface.BUTTON_POSITIVE) {
                builder.setPositiveButton(text, listener);
            } else if (slot == DialogInterface.BUTTON_NEGATIVE) {
                builder.setNegativeButton(text, listener);
            } else {
                builder.setNeutralButton(text, listener);
            }
            buttonColors.add(new int[]{slot, textColor, backgroundColor});
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            for (int[] colors : buttonColors) {
                Button button = dialog.getButton(colors[0]);
                if (colors[2] != -1) {
                    button.setBackgroundColor(colors[2]);
                    button.setTextColor(Color.WHITE);
                }
                if (colors[1] != -1) {
                    button.setTextColor(colors[1]);
                }
            }
            return dialog;
        }
    }
}
