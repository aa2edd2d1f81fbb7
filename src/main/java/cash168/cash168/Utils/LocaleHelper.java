/*
 * Stores the user's language choice in the default SharedPreferences under language_pref (code),
 * language_pos (list position) and is_language_set. loadLocale reapplies the stored code through
 * changeLang, and does nothing if no code was ever saved. The sentinel "noset" is the default
 * returned when the key is missing.
 */
package cash168.cash168.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public void loadLocale(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("language_pref", "noset");

        if (language.equals("noset"))
        {
            //nothing set, do not change the language
            return;
        } else
        {
            //user has set the language, now change it accordingly
            changeLang(context, language);
        }
    }

    public void saveLocale(Context context, String lang, int pos)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("language_pref", lang); //language
        editor.putInt("language_pos", pos);
        editor.putBoolean("is_language_set", true);
        // commit writes synchronously, so the values are readable as soon as saveLocale returns.
        editor.commit();

    }

    public Boolean checkIsLanguageSet(Context context)
    {
        Boolean islangset = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_language_set", false);

        return islangset;

    }

    public int getLanguageSetPosition(Context context)
    {
        // Returns -1 when no language has been saved yet.
        int pos = PreferenceManager.getDefaultSharedPreferences(context).getInt("language_pos", -1);
        return pos;
    }

    /**
     * Changes both the JVM default locale and the locale of the given context's resources, so
     * strings loaded afterwards through that context use the new language. The new Configuration
     * carries only the locale.
     */
    public void changeLang(Context context, String lang)
    {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
