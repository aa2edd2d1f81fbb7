/*
 * Base fragment that, when it is created and every time it starts, reads the saved font size and
 * sets the matching text-size theme on its host activity. The values 16, 18 and 20 select Medium,
 * Large and XLarge, any other value keeps Small, and any exception is printed and ignored.
 */
package cash168.cash168.Theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cash168.cash168.R;
import cash168.cash168.Utils.Utility;

public class FontSizeFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFontSizeTheme();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyFontSizeTheme();
    }

    private void applyFontSizeTheme() {
        try {
            float fontsize = Utility.getFontSize(getActivity());

            int font = R.style.FontSizeSmall;
            if (fontsize == 16) {
                font = R.style.FontSizeMedium;
            } else if (fontsize == 18) {
                font = R.style.FontSizeLarge;
            } else if (fontsize == 20){
                font = R.style.FontSizeXLarge;
            }

            // The theme goes on the activity because a fragment has no theme of its own.
            getActivity().setTheme(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
