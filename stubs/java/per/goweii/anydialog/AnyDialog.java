package per.goweii.anydialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for goweii's AnyDialog: a full-window Dialog with the given layout placed by gravity
 * over a background of the given colour and dim amount; the listed views call onClick.
 */
public class AnyDialog {
    public interface OnClickListener {
        void onClick(AnyDialog dialog, View view);
    }

    private final Activity activity;
    private int layoutId;
    private int backgroundColor = Color.BLACK;
    private float dimAmount;
    private boolean cancelableOnKeyBack = true;
    private boolean cancelableOnTouchOutside = true;
    private int gravity;
    private OnClickListener listener;
    private int[] clickIds = new int[0];
    private Dialog dialog;
    private View content;

    private AnyDialog(Activity activity) {
        this.activity = activity;
    }

    public static AnyDialog with(Activity activity) {
        return new AnyDialog(activity);
    }

    public AnyDialog contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyDialog backgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public AnyDialog backgroundDimAmount(float amount) {
        dimAmount = amount;
        return this;
    }

    public AnyDialog cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnKeyBack = cancelable;
        return this;
    }

    public AnyDialog cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyDialog gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyDialog onClick(OnClickListener listener, int... ids) {
        this.listener = listener;
        clickIds = ids;
        return this;
    }

    public void show() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.argb((int) (dimAmount * 255), Color.red(backgroundColor),
                Color.green(backgroundColor), Color.blue(backgroundColor)));
        content = LayoutInflater.from(activity).inflate(layoutId, root, false);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
        content.setClickable(true);
        root.addView(content);
        if (cancelableOnTouchOutside) {
            root.setOnClickListener(v -> dismiss());
        }
        for (int id : clickIds) {
            content.findViewById(id).setOnClickListener(v -> listener.onClick(this, v));
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setCancelable(cancelableOnKeyBack);
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) content.findViewById(id);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
