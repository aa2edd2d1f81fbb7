/*
 * 3D dream book: looks a three-digit number up in the book shipped with the app as a plain text
 * file in assets (dream3d.txt, one "number entry" line each, read as properties) and shows what
 * the number stands for, or says the number is not in the book. onClickSubmit checks the input
 * with the same toasts as the other analytic screens. Dream4DActivity is this screen over the
 * four-digit book.
 */
package cash168.cash168.ActivityAnalytic;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Dream3DActivity extends AppCompatActivity {

    EditText ed_search_number;
    TextView txt_result;

    Context context;

    /** The book's file in assets. */
    String bookFile() {
        return "dream3d.txt";
    }

    /** How many digits the book's numbers have. */
    int bookDigits() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream);

        init();
    }

    private void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_dream_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();

        ed_search_number = (EditText) findViewById(R.id.ed_search_number);
        txt_result = (TextView) findViewById(R.id.txt_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickSubmit(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        txt_result.setText("-");
        String number = ed_search_number.getText().toString();

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, getString(R.string.analytic_toast_emptyEd), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(number)) {
            Toast.makeText(context, getString(R.string.analytic_toast_nonNumeric), Toast.LENGTH_SHORT).show();
        } else if (number.length() != bookDigits()) {
            Toast.makeText(context, getString(R.string.dream_toast_needDigits, bookDigits()), Toast.LENGTH_SHORT).show();
        } else {
            String entry = lookUp(number);
            txt_result.setText(entry != null ? number + "  " + entry : getString(R.string.dream_not_in_book, number));
        }
    }

    /** The book's entry for this number, or null when the book has none. */
    private String lookUp(String number) {
        Properties book = new Properties();
        try (InputStream in = getAssets().open(bookFile())) {
            book.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return book.getProperty(number);
    }
}
