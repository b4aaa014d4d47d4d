/*
 * Inflates the activity_game_play layout with no parent and checks that each id in REQUIRED_VIEWS
 * is present before building a binding. Only the root and the five views the screen drives are
 * passed to GamePlayBinding; the other ids are checked but not kept.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanbera.testmod.R;

import databinding.GamePlayBinding;

/**
 * Binding of activity_game_play that inflates the layout itself.
 */
public final class GamePlayBinding2 extends GamePlayBinding {

    /**
     * Includes ids that the binding does not store, such as seekbar and hits, so a layout without
     * one of them fails at inflate rather than later when the screen looks it up.
     */
    private static final int[] REQUIRED_VIEWS = {R.id.bg1, R.id.buttonDown, R.id.buttonLeft,
            R.id.buttonRight, R.id.buttonUp, R.id.hits, R.id.imageCharacter, R.id.linearLayout,
            R.id.linearLayout1, R.id.linearLayout2, R.id.menu, R.id.rate, R.id.seekbar,
            R.id.textViewScore, R.id.tvScore1};

    private GamePlayBinding2(ConstraintLayout rootView, ImageButton buttonDown, ImageButton buttonLeft,
                             ImageButton buttonRight, ImageButton buttonUp, LottieAnimationView imageCharacter) {
        super(rootView, buttonDown, buttonLeft, buttonRight, buttonUp, imageCharacter);
    }

    /**
     * Fails on the first missing view with its resource name, as the other game screens do.
     */
    public static GamePlayBinding2 inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned view is the layout's own top
        // element; the cast below requires that element to be a ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_game_play, null, false);
        for (int id : REQUIRED_VIEWS) {
            // Ids are checked in array order, so if both hits and menu were absent the message
            // would name hits only.
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
            }
        }
        // These lookups follow the check loop, so every view passed to the constructor is
        // non-null.
        return new GamePlayBinding2((ConstraintLayout) root, root.findViewById(R.id.buttonDown),
                root.findViewById(R.id.buttonLeft), root.findViewById(R.id.buttonRight),
                root.findViewById(R.id.buttonUp), root.findViewById(R.id.imageCharacter));
    }
}
