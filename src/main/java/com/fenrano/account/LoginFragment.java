/*
 * Runs the login screen, where a single entered name is sent as a registration request instead of
 * a login. The button handler checks that the name is not empty, shows the shared progress dialog,
 * hides the keyboard and calls register. A success reply leads to loginSuccess, which stores the
 * login state in preferences and posts a last-login update. Whatever the outcome of that update,
 * the app restarts at SplashActivity and the current activity is finished.
 */
package com.fenrano.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrano.R;
import com.fenrano.base.BaseFragment;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.model.LastLogin;
import com.fenrano.model.NewRegister;
import com.fenrano.model.User;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.splash.SplashActivity;
import com.fenrano.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    /**
     * These views, the service and the dialog are bound in onViewCreated, so they stay null until
     * the view exists.
     */
    private EditText edtUserName, edtUserPass;
    private Button btnLogin;
    private APIService service;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Resizing the window when the soft keyboard opens keeps the form and its button visible
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edtUserName = getView().findViewById(R.id.edt_user_name);
        edtUserPass = getView().findViewById(R.id.edt_user_pass);
        // One dialog is created for each view and reused, shown on a valid tap and dismissed in
        // each register callback.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        // register and loginSuccess both send their requests through this service, so it must be
        // set before any tap.
        service = RetrofitClientInstance.getRetrofitInstance().create(APIService.class);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may be detached when the tap arrives, and then getActivity is null.
                if(getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        btnLogin = getView().findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(view1 -> {
            String userName = edtUserName.getText().toString();
            // On an empty name, focus returns to the field and a toast explains why, with no
            // dialog and no request.
            if(userName.isEmpty()) {
                edtUserName.requestFocus();
                Util.showToastMessage(getContext(), getString(R.string.user_name_empty));
            } else{
                // The dialog goes up before the request, and each register callback dismisses it,
                // on success or failure.
                progressDialog.show();
                hideKeyboard();
                // The entered name is used as the e-mail for registration
                register(userName);
            }
        });
    }

    private void login(String userName, String userPass) {
        Call<User> call = service.getLogin(userName, userPass);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                User user = response.body();
                if(user.getError() == 0) {
                    loginSuccess(user.username, user.usr_email);
                    Util.showToastMessage(getContext(), user.getError_message());
                } else{
                    Util.showToastMessage(getContext(), user.getError_message());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                if(getContext() != null)
                    Util.showToastMessage(getContext(), t.getMessage());
            }
        });
    }

    /**
     * The request runs in the background, and Retrofit on Android delivers the callbacks on the
     * main thread; userMail is final so the success branch can pass it on.
     */
    private void register(final String userMail) {
        Call<NewRegister> call = service.getRegister(userMail);
        call.enqueue(new Callback<NewRegister>() {
            @Override
            public void onResponse(Call<NewRegister> call, Response<NewRegister> response) {
                progressDialog.dismiss();
                NewRegister registerUser = response.body();
                // The body is null when the server sends an error status or no content, so the
                // HTTP status message is shown instead.
                if(registerUser == null) {
                    Util.showToastMessage(getContext(), response.message());
                } else if(registerUser.getError() == 0) {
                    loginSuccess("", userMail);
                } else{
                    // Any other error code keeps the user on this screen with the server's
                    // message.
                    Util.showToastMessage(getContext(), registerUser.getError_message());
                }
            }

            @Override
            public void onFailure(Call<NewRegister> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure reports the exception's message, and the check avoids a toast
                // after the fragment is detached.
                if(getContext() != null)
                    Util.showToastMessage(getContext(), t.getMessage());
            }
        });
    }

    /**
     * The login flag, name and e-mail are saved before the request, so they persist even if the
     * last-login update fails.
     */
    private void loginSuccess(String userName, String userMail) {
        PreferenceUtil.getInstance().saveLoginState(true);
        PreferenceUtil.getInstance().saveUserName("guest123");
        PreferenceUtil.getInstance().saveUserEmail(userMail);
        Call<LastLogin> call = service.updateLastLogin(userMail);
        // Both callbacks move on in the same way, so going ahead does not depend on the server
        // recording the login.
        call.enqueue(new Callback<LastLogin>() {
            @Override
            public void onResponse(Call<LastLogin> call, Response<LastLogin> response) {
                // The user may have left the screen while the request was on its way.
                if(getActivity() == null)
                    return;
                // The splash activity starts again with the login flag set, and finishing this
                // activity takes it off the back stack.
                startActivity(new Intent(getActivity(), SplashActivity.class));
                getActivity().finish();
            }

            @Override
            public void onFailure(Call<LastLogin> call, Throwable t) {
                if(getActivity() == null)
                    return;
                startActivity(new Intent(getActivity(), SplashActivity.class));
                getActivity().finish();
            }
        });

    }

    private void hideKeyboard()
    {
        // The keyboard is bound to the focused view's window token; with nothing focused there is
        // nothing to hide.
        View view =  getActivity().getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
