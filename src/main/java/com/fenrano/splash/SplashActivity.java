/*
 * The sign-in check runs before setContentView, so a signed-in user never inflates the splash
 * layout. The return stops onCreate from going on to build the choice screen after finish(). Each
 * choice button puts its fragment into splash_container through replaceFragment, which adds the
 * change to the back stack.
 */
package com.fenrano.splash;

import android.content.Intent;
import android.os.Bundle;

import com.fenrano.MainActivity;
import com.fenrano.R;
import com.fenrano.account.LoginFragment;
import com.fenrano.account.RegisterFragment;
import com.fenrano.base.BaseActivity;
import com.fenrano.data.PreferenceUtil;

/**
 * The launcher: a signed-in user goes on to MainActivity, anyone else chooses Login or Register.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtil.getInstance().getLoginState()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // Every click pushes a new fragment, so a repeated tap stacks another copy.
        findViewById(R.id.btn_choose_login).setOnClickListener(v ->
                replaceFragment(R.id.splash_container, new LoginFragment()));
        findViewById(R.id.btn_choose_register).setOnClickListener(v ->
                replaceFragment(R.id.splash_container, new RegisterFragment()));
    }
}
