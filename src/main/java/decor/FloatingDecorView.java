package decor;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbera.testmod.R;

/**
 * Decoration layer that the game screens put over their content: a small plain shape at the
 * right edge, clear of the controls. It is not clickable, so touches go on to the views below.
 */
public class FloatingDecorView extends ImageView {

    public FloatingDecorView(Context context) {
        super(context);
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        setImageResource(R.drawable.floating_decor);
    }
}
