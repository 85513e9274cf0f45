/*
 * Hosts the odp library's fragment UI inside R.id.main, with a back action that opens the sliding
 * menu. onCreate sets the layout, then initViews registers for language changes and adds a
 * MainFragment on the back stack. Each language change sets the library's Arabic flag and replaces
 * the content with a fresh StateLossMainFragment without a back-stack entry. All commits allow
 * state loss, and exceptions from them are only printed.
 */
package com.norrifen.ranan.ui.odp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.fragment.MainFragment;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;

public class ODPActivity extends BaseActivity implements LanguageChangeListener {
    private static final String TAG = "ODPActivity";

    /**
     * Static, so one instance is shared across all instances of this activity; only
     * onLanguageChange reassigns it, while initViews uses its own local fragment.
     */
    private static MainFragment mainFragment = new MainFragment();

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        String language = event.getNewLang();
        Log.d(TAG, "setSlidingMenuMode | language = " + language);
        final boolean isArabic = SupportedLangEnum.ARABIC.language.equals(language);
        Log.d(TAG, "setSlidingMenuMode | isArabic = " + isArabic);
        BaseApplication.setArabic(isArabic);
        // A fresh fragment is built after the Arabic flag changes and replaces whatever R.id.main
        // held.
        mainFragment = new StateLossMainFragment();
        mainFragment.setOnBackListener(new MainFragment.BackListener() {
            @Override
            public void onBackListener() {
                SlidingActivity.getInstance().showMenu();
            }
        });
        try {
            if (mainFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main, mainFragment)
                        .commitAllowingStateLoss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * MainFragment whose replacements commit allowing state loss; a public static class, as the
     * support library asks of every fragment it adds.
     */
    public static class StateLossMainFragment extends MainFragment {
        @Override
        public void replaceFragment(int resID, Fragment fragment, boolean addToBackStack){
            // Inside a fragment, getFragmentManager returns the manager hosting it, so nested
            // replacements go through the same manager as the activity's commits; committing with
            // state loss avoids the exception after state is saved, but the change may not survive
            // a restore.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(resID, fragment);
            if(addToBackStack){
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // The layout must be set first, because initViews commits into R.id.main from it.
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected void initViews(){
        RBTApplication.getInstance().getLanguageSetter().addLanguageChangeListener(this);
        MainFragment mainFragment = new MainFragment();
        mainFragment.setOnBackListener(new MainFragment.BackListener() {
            @Override
            public void onBackListener() {
                SlidingActivity.getInstance().showMenu();
            }
        });
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main, mainFragment)
                    .addToBackStack("")
                    .commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected int getActivityLayout(){
        return R.layout.activity_odp;
    }

}
