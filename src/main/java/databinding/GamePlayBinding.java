/*
 * Holds the root layout, the four direction buttons and the Lottie character of a game screen. The
 * fields are final and are set once by the constructor.
 */
package databinding;

import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The views of a game screen's layout that the screen drives after binding.
 */
public class GamePlayBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageButton buttonDown;
    public final ImageButton buttonLeft;
    public final ImageButton buttonRight;
    public final ImageButton buttonUp;
    public final LottieAnimationView imageCharacter;

    /**
     * References are stored exactly as given, with no null checks, so callers such as
     * GamePlayBinding2.inflate must make sure every view exists first.
     */
    public GamePlayBinding(ConstraintLayout rootView, ImageButton buttonDown, ImageButton buttonLeft,
                           ImageButton buttonRight, ImageButton buttonUp, LottieAnimationView imageCharacter) {
        this.rootView = rootView;
        this.buttonDown = buttonDown;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.buttonUp = buttonUp;
        this.imageCharacter = imageCharacter;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
