/*
 * Base activity that, when it is created and every time it starts, reads the saved font size from
 * Utility.getFontSize and applies the matching text-size theme style. The values 16, 18 and 20
 * select Medium, Large and XLarge, any other value keeps Small, and any exception is printed and
 * ignored.
 */
package cash168.cash168.Theme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cash168.cash168.R;
import cash168.cash168.Utils.Utility;

public class FontSizeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyFontSizeTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyFontSizeTheme();
    }

    private void applyFontSizeTheme() {
        try {
            float fontsize = Utility.getFontSize(this);

            int font = R.style.FontSizeSmall;
            // Exact float comparison, so a stored size such as 17 falls through to Small.
            if (fontsize == 16) {
                font = R.style.FontSizeMedium;
            } else if (fontsize == 18) {
                font = R.style.FontSizeLarge;
            } else if (fontsize == 20){
                font = R.style.FontSizeXLarge;
            }

            this.setTheme(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
