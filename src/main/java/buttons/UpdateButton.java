package buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The drawer header's button for an available app update; its text is the update's title.
 */
public class UpdateButton extends AppCompatButton {

    public UpdateButton(Context context) {
        super(context);
    }

    public UpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
