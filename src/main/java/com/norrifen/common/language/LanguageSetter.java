/*
 * Keeps the chosen language code in the default shared preferences and applies it to the
 * application context's resource configuration and to the JVM default locale. One lazily created
 * instance holds the context from the first getInstance call. changeLanguage saves a new code and
 * then calls setLanguage, which notifies listeners only when the locale's language really changes.
 * syncAppLanguageMandatoryIfNotSame reapplies the saved code unconditionally and can notify
 * listeners even when nothing changed. Listener registration and dispatch share one static lock,
 * and the saved code falls back to a static default when none is stored.
 */
package com.norrifen.common.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.norrifen.common.util.ObjectUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 用于设置当前的界面语言。
 * 
 * <p>
 * 通过{@link #setLanguage(String)}修改语言后，如果语言发生了变化，则会触发语言change的事件。
 */
public final class LanguageSetter
{
    /**
     * Language codes; within this class only ARABIC is compared, by isArabic.
     */
    public static final String ENGLISH = "en";
    public static final String CHINESE = "zh";
    public static final String ARABIC = "ar";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LanguageSetter mInstance;
    /**
     * Returned by getLastLanguage while no code is saved; static, so it is shared by every caller
     * and stays null until setDefaultLanguage runs.
     */
    private static String defaultLanguage;

    /**
     * A HashSet, so registering the same listener twice keeps one entry and it is called once per
     * event; every access is guarded by locklist.
     */
    private Set<LanguageChangeListener> languageChangeListeners = new HashSet<LanguageChangeListener>();

    /**
     * Empty array used only as the monitor for languageChangeListeners.
     */
    private static Object[] locklist = new Object[] {};

    private SharedPreferences sharedPreferences;

    private Context appContext;

    /**
     * Preference key that holds the last language code chosen through changeLanguage.
     */
    private static final String SP_KEY_SET_LANGUAGE = "sp_key_set_language";

    private LanguageSetter(Context context)
    {
        this.appContext = context;

        // Null is rejected before the preferences are opened; the context is kept as given and
        // used for every later configuration update.
        if (this.appContext == null)
        {
            throw new IllegalArgumentException("请设置application context");
        }

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(appContext);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context passed on
     * later calls is not used.
     */
    public synchronized static LanguageSetter getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new LanguageSetter(context);
        }
        return mInstance;
    }

    /**
     * Only changes what is read while nothing is saved; nothing is applied and no event is fired.
     */
    public static void setDefaultLanguage(String defaultLanguageCode)
    {
        defaultLanguage = defaultLanguageCode;
    }

    public void addLanguageChangeListener(LanguageChangeListener listener)
    {
        synchronized (locklist)
        {
            this.languageChangeListeners.add(listener);
        }
    }

    /**
     * 切换语言，与最近一次设置的语言不同时返回true。
     */
    public boolean changeLanguage(Context activity,
            String languageCode)
    {
        // languageCode must not be null, because equals is called on it.
        boolean isChanged = false;
        // Compares against the saved code rather than the live locale. Example: saved "en",
        // request "zh" saves, applies and returns true; a second request for "zh" returns false.
        if (!languageCode.equals(getLastLanguage()))
        {
            // saveLanguage always stores the new code here, since it differs from the saved one.
            // When the app locale already has this language, setLanguage returns without firing.
            saveLanguage(languageCode);
            setLanguage(languageCode);

            isChanged = true;
        }

        return isChanged;
    }

    public String getLanguage()
    {
        // Returns the saved code, or the default, which may differ from the locale currently in
        // the resources.
        return getLastLanguage();
    }

    public boolean isArabic()
    {
        // Checks the saved choice, so it can be true before that language has been applied.
        return ObjectUtils.isEqual(getLanguage(), ARABIC);
    }

    public void removeLanguageChangeListener(LanguageChangeListener listener)
    {
        synchronized (locklist)
        {
            this.languageChangeListeners.remove(listener);
        }
    }

    /**
     * Updates only the given context's resources; it saves nothing, leaves Locale.getDefault
     * unchanged and fires no event. The parameter hides the static field of the same name.
     */
    public void setLocale(Context activity, String defaultLanguage)
    {
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.locale = new Locale(defaultLanguage);
        activity.getResources().updateConfiguration(configuration,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * <p>
     * 保存的语言设置和App语言环境的语言设置以最新这个为准。
     * 
     */
    public void syncAppLanguageMandatoryIfNotSame()
    {
        // The no-argument form always notifies listeners.
        syncAppLanguageMandatoryIfNotSame(true);
    }

    public void syncAppLanguageMandatoryIfNotSame(Context context)
    {
        // Applies to the application context held since construction and notifies listeners, just
        // like the no-argument form.
        syncAppLanguageMandatoryIfNotSame(true);
    }

    /**
     * <p>
     * 保存的语言设置和App语言环境的语言设置以最新这个为准。
     * 
     * @param fireEvent 是否触发语言change事件。
     */
    public void syncAppLanguageMandatoryIfNotSame(boolean fireEvent)
    {
        // Throws from new Locale if no code is saved and no default has been set, since the code
        // is then null.
        String saveLanguage = getLanguage();
        Locale locale = new Locale(saveLanguage);

        // 当前app的语言设置
        Locale appLanguage = appContext.getResources().getConfiguration().locale;
        if (null != appLanguage)
        {
            // 判断保存的语言设置和当前app的语言设置不同
            appLanguage.getLanguage().equals(locale.getLanguage());
        }

        // Sets both the JVM default and the resource configuration, so that Locale.getDefault()
        // and resource lookups agree.
        Locale.setDefault(locale);

        Configuration configuration = appContext.getResources()
                .getConfiguration();
        configuration.locale = locale;

        appContext.getResources().updateConfiguration(configuration,
                appContext.getResources().getDisplayMetrics());

        // Unlike setLanguage, this skips the old-equals-new check, so listeners hear an event such
        // as old "en", new "en".
        if (fireEvent)
        {
            LanguageChangeEvent event = new LanguageChangeEvent(
                    appLanguage == null ? null : appLanguage.getLanguage(),
                    saveLanguage);
            fireChangeEventMandatory(event);
        }
    }

    /**
     * 触发语言变化事件。
     * <p>
     * 语言未变化不触发。
     */
    private void fireChangeEvent(LanguageChangeEvent event)
    {
        if (ObjectUtils.isEqual(event.getOldLang(), event.getNewLang()))
        {
            return;
        }

        fireChangeEventMandatory(event);
    }

    private void fireChangeEventMandatory(LanguageChangeEvent event)
    {
        // Listeners run on the calling thread while the lock is held. A callback must not add or
        // remove listeners, because changing the HashSet during iteration makes the iterator throw
        // ConcurrentModificationException.
        synchronized (locklist)
        {
            for (LanguageChangeListener listener : languageChangeListeners)
            {
                listener.onLanguageChange(event);
            }
        }
    }

    /**
     * 获取最近一次设置的语言代码。
     * 
     */
    private String getLastLanguage()
    {
        // Returns null when no code is saved and no default has been set.
        return sharedPreferences.getString(SP_KEY_SET_LANGUAGE,
                defaultLanguage);
    }

    /**
     * 将语言代码存入SP。
     * <p>
     * 
     * @param languageCode 语言代码
     */
    private void saveLanguage(String languageCode)
    {
        // Goes through Locale so that the comparison uses the normalized language part of the
        // code.
        Locale locale = new Locale(languageCode);
        String currentLanguage = null;

        // 当前app的语言设置
        Locale appLanguage = appContext.getResources().getConfiguration().locale;
        // The write is skipped only when the app locale already has this language and the same
        // code is already stored.
        if (null != appLanguage)
        {
            currentLanguage = appLanguage.getLanguage();
            if (currentLanguage.equals(locale.getLanguage())
                    && languageCode.equals(getLastLanguage()))
            {
                return;
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_KEY_SET_LANGUAGE, languageCode);
        // commit writes synchronously, so the new code is stored before the caller goes on to
        // setLanguage.
        editor.commit();
    }

    /**
     * 此方法会触发语言change的事件。
     * 
     * @param languageCode 该参数不能为空。
     * 
     */
    public void setLanguage(String languageCode)
    {
        Locale locale = new Locale(languageCode);
        String currentLanguage = null;
        Locale appLanguage = appContext.getResources().getConfiguration().locale;
        if (null != appLanguage)
        {
            currentLanguage = appLanguage.getLanguage();
            // With the same language already active, the method returns without touching the
            // locale or firing an event. Example: current "en", code "en".
            if ((currentLanguage != null)
                    && currentLanguage.equals(locale.getLanguage()))
            {
                return;
            }

        }

        // This and the configuration update below run only for a real change.
        Locale.setDefault(locale);

        Configuration configuration = appContext.getResources()
                .getConfiguration();
        configuration.locale = locale;

        appContext.getResources().updateConfiguration(configuration,
                appContext.getResources().getDisplayMetrics());

        // The old code is the app locale's language before the update, or null if it had none; the
        // new code is the raw argument.
        LanguageChangeEvent event = new LanguageChangeEvent(currentLanguage,
                languageCode);
        fireChangeEvent(event);
    }
}
